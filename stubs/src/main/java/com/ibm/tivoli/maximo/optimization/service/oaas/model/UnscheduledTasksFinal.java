/* Stand-in for the optimization service's result row of a task the solver left unscheduled (plain data). */
package com.ibm.tivoli.maximo.optimization.service.oaas.model;

import java.io.Serializable;

public class UnscheduledTasksFinal implements Serializable {
	private static final long serialVersionUID = 1L;
	private String taskName;
	private String parentTaskName;
	private String reasonCode;

	public String getTaskName() {
		return taskName;
	}

	public String getParentTaskName() {
		return parentTaskName;
	}

	public String getReasonCode() {
		return reasonCode;
	}
}
