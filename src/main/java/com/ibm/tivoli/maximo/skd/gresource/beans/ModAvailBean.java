/*
 * Builds and validates unavailable-time records for resources selected in a Gantt view: MODAVAIL
 * rows for labor and AMCREWMODAVAIL rows for crews. getMboSetRemote runs first: it reads the
 * request parameters, loads the chosen labors or crews, and loads their existing records for the
 * selected date or week. It then adds rows prefilled from each resource's WORKPERIOD and fills the
 * shared fields that addrow and execute rely on. execute validates the rows against work periods
 * and against each other, then saves. After saving it reloads the schedule, recalculates the week
 * data of every affected resource and pushes a refresh event to the client Gantt.
 */
package com.ibm.tivoli.maximo.skd.gresource.beans;

import com.ibm.tivoli.maximo.amcrew.app.AMCrewRemote;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.gresource.model.GRSchedule;
import com.ibm.tivoli.maximo.skd.gworkassign.model.Resource;
import com.ibm.tivoli.maximo.skd.gworkassign.model.WeekUtility;
import com.ibm.tivoli.maximo.skd.service.IProjectManagerCallback;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.DateRange;
import com.ibm.tivoli.maximo.util.Range;
import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import psdi.app.common.DateUtility;
import psdi.app.labor.LaborRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Controller class for application dialog bean to create unavailable periods for laborRes and amcrewRes (management of the resources mod avail)
 *
 */
public class ModAvailBean extends DataBean implements IProjectManagerCallback {
    /** The Scheduler instance. */
    SKDAppService scheduler;
    /** The project's id */
    String projectId;
    /** The id of the affected gantt instance */
    String targetId;
    /**
     * Reason code exactly as the request sent it, in external form; execute and getMboSetRemote
     * translate it to the internal RSNCODE value before comparing with NON-WORK or WORK.
     */
    String reasonCode;
    /** The duration type (PARTIALDAY, FULLDAY or FULLWEEK) */
    String durationType;
    /** The work date */
    Date workDate;



    /** Working hours for the selected WorkDate */
    double workingHours;
    /** Work Period Start Time for the selected WorkDate */
    Date workPeriodStart;
    /** Work Period End Time for the selected WorkDate */
    Date workPeriodEnd;
    /** The work period of each selected resource for the selected WorkDate, by PERSONID or AMCREW */
    Map<String, MboRemote> workPeriods = new HashMap<String, MboRemote>();
    /** The labor objects for which unavailable periods must be created */
    LaborRemote[] labors;
    /** The amcrew objects for which unavailable periods must be created */
    AMCrewRemote[] amcrews;
    /** First day of the week of the selected work date */
    Date firstDayWeek;

    /**
     * Constructor
     */
    public ModAvailBean() {
        /* Look up the scheduler service */
        try {
            // A failed lookup is only logged, so scheduler stays null for the life of this bean
            // instance.
            scheduler = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
        } catch (Throwable t) {
            Log.error("Unable to load SCHEDULER service", t);
        }
    }

    /**
     * Override the execute method to enter an unavailable period
     */
    public synchronized int execute()
            throws MXException, RemoteException {
        // checking for conflicts if request is coming from management of resources dialog
        Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
        // Comparisons below use the internal value, so any synonym the user picked for the reason
        // resolves to NON-WORK or WORK.
        String internalReasonCode = translate.toInternalString("RSNCODE", reasonCode);
        // Validate a single-day modAvail against its work period
        if (durationType != null && !durationType.equals("FULLWEEK")) {
            // The row is validated against the work period of its own person or crew.
            MboRemote workPeriod = workPeriods.get(getMbo().getString(labors != null ? "PERSONID" : "AMCREW"));
            // Only the bean's current row is checked against a work period here; other rows are
            // covered only by the overlap test further down. The key is PERSONID when labors were
            // loaded, otherwise AMCREW, matching how getMboSetRemote filled workPeriods. If no
            // work period is found, hours become 0 and the start and end become null.
            workingHours = workPeriod == null ? 0 : workPeriod.getDouble("WORKHOURS");
            workPeriodStart = workPeriod == null ? null : workPeriod.getDate("STARTTIME");
            workPeriodEnd = workPeriod == null ? null : workPeriod.getDate("ENDTIME");
            // If Reason = NON-WORK and Unavailable Hours > Work Hours then raise an error
            if (getMbo().getDouble("WORKHOURS") > workingHours && internalReasonCode.equals("NON-WORK")) {
                // Example: the work period has 8 hours and the row asks for 9 hours with reason
                // NON-WORK, so this error is raised. With no work period, workingHours is 0, so
                // any positive NON-WORK row fails.
                throw new MXApplicationException("scheduler", "unavailableHoursGreaterThanWorkHours");
            }
            // If Work Period Start Time and End Time are not null then check if they intersect
            if (workPeriodStart != null && workPeriodEnd != null) {
                DateRange workPeriodRange = new DateRange(workPeriodStart, workPeriodEnd);
                DateRange modAvailRange = new DateRange(getMbo().getDate("STARTTIME"), getMbo().getDate("ENDTIME"));
                // Extra time (reason WORK) must fall outside the regular work period. Example:
                // with a work period of 08:00-16:00, a WORK row of 15:00-18:00 intersects and is
                // rejected, while 17:00-19:00 passes.
                if (workPeriodRange.intersects(modAvailRange) && internalReasonCode.equals("WORK")) {
                    throw new MXApplicationException("scheduler", "invalidExtratimePeriod");
                }
            }

        }

        // check for overlapping periods
        if (durationType != null) {
            // Pairwise check of every row in the set, so each pair is tested twice. WORKDATE is
            // not compared here because the existing rows were loaded for the single selected work
            // date, and new rows take that same date.
            if (durationType.equals("PARTIALDAY") || durationType.equals("FULLDAY")) {
                IterableMboSet itMboSet = new IterableMboSet(mboSetRemote);
                for (MboRemote modAvail : itMboSet) {
                    // The inner loop gets its own iterator over the same set so that it does not
                    // move the outer loop's position.
                    IterableMboSet innerItMboSet = new IterableMboSet(mboSetRemote);
                    DateRange modAvailRange = new DateRange(modAvail.getDate("STARTTIME"), modAvail.getDate("ENDTIME"));
                    for (MboRemote innerModAvail : innerItMboSet) {
                        // Rows marked for deletion are ignored, so removing an overlapping entry
                        // clears the conflict. Matching unique IDs mean the row is being compared
                        // with itself.
                        if (!modAvail.toBeDeleted() && !innerModAvail.toBeDeleted() && modAvail.getUniqueIDValue() != innerModAvail.getUniqueIDValue()) {
                            // Only compare entries of the same person or crew
                            if ((modAvail.isBasedOn("MODAVAIL") && innerModAvail.isBasedOn("MODAVAIL"))
                                && !modAvail.getString("PERSONID").equals(innerModAvail.getString("PERSONID"))) {
                                // Rows of different people never conflict with each other.
                                continue;
                            }
                            if ((modAvail.isBasedOn("AMCREWMODAVAIL") && innerModAvail.isBasedOn("AMCREWMODAVAIL"))
                                    && !modAvail.getString("AMCREW").equals(innerModAvail.getString("AMCREW"))) {
                                // Rows of different crews never conflict with each other.
                                continue;
                            }

                            DateRange innerModAvailRange = new DateRange(innerModAvail.getDate("STARTTIME"), innerModAvail.getDate("ENDTIME"));
                            // Example: the same person has 08:00-12:00 and 11:00-13:00, which
                            // intersect, so the whole save is refused.
                            if (modAvailRange.intersects(innerModAvailRange)) {
                                throw new MXApplicationException("scheduler", "modAvailCannotIntersect");
                            }
                        }
                    }
                }
            }
        }
        //check for overlapping periods for fullweek
        if (durationType != null) {
            // A week request can cover several days and resources, so each row is validated
            // against the work period of its own WORKDATE. A row whose person or crew is not among
            // the loaded resources gets no check here. A row whose day has no work period also
            // skips the overlap test, because that test sits inside the work-period branch.
            if (durationType.equals("FULLWEEK")) {
                IterableMboSet itMboSet = new IterableMboSet(mboSetRemote);
                for (MboRemote modAvail : itMboSet) {
                    if (labors !=null) {
                    for (LaborRemote labor : labors){ 
                        // A row is checked only against the work period of its own person.
                        if (!modAvail.getString("PERSONID").equals(labor.getString("PERSONID"))) {
                            continue;
                        }
                        // A fresh WORKPERIOD set is opened for each pair of row and matching
                        // labor, so every day of the week runs its own query.
                        MboSetRemote workPeriodSet = MXServer.getMXServer().getMboSet("WORKPERIOD", getUserInfo());
                        SqlFormat sqf = new SqlFormat("CALNUM = :1 AND SHIFTNUM = :2 AND ORGID = :3 AND WORKDATE = :4");
                        // Calendar, shift and organization come from the first PERSONCAL record of
                        // the labor.
                        MboRemote personCal = labor.getMboSet("PERSONCAL").getMbo(0);
                        sqf.setObject(1, "UPPER", personCal.getString("CALNUM"));
                        sqf.setObject(2, "UPPER", personCal.getString("SHIFTNUM"));
                        sqf.setObject(3, "UPPER", personCal.getString("ORGID"));
                        sqf.setDate(4, modAvail.getDate("WORKDATE"));
                        workPeriodSet.setWhere(sqf.format());
                        // getMbo(0) gives the first matching work period, or null when that day
                        // has none.
                        MboRemote workPeriod = workPeriodSet.getMbo(0);
                        if (workPeriod != null) {
                            // Get the according work period for this labor
                            double workingHours = workPeriod.getDouble("WORKHOURS");
                            Date workPeriodStart = workPeriod.getDate("STARTTIME");
                            Date workPeriodEnd   = workPeriod.getDate("ENDTIME");
                            // If Reason = NON-WORK and Unavailable Hours > Work Hours then raise an error
                            if (modAvail.getDouble("WORKHOURS") > workingHours && internalReasonCode.equals("NON-WORK")) {
                                // The work date is passed as a message parameter, so the error
                                // names the day of the week that failed.
                                throw new MXApplicationException("scheduler", "unavailableHoursGreaterThanWorkHoursMsg", new Object[]{modAvail.getDate("WORKDATE")});
                            }
                            // Check if the work period and the mod avail intersect
                            DateRange workPeriodRange = new DateRange(workPeriodStart, workPeriodEnd);
                            DateRange modAvailRange = new DateRange(modAvail.getDate("STARTTIME"), modAvail.getDate("ENDTIME"));
                            // This is the same extra-time rule as in the single-day path, applied
                            // here per row and per day.
                            if (workPeriodRange.intersects(modAvailRange) && internalReasonCode.equals("WORK")) {
                                throw new MXApplicationException("scheduler", "invalidExtratimePeriod");
                            }
                            // to validate with existing availabilities, use a new iteration of the mboset so it does not alter the one used in the outer loop.
                            IterableMboSet innerItMboSet = new IterableMboSet(mboSetRemote);
                            // Overlap is tested only between rows of the same resource and the
                            // same WORKDATE, because a week holds one row per day.
                            for (MboRemote innerModAvail : innerItMboSet) {
                                if (!modAvail.toBeDeleted() && !innerModAvail.toBeDeleted() && modAvail.getUniqueIDValue() != innerModAvail.getUniqueIDValue()) {
                                    // Check for person and amcrew, as one date can apply to multiple resources
                                    if ((modAvail.isBasedOn("MODAVAIL") && innerModAvail.isBasedOn("MODAVAIL"))
                                        && !modAvail.getString("PERSONID").equals(innerModAvail.getString("PERSONID"))) {
                                        continue;
                                    }
                                    if ((modAvail.isBasedOn("AMCREWMODAVAIL") && innerModAvail.isBasedOn("AMCREWMODAVAIL"))
                                            && !modAvail.getString("AMCREW").equals(innerModAvail.getString("AMCREW"))) {
                                        continue;
                                    }
                                    // Only compare entries of the same work date
                                    if (modAvail.getDate("WORKDATE").compareTo(innerModAvail.getDate("WORKDATE")) == 0 ) 
                                    {
                                        DateRange innerModAvailRange = new DateRange(innerModAvail.getDate("STARTTIME"), innerModAvail.getDate("ENDTIME"));
                                        if (modAvailRange.intersects(innerModAvailRange)) {
                                            throw new MXApplicationException("scheduler", "modAvailCannotIntersect");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    }
                    // Crew rows take CALNUM, SHIFTNUM and ORGID directly from the AMCREW record
                    // instead of from a PERSONCAL record.
                    if (amcrews !=null){
                        for (AMCrewRemote amcrew : amcrews){
                            // A row is checked only against the work period of its own crew.
                            if (!modAvail.getString("AMCREW").equals(amcrew.getString("AMCREW"))) {
                                continue;
                            }
                            // A separate WORKPERIOD query runs for each row and its matching crew.
                            MboSetRemote workPeriodSet = MXServer.getMXServer().getMboSet("WORKPERIOD", getUserInfo());
                            SqlFormat sqf = new SqlFormat("CALNUM = :1 AND SHIFTNUM = :2 AND ORGID = :3 AND WORKDATE = :4");
                            sqf.setObject(1, "UPPER", amcrew.getString("CALNUM"));
                            sqf.setObject(2, "UPPER", amcrew.getString("SHIFTNUM"));
                            sqf.setObject(3, "UPPER", amcrew.getString("ORGID"));
                            sqf.setDate(4, modAvail.getDate("WORKDATE"));
                            workPeriodSet.setWhere(sqf.format());
                            MboRemote workPeriod = workPeriodSet.getMbo(0);
                            if (workPeriod != null) {
                                double workingHours = workPeriod.getDouble("WORKHOURS");
                                Date workPeriodStart = workPeriod.getDate("STARTTIME");
                                Date workPeriodEnd   = workPeriod.getDate("ENDTIME");
                                // If Reason = NON-WORK and Unavailable Hours > Work Hours then raise an error
                                if (modAvail.getDouble("WORKHOURS") > workingHours && internalReasonCode.equals("NON-WORK")) {
                                    throw new MXApplicationException("scheduler", "unavailableHoursGreaterThanWorkHoursMsg", new Object[]{modAvail.getDate("WORKDATE")});
                                }
                                // Check if the work period and the mod avail intersect
                                DateRange workPeriodRange = new DateRange(workPeriodStart, workPeriodEnd);
                                DateRange modAvailRange = new DateRange(modAvail.getDate("STARTTIME"), modAvail.getDate("ENDTIME"));
                                if (workPeriodRange.intersects(modAvailRange) && internalReasonCode.equals("WORK")) {
                                    throw new MXApplicationException("scheduler", "invalidExtratimePeriod");
                                }
                                // Overlap test for crews, using a separate iterator, with the same
                                // filters as in the labor branch.
                                IterableMboSet innerItMboSet = new IterableMboSet(mboSetRemote);
                                for (MboRemote innerModAvail : innerItMboSet) {
                                    if (!modAvail.toBeDeleted() && !innerModAvail.toBeDeleted() && modAvail.getUniqueIDValue() != innerModAvail.getUniqueIDValue()) {
                                        // Check for person and amcrew, as one date can apply to multiple resources
                                        if ((modAvail.isBasedOn("MODAVAIL") && innerModAvail.isBasedOn("MODAVAIL"))
                                            && !modAvail.getString("PERSONID").equals(innerModAvail.getString("PERSONID"))) {
                                            continue;
                                        }
                                        if ((modAvail.isBasedOn("AMCREWMODAVAIL") && innerModAvail.isBasedOn("AMCREWMODAVAIL"))
                                            && !modAvail.getString("AMCREW").equals(innerModAvail.getString("AMCREW"))) {
                                            continue;
                                        }
                                        if (modAvail.getDate("WORKDATE").compareTo(innerModAvail.getDate("WORKDATE")) == 0 ) {
                                            DateRange innerModAvailRange = new DateRange(innerModAvail.getDate("STARTTIME"), innerModAvail.getDate("ENDTIME"));
                                            if (modAvailRange.intersects(innerModAvailRange)) {
                                                throw new MXApplicationException("scheduler", "modAvailCannotIntersect");
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } 
                }
            }
        }

        // Rows are saved before the recalculation below, so a failure while loading the schedule
        // does not undo the save.
        int result = super.execute();
        // Recalculate the week data of the affected resources, as the unavailable periods change their availability.
        Future<GRSchedule> scheduleFuture = scheduler.loadScheduleGR(projectId, this);
        try {
            // get() blocks until the schedule has loaded. If it is interrupted or fails, the
            // refresh and dialog-close events below are skipped and only a log entry is written.
            GRSchedule schedule = scheduleFuture.get();
            WeekUtility weekUtility =new WeekUtility();
            // WeekUtility must be initialised from the loaded schedule before getWeekIndex can
            // place firstDayWeek among its weeks.
            weekUtility.init(schedule);
            int week = weekUtility.getWeekIndex(firstDayWeek);
            // When both arrays are set, labors wins, because the crew branch sits behind else-if.
            if(labors != null){
                for (LaborRemote labor : labors){
                    // The Gantt resource id is built from the CRAFT of the labor's default craft
                    // rate, its LABORCODE and its ORGID; crews use AMCREWTYPE, AMCREW and ORGID in
                    // the same positions.
                    MboRemote laborCraftRate = labor.getMboSet("LABORCRAFTRATEDEFAULT").getMbo(0);
                    String resourceID =GanttUtil.buildGResourceID(laborCraftRate.getString("CRAFT"), labor.getString("LABORCODE"),labor.getString("ORGID"));
                    Resource resource = schedule.getResourceForId(resourceID);
                    // Recomputes only the single week that contains the selected date, for this
                    // one resource.
                    schedule.getResourceUtility().calculateLaborWeekData(schedule, resource, firstDayWeek, labor, weekUtility, week);

                }
            }else if (amcrews !=null ) {
                for (AMCrewRemote amcrew : amcrews){
                    String resourceID =GanttUtil.buildGResourceID(amcrew.getString("AMCREWTYPE"), amcrew.getString("AMCREW"), amcrew.getString("ORGID"));
                    Resource resource = schedule.getResourceForId(resourceID);
                    schedule.getResourceUtility().calculateCrewWeekData(schedule, resource, firstDayWeek, amcrew, weekUtility, week);
                }
            }
        // Tells the Gantt identified by targetId to redraw its resources with the recalculated
        // data.
        MiniAppControl.pushClientEvent(clientSession, targetId, "skd.refreshResource", null);
        // Closes the dialog with NOREFRESH, so the page is not reloaded on top of the client-side
        // refresh.
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "NOREFRESH", clientSession));
        } 
        catch (InterruptedException | ExecutionException e){
            Log.error("Error loading data model for GWW", e);
        }       

        return result;
    }

    /**
     * Override the getMboSetRemote method to provide an MboSetRemote for the requested labors or crews.
     */
    protected MboSetRemote getMboSetRemote()
            throws MXException, RemoteException {
        // Get the requested object type
        String objectName = clientSession.getRequestParameter("objectname");

        // Get the requested parameters
        long workDateAsLong = Long.parseLong(clientSession.getRequestParameter("workdate"));
        // All of the request fields read here are stored in fields that addrow and execute use
        // later, so this method must run before them.
        reasonCode = clientSession.getRequestParameter("reasoncode");
        // keepIdList strips everything except digits and commas, because selection is concatenated
        // straight into the IN clauses below. Example: "12, 34" becomes "12,34".
        String selection = keepIdList(clientSession.getRequestParameter("selection"));
        projectId = clientSession.getRequestParameter("projectid");
        targetId = clientSession.getRequestParameter("eventtargetid");
        // durationType is compared with equals further down in this method without a null check.
        durationType = clientSession.getRequestParameter("durationtype");

        // Get internal value for reason code
        Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
        // The internal value drives the FULLWEEK synonym filter and the choice between the holiday
        // and off-day rules.
        String internalReasonCode = translate.toInternalString("RSNCODE", reasonCode);

        // Create an MboSet of the requested object name.
        MboSetRemote resourceMboSet = MXServer.getMXServer().getMboSet(objectName, clientSession.getUserInfo());
        MboSetRemote modAvailSet = null;

        // Get the internal date of the context menu action
        workDate = GanttUtil.fromTreeGridDate(workDateAsLong, clientSession.getTimeZone());

        // Moves back to the first day of the same week, as the default Calendar locale defines it,
        // keeping workDate's time of day. Example: with Sunday as the first day, a Wednesday
        // becomes the Sunday three days earlier.
        Calendar cal = Calendar.getInstance();
        cal.setTime(workDate);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        firstDayWeek = cal.getTime();

        // endWeek is the upper bound of the BETWEEN filters used for the week's records, work
        // periods and non-work times.
        Date endWeek = DateUtility.getLastDayWeek(firstDayWeek);
        // Example: "5,7,9" gives size 3. The arrays and the loop at the end assume the resource
        // query returns that many rows.
        int size = selection.split(",").length;
        if (objectName.equalsIgnoreCase("LABOR")) {
            // Now retrieve the requested labors
            resourceMboSet.setWhere("LABORID IN (" + selection + ")");
            labors = new LaborRemote[size];
            modAvailSet = MXServer.getMXServer().getMboSet("MODAVAIL", clientSession.getUserInfo());
            // Retrieve the existing modavails of these labors for the selected work date or week.
            String sql = "PERSONID IN (SELECT PERSONID FROM LABOR WHERE LABORID IN (" + selection + "))";
            // A week request loads only records whose REASONCODE maps to the same internal value
            // as the requested reason. A single-day request loads every reason for that date, and
            // the loop below picks the matching reason.
            if (durationType.equals("FULLWEEK")) {
                sql += " AND WORKDATE BETWEEN :1 AND :2 AND REASONCODE IN ";
                sql += "(SELECT VALUE FROM SYNONYMDOMAIN WHERE DOMAINID = 'RSNCODE' AND MAXVALUE = :3)";
            } else {
                sql += " AND WORKDATE = :1";
            }
            SqlFormat sqf = new SqlFormat(sql);
            if (durationType.equals("FULLWEEK")) {
                sqf.setDate(1, firstDayWeek);
                sqf.setDate(2, endWeek);
                sqf.setObject(3, "UPPER", internalReasonCode);
            } else {
                sqf.setDate(1, workDate);
            }
            modAvailSet.setWhere(sqf.format());
        } else {
            // Now retrieve the requested amcrews
            resourceMboSet.setWhere("AMCREWID IN (" + selection + ")");
            amcrews = new AMCrewRemote[size];
            // Retrieve the existing modavails of these amcrews for the selected work date or week.
            modAvailSet = MXServer.getMXServer().getMboSet("AMCREWMODAVAIL", clientSession.getUserInfo());

            // Crew records are also limited to the user's default organization, which is bound to
            // :1 below; the date placeholders therefore start at :2.
            String sql = "AMCREW IN (SELECT AMCREW FROM AMCREW WHERE AMCREWID IN (" + selection + ")) AND ORGID = :1";
            if (durationType.equals("FULLWEEK")) {
                sql += " AND WORKDATE BETWEEN :2 AND :3 AND REASONCODE IN ";
                sql += "(SELECT VALUE FROM SYNONYMDOMAIN WHERE DOMAINID = 'RSNCODE' AND MAXVALUE = :4)";
            } else {
                sql += " AND WORKDATE = :2";
            }

            SqlFormat sqf = new SqlFormat(sql);
            // The default organization comes from the profile of the modavail set, which is the
            // logged-in user's.
            sqf.setObject(1, "UPPER", modAvailSet.getProfile().getDefaultOrg());
            if (durationType.equals("FULLWEEK")) {
                sqf.setDate(2, firstDayWeek);
                sqf.setDate(3, endWeek);
                sqf.setObject(4, "UPPER", internalReasonCode);
            } else {
                sqf.setDate(2, workDate);
            }
            modAvailSet.setWhere(sqf.format());
        }

        // Index i pairs the i-th row of resourceMboSet with the i-th slot of labors or amcrews.
        for (int i = 0; i < size; i++) {
            if (objectName.equalsIgnoreCase("LABOR")) {
                // If a unavailable period already exists, then return it
                labors[i] = (LaborRemote) resourceMboSet.getMbo(i);
                IterableMboSet itMboSet = new IterableMboSet(modAvailSet);
                MboRemote modAvail = null;
                // A single-day request reuses an existing record with the same reason and person.
                // The reason is compared without regard to case against the external code.
                if (!durationType.equals("FULLWEEK")) {
                    for (MboRemote existingModAvail : itMboSet) {
                        if (existingModAvail.getString("REASONCODE").equalsIgnoreCase(reasonCode) && existingModAvail.getString("PERSONID").equals(labors[i].getString("PERSONID"))) {
                            modAvail = existingModAvail;
                            break;
                        }
                    }
                    // Otherwise, create a new unavailable period for the selected labor
                    MboSetRemote workPeriodSet = MXServer.getMXServer().getMboSet("WORKPERIOD", getUserInfo());
                    // The work period is looked up even when an existing record is reused, so that
                    // workPeriods is filled for the checks in execute.
                    SqlFormat sqf = new SqlFormat("CALNUM = :1 AND SHIFTNUM = :2 AND ORGID = :3 AND WORKDATE = :4");
                    MboRemote personCal = labors[i].getMboSet("PERSONCAL").getMbo(0);
                    sqf.setObject(1, "UPPER", personCal.getString("CALNUM"));
                    sqf.setObject(2, "UPPER", personCal.getString("SHIFTNUM"));
                    sqf.setObject(3, "UPPER", personCal.getString("ORGID"));
                    sqf.setDate(4, workDate);
                    workPeriodSet.setWhere(sqf.format());
                    MboRemote workPeriod = workPeriodSet.getMbo(0);
                    // A new row copies its start and end times only when the person has a work
                    // period on that date; otherwise the times are left unset.
                    if (modAvail == null) {
                        modAvail = modAvailSet.add();
                        modAvail.setValue("PERSONID", labors[i].getString("PERSONID"));
                        modAvail.setValue("REASONCODE", reasonCode);
                        modAvail.setValue("WORKDATE", workDate);
                        if (workPeriod != null) {
                            modAvail.setValue("starttime", workPeriod.getDate("starttime"));
                            modAvail.setValue("endtime", workPeriod.getDate("endtime"));
                        }
                    }
                    //If a work period exists, keep it by person for validating.
                    if (workPeriod != null) {
                        // Keyed by PERSONID, the same key execute uses to find the work period for
                        // the current row.
                        workPeriods.put(labors[i].getString("PERSONID"), workPeriod);
                    }
                }
                // FullWeek mod avail.
                else {
                    // A local cursor walks the week, so the field keeps the selected date for addrow.
                    Date workDate = firstDayWeek;

                    // Get the according work periods for this labor
                    MboSetRemote workPeriodSet = MXServer.getMXServer().getMboSet("WORKPERIOD", getUserInfo());
                    // All of this person's work periods for the week are fetched in one query
                    // instead of once per day.
                    SqlFormat sqf = new SqlFormat("CALNUM = :1 AND SHIFTNUM = :2 AND ORGID = :3 AND WORKDATE BETWEEN :4 AND :5");
                    MboRemote personCal = labors[i].getMboSet("PERSONCAL").getMbo(0);
                    sqf.setObject(1, "UPPER", personCal.getString("CALNUM"));
                    sqf.setObject(2, "UPPER", personCal.getString("SHIFTNUM"));
                    sqf.setObject(3, "UPPER", personCal.getString("ORGID"));
                    sqf.setDate(4, workDate);
                    sqf.setDate(5, endWeek);
                    workPeriodSet.setWhere(sqf.format());
                    // Keyed by the exact millisecond value of WORKDATE, so a day matches at 452
                    // only when the cursor date equals that value exactly.
                    Map<Long, MboRemote> workPeriodsByDate = new HashMap<Long, MboRemote>();
                    IterableMboSet itWorkPeriod = new IterableMboSet(workPeriodSet);
                    for (MboRemote workPeriod : itWorkPeriod) {
                        Date workPeriodDate = workPeriod.getDate("WORKDATE");
                        workPeriodsByDate.put(workPeriodDate.getTime(), workPeriod);
                    }
                    // Collect the NONWORKTIME start dates within this week
                    Set<Date> holidays = new HashSet<Date>();
                    // Holidays matter only for NON-WORK. Only NONWORKTIME entries that lie fully
                    // inside the week are read, and only their STARTDATE is kept, so a multi-day
                    // entry excludes just its first day.
                    if (internalReasonCode.equals("NON-WORK")) {
                        MboSetRemote nonWorkTimeSet = MXServer.getMXServer().getMboSet("NONWORKTIME", getUserInfo());
                        sqf = new SqlFormat("STARTDATE >= :1 AND ENDDATE <= :2");
                        sqf.setDate(1, workDate);
                        sqf.setDate(2, endWeek);
                        nonWorkTimeSet.setWhere(sqf.format());
                        IterableMboSet itNonWorkSet = new IterableMboSet(nonWorkTimeSet);
                        for (MboRemote nonWorkTime : itNonWorkSet) {
                            holidays.add(nonWorkTime.getDate("STARTDATE"));
                        }
                    }
                    // Seven passes, one for each day from firstDayWeek, advancing the local cursor
                    // by one day each time.
                    for (int idx = 1; idx <= 7; idx++) {
                        // Date.equals compares exact time values, so a day is skipped only when
                        // the cursor equals a holiday's STARTDATE exactly.
                        if (!holidays.contains(workDate)) {
                            MboRemote workPeriod = workPeriodsByDate.get(workDate.getTime());
                            // A row is added on days with a work period, and also on days without
                            // one when the reason is WORK. Example: with work periods Monday to
                            // Friday, NON-WORK yields up to 5 rows, while WORK yields 7, with
                            // Saturday and Sunday left without times.
                            if (workPeriod != null || (workPeriod == null && internalReasonCode.equals("WORK"))) {
                                // addAtEnd appends, so the new rows follow the loaded ones in day
                                // order.
                                modAvail = modAvailSet.addAtEnd();
                                modAvail.setValue("PERSONID", labors[i].getString("PERSONID"));
                                modAvail.setValue("REASONCODE", reasonCode);
                                modAvail.setValue("WORKDATE", workDate);
                                if (workPeriod != null) {
                                    // Take the start and end time from the work period
                                    modAvail.setValue("starttime", workPeriod.getDate("starttime"));
                                    modAvail.setValue("endtime", workPeriod.getDate("endtime"));
                                }
                            }
                        }
                        workDate = DateUtility.addDays(workDate, 1);
                    }
                }
            } else {
                amcrews[i] = (AMCrewRemote) resourceMboSet.getMbo(i);
                IterableMboSet itMboSet = new IterableMboSet(modAvailSet);
                MboRemote modAvail = null;

                // The crew branch follows the same single-day and week rules as the labor branch,
                // but matches rows by AMCREW.
                if (!durationType.equals("FULLWEEK")) {
                    for (MboRemote existingModAvail : itMboSet) {
                        if (existingModAvail.getString("REASONCODE").equalsIgnoreCase(reasonCode) && existingModAvail.getString("AMCREW").equals(amcrews[i].getString("AMCREW"))) {
                            modAvail = existingModAvail;
                            break;
                        }
                    }
                    // Otherwise, create a new unavailable period for the selected amcrews
                    MboSetRemote workPeriodSet = MXServer.getMXServer().getMboSet("WORKPERIOD", getUserInfo());
                    SqlFormat sqf = new SqlFormat("CALNUM = :1 AND SHIFTNUM = :2 AND ORGID = :3 AND WORKDATE = :4");
                    sqf.setObject(1, "UPPER", amcrews[i].getString("CALNUM"));
                    sqf.setObject(2, "UPPER", amcrews[i].getString("SHIFTNUM"));
                    sqf.setObject(3, "UPPER", amcrews[i].getString("ORGID"));
                    sqf.setDate(4, workDate);
                    workPeriodSet.setWhere(sqf.format());

                    MboRemote workPeriod = workPeriodSet.getMbo(0);
                    if (modAvail == null) {
                        // The set's owner is switched to the current crew before each add, so the
                        // new row is created under that crew.
                        modAvailSet.setOwner(amcrews[i]);
                        modAvail = modAvailSet.add();
                        modAvail.setValue("AMCREW", amcrews[i].getString("AMCREW"));
                        // ORGID is set explicitly on crew rows, unlike labor rows, because the
                        // crew record queries filter on ORGID.
                        modAvail.setValue("ORGID", amcrews[i].getString("ORGID"));
                        modAvail.setValue("REASONCODE", reasonCode);
                        modAvail.setValue("WORKDATE", workDate);
                        if (workPeriod != null) {
                            // Take the start and end time from the work period
                            modAvail.setValue("starttime", workPeriod.getDate("starttime"));
                            modAvail.setValue("endtime", workPeriod.getDate("endtime"));
                        }
                    }
                    if (workPeriod != null) {
                        // Keyed by AMCREW, which is the key execute uses for crew rows.
                        workPeriods.put(amcrews[i].getString("AMCREW"), workPeriod);
                    }
                }
                // FullWeek mod avail.
                else {
                    // Local cursor that walks the seven days of the week; the field workDate still
                    // holds the selected date.
                    Date workDate = firstDayWeek;

                    // Get the according work periods for this amcrew
                    MboSetRemote workPeriodSet = MXServer.getMXServer().getMboSet("WORKPERIOD", getUserInfo());
                    SqlFormat sqf = new SqlFormat("CALNUM = :1 AND SHIFTNUM = :2 AND ORGID = :3 AND WORKDATE BETWEEN :4 AND :5");
                    sqf.setObject(1, "UPPER", amcrews[i].getString("CALNUM"));
                    sqf.setObject(2, "UPPER", amcrews[i].getString("SHIFTNUM"));
                    sqf.setObject(3, "UPPER", amcrews[i].getString("ORGID"));
                    sqf.setDate(4, workDate);
                    sqf.setDate(5, endWeek);
                    workPeriodSet.setWhere(sqf.format());
                    Map<Long, MboRemote> workPeriodsByDate = new HashMap<Long, MboRemote>();
                    IterableMboSet itWorkPeriod = new IterableMboSet(workPeriodSet);
                    for (MboRemote workPeriod : itWorkPeriod) {
                        Date workPeriodDate = workPeriod.getDate("WORKDATE");
                        workPeriodsByDate.put(workPeriodDate.getTime(), workPeriod);
                    }
                    // Collect the NONWORKTIME start dates within this week
                    Set<Date> holidays = new HashSet<Date>();
                    // Same holiday collection as for labor, used only for the NON-WORK reason.
                    if (internalReasonCode.equals("NON-WORK")) {
                        MboSetRemote nonWorkTimeSet = MXServer.getMXServer().getMboSet("NONWORKTIME", getUserInfo());
                        sqf = new SqlFormat("STARTDATE >= :1 AND ENDDATE <= :2");
                        sqf.setDate(1, workDate);
                        sqf.setDate(2, endWeek);
                        nonWorkTimeSet.setWhere(sqf.format());
                        IterableMboSet itNonWorkSet = new IterableMboSet(nonWorkTimeSet);
                        for (MboRemote nonWorkTime : itNonWorkSet) {
                            holidays.add(nonWorkTime.getDate("STARTDATE"));
                        }
                    }
                    for (int idx = 1; idx <= 7; idx++) {
                        if (!holidays.contains(workDate)) {
                            MboRemote workPeriod = workPeriodsByDate.get(workDate.getTime());
                            if (workPeriod != null || (workPeriod == null && internalReasonCode.equals("WORK"))) {
                                // The owner is set again for each day's add in this week loop.
                                modAvailSet.setOwner(amcrews[i]);
                                modAvail = modAvailSet.addAtEnd();
                                modAvail.setValue("AMCREW", amcrews[i].getString("AMCREW"));
                                modAvail.setValue("ORGID", amcrews[i].getString("ORGID"));
                                modAvail.setValue("REASONCODE", reasonCode);
                                modAvail.setValue("WORKDATE", workDate);
                                if (workPeriod != null) {
                                    // Take the start and end time from the work period
                                    modAvail.setValue("starttime", workPeriod.getDate("starttime"));
                                    modAvail.setValue("endtime", workPeriod.getDate("endtime"));
                                }
                            }
                        }
                        workDate = DateUtility.addDays(workDate, 1);
                    }
                }
            }
        }

        // Return the new unavailable period
        return modAvailSet;
    }

    /**
     * Keeps only digits and commas of the requested id list, so it can be placed into SQL.
     */
    private static String keepIdList(String ids) {
        // A null list stays null. Example: "3, 4;x" becomes "3,4".
        return ids == null ? null : ids.replaceAll("[^0-9,]", "");
    }

    /**
     * Override the addrow method to initialize some values
     */
    public int addrow()
            throws MXException {
        // The new row is prefilled only for the first selected resource, labors[0] or amcrews[0],
        // and always uses the selected date held in the workDate field.
        int result = super.addrow();
        SqlFormat sqf;
        try {
            MboSetRemote workPeriodSet = MXServer.getMXServer().getMboSet("WORKPERIOD", getUserInfo());
            sqf = new SqlFormat("CALNUM = :1 AND SHIFTNUM = :2 AND ORGID = :3 AND WORKDATE = :4");
            // Placeholders are numbered, so binding :4 before the calendar values does not change
            // the resulting SQL.
            sqf.setDate(4, workDate);
            if (labors != null) {
                getMbo().setValue("personid", labors[0].getString("PERSONID"));
                MboRemote personCal = labors[0].getMboSet("PERSONCAL").getMbo(0);
                sqf.setObject(1, "UPPER", personCal.getString("CALNUM"));
                sqf.setObject(2, "UPPER", personCal.getString("SHIFTNUM"));
                sqf.setObject(3, "UPPER", personCal.getString("ORGID"));
            } else if (amcrews != null) {
                getMbo().setValue("amcrew", amcrews[0].getString("amcrew"));
                getMbo().setValue("orgid", amcrews[0].getString("orgid"));
                sqf.setObject(1, "UPPER", amcrews[0].getString("CALNUM"));
                sqf.setObject(2, "UPPER", amcrews[0].getString("SHIFTNUM"));
                sqf.setObject(3, "UPPER", amcrews[0].getString("ORGID"));
            }
            // Set Reason Code
            getMbo().setValue("reasoncode", reasonCode);
            // Set Work Date
            getMbo().setValue("workdate", workDate);

            // If a work period exists, take its start and end time.
            workPeriodSet.setWhere(sqf.format());
            // Start and end times are copied only when a matching work period exists; otherwise
            // they stay empty.
            MboRemote workPeriod = workPeriodSet.getMbo(0);
            if (workPeriod != null) {
                getMbo().setValue("starttime", workPeriod.getDate("starttime"));
                getMbo().setValue("endtime", workPeriod.getDate("endtime"));
            }
        } catch (RemoteException e) {
            // A RemoteException is only printed; the row added by super.addrow is kept and its
            // index is still returned.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Notify the client gantt that the dialog was canceled
     */
    public int cancelDialog() throws MXException, RemoteException {
        // The Gantt is told about the cancel before the parent class closes the dialog.
        MiniAppControl.pushClientEvent(clientSession, targetId, "skd.cancelModAvailDialog", null);
        int result = super.cancelDialog();
        return result;
    }

    /**
     * Supplies the logged-in user that the WORKPERIOD and NONWORKTIME sets in this bean are opened
     * with.
     */
    public UserInfo getUserInfo() {
        return clientSession.getUserInfo();
    }

}
