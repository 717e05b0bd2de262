/*
 * Exercises ScheduleAssignmentAdapter through both sides of an optimization run against a fresh H2
 * database loaded from assignment-test.sql. On the input side, getInputParameters gives settings
 * text and prepareInputData fills scenario tables. On the output side, output() reads either the
 * bundled result.txt or lines built from ALLOCATION and slice(), and passes them through one of
 * four adapter paths. Results are then checked by querying the scheduler tables over JDBC and
 * comparing '|'-joined rows. Tests that compare several paths restart the server between runs so
 * that each run sees the original data.
 */
package com.ibm.tivoli.maximo.skd.optimization.workassignment765;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.tivoli.maximo.optimization.adapter.OptimizationModelAdapterInputDataContext;
import com.ibm.tivoli.maximo.optimization.adapter.OptimizationModelAdapterOutputDataContext;
import com.ibm.tivoli.maximo.optimization.service.OptimizationInputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.OptimizationOutputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.workassignment765.WorkAssignmentSolution;

import example.AssignmentExample;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** The adapter as the optimization service calls it, for project 1 and run 21 of assignment-test.sql. */
public class ScheduleAssignmentAdapterTest {
	/**
	 * Section header and column order of an allocation block; each slice() line follows these
	 * columns.
	 */
	private static final String ALLOCATION = "[app.AllocationOutput]\nTaskname|Laborcode|TaskSliceId|RequirementId|ResourceType|StartTimeDate|EndTimeDate";
	/**
	 * Times are reduced to "MM-dd HH:mm" so rows compare as plain text with FULL_ACTIVITIES.
	 */
	private static final String ACTIVITIES = "select id, name, formatdatetime(starttime, 'MM-dd HH:mm'), formatdatetime(endtime, 'MM-dd HH:mm'), duration, modified, parentassignid, objectid from skdactivity order by id";
	private static final String RESERVATIONS = "select skdactivityid, skdresourceid, objectid, modified from skdreservation order by skdactivityid";
	/**
	 * Expected activities after the full result file. WO1004 and WO1005 have no times and modified
	 * 0; WO1001_1 is a later slice of WO1001, with WO1001 as its parent and the same objectid
	 * 1001.
	 */
	private static final List<String> FULL_ACTIVITIES = Arrays.asList(
			"WO1001|Replace pump seal|06-02 08:00|06-02 10:30|2.5|1|null|1001",
			"WO1001_1|Replace pump seal_1|06-03 07:00|06-03 08:30|1.5|1|WO1001|1001",
			"WO1002|Check motor wiring|06-03 09:30|06-03 11:30|2.0|1|null|1002",
			"WO1003|Flush pipe line|06-04 08:00|06-04 11:00|3.0|1|null|1003",
			"WO1004|Paint pump housing|null|null|1.0|0|null|1004", "WO1005|Test pump|null|null|1.0|0|null|1005");
	/**
	 * First-slice reservations carry requirement ids 501-505 as objectid; the later-slice
	 * reservation of WO1001_1 carries 1001, its activity's objectid.
	 */
	private static final List<String> FULL_RESERVATIONS = Arrays.asList("WO1001|WILSON_BEDFORD|501|1",
			"WO1001_1|WILSON_BEDFORD|1001|1", "WO1002|WILSON_BEDFORD|502|1", "WO1003|CREW1_BEDFORD_N|503|1",
			"WO1004|ELECT_BEDFORD|504|0", "WO1005|WILSON_BEDFORD|505|0");
	/**
	 * Static because JUnit builds a new test instance per test, and this count must keep rising so
	 * each database URL is new.
	 */
	private static int databases = 0;

	private MXServer server;
	private final ScheduleAssignmentAdapter adapter = new ScheduleAssignmentAdapter();

	@Before
	public void start() throws Exception {
		System.setProperty("mxe.db.url", "jdbc:h2:mem:assignment" + (++databases) + ";DB_CLOSE_DELAY=-1");
		System.setProperty("mxe.db.data", getClass().getResource("/assignment/assignment-test.sql").getPath());
		server = MXServer.getMXServer();
	}

	@After
	public void stop() {
		// server can be null when start failed; the properties are cleared so other tests in the
		// same JVM don't inherit this database.
		if (server != null)
			server.shutdown();
		System.clearProperty("mxe.db.url");
		System.clearProperty("mxe.db.data");
	}

	private String settings(long projectId) throws Exception {
		// The input context is closed by try-with-resources; a null result is passed on as null,
		// which settingsOfAnotherType… expects.
		try (OptimizationModelAdapterInputDataContext input = new OptimizationModelAdapterInputDataContext(server.getSystemUserInfo())) {
			Serializable settings = adapter.getInputParameters(input, projectId);
			return settings == null ? null : settings.toString();
		}
	}

	/** Runs a path (tables, solution, mos, status) on result lines, or on the full result file when none are given. */
	private void output(String path, String... lines) throws Exception {
		// Bundled results by default; given lines go to a temp file so each test controls exactly
		// what is read.
		Path file = Paths.get(getClass().getResource("/assignment/result.txt").toURI());
		if (lines.length > 0)
			file = Files.write(Files.createTempFile("result", ".txt"), Arrays.asList(lines));
		try (OptimizationModelAdapterOutputDataContext output = new OptimizationModelAdapterOutputDataContext(server.getSystemUserInfo())) {
			WorkAssignmentSolution solution = AssignmentExample.readResults(file, output);
			// Every path runs for project 1 and run 21, which is why stored rows carry
			// skdodmerunid 21.
			OptimizationOutputProcessParameters parameters = new OptimizationOutputProcessParameters(Map.of("PROJECTID", "1", "SKDODMERUNID", "21"));
			// Any path other than "tables", "solution" or "mos" falls through to the status
			// report, as "status" does.
			if (path.equals("tables"))
				adapter.processOutputData(output, parameters);
			else if (path.equals("solution"))
				adapter.processDoCloudOutputData(output, parameters, solution);
			else if (path.equals("mos"))
				adapter.processMosOutputData(output, parameters, solution);
			else
				adapter.processMosOutputStatusReportData(output, parameters, solution);
		}
	}

	private static String slice(String task, String labor, int slice, String requirement, String type, String day, String from, String to) {
		// The day is appended after "06/0", so only days 1-9 form a valid date: day "3", 08:00 to
		// 09:15 gives "06/03/2025 08:00:00 000" and "06/03/2025 09:15:00 000".
		return task + "|" + labor + "|" + slice + "|" + requirement + "|" + type + "|06/0" + day + "/2025 " + from + ":00 000|06/0" + day + "/2025 " + to + ":00 000";
	}

	private List<String> rows(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection c = server.getDBConnection(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				// String.valueOf and StringBuilder.append both print SQL NULL as "null", which the
				// expected rows rely on.
				StringBuilder row = new StringBuilder(String.valueOf(rs.getObject(1)));
				for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++)
					row.append('|').append(rs.getObject(i));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	@Test
	public void settingsComeFromTheFirstScenarioAndItsParameterRecord() throws Exception {
		String settings = settings(1);
		// Each group must appear as a substring, so other settings in the text may vary.
		for (String expected : new String[] { "runtimeLimit=120, resolutionSec=900, supportSkillLvls=1, priorityDirection=0, enablePriorities=1, parentZeroMinDur=1",
				"hardConstraintAMS=1, hardConstraintAOS=0, hardConstraintLMS=0, hardConstraintLOS=1", "preserveStartDate=1",
				"maxAssignwo=0, maxCrewlaborwo=0, maxSumprwo=1, minTasktime=30, includeTravleTime=1, minCrewoverlap=0, minTravelTime=15, cPerctBuffer=10, cSendMultiCraft=true" })
			assertTrue(settings, settings.contains(expected));
	}

	@Test
	public void inputFillsTheScenarioTablesWithTasksRequirementsAndResources() throws Exception {
		try (OptimizationModelAdapterInputDataContext input = new OptimizationModelAdapterInputDataContext(server.getSystemUserInfo())) {
			// The returned name is the scenario of project 1. The first task spans 08:00-12:00,
			// hence Duration 4.0.
			assertEquals("PUMPWEEK_SC1", adapter.prepareInputData(input, new OptimizationInputProcessParameters(Map.of("PROJECTID", "1"))));
			assertEquals("{Taskname=WO1001, Name=Replace pump seal, ParentTaskName=null, StartTimeDate=06/02/2025 08:00:00 000, EndTimeDate=06/02/2025 12:00:00 000, Duration=4.0}",
					input.getScenarioRepositoryTable("app.Tasks").getRows().get(0).toString());
			assertEquals("app.Requirements (5 rows)"
					+ "\n  {RequirementId=501, Taskname=WO1001, ResourceType=LABOR, Craft=ELECT, Laborcode=null}"
					+ "\n  {RequirementId=502, Taskname=WO1002, ResourceType=LABOR, Craft=ELECT, Laborcode=SMITH}"
					+ "\n  {RequirementId=503, Taskname=WO1003, ResourceType=CREW, Craft=PIPE, Laborcode=null}"
					+ "\n  {RequirementId=504, Taskname=WO1004, ResourceType=LABOR, Craft=ELECT, Laborcode=null}"
					+ "\n  {RequirementId=505, Taskname=WO1005, ResourceType=LABOR, Craft=ELECT, Laborcode=WILSON}",
					input.getScenarioRepositoryTable("app.Requirements").toString());
			assertEquals("app.Resources (4 rows)\n  {Laborcode=CREW1, ResourceType=CREW, Craft=PIPE}\n  {Laborcode=CREW2, ResourceType=CREW, Craft=PIPE}"
					+ "\n  {Laborcode=SMITH, ResourceType=LABOR, Craft=ELECT}\n  {Laborcode=WILSON, ResourceType=LABOR, Craft=ELECT}",
					input.getScenarioRepositoryTable("app.Resources").toString());
		}
		try (OptimizationModelAdapterInputDataContext input = new OptimizationModelAdapterInputDataContext(server.getSystemUserInfo())) {
			// Project 3 has no scenario and must raise failedtoloadinput.
			adapter.prepareInputData(input, new OptimizationInputProcessParameters(Map.of("PROJECTID", "3")));
			fail("a project without a scenario has no input");
		} catch (MXApplicationException e) {
			assertEquals("failedtoloadinput", e.getErrorKey());
		}
	}

	@Test
	public void tableResultsWriteActivitiesReservationsUnscheduledTasksAndSummaries() throws Exception {
		output("tables");
		assertEquals(FULL_ACTIVITIES, rows(ACTIVITIES));
		assertEquals(FULL_RESERVATIONS, rows(RESERVATIONS));
		// WO1004 is reported unscheduled under parent WORKORDER_1004 with reason NOTIME.
		assertEquals(Arrays.asList("21|WO1004|WORKORDER_1004|NOTIME"), rows("select skdodmerunid, taskname, parenttaskname, reasoncode from skdodmeunscheduledtask"));
		assertEquals(Arrays.asList("21|DAY|LABOR|ELECT|NORTH|2|40|6"), rows("select skdodmerunid, shiftname, resourcetype, skillname, zoneid, lvl, availablehours, loadhours from skdodmeresourcesummary"));
	}

	@Test
	public void solutionResultsWriteTheSameRows() throws Exception {
		// The solution path must produce the same activities and reservations as reading the
		// tables.
		output("solution");
		assertEquals(FULL_ACTIVITIES, rows(ACTIVITIES));
		assertEquals(FULL_RESERVATIONS, rows(RESERVATIONS));
		assertEquals(Arrays.asList("WO1004"), rows("select taskname from skdodmeunscheduledtask"));
		assertEquals(Arrays.asList("40|6"), rows("select availablehours, loadhours from skdodmeresourcesummary"));
	}

	@Test
	public void solutionWithStatusStoresStatusKpisAlertsAndConflictsUnderTheRun() throws Exception {
		// Activities are not compared here; status, KPI, alert and conflict rows are checked under
		// run 21.
		output("mos");
		assertEquals(FULL_RESERVATIONS, rows(RESERVATIONS));
		assertEquals(Arrays.asList("1520.5|2|OPTIMAL|2025-06-01 22:00:00|2025-06-01 22:02:00|0.4|12|7|null"), rows(
				"select objective, effectiveworkers, status, formatdatetime(solvestartdate, 'yyyy-MM-dd HH:mm:ss'), formatdatetime(solveenddate, 'yyyy-MM-dd HH:mm:ss'), extractiontime, intervalvars, fails, bestsolutiondate from skdopascpsstatus where skdodmerunid = 21"));
		assertEquals(Arrays.asList("1520.5|3|1|1.5"), rows("select objective, solutionindex, numtargetdateviolations, planchangedmovedhours from skdopascpskpi where skdodmerunid = 21"));
		assertEquals(Arrays.asList("1|WARNING|UNSCHEDULED|WO1004 not scheduled"), rows("select alertindex, severity, alerttype, message from skdopascpsalert where skdodmerunid = 21"));
		assertEquals(Arrays.asList("1|TASK|WO1004 needs ELECT|WO1004|No labor free|All ELECT labor busy"), rows("select conflictindex, contexttype, contextinfo, contextid, message, detail from skdopascpsconflict where skdodmerunid = 21"));
	}

	@Test
	public void statusReportStoresOnlyStatusKpisAndAlerts() throws Exception {
		// Snapshot taken first so the test can show that the status path leaves activities
		// untouched.
		List<String> activities = rows(ACTIVITIES);
		output("status");
		assertEquals(activities, rows(ACTIVITIES));
		assertEquals(Arrays.asList("OPTIMAL|1520.5"), rows("select status, objective from skdopascpsstatus"));
		assertEquals(Arrays.asList("3"), rows("select solutionindex from skdopascpskpi"));
		assertEquals(Arrays.asList("WO1004 not scheduled"), rows("select message from skdopascpsalert"));
		// Unlike the mos path, the status report stores no conflicts.
		assertEquals(0, rows("select * from skdopascpsconflict").size());
	}

	@Test
	public void slicesAfterTheFirstBecomeNewActivitiesAndReservations() throws Exception {
		// A slice 2 that does not follow its task's slice 1 (WO1003) is left out.
		output("tables", ALLOCATION, slice("WO1001", "WILSON", 1, "501", "LABOR", "2", "08:00", "09:00"),
				slice("WO1001", "WILSON", 2, "501", "LABOR", "3", "08:00", "09:15"), slice("WO1001", "WILSON", 3, "501", "LABOR", "4", "08:00", "08:45"),
				slice("WO1003", "CREW1", 2, "503", "CREW", "4", "08:00", "09:00"));
		// Slice numbers map to suffix minus one: slice 2 becomes WO1001_1 and slice 3 WO1001_2.
		// Durations come from the slice times: 08:00-09:15 is 1.25 hours and 08:00-08:45 is 0.75.
		// Offset 1 skips the WO1001 row itself.
		assertEquals(Arrays.asList("WO1001_1|Replace pump seal_1|06-03 08:00|06-03 09:15|1.25|1|WO1001|1001",
				"WO1001_2|Replace pump seal_2|06-04 08:00|06-04 08:45|0.75|1|WO1001|1001"), rows(ACTIVITIES + " offset 1 rows fetch next 2 rows only"));
		assertEquals(Arrays.asList("WO1001_1|WILSON_BEDFORD|1001|1", "WO1001_2|WILSON_BEDFORD|1001|1"),
				rows(RESERVATIONS + " offset 1 rows fetch next 2 rows only"));
		assertEquals(0, rows("select id from skdactivity where id like 'WO1003_%'").size());
	}

	@Test
	public void laterSlicesOfATaskWithoutRequirementBecomeNewActivities() throws Exception {
		// stop() and start() before each path give it a new database, so rows from one path can't
		// satisfy another's check.
		for (String path : new String[] { "tables", "solution", "mos" }) {
			stop();
			start();
			// An empty RequirementId must still turn slice 2 into activity WO1004_1.
			output(path, ALLOCATION, slice("WO1004", "WILSON", 1, "", "LABOR", "3", "08:00", "09:00"), slice("WO1004", "WILSON", 2, "", "LABOR", "4", "08:00", "09:00"));
			assertEquals(path, Arrays.asList("WO1004_1|Paint pump housing_1|WO1004"), rows("select id, name, parentassignid from skdactivity where parentassignid = 'WO1004'"));
		}
	}

	@Test
	public void laborAndCrewReservationsMoveToTheAssignedCodeWithTheOldSuffix() throws Exception {
		// 501: craft row, last "_"; 502: another labor, suffix of its craft (fallback); 503: crew type row, first "_";
		// 505: already with the assigned labor, left as it is.
		output("tables", ALLOCATION, slice("WO1001", "WILSON", 1, "501", "LABOR", "2", "08:00", "09:00"),
				slice("WO1002", "WILSON", 1, "502", "labor", "2", "09:00", "10:00"), slice("WO1003", "CREW2", 1, "503", "crew", "2", "08:00", "09:00"),
				slice("WO1005", "WILSON", 1, "505", "LABOR", "2", "10:00", "11:00"));
		// Lower-case "labor" and "crew" are accepted. 504 had no slice and stays on ELECT_BEDFORD.
		assertEquals(Arrays.asList("WO1001|WILSON_BEDFORD|501|1", "WO1002|WILSON_BEDFORD|502|1", "WO1003|CREW2_BEDFORD_N|503|1",
				"WO1004|ELECT_BEDFORD|504|0", "WO1005|WILSON_BEDFORD|505|0"), rows(RESERVATIONS));
	}

	@Test
	public void aLaterSliceReservationTakesTheSuffixOfItsOwnTask() throws Exception {
		// 505 is already WILSON_BEDFORD, so slice 1 finds no suffix; alone, or after a crew task that found one.
		String first = slice("WO1005", "WILSON", 1, "505", "LABOR", "5", "08:00", "09:00"), second = slice("WO1005", "WILSON", 2, "505", "LABOR", "6", "08:00", "09:00");
		// Four runs, two paths times two line sets, each on a new database; the assertion message
		// names the path and first data line.
		for (String path : new String[] { "tables", "mos" })
			for (String[] lines : new String[][] { { ALLOCATION, first, second }, { ALLOCATION, slice("WO1003", "CREW2", 1, "503", "CREW", "4", "08:00", "09:00"), first, second } }) {
				stop();
				start();
				output(path, lines);
				assertEquals(path + " " + lines[1], Arrays.asList("WILSON_BEDFORD"), rows("select skdresourceid from skdreservation where skdactivityid = 'WO1005_1'"));
			}
	}

	@Test
	public void anUnknownResourceTypeFailsTheRunAndCommitsNothing() throws Exception {
		List<String> activities = rows(ACTIVITIES);
		List<String> reservations = rows(RESERVATIONS);
		try {
			output("tables", ALLOCATION, slice("WO1001", "WILSON", 1, "501", "LABOR", "2", "08:00", "09:00"),
					slice("WO1002", "TRUCK1", 1, "502", "TOOL", "2", "09:00", "10:00"));
			fail("TOOL is not a resource type");
		} catch (MXApplicationException e) {
			assertEquals("failedtoprocessoutput", e.getErrorKey());
		}
		// The WO1001 slice was valid, yet neither table changed: the TOOL failure undid the whole
		// run.
		assertEquals(activities, rows(ACTIVITIES));
		assertEquals(reservations, rows(RESERVATIONS));
	}

	@Test
	public void locationTasksAndParentTasksAreSkippedByName() throws Exception {
		output("tables", ALLOCATION, "startLocation_WILSON|WILSON|1|9|DEPOT||", "endLocation_WILSON|WILSON|1|9|DEPOT||",
				"[app.UnscheduledTasks]", "Taskname|ParentTaskName|REASONCODE", "WORKORDER_1004||NOTIME", "WO1004||NOTIME");
		// Neither location line nor the WORKORDER_1004 row reaches the table; only WO1004 is
		// stored.
		assertEquals(Arrays.asList("WO1004"), rows("select taskname from skdodmeunscheduledtask"));
	}

	@Test
	public void longAlertAndConflictTextsAreCutTo249AndContextIdsTo49() throws Exception {
		String x = "x";
		output("mos", "[app.Alerts]", "Index|Message", "1|" + x.repeat(300), "2|" + x.repeat(250), "[app.ConflictMessages]",
				"Index|ContextInfo|ContextId|Message|Detail", "1|" + x.repeat(251) + "|" + x.repeat(60) + "|" + x.repeat(260) + "|" + x.repeat(300),
				"2|" + x.repeat(250) + "|" + x.repeat(50) + "|" + x.repeat(250) + "|" + x.repeat(250));
		// 300 characters are cut to 249 while 250 is kept, so texts longer than 250 become 249;
		// context ids likewise go from 60 to 49 while 50 is kept.
		assertEquals(Arrays.asList("249", "250"), rows("select length(message) from skdopascpsalert order by alertindex"));
		assertEquals(Arrays.asList("249|49|249|249", "250|50|250|250"),
				rows("select length(contextinfo), length(contextid), length(message), length(detail) from skdopascpsconflict order by conflictindex"));
	}

	@Test
	public void settingsOfAnotherTypeLeaveTravelOutAndAreNullWithoutProjectScenarioOrRecord() throws Exception {
		String settings = settings(2);
		for (String expected : new String[] { "priorityDirection=1, enablePriorities=0", "maxAssignwo=1, maxCrewlaborwo=0, maxSumprwo=0",
				"includeTravleTime=0, minCrewoverlap=0, minTravelTime=0, cPerctBuffer=5" })
			assertTrue(settings, settings.contains(expected));
		// Projects 3, 4 and 99 all yield null settings instead of an exception.
		assertNull(settings(3));
		assertNull(settings(4));
		assertNull(settings(99));
	}
}
