/*
 * Drives ModAvailBean the way the web client does, each test on a fresh in-memory H2 database
 * loaded from examples/modavail.sql. open() fills a WebClientSession with the request parameters
 * the dialog reads, then builds the bean. Tests edit rows, call addrow, execute or cancelDialog,
 * and check the result three ways: the dialog's row set through rows(), the stored rows through
 * saved(), and the session's client and sent events. refusal() turns a rejected execute into its
 * error key. schedule() and weekTotal() read the loaded scheduler model, so a test can show that a
 * save changes its week hours.
 */
package com.ibm.tivoli.maximo.skd.gresource.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.tivoli.maximo.skd.gresource.model.GRSchedule;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/**
 * The availability dialog as the web client drives it, on two labor (ANNA early shift 08-16 Mon-Fri, BOB late
 * shift 12-18 Mon-Thu), a crew on the early shift and a holiday on Friday 2024-03-15 (see examples/modavail.sql).
 */
public class ModAvailBeanTest {
	/**
	 * Gives each test its own database name: DB_CLOSE_DELAY=-1 keeps an H2 in-memory database
	 * alive until the JVM ends, so reusing a name would carry rows saved by an earlier test into
	 * the next one.
	 */
	private static final AtomicInteger DBS = new AtomicInteger();
	/**
	 * One user serves the session, saved() and schedule(); tests expect ORGID "EAST" on added
	 * rows, the third value given here.
	 */
	private static final UserInfo USER = new UserInfo("PLANNER", "PLANNER", "EAST");

	/**
	 * Set by each open() call and read after execute or cancelDialog to check that the dialog
	 * closed and which events were sent.
	 */
	private AppInstance app;
	private WebClientSession session;

	@Before
	public void startServer() {
		// Both properties are set before MXServer.getMXServer() is called below, and the counter
		// makes each URL new.
		System.setProperty("mxe.db.url", "jdbc:h2:mem:modavail" + DBS.incrementAndGet() + ";DB_CLOSE_DELAY=-1");
		System.setProperty("mxe.db.data", "examples/modavail.sql");
		MXServer.getMXServer();
	}

	@After
	public void stopServer() {
		// Shut down after every test so the next @Before starts against the next database URL.
		MXServer.getMXServer().shutdown();
	}

	/**
	 * selection is a comma-separated id list; in these tests 11 yields ANNA, 12 yields BOB and 21
	 * yields the crew PIPE1. workdate is sent as epoch milliseconds of UTC midnight: day 12 gives
	 * 2024-03-12T00:00Z, 1710201600000.
	 */
	private ModAvailBean open(String objectName, String selection, String reason, String durationType, int day) throws Exception {
		app = new AppInstance("gresource");
		app.openDialog("modavail");
		session = new WebClientSession(USER, TimeZone.getDefault(), app);
		session.setRequestParameter("objectname", objectName);
		session.setRequestParameter("workdate",
				String.valueOf(LocalDate.of(2024, 3, day).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()));
		session.setRequestParameter("reasoncode", reason);
		session.setRequestParameter("selection", selection);
		session.setRequestParameter("projectid", "1");
		session.setRequestParameter("eventtargetid", "gantt1");
		session.setRequestParameter("durationtype", durationType);
		ModAvailBean bean = new ModAvailBean();
		bean.setupBean(session);
		bean.getMboSet();
		return bean;
	}

	/**
	 * Reads rows by index until getMbo returns null. Labor rows (based on MODAVAIL) are keyed by
	 * PERSONID and crew rows by AMCREW. substring(8) keeps the day of month from WORKDATE, giving
	 * lines such as "BOB NON-WORK 12 12:00:00-18:00:00 6"; empty times show as "PIPE1 WORK 16 - ".
	 */
	private static List<String> rows(MboSetRemote set) throws Exception {
		List<String> rows = new ArrayList<String>();
		MboRemote row;
		for (int i = 0; (row = set.getMbo(i)) != null; i++)
			rows.add(row.getString(row.isBasedOn("MODAVAIL") ? "PERSONID" : "AMCREW") + " " + row.getString("REASONCODE") + " "
					+ row.getString("WORKDATE").substring(8) + " " + row.getString("STARTTIME") + "-" + row.getString("ENDTIME")
					+ " " + row.getString("WORKHOURS"));
		return rows;
	}

	/**
	 * Uses a new set from the server, not the dialog's, so only rows that were actually stored
	 * appear, in date and start-time order.
	 */
	private static List<String> saved(String object) throws Exception {
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, USER);
		set.setOrderBy("WORKDATE, STARTTIME");
		return rows(set);
	}

	/**
	 * Returns the error key, plus its first parameter when there is one, e.g. the refused row's
	 * date. fail() throws if execute is accepted, so the return null after it is never reached.
	 */
	private static String refusal(ModAvailBean bean) throws Exception {
		try {
			bean.execute();
		} catch (MXException e) {
			return e.getErrorKey() + (e.getParameters().length == 0 ? "" : " " + e.getParameters()[0]);
		}
		fail("OK was not refused");
		return null;
	}

	private static GRSchedule schedule() throws Exception {
		// Project "1" matches the projectid request parameter set in open(); get() waits for the
		// load to finish.
		return ((SKDAppService) MXServer.getMXServer().lookup("SCHEDULER")).loadScheduleGR("1", () -> USER).get();
	}

	private static double weekTotal(GRSchedule schedule, String resourceId) {
		// Sums the resource's hours for week 1: BOB works 12-18 Monday to Thursday, so 4 × 6 = 24.
		return Arrays.stream(schedule.getResourceForId(resourceId).getWeekHours(1)).sum();
	}

	@Test
	public void openGivesOneRowPerLaborFromItsCalendar() throws Exception {
		ModAvailBean bean = open("LABOR", "11,12", "NON-WORK", "FULLDAY", 12);
		assertEquals(Arrays.asList("BOB NON-WORK 12 12:00:00-18:00:00 6", "ANNA NON-WORK 12 08:00:00-16:00:00 8"),
				rows(bean.getMboSet()));
	}

	@Test
	public void addrowFillsInTheFirstCrew() throws Exception {
		ModAvailBean bean = open("AMCREW", "21", "WORK", "PARTIALDAY", 12);
		bean.addrow();
		assertEquals(Arrays.asList("PIPE1 WORK 12 08:00:00-16:00:00 8", "PIPE1 WORK 12 08:00:00-16:00:00 8"),
				rows(bean.getMboSet()));
		assertEquals("EAST", bean.getMbo().getString("ORGID"));
	}

	@Test
	public void okSavesRecalculatesTheWeekAndCloses() throws Exception {
		GRSchedule schedule = schedule();
		// The schedule is loaded before the dialog opens; the same object shows 21 after execute,
		// so the save updates the loaded model.
		assertEquals(24, weekTotal(schedule, "BOB_MECH_EAST"), 0);
		ModAvailBean bean = open("LABOR", "12", "SICK", "PARTIALDAY", 13);
		// Moving BOB's start from 12:00 to 15:00 leaves 18 - 15 = 3 sick hours, and 24 - 3 = 21
		// below.
		bean.getMboSet().getMbo(0).setValue("STARTTIME", "15:00");
		bean.execute();
		// ANNA's OVERTIME row comes from the data file and is unchanged by this save.
		assertEquals(Arrays.asList("BOB SICK 13 15:00:00-18:00:00 3", "ANNA OVERTIME 13 16:00:00-18:00:00 2"), saved("MODAVAIL"));
		assertEquals(21, weekTotal(schedule, "BOB_MECH_EAST"), 0);
		assertEquals(Arrays.asList("gantt1:skd.refreshResource"), session.getClientEvents());
		assertEquals("dialogclose gresource NOREFRESH", session.getSentEvents().get(0).toString());
		assertNull(app.getOpenDialog());
	}

	@Test
	public void cancelTellsTheGanttAndSavesNothing() throws Exception {
		ModAvailBean bean = open("AMCREW", "21", "NON-WORK", "FULLDAY", 12);
		bean.cancelDialog();
		assertEquals(Arrays.asList("gantt1:skd.cancelModAvailDialog"), session.getClientEvents());
		assertNull(app.getOpenDialog());
		// Only the crew row already in the data file is stored.
		assertEquals(Arrays.asList("PIPE1 SICK 13 08:00:00-12:00:00 4"), saved("AMCREWMODAVAIL"));
	}

	@Test
	public void okRefusesAndSavesNothing() throws Exception {
		ModAvailBean bean = open("LABOR", "11", "NON-WORK", "FULLDAY", 12);
		// 06:00-16:00 is 10 hours, more than ANNA's 8 hour day.
		bean.getMbo().setValue("STARTTIME", "06:00");
		assertEquals("unavailableHoursGreaterThanWorkHours", refusal(bean));

		bean = open("LABOR", "11", "WORK", "FULLDAY", 12);
		// WORK over ANNA's own 08:00-16:00 shift is refused as extra time.
		assertEquals("invalidExtratimePeriod", refusal(bean));
		// Extra time may start where the work period ends.
		bean.getMbo().setValue("STARTTIME", "16:00");
		bean.getMbo().setValue("ENDTIME", "18:00");
		bean.execute();

		bean = open("LABOR", "12", "NON-WORK", "PARTIALDAY", 12);
		bean.addrow();
		// addrow adds a second BOB row that overlaps the first.
		assertEquals("modAvailCannotIntersect", refusal(bean));

		bean = open("LABOR", "12", "NON-WORK", "FULLWEEK", 13);
		// BOB's row becomes 10:00-18:00, 8 hours against his 6; the message carries that row's
		// date.
		bean.getMboSet().getMbo(0).setValue("STARTTIME", "10:00");
		assertEquals("unavailableHoursGreaterThanWorkHoursMsg " + bean.getMboSet().getMbo(0).getDate("WORKDATE"), refusal(bean));

		// Only the accepted extra time was stored next to the existing OVERTIME row; every refused
		// execute saved nothing.
		assertEquals(Arrays.asList("ANNA WORK 12 16:00:00-18:00:00 2", "ANNA OVERTIME 13 16:00:00-18:00:00 2"), saved("MODAVAIL"));
	}

	@Test
	public void fullWeekSkipsHolidaysForNonWorkAndTakesDaysOffForWork() throws Exception {
		// Monday 11 to Thursday 14 for both, with the Friday 15 holiday left out of NON-WORK rows.
		ModAvailBean bean = open("LABOR", "11,12", "NON-WORK", "FULLWEEK", 13);
		assertEquals(Arrays.asList("ANNA NON-WORK 11 08:00:00-16:00:00 8", "ANNA NON-WORK 12 08:00:00-16:00:00 8",
				"ANNA NON-WORK 13 08:00:00-16:00:00 8", "ANNA NON-WORK 14 08:00:00-16:00:00 8",
				"BOB NON-WORK 11 12:00:00-18:00:00 6", "BOB NON-WORK 12 12:00:00-18:00:00 6",
				"BOB NON-WORK 13 12:00:00-18:00:00 6", "BOB NON-WORK 14 12:00:00-18:00:00 6"), rows(bean.getMboSet()));
		// Each row is checked against the hours of its own person.
		bean.execute();
		// The 8 new rows plus ANNA's existing OVERTIME row.
		assertEquals(9, saved("MODAVAIL").size());

		// WORK over a full week gives 7 rows: the Friday holiday keeps shift hours and Saturday 16
		// has no times.
		bean = open("AMCREW", "21", "WORK", "FULLWEEK", 13);
		List<String> rows = rows(bean.getMboSet());
		assertEquals(7, rows.size());
		assertEquals(Arrays.asList("PIPE1 WORK 15 08:00:00-16:00:00 8", "PIPE1 WORK 16 - "),
				rows.subList(rows.indexOf("PIPE1 WORK 14 08:00:00-16:00:00 8") + 1, rows.indexOf("PIPE1 WORK 14 08:00:00-16:00:00 8") + 3));
	}

	@Test
	public void anEntryOfTheSameReasonIsReused() throws Exception {
		ModAvailBean bean = open("LABOR", "11,12", "OVERTIME", "PARTIALDAY", 13);
		// ANNA's existing OVERTIME entry is reused with its 16:00-18:00; BOB gets a new row over
		// his whole shift.
		assertEquals(Arrays.asList("BOB OVERTIME 13 12:00:00-18:00:00 6", "ANNA OVERTIME 13 16:00:00-18:00:00 2"),
				rows(bean.getMboSet()));
		bean = open("LABOR", "11", "NON-WORK", "PARTIALDAY", 13);
		assertEquals(Arrays.asList("ANNA NON-WORK 13 08:00:00-16:00:00 8", "ANNA OVERTIME 13 16:00:00-18:00:00 2"),
				rows(bean.getMboSet()));
		bean = open("AMCREW", "21", "SICK", "FULLDAY", 13);
		// The crew's existing SICK entry of the 13th, 08:00-12:00, is shown instead of a new
		// full-day row.
		assertEquals(Arrays.asList("PIPE1 SICK 13 08:00:00-12:00:00 4"), rows(bean.getMboSet()));
	}

	@Test
	public void aSingleDayRowIsCheckedAgainstItsOwnPersonsWorkPeriod() throws Exception {
		ModAvailBean bean = open("LABOR", "12", "SICK", "PARTIALDAY", 13);
		bean.getMbo().setValue("STARTTIME", "15:00");
		bean.execute();
		// BOB, the last labor, reuses his entry; ANNA's new 8 hour row is current and fits her 8 hour day.
		bean = open("LABOR", "11,12", "SICK", "FULLDAY", 13);
		assertEquals("ANNA SICK 13 08:00:00-16:00:00 8", rows(bean.getMboSet()).get(0));
		bean.execute();
		assertEquals(Arrays.asList("ANNA SICK 13 08:00:00-16:00:00 8", "BOB SICK 13 15:00:00-18:00:00 3",
				"ANNA OVERTIME 13 16:00:00-18:00:00 2"), saved("MODAVAIL"));
	}

	@Test
	public void fullWeekAddrowKeepsTheDayAndCrewsAreCheckedAndAddedLikeLabor() throws Exception {
		ModAvailBean bean = open("LABOR", "11", "NON-WORK", "FULLWEEK", 13);
		bean.addrow();
		// After addrow the first row still has the dialog's day, 13.
		assertEquals("ANNA NON-WORK 13 08:00:00-16:00:00 8", rows(bean.getMboSet()).get(0));
		// Extra time on the crew's own shift.
		assertEquals("invalidExtratimePeriod", refusal(open("AMCREW", "21", "WORK", "PARTIALDAY", 12)));
		// Added beside the crew's existing entry of the day.
		bean = open("AMCREW", "21", "SICK", "FULLDAY", 13);
		bean.addrow();
		assertEquals("EAST", bean.getMbo().getString("ORGID"));
	}
}
