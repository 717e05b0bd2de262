/* Stand-in for the optimization service's alert of a solve (plain data). */
package com.ibm.tivoli.maximo.optimization.service.mos.model.opascps;

import java.io.Serializable;

public class Alert implements Serializable {
	private static final long serialVersionUID = 1L;
	private int index;
	private String severity;
	private String type;
	private String message;

	public int getIndex() {
		return index;
	}

	public String getSeverity() {
		return severity;
	}

	public String getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}
}
