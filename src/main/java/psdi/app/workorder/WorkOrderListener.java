/*
 * Keeps work order ancestor records and inspection result parentage in step with the work order
 * hierarchy by listening for work order add, update and delete events. During the save,
 * eventAction updates ancestor records through AncestorManager when the parent really changes or a
 * work order is added or deleted, and flags the work order. After commit, postCommitEventAction
 * commits the ancestor transactions held by the work order set, then may re-point inspection
 * results to the top-most ancestor, delete a stale PARENTWO result and add a new one. One instance
 * is registered through init and unregistered by destroy, with the registration ids held in a
 * static array.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import psdi.app.common.AncestorManager;
import psdi.mbo.DBShortcut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.server.event.EventListener;
import psdi.server.event.EventMessage;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class WorkOrderListener implements EventListener {
	/**
	 * Assigned both by the constructor and by init, and cleared by destroy so a later init
	 * registers afresh.
	 */
	private static WorkOrderListener singleton = null;

	private static MXLogger logger = null;

	// define the work order event topics we will listen to
	private static final String EVENTS[] = { "maximo.workorder.add",
			"maximo.workorder.update", "maximo.workorder.delete" };

	// registrations id for the listener
	private static int[] registrations = new int[WorkOrderListener.EVENTS.length];
	boolean haveInspection = false;

	private static MXLogger sqlLogger = null;

	/**
	 * Fetched on first use and then reused; every SQL trace message in this class goes through
	 * this logger.
	 */
	private static MXLogger getSQLLogger() {
		if (sqlLogger == null) {
			sqlLogger = MXLoggerFactory.getLogger("maximo.sql");
		}
		return sqlLogger;
	}

	/**
	 * Registers once per topic and stores each id at the same index as its topic, which destroy
	 * relies on when pairing EVENTS[i] with registrations[i].
	 */
	private WorkOrderListener() throws RemoteException, MXException {
		this.singleton = this;

		int numEvents = EVENTS.length;

		for (int i = 0; i < numEvents; i++) {
			registrations[i] = MXServer.getEventTopicTree().register(EVENTS[i],
					this);
		}
	}

	/**
	 * A second call returns the existing instance without registering the topics again.
	 */
	public static WorkOrderListener init() throws RemoteException, MXException {
		if (singleton == null) {
			singleton = new WorkOrderListener();
		}
		return singleton;
	}

	private static MXLogger getLogger() {
		if (logger == null) {
			logger = MXLoggerFactory.getLogger("maximo.service.WORKORDER");
		}
		return logger;
	}

	/**
	 * Every event is accepted; no check can veto the save.
	 */
	public boolean eventValidate(EventMessage em) throws MXException {
		return true;
	}

	public void preSaveEventAction(EventMessage em) throws MXException {

	}

	/**
	 * Runs inside the save of the work order that raised the event; the event object is cast to WO
	 * without a check.
	 */
	public void eventAction(EventMessage em) throws MXException {
		WO wo = (WO) em.getEventObject();
		try {

			// if the parent of the work order is modified or if a work order is
			// added or deleted.
			boolean parentchange = !wo
					.getMboValue("parent")
					.getCurrentValue()
					.asString()
					.equals(wo.getInitialValue("parent").asString());
			// Parent is compared as current versus initial string, so setting it from A to B and
			// back to A leaves it modified but unchanged, and no ancestor update runs; adds and
			// deletes always run it.
			if ((wo.getMboValue("PARENT").isModified() && parentchange)
					|| wo.toBeAdded() || wo.toBeDeleted()) {
				// The previous parent is stored before the ancestor update and read after commit
				// by checkInspectionResults and by the PARENTWO delete check.
				wo.setPreviousParent(wo.getInitialValue("parent").asString());
				AncestorManager.updateAncestorRecords(wo);

				// flag the hierarchy change so inspection results are updated after commit
				wo.setChangeInHierarchy(true);

			}
			// call refresh WOHierarchy
			if (!wo.getMboValue("parent").isModified()) {
				// Reached only when the parent field is unmodified, so a parent change skips the
				// work pack refresh.
				wo.refreshWorkPackHierarchy();
			}
		} catch (RemoteException re) {
			// Remote failures are logged and swallowed, so the save carries on.
			logRemoteException(re);
		}
	}

	public void postCommitEventAction(EventMessage em) throws MXException {
		WO wo = (WO) em.getEventObject();
		// Set only by the top-level ancestor lookup; together with haveInspection it decides
		// whether a PARENTWO result is added.
		boolean createParentInspection = false;
		boolean haveInspection = false;

		// An event without an object ends here before any database work.
		if (wo == null)
			return;

		try {

			// commit the pending ancestor transactions of the work order set
			Vector v = ((WOSet) wo.getThisMboSet()).getUncommittedAncestorVector();
			// The vector may be null when no ancestor transactions are pending for this set.
			if (v != null) {
				int size = v.size();
				MXTransaction uncommittedTrans = null;
				for (int i = 0; i < size; i++) {
					uncommittedTrans = (MXTransaction) v.elementAt(i);

					if (uncommittedTrans != null) {
						try {
							// Transactions commit in vector order; when one fails it is rolled
							// back, non-application errors are logged, and the rethrow leaves the
							// later ones uncommitted.
							uncommittedTrans.commit();
						} catch (MXException e) {
							uncommittedTrans.rollback();
							MboSet thisWOSet = (MboSet) wo.getThisMboSet();

							if (thisWOSet.getMboLogger().isErrorEnabled()
									&& !(e instanceof MXApplicationException)) {
								thisWOSet.getMboLogger().error(e);
							}
							throw e;
						}
					}
				}
			}

			WOService workService = (WOService) ((AppService) wo
					.getMboServer()).getMXServer().lookup("WORKORDER");

			workService.clearParentsInChangeStatus();

			// A work order with an inspection form number always goes on to the hierarchy check;
			// otherwise results are looked up only when the hierarchy changed.
			boolean checkInspectResults = !wo.getString("INSPFORMNUM")
					.isEmpty();
			if (checkInspectResults == false && wo.isChangeInHierarchy()) {
				checkInspectResults = checkInspectionResults(wo);

			}
			if (wo.isChangeInHierarchy() && checkInspectResults) {
				// The flag is cleared first so the hierarchy pass does not run again for the same
				// change.
				wo.setChangeInHierarchy(false);
				String topLevelWO = null;

				SqlFormat sqfAncestors = new SqlFormat(
						"wonum=:1 and siteid=:2 and orgid=:3");
				sqfAncestors.setObject(1, "WOANCESTOR", "WONUM", wo.getString("wonum"));
				sqfAncestors.setObject(2, "WOANCESTOR", "SITEID", wo
						.getString("siteid"));
				sqfAncestors.setObject(3, "WOANCESTOR", "ORGID", wo.getString("orgid"));

				MboSetRemote ancSet = MXServer.getMXServer().getMboSet(
						"WOANCESTOR", wo.getUserInfo());
				ancSet.setWhere(sqfAncestors.format());
				// Sorting by hierarchylevels descending puts the row with the highest level first,
				// and its ancestor becomes topLevelWO.
				ancSet.setOrderBy("hierarchylevels desc");
				ancSet.reset();
				// With no ancestor rows the loop is skipped, topLevelWO stays null and no PARENTWO
				// result can be created, though the delete check below still runs.
				int qtdAnc = ancSet.count();
				for (int i = 0; i < qtdAnc; ++i) {
					// Only the first row sets topLevelWO and tests for a PARENTWO result; every
					// row then runs the descendant pass with that same value.
					if (i == 0) {

						topLevelWO = ancSet.getMbo(i).getString("ancestor");
						DBShortcut dbShortcut = new DBShortcut();

						ResultSet rs = null;
						try {
							SqlFormat sqlFmt = new SqlFormat(wo.getUserInfo(),
									"select 1 from inspectionresult where referenceobjectid=:1 and referenceobject='PARENTWO' and siteid=:2 and orgid=:3");
							sqlFmt.setObject(1, "INSPECTIONRESULT",
									"REFERENCEOBJECTID", topLevelWO);
							sqlFmt.setObject(2, "INSPECTIONRESULT", "SITEID",
									wo.getString("siteid"));
							sqlFmt.setObject(3, "INSPECTIONRESULT", "ORGID",
									wo.getString("orgid"));
							dbShortcut.connect(wo.getUserInfo()
									.getConnectionKey());
							rs = dbShortcut.executeQuery(sqlFmt.format());
							// True when the top-level work order has no PARENTWO inspection result
							// yet.
							createParentInspection = !rs.next();
							rs.close();

						} catch (SQLException e) {
							Object[] params = { Integer.valueOf(
									e.getErrorCode()).toString() };
							wo.getMboLogger().error(e);
							// SQL errors are logged and rethrown as a system exception carrying
							// the vendor error code.
							throw new MXSystemException("system", "sql", params);
						} finally {
							dbShortcut.close();
						}
					}
					SqlFormat sqfDescendants = new SqlFormat(
							"ancestor=:1 and  siteid=:2 and orgid=:3");
					// Selects every WOANCESTOR row whose ancestor is the top-level work order;
					// each row's wonum is then re-pointed by updateInspectionResultParent.
					sqfDescendants.setObject(1, "WOANCESTOR", "ANCESTOR", topLevelWO);
					sqfDescendants.setObject(2, "WOANCESTOR", "SITEID", wo
							.getString("siteid"));
					sqfDescendants.setObject(3, "WOANCESTOR", "ORGID", wo
							.getString("orgid"));

					MboSetRemote ancSet2 = MXServer.getMXServer().getMboSet(
							"WOANCESTOR", wo.getUserInfo());
					ancSet2.setWhere(sqfDescendants.format());
					ancSet2.reset();
					int qtdAnc2 = ancSet2.count();
					for (int x = 0; x < qtdAnc2; ++x) {
						MboRemote ancestor2 = ancSet2.getMbo(x);
						int updCount = updateInspectionResultParent(wo,
								topLevelWO, ancestor2);
						// Any row that changed at least one inspection result counts as having
						// inspections.
						if (updCount > 0) {
							haveInspection = true;
						}
					}
					ancSet2.close();
				}
				ancSet.close();

				DBShortcut dbShort = new DBShortcut();
				int deleteCount = -1;
				// The work order had no previous parent and now has one, so it is no longer
				// top-most; its PARENTWO result is removed only if no WORKORDER or WOACTIVITY
				// result still names it as parent.
				if (wo.getPreviousParent().equals("")
						&& wo.getString("parent").equals("") == false) {
					ResultSet rs = null;
					try {
						dbShort.connect(wo.getUserInfo().getConnectionKey());
						// check for some WOInspResults with parents

						String checkWOInspResultParentage = "select 1 from inspectionresult where parent=:1 and siteid=:2"
								+ " and referenceobject in ('WORKORDER','WOACTIVITY')";
						SqlFormat sqfcheck = new SqlFormat(wo.getUserInfo(),
								checkWOInspResultParentage);
						sqfcheck.setObject(1, "WORKORDER", "WONUM", wo
								.getString("wonum"));
						sqfcheck.setObject(2, "WORKORDER", "SITEID", wo
								.getString("siteid"));

						rs = dbShort.executeQuery(sqfcheck.format());
						// if no WOInspResult records have a
						// parentage, delete the PARENTWO Insp Result
						// record of this work order.
						if (rs.next() == false) {

							String deleteParentWOInspResult = "delete from inspectionresult where referenceobjectid=:1 and siteid=:2 and referenceobject='PARENTWO'";
							SqlFormat sqfdelete = new SqlFormat(
									wo.getUserInfo(), deleteParentWOInspResult);
							sqfdelete.setObject(1, "WORKORDER", "WONUM", wo
									.getString("wonum"));
							sqfdelete.setObject(2, "WORKORDER", "SITEID", wo
									.getString("siteid"));
							if (getSQLLogger().isInfoEnabled()) {
								StringBuffer lQuery = new StringBuffer("");
								Object params_msg[] = { wo.getUserInfo()
										.getLoginUserName(), "",
										wo.getThisMboSet().getApp(),
										wo.getName(), sqfdelete.format() };
								lQuery
										.append(new MXSystemException("system",
												"mboset20", params_msg)
												.getMessage());
								getSQLLogger().info(lQuery.toString());
							}

							// The delete runs on this DBShortcut's own connection and is committed
							// at the commit below, outside the Mbo transaction.
							deleteCount = dbShort.executeUpdate(
									dbShort.UPDATE, sqfdelete);
							if (deleteCount > 0) {
								if (getSQLLogger().isInfoEnabled()) {
									getSQLLogger()
											.debug(
													"PARENTWO INSPECTIONRESULT RECORD REFERENCEOBJECTID:SITEID "
															+ wo
																	.getString("wonum")
															+ ":"
															+ wo
																	.getString("siteid")
															+ " NO LONGER A TOP-MOST PARENT - DELETED.");
								}
							}

						}
						rs.close();
						dbShort.commit();
					} catch (SQLException e) {
						Object[] params = { Integer.valueOf(e.getErrorCode())
								.toString() };
						wo.getMboLogger().error(e);
						throw new MXSystemException("system", "sql", params);
					} finally {
						dbShort.close();
					}
				}
				// A PARENTWO result is added only when none exists for the top-level work order
				// and at least one child result was re-pointed.
				if (createParentInspection && haveInspection) {
					String newInspResultStatus = getStatusForNewInspectionResult(
							wo, topLevelWO);
					MboSetRemote parentWOInspResultSet = MXServer
							.getMXServer().getMboSet("INSPECTIONRESULT",
									wo.getUserInfo());
					MboRemote parentWOInspResult = parentWOInspResultSet
							.add();
					parentWOInspResult.setValue("siteid", wo
							.getString("siteid"));
					parentWOInspResult.setValue("orgid", wo.getString("orgid"));
					parentWOInspResult.setValue("referenceobject", "PARENTWO");
					parentWOInspResult.setValue("referenceobjectid",
							topLevelWO);
					parentWOInspResult.setValue("asset", wo
							.getString("assetnum"));
					parentWOInspResult.setValue("location", wo
							.getString("location"));
					parentWOInspResult.setValue("createdby", wo.getUserName());
					parentWOInspResult.setValue("createdate", MXServer
							.getMXServer().getDate());
					// The due date is copied from the target completion date of the work order
					// that raised the event.
					parentWOInspResult.setValue("duedate", wo
							.getDate("targcompdate"));
					parentWOInspResult.setValue("status",
							newInspResultStatus);
					// The set is closed even when the save throws.
					try {
						parentWOInspResultSet.save();
					} finally {
						parentWOInspResultSet.close();
					}
					parentWOInspResultSet.clear();

				}
			}
		} catch (RemoteException e) {
			logRemoteException(e);
		}

	}

	/**
	 * Collects the distinct statuses of inspection results whose parent is the top-level work
	 * order, then walks them in returned order: PENDING always sets the result, INPROG replaces
	 * only PENDING, and COMPLETED replaces only INPROG.
	 */
	private String getStatusForNewInspectionResult(WO wo, String topLevelWO)
			throws MXException, RemoteException {
		DBShortcut dbShortcut = new DBShortcut();

		ResultSet rs = null;

		ArrayList<String> statuses = new ArrayList<String>();
		// Stays empty when no rows come back or when no row starts the chain with PENDING; for
		// example rows INPROG then COMPLETED give an empty status.
		String parentStatus = "";
		String inspectionResultRelationship = "select distinct status from inspectionresult where parent=:1 and siteid=:2";
		SqlFormat sqfInspResStatus = new SqlFormat(
				inspectionResultRelationship);
		sqfInspResStatus.setObject(1, "INSPECTIONRESULT", "PARENT", topLevelWO);
		sqfInspResStatus.setObject(2, "INSPECTIONRESULT", "SITEID", wo
				.getString("siteid"));
		String sqlInspResStatus = sqfInspResStatus.format();
		// Traces the formatted SQL at info level using the mboset20 message with the login user,
		// app, object name and statement.
		if (getSQLLogger().isInfoEnabled()) {
			StringBuffer lQuery = new StringBuffer("");
			Object params_msg[] = {
					wo.getUserInfo().getLoginUserName(),
					"",
					wo.getThisMboSet().getApp(),
					wo.getName(),
					sqlInspResStatus };
			lQuery.append(new MXSystemException("system", "mboset20",
					params_msg).getMessage());
			getSQLLogger().info(lQuery.toString());
		}

		dbShortcut.connect(wo.getUserInfo().getConnectionKey());
		try {
			rs = dbShortcut.executeQuery(sqlInspResStatus);
			while (rs.next()) {
				String status = rs.getString(1);
				statuses.add(status);

			}
		} catch (SQLException e) {
			Object[] params = { Integer.valueOf(e.getErrorCode()).toString() };
			wo.getMboLogger().error(e);
			throw new MXSystemException("system", "sql", params);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					// A failure while closing the result set is printed and not rethrown.
					e.printStackTrace();
				}
			}
			dbShortcut.close();
		}
		// Each status is compared case-insensitively with the site and org external value of the
		// internal status; rows PENDING then INPROG give INPROG, while INPROG then PENDING give
		// PENDING.
		for (int j = 0; j < statuses.size(); j++) {
			String status = statuses.get(j);
			if (status.equalsIgnoreCase(wo.getTranslator()
					.toExternalDefaultValue("inspresultstatus", "PENDING",
							wo.getString("siteid"), wo.getString("orgid")))) {
				parentStatus = wo.getTranslator().toExternalDefaultValue(
						"inspresultstatus", "PENDING", wo.getString("siteid"),
						wo.getString("orgid"));
			}
			if (status.equalsIgnoreCase(wo.getTranslator()
					.toExternalDefaultValue("inspresultstatus", "INPROG", wo
							.getString("siteid"), wo.getString("orgid")))
					&& parentStatus.equalsIgnoreCase(wo.getTranslator()
							.toExternalDefaultValue("inspresultstatus",
									"PENDING", wo.getString("siteid"), wo
											.getString("orgid")))) {
				parentStatus = wo.getTranslator()
						.toExternalDefaultValue("inspresultstatus", "INPROG",
								wo.getString("siteid"), wo.getString("orgid"));

			}
			if (status.equalsIgnoreCase(wo.getTranslator()
					.toExternalDefaultValue("inspresultstatus", "COMPLETED", wo
							.getString("siteid"), wo.getString("orgid")))
					&& parentStatus
							.equalsIgnoreCase(wo.getTranslator()
									.toExternalDefaultValue(
											"inspresultstatus", "INPROG",
											wo.getString("siteid"), wo
													.getString("orgid")))) {
				parentStatus = wo.getTranslator()
						.toExternalDefaultValue("inspresultstatus",
								"COMPLETED", wo.getString("siteid"),
								wo.getString("orgid"));

			}
		}
		return parentStatus;
	}

	/**
	 * Sets parent to the top-level work order on the WORKORDER and WOACTIVITY results that
	 * reference the ancestor row's wonum, and returns how many rows changed.
	 */
	private int updateInspectionResultParent(WO wo, String topLevelWO,
			MboRemote ancestor2) throws MXException, RemoteException {
		DBShortcut dbShortcut = new DBShortcut();

		String inspectionResultRelationship = "update inspectionresult set "
				+ "parent=:1 where referenceobjectid=:2 "
				+ "and siteid=:3 "
				+ "and (parent is null or parent!=:4) "
				+ "and referenceobject in ('WORKORDER','WOACTIVITY')";

		SqlFormat sqfInspResRel = new SqlFormat(inspectionResultRelationship);
		sqfInspResRel.setObject(1, "INSPECTIONRESULT", "PARENT", topLevelWO);
		sqfInspResRel.setObject(2, "INSPECTIONRESULT", "REFERENCEOBJECTID",
				ancestor2.getString("wonum"));
		sqfInspResRel.setObject(3, "INSPECTIONRESULT", "SITEID", ancestor2
				.getString("siteid"));
		// Parameter 4 binds the same top-level value as parameter 1 for the not-already-parented
		// filter.
		sqfInspResRel.setObject(4, "INSPECTIONRESULT", "PARENT", topLevelWO);
		String sqlInspResRel = sqfInspResRel.format();
		if (getSQLLogger().isInfoEnabled()) {
			StringBuffer lQuery = new StringBuffer("");
			Object params_msg[] = {
					wo.getUserInfo().getLoginUserName(),
					"",
					wo.getThisMboSet().getApp(),
					wo.getName(),
					sqlInspResRel };
			lQuery.append(new MXSystemException("system", "mboset20",
					params_msg).getMessage());
			getSQLLogger().info(lQuery.toString());
		}

		dbShortcut.connect(wo.getUserInfo().getConnectionKey());
		int updResult = 0;
		try {
			// If the update throws, the exception is printed and the count stays 0.
			updResult = dbShortcut.executeUpdate(dbShortcut.UPDATE, sqfInspResRel);
			// Commits on its own connection, separate from the Mbo transaction.
			dbShortcut.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dbShortcut.close();
		}
		return updResult;
	}

	/**
	 * Wraps the remote failure in an application exception with the REinREL key, only when error
	 * logging is on.
	 */
	private void logRemoteException(RemoteException re) {
		if (getLogger().isErrorEnabled()) {
			MXException mxe = new MXApplicationException("system", "REinREL", re);
			getLogger().error(mxe);
		}
	}

	// unregisters the listener from its event topics and resets the
	// singleton instance
	public static void destroy() {
		if (singleton != null) {
			int numEvents = registrations.length;

			// A failed unregister is logged and the loop continues, so the remaining topics are
			// still unregistered.
			for (int i = 0; i < numEvents; i++) {
				try {
					MXServer.getEventTopicTree().unregister(EVENTS[i],
							registrations[i]);
				} catch (MXException e) {
					MXException mxe = new MXApplicationException("system",
							"EventListenerDestroy");
					getLogger().error(mxe, e);
				}
			}
			// Clearing the instance lets a later init create a new listener and register every
			// topic again.
			singleton = null;
		}
	}

	/**
	 * Returns true when any WORKORDER or WOACTIVITY inspection result names as parent the previous
	 * parent, or this work order's number when there is no previous parent.
	 */
	private boolean checkInspectionResults(MboRemote wo) throws MXException,
			RemoteException {
		DBShortcut dbShortcut = new DBShortcut();
		boolean updateInspectionResultParentValues = false;
		ResultSet rs = null;
		String inspResultSQL = "select 1 from inspectionresult "
				+ "where referenceobject in ('WORKORDER','WOACTIVITY') "
				+ "and parent=:1 and siteid=:2 and orgid=:3";
		try {

			SqlFormat sqlFmt = new SqlFormat(wo.getUserInfo(), inspResultSQL);
			// For a work order moved from parent P, results under P are checked; a work order that
			// had no parent checks results under its own number.
			if(((WO)wo).getPreviousParent() != null && !((WO)wo).getPreviousParent().equals("")) {
				sqlFmt.setObject(1, "INSPECTIONRESULT", "PARENT",
						((WO)wo).getPreviousParent());
				}else {
			sqlFmt
					.setObject(1, "INSPECTIONRESULT", "PARENT", wo.getString("wonum"));
				}
			 
			// Site and org are bound through the SITE and ORGANIZATION attributes while the parent
			// uses INSPECTIONRESULT.
			sqlFmt.setObject(2, "SITE", "SITEID", wo.getString("siteid"));
			sqlFmt.setObject(3, "ORGANIZATION", "ORGID", wo.getString("orgid"));
			String fmtInspResultSQL = sqlFmt.format();
			if (getSQLLogger().isInfoEnabled()) {
				StringBuffer lQuery = new StringBuffer("");
				Object params_msg[] = {
						wo.getUserInfo().getLoginUserName(),
						"",
						wo.getThisMboSet().getApp(),
						wo.getName(),
						fmtInspResultSQL };
				lQuery
						.append(new MXSystemException("system", "mboset20",
								params_msg).getMessage());
				getSQLLogger().info(lQuery.toString());
			}

			dbShortcut.connect(wo.getUserInfo().getConnectionKey());
			rs = dbShortcut.executeQuery(fmtInspResultSQL);

			// Only the existence of a first row matters; its content is never read.
			updateInspectionResultParentValues = rs.next();

		} catch (SQLException e) {
			Object[] params = { Integer.valueOf(e.getErrorCode()).toString() };
			((WO) wo).getMboLogger().error(e);
			throw new MXSystemException("system", "sql", params);

		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			dbShortcut.close();
		}
		return updateInspectionResultParentValues;
	}
}
