package com.ibm.tivoli.maximo.skd.gworkassign.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.ibm.tivoli.maximo.skd.gresource.model.GRSchedule;

import psdi.app.common.DateUtility;

/**
 * The weeks of a schedule, from the week of its start date (the locale's first day of the week) to the week
 * of its end date.
 */
public class WeekUtility {
	private final List<Date> weekStarts = new ArrayList<Date>();

	public void init(GRSchedule schedule) {
		// Cleared first, so a second init rebuilds the list instead of appending to it.
		weekStarts.clear();
		Date week = firstDayOfWeek(schedule.getStartDate());
		// A week starting on the end date still counts. With Sunday first, a start on Wednesday
		// the 10th and an end on Sunday the 21st give weeks from the 7th, 14th and 21st.
		while (!week.after(schedule.getEndDate())) {
			weekStarts.add(week);
			week = DateUtility.addDays(week, 7);
		}
	}

	public List<Date> getWeekStarts() {
		return weekStarts;
	}

	/** The index of the week holding the date (its time of day ignored), or -1 if outside the schedule. */
	public int getWeekIndex(Date date) {
		Date day = startOfDay(date);
		for (int i = 0; i < weekStarts.size(); i++) {
			// Half-open: the day seven days after a week start belongs to the next week.
			if (!day.before(weekStarts.get(i)) && day.before(DateUtility.addDays(weekStarts.get(i), 7)))
				return i;
		}
		return -1;
	}

	private static Date startOfDay(Date date) {
		// Uses the default time zone and locale, so week bounds follow the server's settings.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	private static Date firstDayOfWeek(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(startOfDay(date));
		// Moves back within the same week to the locale's first day, so the result is never after
		// the date.
		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
		return cal.getTime();
	}
}
