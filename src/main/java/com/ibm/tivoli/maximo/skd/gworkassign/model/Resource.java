package com.ibm.tivoli.maximo.skd.gworkassign.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A labor or crew resource of a schedule, with its available hours per day of each week.
 */
public class Resource {
	private final String id;
	private final String objectName;
	private final long objectId;
	private final Map<Integer, double[]> weekHours = new HashMap<Integer, double[]>();

	public Resource(String id, String objectName, long objectId) {
		this.id = id;
		this.objectName = objectName;
		this.objectId = objectId;
	}

	public String getId() {
		return id;
	}

	/** LABOR or AMCREW. */
	public String getObjectName() {
		return objectName;
	}

	/** The LABORID or AMCREWID. */
	public long getObjectId() {
		return objectId;
	}

	/** The available hours of the seven days of the week with this index, or null if not calculated. */
	public double[] getWeekHours(int week) {
		return weekHours.get(week);
	}

	public void setWeekHours(int week, double[] hours) {
		weekHours.put(week, hours);
	}
}
