/* Stand-in for the host scheduler gantt's utilities. */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class GanttUtil {
	/**
	 * The gantt sends a wall-clock date and time as if it were UTC; this gives the date of that same wall-clock
	 * time in the given time zone.
	 */
	public static Date fromTreeGridDate(long ganttMillis, TimeZone tz) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.setTimeInMillis(ganttMillis);
		Calendar local = Calendar.getInstance(tz);
		local.clear();
		local.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH),
				utc.get(Calendar.HOUR_OF_DAY), utc.get(Calendar.MINUTE), utc.get(Calendar.SECOND));
		local.set(Calendar.MILLISECOND, utc.get(Calendar.MILLISECOND));
		return local.getTime();
	}

	/** The id of a gantt resource: the labor or crew code, its craft or crew type and its org. */
	public static String buildGResourceID(String craftOrCrewType, String code, String orgId) {
		return code + "_" + craftOrCrewType + "_" + orgId;
	}
}
