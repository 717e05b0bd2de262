package com.ibm.tivoli.maximo.skd.gresource.model;

import java.rmi.RemoteException;
import java.util.Date;

import com.ibm.tivoli.maximo.amcrew.app.AMCrewRemote;
import com.ibm.tivoli.maximo.skd.gworkassign.model.Resource;
import com.ibm.tivoli.maximo.skd.gworkassign.model.WeekUtility;
import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import psdi.app.common.DateUtility;
import psdi.app.labor.LaborRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Calculates the available hours of a resource for each day of a week: the hours of its work periods, less
 * its NON-WORK entries, plus its WORK entries.
 */
public class GRResourceUtility {
	/** Stores the week's hours of a labor, on its PERSONCAL calendar, on the resource (none if it is null). */
	public void calculateLaborWeekData(GRSchedule schedule, Resource resource, Date weekStart, LaborRemote labor,
			WeekUtility weekUtility, int week) throws MXException, RemoteException {
		// A negative week index stores nothing.
		if (resource == null || week < 0)
			return;
		SqlFormat sqf = new SqlFormat("PERSONID = :1 AND WORKDATE BETWEEN :2 AND :3");
		sqf.setObject(1, "UPPER", labor.getString("PERSONID"));
		sqf.setDate(2, weekStart);
		sqf.setDate(3, DateUtility.getLastDayWeek(weekStart));
		// The labor's calendar is the first row of its PERSONCAL set.
		resource.setWeekHours(week, calculateWeek(schedule, weekStart, labor.getMboSet("PERSONCAL").getMbo(0), "MODAVAIL", sqf.format()));
	}

	/** Stores the week's hours of a crew, on its own calendar, on the resource (none if it is null). */
	public void calculateCrewWeekData(GRSchedule schedule, Resource resource, Date weekStart, AMCrewRemote crew,
			WeekUtility weekUtility, int week) throws MXException, RemoteException {
		if (resource == null || week < 0)
			return;
		SqlFormat sqf = new SqlFormat("AMCREW = :1 AND ORGID = :2 AND WORKDATE BETWEEN :3 AND :4");
		sqf.setObject(1, "UPPER", crew.getString("AMCREW"));
		sqf.setObject(2, "UPPER", crew.getString("ORGID"));
		sqf.setDate(3, weekStart);
		sqf.setDate(4, DateUtility.getLastDayWeek(weekStart));
		resource.setWeekHours(week, calculateWeek(schedule, weekStart, crew, "AMCREWMODAVAIL", sqf.format()));
	}

	/** The hours of the seven days from weekStart on the calendar (CALNUM, SHIFTNUM, ORGID) of the given row. */
	private double[] calculateWeek(GRSchedule schedule, Date weekStart, MboRemote calendar, String modAvailObject,
			String modAvailWhere) throws MXException, RemoteException {
		// Index 0 is the day of weekStart, and index 6 is six days later.
		double[] hours = new double[7];
		MboSetRemote workPeriodSet = MXServer.getMXServer().getMboSet("WORKPERIOD", schedule.getUserInfo());
		SqlFormat sqf = new SqlFormat("CALNUM = :1 AND SHIFTNUM = :2 AND ORGID = :3 AND WORKDATE BETWEEN :4 AND :5");
		sqf.setObject(1, "UPPER", calendar.getString("CALNUM"));
		sqf.setObject(2, "UPPER", calendar.getString("SHIFTNUM"));
		sqf.setObject(3, "UPPER", calendar.getString("ORGID"));
		sqf.setDate(4, weekStart);
		sqf.setDate(5, DateUtility.getLastDayWeek(weekStart));
		// BETWEEN includes both ends, from weekStart through
		// DateUtility.getLastDayWeek(weekStart).
		workPeriodSet.setWhere(sqf.format());
		for (MboRemote workPeriod : new IterableMboSet(workPeriodSet))
			hours[dayOfWeek(weekStart, workPeriod.getDate("WORKDATE"))] += workPeriod.getDouble("WORKHOURS");

		Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
		MboSetRemote modAvailSet = MXServer.getMXServer().getMboSet(modAvailObject, schedule.getUserInfo());
		modAvailSet.setWhere(modAvailWhere);
		for (MboRemote modAvail : new IterableMboSet(modAvailSet)) {
			// Codes are compared by their internal value, so synonyms still match. Reasons other
			// than WORK and NON-WORK change nothing.
			String reason = translate.toInternalString("RSNCODE", modAvail.getString("REASONCODE"));
			int day = dayOfWeek(weekStart, modAvail.getDate("WORKDATE"));
			if ("NON-WORK".equals(reason))
				hours[day] -= modAvail.getDouble("WORKHOURS");
			else if ("WORK".equals(reason))
				hours[day] += modAvail.getDouble("WORKHOURS");
		}
		return hours;
	}

	/** The index (0 to 6) of the day of the week that holds the date. */
	private static int dayOfWeek(Date weekStart, Date date) {
		int day = 0;
		// Counts the day boundaries after weekStart that the date has reached. A date before
		// weekStart+1 gives 0, and one at or after weekStart+6 gives 6. With weekStart on Monday
		// at 00:00, Wednesday at 10:00 gives 2.
		while (day < 6 && !DateUtility.addDays(weekStart, day + 1).after(date))
			day++;
		return day;
	}
}
