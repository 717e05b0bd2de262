/* Stand-in for the host server's date utilities. */
package psdi.app.common;

import java.util.Calendar;
import java.util.Date;

public class DateUtility {
	/** A new date n calendar days later, the time of day kept; the argument is not changed. */
	public static Date addDays(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal.getTime();
	}

	/** The last day of the week that starts on the given day. */
	public static Date getLastDayWeek(Date firstDay) {
		return addDays(firstDay, 6);
	}
}
