package psdi.app.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.event.EventTopicTree;
import psdi.txn.MXTransaction;

/** The listener as the server joins it: through the WORKORDER service and a WORKORDER set's save(). */
public class WorkOrderListenerTest {
	/**
	 * Counts the databases made so far, so each start gets a new in-memory name: wolistener1,
	 * wolistener2, and so on.
	 */
	private static int databases = 0;

	private MXServer server;

	@Before
	public void start() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps an H2 in-memory database alive after its connections close, so a
		// reused name would carry rows over from an earlier test.
		System.setProperty("mxe.db.url", "jdbc:h2:mem:wolistener" + (++databases) + ";DB_CLOSE_DELAY=-1");
		System.setProperty("mxe.db.data", getClass().getResource("/workorder-test.sql").getPath());
		server = MXServer.getMXServer();
	}

	@After
	public void stop() {
		if (server != null)
			server.shutdown();
		// Cleared so that nothing set here reaches the next test.
		System.clearProperty("mxe.db.url");
		System.clearProperty("mxe.db.data");
	}

	/**
	 * Parents are set in the given order, so the last one is what gets saved. With no parents, the
	 * work order is deleted instead. The row must exist, because getMbo(0) is used.
	 */
	private WOSet save(String wonum, String siteid, String... parents) throws Exception {
		WOSet set = (WOSet) server.getMboSet("WORKORDER", server.getSystemUserInfo());
		set.setWhere("wonum='" + wonum + "' and siteid='" + siteid + "'");
		MboRemote wo = set.getMbo(0);
		for (String parent : parents)
			wo.setValue("parent", parent);
		if (parents.length == 0)
			wo.delete();
		set.save();
		return set;
	}

	/**
	 * Each row's columns are joined by one space, and SQL null appears as "null", e.g. "PARENTWO
	 * T1 null PENDING".
	 */
	private List<String> rows(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection c = server.getDBConnection(); Statement st = c.createStatement()) {
			ResultSet rs = st.executeQuery(sql);
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					row.append(i == 1 ? "" : " ").append(rs.getString(i));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	private List<String> ancestors(String wonums) throws Exception {
		// The level-0 row of each work order comes first, then one row per step up, e.g. "C1 C1
		// 0", "C1 C 1", "C1 T2 2".
		return rows("select wonum, ancestor, hierarchylevels from woancestor where wonum in (" + wonums
				+ ") order by wonum, hierarchylevels");
	}

	private List<String> results(String wonums) throws Exception {
		// Sorting by referenceobject puts PARENTWO ahead of WORKORDER and WOACTIVITY for the same
		// id.
		return rows("select referenceobject, referenceobjectid, parent, status from inspectionresult"
				+ " where referenceobjectid in (" + wonums + ") order by referenceobjectid, referenceobject");
	}

	@Test
	public void joinsWithTheServiceOnceAndLeavesAtShutdown() throws Exception {
		EventTopicTree topics = MXServer.getEventTopicTree();
		WorkOrderListener.init();
		// Exactly one listener per topic: calling init() here on top of the service must not add a
		// second.
		for (String topic : new String[] { "maximo.workorder.add", "maximo.workorder.update", "maximo.workorder.delete" })
			assertEquals(topic, 1, topics.getListeners(topic).size());
		server.shutdown();
		assertEquals(0, topics.getListeners("maximo.workorder.update").size());
		// a server started anew gets the listener again through its own service
		System.setProperty("mxe.db.url", "jdbc:h2:mem:wolistener" + (++databases) + ";DB_CLOSE_DELAY=-1");
		server = MXServer.getMXServer();
		save("T2", "NORTH", "T1");
		assertEquals(List.of("T2 T2 0", "T2 T1 1"), ancestors("'T2'"));
	}

	@Test
	public void ancestorRowsFollowAddMoveAndDelete() throws Exception {
		WOSet set = save("C", "NORTH", "T2");
		assertEquals(List.of("C C 0", "C T2 1", "C1 C1 0", "C1 C 1", "C1 T2 2", "C2 C2 0", "C2 C 1", "C2 T2 2"),
				ancestors("'C','C1','C2'"));
		// the ancestor work is committed after the work order, and committing it again does no harm
		assertTrue(!set.getUncommittedAncestorVector().isEmpty());
		for (MXTransaction txn : set.getUncommittedAncestorVector()) {
			// The ancestor work still has no connection after save(), and a second commit must not
			// throw.
			assertEquals(null, txn.getConnection());
			txn.commit();
		}

		MboSetRemote added = server.getMboSet("WORKORDER", server.getSystemUserInfo());
		MboRemote wo = added.add();
		wo.setValue("wonum", "W9");
		wo.setValue("siteid", "NORTH");
		wo.setValue("orgid", "ORG1");
		wo.setValue("parent", "C1");
		added.save();
		// Levels count the steps up the chain: C1 is 1 away, C is 2 and T2 is 3.
		assertEquals(List.of("W9 W9 0", "W9 C1 1", "W9 C 2", "W9 T2 3"), ancestors("'W9'"));
		save("W9", "NORTH");
		assertEquals(List.of(), ancestors("'W9'"));
	}

	@Test
	public void inspectionResultsFollowTheTopMostWorkOrder() throws Exception {
		save("C", "NORTH", "T2");
		assertEquals(List.of("WORKORDER C T2 COMPLETED", "WORKORDER C1 T2 PENDING", "WOACTIVITY C2 T2 COMPLETED",
				"PARENTWO T1 null PENDING", "PARENTWO T2 null PENDING"), results("'C','C1','C2','T1','T2'"));
		// cleared parent: C is a top again and gets its own PARENTWO result
		save("C", "NORTH", "");
		assertEquals(List.of("PARENTWO C null PENDING", "WORKORDER C C COMPLETED", "WORKORDER C1 C PENDING",
				"WOACTIVITY C2 C COMPLETED"), results("'C','C1','C2'"));
		assertEquals(List.of("C C 0", "C1 C1 0", "C1 C 1"), ancestors("'C','C1'"));
	}

	@Test
	public void parentSetBackOrLeftAloneIsNoMove() throws Exception {
		List<String> before = rows("select * from woancestor order by woancestorid");
		// Moving C to T2 and back to T1 leaves the parent where it began. That must write no
		// ancestor rows and leave no uncommitted work.
		WOSet set = save("C", "NORTH", "T2", "T1");
		assertEquals(before, rows("select * from woancestor order by woancestorid"));
		assertTrue(set.getUncommittedAncestorVector().isEmpty());
		assertEquals(List.of("WORKORDER C T1 COMPLETED", "WORKORDER C1 T1 PENDING"), results("'C','C1'"));
		// PARENT untouched: the hierarchy is only refreshed, LONE gets its missing rows
		WOSet lone = (WOSet) server.getMboSet("WORKORDER", server.getSystemUserInfo());
		lone.setWhere("wonum='LONE'");
		// Changing a field other than PARENT is enough to fill LONE's ancestor rows.
		lone.getMbo(0).setValue("location", "ROOF");
		lone.save();
		assertEquals(List.of("LONE LONE 0", "LONE T1 1"), ancestors("'LONE'"));
	}

	@Test
	public void newParentResultNeedsAMovedResultAndDerivesItsStatus() throws Exception {
		// F2 has an inspection form but no results: nothing moved, so T2 gets no PARENTWO result
		save("F2", "NORTH", "T2");
		assertEquals(List.of(), results("'T2'"));
		// F1's form makes its own result (naming no parent) move to T2, which gets a PARENTWO result
		save("F1", "NORTH", "T2");
		assertEquals(List.of("WORKORDER F1 T2 PENDING", "PARENTWO T2 null PENDING"), results("'F1','T2'"));
		// INPROG and COMPLETED without PENDING derive nothing
		save("Q2", "NORTH", "Q1");
		// A null status here means the PARENTWO row exists but no status was derived.
		assertEquals(List.of("PARENTWO Q1 null null"), rows("select referenceobject, referenceobjectid, parent, status"
				+ " from inspectionresult where referenceobject='PARENTWO' and referenceobjectid='Q1'"));
		// PENDING is compared and taken as the site's synonym (WAITING in SOUTH)
		save("S2", "SOUTH", "S1");
		assertEquals(List.of("PARENTWO S1 null WAITING"), rows("select referenceobject, referenceobjectid, parent, status"
				+ " from inspectionresult where referenceobject='PARENTWO' and referenceobjectid='S1'"));
	}

	@Test
	public void formerTopLosesItsParentResultOnlyWhenNothingNamesIt() throws Exception {
		save("T3", "NORTH", "T1");
		// T1 keeps its one PARENTWO result
		assertEquals(List.of("PARENTWO T1 null PENDING", "WORKORDER T3 T1 PENDING"), results("'T1','T3'"));
		// the activity A4 outside the hierarchy still names T4 as parent
		save("T4", "NORTH", "T1");
		assertEquals(List.of("PARENTWO T4 null PENDING", "WORKORDER T4 T1 PENDING"), results("'T4'"));
		assertEquals(List.of("WOACTIVITY A4 T4 PENDING"), results("'A4'"));
	}
}
