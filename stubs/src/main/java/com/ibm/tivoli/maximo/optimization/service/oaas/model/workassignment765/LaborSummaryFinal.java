/* Stand-in for the optimization service's resource summary result row: available and used minutes per shift, type, craft, zone and level (plain data). */
package com.ibm.tivoli.maximo.optimization.service.oaas.model.workassignment765;

import java.io.Serializable;

public class LaborSummaryFinal implements Serializable {
	private static final long serialVersionUID = 1L;
	private String shiftName;
	private String resourceType;
	private String craft;
	private String zoneId;
	private int lvl;
	private int availableMin;
	private int usedMin;

	public String getShiftName() {
		return shiftName;
	}

	public String getResourceType() {
		return resourceType;
	}

	public String getCraft() {
		return craft;
	}

	public String getZoneId() {
		return zoneId;
	}

	public int getLvl() {
		return lvl;
	}

	public int getAvailableMin() {
		return availableMin;
	}

	public int getUsedMin() {
		return usedMin;
	}
}
