package com.ibm.tivoli.maximo.skd.gworkassign.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A labor or crew resource of a schedule, with its available hours per day of each week.
 */
public class Resource {
	private final String id;
	/**
	 * Keyed by week index. Setting a week again keeps only the last array.
	 */
	private final Map<Integer, double[]> weekHours = new HashMap<Integer, double[]>();

	public Resource(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/** The available hours of the seven days of the week with this index, or null if not calculated. */
	public double[] getWeekHours(int week) {
		return weekHours.get(week);
	}

	/**
	 * The array is stored as given, so later changes to it show through getWeekHours.
	 */
	public void setWeekHours(int week, double[] hours) {
		weekHours.put(week, hours);
	}
}
