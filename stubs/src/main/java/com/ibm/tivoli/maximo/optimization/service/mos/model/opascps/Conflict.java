/* Stand-in for the optimization service's conflict of a solve (plain data). */
package com.ibm.tivoli.maximo.optimization.service.mos.model.opascps;

import java.io.Serializable;

public class Conflict implements Serializable {
	private static final long serialVersionUID = 1L;
	private int index;
	private String contextType;
	private String contextInfo;
	private String contextId;
	private String message;
	private String detail;

	public int getIndex() {
		return index;
	}

	public String getContextType() {
		return contextType;
	}

	public String getContextInfo() {
		return contextInfo;
	}

	public String getContextId() {
		return contextId;
	}

	public String getMessage() {
		return message;
	}

	public String getDetail() {
		return detail;
	}
}
