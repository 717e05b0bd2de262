/* Stand-in for the optimization service's allocation result row: one slice of a task given to a labor or crew (plain data). */
package com.ibm.tivoli.maximo.optimization.service.oaas.model.workassignment765;

import java.io.Serializable;

public class AllocationOutputFinal implements Serializable {
	private static final long serialVersionUID = 1L;
	private String taskname;
	private String laborcode;
	private int taskSliceId;
	private String requirementId;
	private String resourceType;
	private int startTimeSec;
	private String startTimeDate;
	private int endTimeSec;
	private String endTimeDate;

	public String getTaskname() {
		return taskname;
	}

	public String getLaborcode() {
		return laborcode;
	}

	public int getTaskSliceId() {
		return taskSliceId;
	}

	public String getRequirementId() {
		return requirementId;
	}

	public String getResourceType() {
		return resourceType;
	}

	public String getStartTimeDate() {
		return startTimeDate;
	}

	public String getEndTimeDate() {
		return endTimeDate;
	}
}
