/*
 * Exchanges scheduling data between Maximo scheduler records and a work-assignment optimization
 * model. getInputParameters builds the solver settings from the project's scenario parameter
 * record, and prepareInputData passes input loading to LoadWorkAssignmentInputData. Three output
 * paths write the same kind of results back: processOptimizedData reads app.* scenario tables,
 * processDoCloudOptimizedData reads a WorkAssignmentSolution, and processMosOptimizedData does the
 * same and also records solver status, KPIs, alerts and conflicts on the run record. Each output
 * path walks the allocation rows in order and keeps the last slice 1 task in local prev variables,
 * so a later slice is only handled when it follows its own task's slice 1 row. Activity and
 * reservation changes go through prepared statements on the context's JDBC connection, which is
 * committed at the end, while unscheduled tasks, summaries and run details are written through MBO
 * sets saved separately.
 */
package com.ibm.tivoli.maximo.skd.optimization.workassignment765;

import com.ibm.tivoli.maximo.optimization.adapter.DefaultOptimizationModelAdapter;
import com.ibm.tivoli.maximo.optimization.adapter.OptimizationModelAdapterInputDataContext;
import com.ibm.tivoli.maximo.optimization.adapter.OptimizationModelAdapterOutputDataContext;
import com.ibm.tivoli.maximo.optimization.service.OptimizationInputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.OptimizationOutputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.mos.model.opascps.Alert;
import com.ibm.tivoli.maximo.optimization.service.mos.model.opascps.Conflict;
import com.ibm.tivoli.maximo.optimization.service.mos.model.opascps.Kpi;
import com.ibm.tivoli.maximo.optimization.service.mos.model.opascps.Status;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.Solution;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.UnscheduledTasksFinal;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.workassignment765.AllocationOutputFinal;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.workassignment765.LaborSummaryFinal;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.workassignment765.WorkAssignmentSolution;
import com.ibm.tivoli.maximo.optimization.util.MXODMModelDateConverter;
import com.ibm.tivoli.maximo.skd.optimization.SKDInputParamInfo;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.ConnUtil;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Holds no per-run state: only the two static logger constants are fields, and every value a run
 * needs lives in locals of the method handling it, so one instance can serve successive calls
 * without carrying anything over.
 */
public class ScheduleAssignmentAdapter extends DefaultOptimizationModelAdapter
{   
	

	/**
	 * Logger name shared by SQL_LOGGER and getSqlLogger. The output methods send each statement's
	 * text, bound values and timings to the logger with this name when info logging is on.
	 */
	public static final String ADAPTER_SQLLOGGER = "maximo.optimization.odmadapter.sql";
	
    /**
     * Resolved once when the class loads. Only processMosOutputStatusReportData uses this field;
     * the other methods fetch the logger of the same name through getSqlLogger on every call.
     */
    private static final MXLogger SQL_LOGGER = MXLoggerFactory.getLogger(ADAPTER_SQLLOGGER);	

    
    /**
     * Populates the input tables with the data for the optimization.
     * @param inputDataContext
     * @param inputProcessParameters
     * @return
     * @throws MXException
     */
    public String prepareInputData (OptimizationModelAdapterInputDataContext inputDataContext,
                                    OptimizationInputProcessParameters inputProcessParameters)
            throws MXException
    {
    	 // All loading is done by LoadWorkAssignmentInputData and its load result is returned
    	 // unchanged. Any exception, checked or runtime, is logged to the SQL logger and replaced
    	 // by the scheduler failedtoloadinput error, so callers get only that message key and
    	 // never the original cause.
    	 try {
             LoadWorkAssignmentInputData lpInputData = new LoadWorkAssignmentInputData(inputDataContext, inputProcessParameters);
             return lpInputData.load();
         } catch (Exception ex) {
                // Getting the SQL Logger so that we can log the SQL statements
                // being used, so that they
                // can be used in debugging.
                MXLogger sqlLogger = getSqlLogger();
                sqlLogger.error(ex);
                throw new MXApplicationException("scheduler", "failedtoloadinput");
         }    
    }  
   

    /**
     * Retrieves the results from the optimization tables for the model and
     * writes them to the SKD maximo tables.
     *
     * @param outputDataContext
     * @param outputProcessParameters
     * @throws MXException
     */
    public void processOutputData (OptimizationModelAdapterOutputDataContext outputDataContext,
                                   OptimizationOutputProcessParameters outputProcessParameters)
            throws MXException
    { 
    	// Entry point for the scenario-table output path. All work, including closing the
    	// statements and committing the connection, happens in processOptimizedData.
    	processOptimizedData(outputDataContext, outputProcessParameters);
    	
    }
    
    
    /**
     * Main method to update activities, reservations, unscheduled tasks and resource summaries
     *
     * @param outputDataContext
     * @param outputProcessParameters
     * @throws MXException
     */

	public void processOptimizedData (OptimizationModelAdapterOutputDataContext outputDataContext,
            OptimizationOutputProcessParameters outputProcessParameters)
			throws MXException {		
		
		// The timing and count locals are shared by every statement below and only feed logging.
		// Each execute overwrites them, so at any point they hold the figures of the statement
		// that ran last.
		MXLogger sqlLogger = getSqlLogger();
		long startTime = 0;
		long endTime = 0;
		long timeTaken = 0;
		int noOfRecordsUpdated = 0;
		int noOfRecordsCreated = 0;
        
        try {
        	// Runs as the system user, not the requesting user. That identity appears in the
        	// logged parameters and is used to open the unscheduled-task and resource-summary MBO
        	// sets later on.
        	UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
        	// These prefixes mark positions that the model adds to its own output. The match is a
        	// case-sensitive prefix test, so startLocation_7 is skipped but StartLocation_7 is
        	// processed like a real task.
        	String SKIPTASKNAME1 = "startLocation";
        	String SKIPTASKNAME2 = "endLocation";
        
        	Connection connection = outputDataContext.getConnection();
        	String projectIdStr = outputProcessParameters.getOutputProcessParameter("PROJECTID");
        	// Both run parameters must be numeric text. A missing or non-numeric value makes
        	// Long.valueOf throw before any statement is prepared, and the catch block reports
        	// failedtoprocessoutput.
        	long projectId = Long.valueOf(projectIdStr);
        	long skdOdmeRunId = Long.valueOf(outputProcessParameters.getOutputProcessParameter("SKDODMERUNID"));

        	// Get the iloTable - output table
        	IloTable iloTable = outputDataContext.getScenarioRepositoryTable("app.AllocationOutput");
        	// The loop depends on this table's row order: a task's later slices must come after
        	// its slice 1 row, with no slice 1 row of another task in between, or they do not
        	// match prevTaskName and are skipped.
        	Collection<IloRow> rows = iloTable.getRows();
        	Iterator<IloRow> rowIterator = rows.iterator();
        
        	// UPDATE ACTIVITY
        	PreparedStatement pStmtActUpd = null;
        
        	// Used only for slice 1 rows. It rewrites the existing activity whose id equals the
        	// task name and sets its modified and initialized flags to 1.
        	String updateSqlAct =
        			"update skdactivity set starttime = ?, endtime = ?, duration = ?, modified = 1, initialized = 1 where skdprojectid = ? and id = ? ";
        
        	pStmtActUpd = connection.prepareStatement(updateSqlAct);
        
        	// SELECT ACTIVITY
            PreparedStatement pStmtActSel = null;
        
            // Runs just before the slice 1 update so that the activity's name, object link and
            // parent id can be copied into the new rows that later slices insert.
            String selectSqlAct = "select name, objectname, refobjname, objectid, parentid from skdactivity where skdprojectid = ? and id = ? ";
        
            pStmtActSel = connection.prepareStatement(selectSqlAct);
        
        	// INSERT NEW SLICE IN ACTIVITY
        	PreparedStatement pStmtActIns = null;
        
        	// Each later slice becomes a new activity row. parentassignid points back to the slice
        	// 1 activity id, and milestone is always bound false.
        	String insertSqlAct = "insert into skdactivity (name, starttime, endtime, duration, skdprojectid, objectname, refobjname, objectid, id, parentid, modified, initialized, parentassignid, milestone) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        
        	pStmtActIns = connection.prepareStatement(insertSqlAct);
        
        	// UPDATE RESOURCE ASSIGNMENT
            PreparedStatement pStmtResUpd = null;
        
            // Moves a reservation to another resource by replacing its skdresourceid. The old id
            // in the where clause limits the change to the resource that the lookup found for this
            // requirement.
            String updateSqlRes = "update skdreservation set skdresourceid = ?, modified=1 where skdprojectid = ? and objectid = ? and skdresourceid = ?";
        
            pStmtResUpd = connection.prepareStatement(updateSqlRes);
        
            // INSERT NEW RESOURCE ASSIGNMENT SLICE
            PreparedStatement pStmtResIns = null;
        
            // Later slices get a reservation of their own, keyed by the slice activity id such as
            // T100_1 rather than by the bare task name.
            String insertSqlRes = "insert into skdreservation (skdactivityid, skdresourceid, skdprojectid, modified, objectname, refobjname, objectid, initialized) values (?, ?, ?, ?, ?, ?, ?, ?)";
        
            pStmtResIns = connection.prepareStatement(insertSqlRes);
        
            // SELECT LABORCODE 
            PreparedStatement pStmtLabSel = null;
        
            // First lookup: finds the resource currently reserved for this requirement on the
            // task's activity, but only when its refobjname is the type-level value (CRAFT for
            // labor, AMCREWT for crew) chosen further down.
            String selectSqlLab = "select id, parentid from skdresource where skdprojectid = ? and id= (select skdresourceid from skdreservation where skdprojectid = ? and objectid = ?  and skdactivityid=?)  and refobjname = ?";
        
            pStmtLabSel = connection.prepareStatement(selectSqlLab);
        
            // SELECT LABORCODE 1a
            PreparedStatement pStmtLabSel1a = null;
        
            // Fallback when the first lookup returns nothing: the same reserved resource, this
            // time with the LABOR or AMCREW refobjname and excluding ids that match the assigned
            // code. LIKE treats the underscore in laborCode_% as a single-character wildcard, so
            // with code L100 any id of L100 followed by at least one character is excluded.
            String selectSqlLab1a = "select id, parentid from skdresource where skdprojectid = ? and id = (select skdresourceid from skdreservation where skdprojectid = ? and objectid = ?  and skdactivityid=?)  and id not like ? and refobjname = ?";
            
            pStmtLabSel1a = connection.prepareStatement(selectSqlLab1a);
        
            PreparedStatement pStmtLabSel1b = null;
        
            // SELECT LABORCODE 1b
            String selectSqlLab1b = "select id, parentid from skdresource where skdprojectid = ? and id = (select skdresourceid from skdreservation where skdprojectid = ? and objectid = ? and skdactivityid=? ) ";
        
            pStmtLabSel1b = connection.prepareStatement(selectSqlLab1b);
        
            // SELECT LABORCODE 2
            PreparedStatement pStmtLabSel2 = null;
        
            // Used for a later slice when slice 1 left no suffix. It queries the same reservation
            // as the fallback, with the LABOR or AMCREW refobjname but without the labor-code
            // exclusion.
            String selectSqlLab2 = "select id, parentid from skdresource where skdprojectid = ? and id = (select skdresourceid from skdreservation where skdprojectid = ? and objectid = ? and skdactivityid= ?)  and refobjname = ?";
        
        	pStmtLabSel2 = connection.prepareStatement(selectSqlLab2);
        
        	// State carried from row to row: the task whose slice 1 was handled last, the activity
        	// fields read for it, and the resource id suffix found for its reservation.
        	// Later-slice rows use these values instead of reading the activity again.
        	String prevTaskName = null;
        	String prevName = null;
        	String prevObjectName = null;
        	String prevRefObjName = null;
        	String prevResourceIdSuf = null;
        	long prevObjectId = 0L;
        	String prevParentId = null;
        
        	while (rowIterator.hasNext()) {
            
        		IloRow iloRow = rowIterator.next();
        
        		// Values are read as Object and cast where they are used. Taskname, StartTimeDate
        		// and EndTimeDate must be strings, TaskSliceId an Integer, and a non-empty
        		// RequirementId a string holding a number; otherwise a cast or parse exception
        		// ends the run through the catch block.
        		Object taskName       = iloRow.getValue("Taskname");
        		Object laborCode      = iloRow.getValue("Laborcode");
        		Object taskSliceId    = iloRow.getValue("TaskSliceId");
        		Object requirementId  = iloRow.getValue("RequirementId");
        		Object resourceType   = iloRow.getValue("ResourceType");
        		Object startTimeDate  = iloRow.getValue("StartTimeDate");
        		Object endTimeDate    = iloRow.getValue("EndTimeDate");
        
        		// skip any "start" and "end" "location" tasks, since these are using internally by the model
        		if (((String)taskName).startsWith(SKIPTASKNAME1) || ((String)taskName).startsWith(SKIPTASKNAME2)) {
        			continue;
        		}
        
        		// Both times are parsed with convertStringToDate's fixed pattern and the default
        		// locale. A blank string returns null, the getTime call below then throws, and the
        		// catch block reports the failure as failedtoprocessoutput.
        		String startDateAsString = (String) startTimeDate;
        		Date startDateValue = convertStringToDate (startDateAsString, Locale.getDefault());
        		String endDateAsString = (String) endTimeDate;
        		Date endDateValue = convertStringToDate (endDateAsString, Locale.getDefault());
        
        		// The millisecond difference is divided as a long, so partial minutes are dropped
        		// before the result becomes a double. Example: 08:00:00 000 to 09:45:30 000 is
        		// 6,330,000 ms, which gives 105 minutes.
        		double durationInMinutes = ((endDateValue.getTime() - startDateValue.getTime()) / (60 * 1000));
        
        		// The cast applies before the division, so this is int division: 105 minutes gives
        		// 1 hour and 59 minutes gives 0.
        		int hours = ((int) durationInMinutes / 60);
        
        		// durationInMinutes is already a whole number, so the rounding never changes the
        		// remainder; 105 gives 45. It only converts the value to int.
        		int minutes = (int) Math.round (durationInMinutes % 60);
        
        		// Minutes are not zero-padded: 65 minutes gives the text 1:5 and 105 minutes gives
        		// 1:45.
        		String maxDuration = hours + ":" + minutes;
        
        		// The h:mm text is converted by MXFormat.durationToDouble. The value it returns is
        		// what every activity update and insert in this row writes to duration.
        		double maxDurationInDouble = MXFormat.durationToDouble (maxDuration);

        		// Unboxing a null TaskSliceId throws here and ends the run.
        		int sliceNum = (Integer) taskSliceId;
        
        		// Slice 1 is the task's existing activity: its fields are saved for later slices
        		// and its times are overwritten in place. Rows with higher slice numbers never
        		// enter this block.
        		if (sliceNum == 1) {
            
        			// The activity id is the task name itself, so the model's task name is matched
        			// directly against skdactivity.id within the project.
        			pStmtActSel.setLong(1, projectId);
        			pStmtActSel.setString(2, (String)taskName);
            
        			ResultSet rsAct = pStmtActSel.executeQuery();
        			// When no activity has this id, the prev fields keep their earlier values,
        			// which belong to the previously handled task.
        			if (rsAct.next()) {
        				prevName       = rsAct.getString("name");
        				prevObjectName = rsAct.getString("objectname");
        				prevRefObjName = rsAct.getString("refobjname");
        				prevObjectId   = rsAct.getLong("objectid");
        				prevParentId   = rsAct.getString("parentid");
        			}
                
        			// The timestamps come from the parsed dates' epoch milliseconds. Since parsing
        			// used the JVM default time zone, the stored times are the model's wall-clock
        			// times read in that zone.
        			pStmtActUpd.setTimestamp(1, new java.sql.Timestamp(startDateValue.getTime()));
        			pStmtActUpd.setTimestamp(2, new java.sql.Timestamp(endDateValue.getTime()));
        			pStmtActUpd.setDouble(3, maxDurationInDouble);
        			pStmtActUpd.setLong(4, projectId);
        			pStmtActUpd.setString(5, (String)taskName);

                	startTime = System.currentTimeMillis();        			
               	
                	// Returns the number of matching activity rows. A result of 0, meaning no
                	// activity in the project has this id, is only logged and does not count as an
                	// error.
                	noOfRecordsUpdated = pStmtActUpd.executeUpdate();
                    
                	endTime = System.currentTimeMillis();
            		timeTaken = endTime - startTime;

                    
                    // Runs only when info logging is on. It logs the statement, its bound values
                    // as readable text, and then, under the actupdate message key, the login name,
                    // the connection SPID, the project, the elapsed milliseconds and the affected
                    // row count.
                    if (sqlLogger.isInfoEnabled())
                    {
                    	sqlLogger.info(pStmtActUpd);
                    	String sqlData = "starttime = "+new java.sql.Timestamp(startDateValue.getTime()) +
                    			", endtime = "+new java.sql.Timestamp(endDateValue.getTime()) +
                    			", duration = "+maxDurationInDouble +
                    			", skdprojectid = "+ projectId +
                    			", id = "+taskName;
                    	sqlLogger.info(sqlData);
                        Object[] params = { userInfo
                                .getLoginUserName(),
                                ConnUtil
                                        .getSPID(connection),
                                        projectId,
                                timeTaken,
                                noOfRecordsUpdated };
                        SKDAppService
                                .logDebugStatementForInfo(
                                        sqlLogger,
                                        "actupdate",
                                        params);
                    }
                    // Called after every execution, outside the info check, with the elapsed
                    // milliseconds and the statement text.
                    SKDAppService
                            .logDebugStatementForTime(
                                    sqlLogger,
                                    userInfo,
                                    connection,
                                    String
                                            .valueOf(projectId),
                                            timeTaken,
                                    pStmtActUpd
                                            .toString());
        		}
        		// Later slice of the current task. The comparison ignores case, so a name that
        		// differs from prevTaskName only in case counts as the same task. Example: slice 3
        		// of T100, whose activity name is Pump check, inserts id T100_2 with name Pump
        		// check_2.
        		if(prevTaskName != null && prevTaskName.equalsIgnoreCase((String)taskName) && sliceNum > 1) {
                
        			// The name is built from the activity name read for slice 1, while the id
        			// below is built from the task name. The two differ whenever the activity's
        			// name is not its id.
        			pStmtActIns.setString(1, prevName+"_"+(sliceNum-1));
        			pStmtActIns.setTimestamp(2, new java.sql.Timestamp(startDateValue.getTime()));
        			pStmtActIns.setTimestamp(3, new java.sql.Timestamp(endDateValue.getTime()));
        			pStmtActIns.setDouble(4, maxDurationInDouble);
        			pStmtActIns.setLong(5, projectId);
        			pStmtActIns.setString(6, prevObjectName);
        			pStmtActIns.setString(7, prevRefObjName);
        			pStmtActIns.setLong(8, prevObjectId);
        			// Later slices start at 2, so slice 2 gets suffix _1 and slice n gets _(n -
        			// 1).
        			pStmtActIns.setString(9, (String)taskName+"_"+(sliceNum-1));
        			pStmtActIns.setString(10, prevParentId);
        			pStmtActIns.setLong(11, 1L);    // 1 is for true
        			pStmtActIns.setLong(12, 1L);    // 1 is for true
        			// parentassignid gets the bare task name, which is also the id of the slice 1
        			// activity the new row belongs to.
        			pStmtActIns.setString(13, (String)taskName);
        			pStmtActIns.setBoolean(14, false);
                    
                	startTime = System.currentTimeMillis();        			
               	
                	// A failing insert throws, and the method then ends with failedtoprocessoutput
                	// without reaching the commit.
                	noOfRecordsCreated = pStmtActIns.executeUpdate();

                	endTime = System.currentTimeMillis();
            		timeTaken = endTime - startTime;
                    
                    
                    if (sqlLogger.isInfoEnabled())
                    {
                    	sqlLogger.info(pStmtActIns);
                    	String sqlData = "starttime = "+new java.sql.Timestamp(startDateValue.getTime()) +
                    			", endtime = "+new java.sql.Timestamp(endDateValue.getTime()) +
                    			", duration = "+maxDurationInDouble +
                    			", skdprojectid = "+ projectId +
                    			", "+
                    			" objectname = "+prevObjectName +
                    			", refobjname = "+prevRefObjName +
                    			", objectid = "+prevObjectId +
                    			", id = "+taskName +
                    			", parentid = "+prevParentId;
                    	sqlLogger.info(sqlData);
                        Object[] params = { userInfo
                                .getLoginUserName(),
                                ConnUtil
                                        .getSPID(connection),
                                        projectId,
                                timeTaken,
                                noOfRecordsCreated };
                        SKDAppService
                                .logDebugStatementForInfo(
                                        sqlLogger,
                                        "actupdate",
                                        params);
                    }
                    SKDAppService
                            .logDebugStatementForTime(
                                    sqlLogger,
                                    userInfo,
                                    connection,
                                    String
                                            .valueOf(projectId),
                                            timeTaken,
                                    pStmtActIns
                                            .toString());
        		}

        		// Rows without a requirement only affect the activity. No reservation is touched,
        		// but a slice 1 row still starts its task, so that its later slices are inserted.
        		if(requirementId == null || requirementId.equals("")) {
        			// prevTaskName must be set here because the continue below skips the
        			// assignment at the end of the loop.
        			if (sliceNum == 1) {
        				prevTaskName = (String)taskName;
        				// Clearing the suffix means a later slice of this task that does carry a
        				// requirement looks its suffix up with pStmtLabSel2 instead of reusing the
        				// previous task's suffix.
        				prevResourceIdSuf = null;
        			}
        			continue;
        		}
        
        		// Slice 1 with a requirement: find the resource reserved for it, take the resource
        		// id suffix from that resource, and move the reservation to the assigned labor
        		// code followed by that suffix.
        		if (sliceNum == 1) {
        			prevResourceIdSuf = null;
                
        			pStmtLabSel.setLong(1, projectId);
        			pStmtLabSel.setLong(2, projectId);
        			// RequirementId is the reservation's objectid and must parse as a long, or the
        			// run ends.
        			pStmtLabSel.setLong(3, Long.parseLong((String)requirementId));
        			pStmtLabSel.setString(4, (String)taskName);

        			String refObjName = "";
        			// Resource types other than LABOR and CREW, compared without regard to case,
        			// end the whole run with failedtoprocessoutput.
        			if (((String)resourceType).equalsIgnoreCase("LABOR")) {
        				refObjName = "CRAFT";
        			}else if (((String)resourceType).equalsIgnoreCase("CREW")) {
        				refObjName = "AMCREWT";
        			} else {
        				throw new MXApplicationException("scheduler", "failedtoprocessoutput");
        			}

        			pStmtLabSel.setString(5, refObjName);

        			ResultSet rsLab = pStmtLabSel.executeQuery();

        			String newAssignResid = "";
        			String parentId = "";

        			if (rsLab.next()) {
		                
        				// In this branch the matched resource's own id supplies both the suffix
        				// and the old skdresourceid that the update replaces.
        				parentId = rsLab.getString("id");
                        
	                
        				// Get the sub string after "_"
        				if(((String)resourceType).equalsIgnoreCase("CREW")) {
        					// Crew ids keep everything from the first underscore, labor ids only
        					// from the last. Example: for id C1_A_2 the crew suffix is _A_2 and
        					// the labor suffix is _2, so labor code L100 becomes L100_2. An id
        					// with no underscore makes substring(-1) throw, which ends the run.
        					prevResourceIdSuf = parentId.substring(parentId.indexOf("_"));
        				} else {
        					prevResourceIdSuf = parentId.substring(parentId.lastIndexOf("_"));
        				}
        				// laborCode is an Object here and joins the string through its toString.
        				// The suffix keeps its leading underscore.
        				newAssignResid = laborCode + prevResourceIdSuf;

        				pStmtResUpd.setString(1, newAssignResid);
        				pStmtResUpd.setLong(2, projectId);
        				pStmtResUpd.setLong(3, Long.parseLong((String)requirementId));
        				pStmtResUpd.setString(4, parentId);

        	        	startTime = System.currentTimeMillis();        			
        	            // The where clause has no skdactivityid filter, so every reservation of
        	            // this requirement in the project that holds the old resource id is moved,
        	            // not only the one on this task's activity.
        	            noOfRecordsUpdated = pStmtResUpd.executeUpdate();
        	            
                    	endTime = System.currentTimeMillis();
                		timeTaken = endTime - startTime;
        	            
                        
                        if (sqlLogger.isInfoEnabled())
                        {
                        	sqlLogger.info(pStmtResUpd);
                        	String sqlData = "id = "+newAssignResid +
                        			", skdprojectid = "+projectId +
	                    			", objectid = "+ requirementId +
	                    			", skdresourceid = "+parentId;
                        	sqlLogger.info(sqlData);
                            Object[] params = { userInfo
                                    .getLoginUserName(),
                                    ConnUtil
                                            .getSPID(connection),
                                            projectId,
                                    timeTaken,
                                    noOfRecordsUpdated };
                            SKDAppService
                                    .logDebugStatementForInfo(
                                            sqlLogger,
                                            "actupdate",
                                            params);
                        }
                        SKDAppService
                                .logDebugStatementForTime(
                                        sqlLogger,
                                        userInfo,
                                        connection,
                                        String
                                                .valueOf(projectId),
                                                timeTaken,
                                        pStmtResUpd
                                                .toString());
	        	            
        			} else {

        				// Try again when the laborcode doesn't exist using DB wildcards
        				pStmtLabSel1a.setLong(1, projectId);
	                
        	            pStmtLabSel1a.setLong(2, projectId);

        	            pStmtLabSel1a.setLong(3, Long.parseLong((String)requirementId));
	                
        	            pStmtLabSel1a.setString(4, (String)taskName);

        	            pStmtLabSel1a.setString(5, (String)laborCode+"_%");

        	            // The fallback uses the instance-level names, where the first query used
        	            // CRAFT or AMCREWT for the same resource type.
        	            refObjName = "";
        	            if(((String)resourceType).equalsIgnoreCase("LABOR")) {
        	            	refObjName = "LABOR";
        	            } else if(((String)resourceType).equalsIgnoreCase("CREW")) {
        	            	refObjName = "AMCREW";
        	            }else {
        	            	throw new MXApplicationException("scheduler", "failedtoprocessoutput");
        	            }
        	            pStmtLabSel1a.setString(6, refObjName);

        	            ResultSet existrsLab = pStmtLabSel1a.executeQuery();
        	            
        	            String existid = "";
        	            String existparentId = "";

        	            // If this lookup also finds nothing, the reservation stays unchanged and
        	            // prevResourceIdSuf stays null, so later slices of the task look the
        	            // suffix up with pStmtLabSel2.
        	            if (existrsLab.next()) {

        	            	existid = existrsLab.getString("id");

        	            	// Here the suffix comes from the resource's parentid, while the row's
        	            	// own id is the value being replaced. Example: parentid ELEC_3 with
        	            	// labor code L100 gives L100_3, and the reservation's old id is
        	            	// swapped for it.
        	            	existparentId = existrsLab.getString("parentid");

        	            	// Get the sub string after "_"
        	            	if(((String)resourceType).equalsIgnoreCase("CREW")) {
        	            		prevResourceIdSuf = existparentId.substring(existparentId.indexOf("_"));
        	            	} else {
        	            		prevResourceIdSuf = existparentId.substring(existparentId.lastIndexOf("_"));
        	            	}
        	            	newAssignResid = laborCode + prevResourceIdSuf;

        	            	pStmtResUpd.setString(1, laborCode + prevResourceIdSuf);

        	            	pStmtResUpd.setLong(2, projectId);

        	            	pStmtResUpd.setLong(3, Long.parseLong((String)requirementId));

        	            	pStmtResUpd.setString(4, existid);

        		        	startTime = System.currentTimeMillis();        			
        		            // Same update statement as the first branch, bound with the fallback's
        		            // id as the old resource.
        		            noOfRecordsUpdated = pStmtResUpd.executeUpdate();
        		            
        		            endTime = System.currentTimeMillis();
        		    		timeTaken = endTime - startTime;
                            
                            if (sqlLogger.isInfoEnabled())
                            {
                            	sqlLogger.info(pStmtResUpd);
                            	String sqlData = "id = "+newAssignResid +
                            			", skdprojectid = "+projectId +
    			            			", objectid = "+ requirementId +
    			            			", skdresourceid = "+parentId;
                            	sqlLogger.info(sqlData);
                                Object[] params = { userInfo
                                        .getLoginUserName(),
                                        ConnUtil
                                                .getSPID(connection),
                                                projectId,
                                        timeTaken,
                                        noOfRecordsUpdated };
                                SKDAppService
                                        .logDebugStatementForInfo(
                                                sqlLogger,
                                                "actupdate",
                                                params);
                            }
                            SKDAppService
                                    .logDebugStatementForTime(
                                            sqlLogger,
                                            userInfo,
                                            connection,
                                            String
                                                    .valueOf(projectId),
                                                    timeTaken,
                                            pStmtResUpd
                                                    .toString());
        	            }
        			}
        		
        		}
        	
        		// Reservation for a later slice. It reuses the suffix that slice 1 of the same
        		// task found.
        		if(prevTaskName != null && prevTaskName.equalsIgnoreCase((String)taskName) && sliceNum > 1) {

        			// The suffix is only looked up here when slice 1 of this task found none.
        			if(prevResourceIdSuf == null) {

        				// Look up the resource id suffix when none is known yet
	                	pStmtLabSel2.setLong(1, projectId);
	                
	                	pStmtLabSel2.setLong(2, projectId);
	                
	                	pStmtLabSel2.setLong(3, Long.parseLong((String)requirementId));
	                
	                	pStmtLabSel2.setString(4,(String)taskName);

	                	String refObjName = "";
	                	if(((String)resourceType).equalsIgnoreCase("LABOR")) {
	                		refObjName = "LABOR";
	                	} else if(((String)resourceType).equalsIgnoreCase("CREW")) {
	                		refObjName = "AMCREW";
		        		} else {
		        			throw new MXApplicationException("scheduler", "failedtoprocessoutput");
		        		}
	                	pStmtLabSel2.setString(5, refObjName);

	                    // Writes the query and its key values to standard output on every such
	                    // lookup, whatever the SQL logger's level.
	                    System.out.println("selectSqlLab2"+selectSqlLab2);
	                    System.out.println("projectid="+projectId+" requirementId="+requirementId+" refObjName= "+refObjName);

	                    ResultSet rsLab2 = pStmtLabSel2.executeQuery();
	                
	                	String id = "";
	                	String parentId = "";

	        			// A suffix found here is kept in prevResourceIdSuf, so only the first
	        			// later slice of a task runs this query and the following slices reuse the
	        			// result.
	        			if (rsLab2.next()) {
		                    
			                id = rsLab2.getString("id");

		                    parentId = rsLab2.getString("parentid");
		                
			        		// Get the sub string after "_"
			        		if(((String)resourceType).equalsIgnoreCase("CREW")) {
			        			prevResourceIdSuf = parentId.substring(parentId.indexOf("_"));
			        		} else {
			        			prevResourceIdSuf = parentId.substring(parentId.lastIndexOf("_"));
			        		}

		        		}

        			}

	        		// The reservation's skdactivityid matches the id given to the slice's activity
	        		// insert above, for example T100_1 for slice 2 of T100.
	        		pStmtResIns.setString(1, (String)taskName +"_"+(sliceNum-1));

	        		// laborCode comes from this row while the suffix is shared by the task, so
	        		// slices of one task can name different codes that all end with the same
	        		// suffix.
	        		pStmtResIns.setString(2, laborCode + prevResourceIdSuf);

	        		pStmtResIns.setLong(3, projectId);

	        		// Columns 4 and 8 are modified and initialized, both bound to 1 as in the
	        		// activity insert.
	        		pStmtResIns.setLong(4, 1L);

	        		// The object link fields come from the slice 1 activity read earlier, not from
	        		// any reservation row.
	        		pStmtResIns.setString(5, prevObjectName);

	        		pStmtResIns.setString(6, prevRefObjName);

	        		pStmtResIns.setLong(7, prevObjectId);

	        		pStmtResIns.setLong(8, 1L);

		        	startTime = System.currentTimeMillis();        			
		            noOfRecordsCreated = pStmtResIns.executeUpdate();
		            
		            endTime = System.currentTimeMillis();
		            timeTaken = endTime - startTime;
                    
                    if (sqlLogger.isInfoEnabled())
                    {
                    	sqlLogger.info(pStmtResIns);
                    	String sqlData = "skdactivityid = "+taskName +
                    			", skdresourceid = "+laborCode + prevResourceIdSuf+
                    			", skdprojectid = "+ projectId +
                    			", objectname = "+prevObjectName +
                    			", refobjname = "+prevRefObjName +
                    			", objectid = "+prevObjectId;
                    	sqlLogger.info(sqlData);
                        Object[] params = { userInfo
                                .getLoginUserName(),
                                ConnUtil
                                        .getSPID(connection),
                                        projectId,
                                timeTaken,
                                noOfRecordsCreated };
                        SKDAppService
                                .logDebugStatementForInfo(
                                        sqlLogger,
                                        "actupdate",
                                        params);
                    }
                    SKDAppService
                            .logDebugStatementForTime(
                                    sqlLogger,
                                    userInfo,
                                    connection,
                                    String
                                            .valueOf(projectId),
                                            timeTaken,
                                    pStmtResIns
                                            .toString());
        		}
        		// Only slice 1 rows, or the first row handled when prevTaskName is still null,
        		// become the current task. Later slices leave prevTaskName alone so that the
        		// task's remaining slices still match it.
        		if(prevTaskName != null && sliceNum != 1)
        			continue;
        		else
        			prevTaskName = (String)taskName;
        	}
        
        	// Handle Unscheduled Task Results
        
        	// Get the iloTable - output table
        	IloTable iloTableUnscheduledTask = outputDataContext.getScenarioRepositoryTable("app.UnscheduledTasks");
        	Collection<IloRow> unscheduledTaskRows = iloTableUnscheduledTask.getRows();
        	Iterator<IloRow> unscheduledTaskRowIterator = unscheduledTaskRows.iterator();
        
        	MboSetRemote skdUnscheduledTaskSet = MXServer.getMXServer().getMboSet("SKDODMEUNSCHEDULEDTASK",userInfo);
        
        	while (unscheduledTaskRowIterator.hasNext()) {
            
        		IloRow iloRow = unscheduledTaskRowIterator.next();
        		String taskid = iloRow.getStringValue("Taskname");

        		// Tasks whose name starts with WORKORDER_ get no record.
        		if (!taskid.startsWith("WORKORDER_"))
        		{
        			MboRemote unscheduledTask = skdUnscheduledTaskSet.addAtEnd();
        			unscheduledTask.setValue("taskname", iloRow.getStringValue("Taskname"));
        			unscheduledTask.setValue("parenttaskname", iloRow.getStringValue("ParentTaskName"));
        			unscheduledTask.setValue("reasoncode", iloRow.getStringValue("REASONCODE"), 11L);
        			// The run id from SKDODMERUNID is what ties each record to this run.
        			unscheduledTask.setValue("SKDODMERUNID", skdOdmeRunId);
        		}
        		// save runs once per input row, including skipped WORKORDER_ rows, so records are
        		// written as the loop goes instead of in one batch after it.
        		skdUnscheduledTaskSet.save();

        	}
        
        	// Handle Resource Summary Results
        
        	// Get the iloTable - output table
        	IloTable iloTableResourceSummary = outputDataContext.getScenarioRepositoryTable("app.LaborSummary");
        	Collection<IloRow> resourceSummaryRows = iloTableResourceSummary.getRows();
        	Iterator<IloRow> resourceSummaryRowIterator = resourceSummaryRows.iterator();

        	MboSetRemote resourceSummarySet = MXServer.getMXServer().getMboSet("SKDODMERESOURCESUMMARY",userInfo);
        
        	while (resourceSummaryRowIterator.hasNext()) {
            
        		IloRow iloRow = resourceSummaryRowIterator.next();
        		// Adds one summary record for each LaborSummary row, with no filtering and no
        		// merging of repeated rows.
        		MboRemote resourceSummary = resourceSummarySet.addAtEnd();
        		resourceSummary.setValue("SHIFTNAME", iloRow.getStringValue("ShiftName"));
        		resourceSummary.setValue("RESOURCETYPE", iloRow.getStringValue("ResourceType"));
        		resourceSummary.setValue("SKILLNAME", iloRow.getStringValue("Craft"));
        		resourceSummary.setValue("ZONEID", iloRow.getStringValue("ZoneID"));
        		resourceSummary.setValue("LVL", iloRow.getIntValue("Lvl"));
        		// Minutes become hours by int division, and the remainder is dropped: 450
        		// available minutes are stored as 7, and 59 as 0.
        		resourceSummary.setValue("AVAILABLEHOURS", (iloRow.getIntValue("AvailableMin"))/60);
        		resourceSummary.setValue("LOADHOURS", (iloRow.getIntValue("UsedMin"))/60);
        		resourceSummary.setValue("SKDODMERUNID", skdOdmeRunId);
        		resourceSummarySet.save();

        	}
        	// Closing a statement also closes its result set.
        	pStmtActUpd.close();
        	pStmtResUpd.close();
        	pStmtLabSel.close();
        	pStmtActIns.close();
        	pStmtResIns.close();
        	pStmtActSel.close();
        	pStmtLabSel1a.close();
        	pStmtLabSel1b.close();
        	pStmtLabSel2.close();
        
        	// The JDBC changes are committed only after every statement is closed and all MBO
        	// records are saved. An exception anywhere above skips this commit.
        	connection.commit();
        
        
        } catch (Exception ex) {
        	// The original exception is only printed to standard error. The rethrown scheduler
        	// error carries the failedtoprocessoutput key without it as a cause.
        	ex.printStackTrace();
        	throw new MXApplicationException("scheduler", "failedtoprocessoutput");
        }
	}
	
	
	
	/**
	 * Returns null for null or blank text, otherwise parses month/day/year, 24-hour time and
	 * milliseconds, separated as in the pattern, in the JVM default time zone. The locale only
	 * supplies date symbols, which this all-numeric pattern does not need. SimpleDateFormat is
	 * lenient by default, so out-of-range fields roll over instead of failing. A new formatter is
	 * built per call because SimpleDateFormat is not thread-safe. Text that does not fit the
	 * pattern throws ParseException.
	 */
	public static Date convertStringToDate(String dateString, Locale locale) throws java.text.ParseException {

		if (dateString == null || dateString.trim().length() == 0)
			return null;

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss SSS", DateFormatSymbols.getInstance(locale));
		return sdf.parse(dateString);
	}
	
	
	 /**
	  * Fetches the logger by name on every call; it uses the same name as SQL_LOGGER.
	  */
	 public MXLogger getSqlLogger()
	    {
		 	return MXLoggerFactory.getLogger(ADAPTER_SQLLOGGER);
	    }
	
	
	/**
	 * Builds the solver settings for one scheduling project from its first project scenario and
	 * that scenario's parameter record, which is reached through a relationship named after the
	 * project type in upper case followed by PARAM. Returns null when the project, the scenario or
	 * the parameter record is missing, and also after any exception, which is only logged, so
	 * callers must handle null. Several settings are fixed in this method instead of being read
	 * from a record.
	 */
	public Serializable getInputParameters(OptimizationModelAdapterInputDataContext inputDataContext, Long skdProjectId ) throws MXException {

		SKDInputParamInfo inputParamInfo = null;

		try {

			UserInfo ui = inputDataContext.getUserInfo();

			MboSetRemote skdProjectSet = MXServer.getMXServer().getMboSet("SKDPROJECT", ui);
			// The id is joined into the where clause as text. A null id produces skdprojectid =
			// null, which in SQL matches no row, so the method returns null.
			skdProjectSet.setWhere("skdprojectid = " + skdProjectId );
			skdProjectSet.reset();

			// After reset, getMbo(0) gives the first matching project, or null when no project
			// matched.
			if(skdProjectSet.getMbo(0) == null ) {
				return null;
			}
			
			//get type
			String optmztype = skdProjectSet.getMbo(0).getString("type");

			//Get project scenario with input parameters
			MboSetRemote projectScenarioSet = skdProjectSet.getMbo(0).getMboSet("PROJECTSCENARIO");
			// Only the first scenario of the project is used.
			MboRemote projectscenario = projectScenarioSet.getMbo(0);
			
			
			MboRemote inputMbo = null;

			if( projectscenario == null ) {
				return null;
			}
			
			// For example, a project of type spatial reads the SPATIALPARAM relationship. A null
			// type throws at toUpperCase, and the catch block then returns null.
			String inputobjrelname = optmztype.toUpperCase() + "PARAM";
			
			// Only the first record of the type's parameter relationship is used.
			inputMbo = projectscenario.getMboSet(inputobjrelname).getMbo(0);
			
			if( inputMbo != null ) {
				
				// CMATCHSKILL is passed on unchanged as supportSkillLvls.
				int supportSkillLvls = inputMbo.getInt("CMATCHSKILL");
		        // The four hard-constraint flags start at 1 but are always overwritten below from
		        // the matching VENFORCE attribute, with true giving 1 and false giving 0.
		        // parentZeroMinDur is never changed and is always passed as 1.
		        int parentZeroMinDur = 1;
		        int hardConstraintAMS = 1;
		        int hardConstraintAOS = 1;
		        int hardConstraintLMS = 1;
		        int hardConstraintLOS = 1;
		        String hardConstraintStr = "";
		        
		        if ((inputMbo.getBoolean("VENFORCEAMS") == true)) {
		        	hardConstraintAMS = 1;
		        }else {
		        	hardConstraintAMS = 0;
		        }
		        			          
		        if ((inputMbo.getBoolean("VENFORCEAOS") == true)) {
		        	hardConstraintAOS = 1;
		        }else {
		        	hardConstraintAOS = 0;
		        }
		          
		        if ((inputMbo.getBoolean("VENFORCELMS") == true)) {
		        	hardConstraintLMS = 1;
		        }else {
		        	hardConstraintLMS = 0;
		        }

		        if ((inputMbo.getBoolean("VENFORCELOS") == true)) {
		        	hardConstraintLOS = 1;
		        }else {
		        	hardConstraintLOS = 0;
		        }
		        
		        int enableObjectiveToMinInteruption = 0;
		        int priorityDirection = 1;
		        int enablePriorities = 1;
		        
		        // The displayed VPRIORITYDIR value is first mapped through the translator to its
		        // internal value, so the comparison does not depend on the display text. ASCENDING
		        // gives 1, DESCENDING gives 0, and any other value, including empty, keeps the
		        // default of 1.
		        String priorityDirectionStr = ((Mbo)inputMbo).getTranslator().toInternalString("VPRIORITYDIR", inputMbo.getString("VPRIORITYDIR"));

		        
		        if( "ASCENDING".equalsIgnoreCase(priorityDirectionStr) ) {
		        	
		        	priorityDirection = 1;
		        	
		        }else if ("DESCENDING".equalsIgnoreCase(priorityDirectionStr)) {
		        	priorityDirection = 0;
		        }
		        
		        // CINCLUDEPRIORITY overwrites the default of 1, and its value decides the two
		        // objective weights below.
		        enablePriorities = inputMbo.getInt("CINCLUDEPRIORITY");

		        // Fixed solver settings that are not read from any record: a 900-second resolution
		        // (15 * 60), precision 0.001, 10 iterations, 100 percent availability, no end
		        // date, a duration factor of 1.3, and zero for the crew-labor and crew-overlap
		        // limits.
		        int resolutionSec = 15*60;
		        double solutionPrecision = 0.001;
		        int iterationsLimit = 10;
		        int vperctavail = 100;
		        int cSkdWindow = 0;
		        int endDateGiven = 0;
		        double durationIncFactor = 1.3;
		        // preservestartdate is read from the project record, not from the parameter
		        // record.
		        int preserveStartDate = skdProjectSet.getMbo(0).getInt("preservestartdate");
		        int maxAssignwo = 0;
		        int maxCrewlaborwo = 0;
		        int maxSumprwo = 0;
		        int minTasktime = 0;
		        
		        // The two objective weights exclude each other: CINCLUDEPRIORITY 1 sets maxSumprwo
		        // to 1 and maxAssignwo to 0, and any other value, 0 or not, reverses them.
		        if (enablePriorities == 1) {
		            maxAssignwo = 0;
		            maxSumprwo  = 1;
		        } else {
		            maxAssignwo = 1;
		            maxSumprwo  = 0;
		        }

		        minTasktime = inputMbo.getInt("OMINTASKTIME");
		        // OMINTASKINTERRUPT replaces the default of 0 for every project type.
		        enableObjectiveToMinInteruption = inputMbo.getInt("OMINTASKINTERRUPT");
		        
		        int includeTravleTime = 0;
		        int minCrewoverlap = 0;
		        int minTravelTime = 0;
		        int cPerctBuffer = 5;
		        
		        // Travel settings are read only for the SPATIAL type, compared without regard to
		        // case. For other types travel time stays off, its minimum stays 0, and
		        // cPerctBuffer keeps its default of 5.
		        if(optmztype != null && optmztype.equalsIgnoreCase("SPATIAL")) {
	            	includeTravleTime = inputMbo.getInt("CINCLUDETRAVELTIME");
	            	minTravelTime = inputMbo.getInt("OMINTRAVELTIME");
	            	cPerctBuffer = inputMbo.getInt("CPERCTBUFFER");
		        }
		        
		        // CSKDWINDOW replaces the default of 0 for every project type.
		        cSkdWindow = inputMbo.getInt("CSKDWINDOW");

		        int cAssigntimeBuffer = inputMbo.getInt("CASSIGNTIMEBUFFER");
		        
		        boolean cSendMultiCraft = inputMbo.getBoolean("SENDMULTICRAFT");
		        
		        int cMatchWorkZone = inputMbo.getInt("CMATCHWORKZONE");
		        
		        int cLocationWindow = inputMbo.getInt("CLOCATIONWINDOW");
		        
		        int calendarBreak = inputMbo.getInt("CCALENDARBREAK");
		        
		        int runTimeLimit = inputMbo.getInt("timelimit");
		        
		        int matchLaborAssignment = inputMbo.getInt("MATCHLABORASSIGNMENT");
		        
		        //Create input param info object
		        inputParamInfo = new SKDInputParamInfo();
		        // Every value computed above is copied into the returned object. A new setting
		        // needs both a read above and a setter call here, or the returned object leaves it
		        // out.
		        inputParamInfo.setMatchLaborAssignment(matchLaborAssignment);
		        inputParamInfo.setRuntimeLimit(runTimeLimit);
		        inputParamInfo.setResolutionSec(resolutionSec);
		        inputParamInfo.setSupportSkillLvls(supportSkillLvls);
		        inputParamInfo.setPriorityDirection(priorityDirection);
		        inputParamInfo.setEnablePriorities(enablePriorities);
		        inputParamInfo.setParentZeroMinDur(parentZeroMinDur);
		        inputParamInfo.setHardConstraintAMS(hardConstraintAMS);
		        inputParamInfo.setHardConstraintAOS(hardConstraintAOS);
		        inputParamInfo.setHardConstraintLMS(hardConstraintLMS);
		        inputParamInfo.setHardConstraintLOS(hardConstraintLOS);
		        inputParamInfo.setSolutionPrecision(solutionPrecision);
		        inputParamInfo.setEndDateGiven(endDateGiven);
		        inputParamInfo.setIterationsLimit(iterationsLimit);
		        inputParamInfo.setDurationIncFactor(durationIncFactor);
		        inputParamInfo.setEnableObjectiveToMinInteruption(enableObjectiveToMinInteruption);
		        inputParamInfo.setPreserveStartDate(preserveStartDate);
		        inputParamInfo.setVperctavail(vperctavail);
		        inputParamInfo.setCSkdWindow(cSkdWindow);
		        inputParamInfo.setMaxAssignwo(maxAssignwo);
		        inputParamInfo.setMaxCrewlaborwo(maxCrewlaborwo);
		        inputParamInfo.setMaxSumprwo(maxSumprwo);
		        inputParamInfo.setMinTasktime(minTasktime);
		        inputParamInfo.setIncludeTravleTime(includeTravleTime);
		        inputParamInfo.setMinCrewoverlap(minCrewoverlap);
		        inputParamInfo.setMinTravelTime(minTravelTime);
		        inputParamInfo.setCPerctBuffer(cPerctBuffer);
		        inputParamInfo.setCSendMultiCraft(cSendMultiCraft);
		        inputParamInfo.setCMatchWorkZone(cMatchWorkZone);
		        inputParamInfo.setCLocationWindow(cLocationWindow);
		        inputParamInfo.setCalendarBreak(calendarBreak);
		        inputParamInfo.setCAssigntimeBuffer(cAssigntimeBuffer);
		        
			}

			// Still null when the parameter record was missing, since inputParamInfo is only
			// created inside that branch.
			return inputParamInfo;

		} catch (Exception e) {
			// Any failure is logged with its cause and turned into a null result instead of an
			// exception.
			getSqlLogger().error("Error on load/read Input Parameters for Optimization.", e);
			return null;
		}

	}
	
	//DOcloud outputs
	
    public void processDoCloudOutputData (OptimizationModelAdapterOutputDataContext outputDataContext,
            OptimizationOutputProcessParameters outputProcessParameters, Solution solution )
		throws MXException {  
    	
    	// Entry point for the path where the solution arrives as a Solution object instead of
    	// scenario tables. The object must be a WorkAssignmentSolution, or the cast inside the
    	// called method fails.
    	processDoCloudOptimizedData(outputDataContext, outputProcessParameters, solution );
    
    }
    
    
	/**
	 * Makes the same writes as processOptimizedData, but the rows come from the
	 * WorkAssignmentSolution's allocation, unscheduled-task and labor-summary lists instead of the
	 * app.* tables. The rows are typed, so no casts are needed. The statements, the prev-state
	 * slice handling, and the order of closing the statements and then committing match the table
	 * path. The output paths share no code, so a change to one has to be made in each of them.
	 */
	public void processDoCloudOptimizedData (OptimizationModelAdapterOutputDataContext outputDataContext,
			OptimizationOutputProcessParameters outputProcessParameters, Solution solution )
			throws MXException {

		MXLogger sqlLogger = getSqlLogger();
		long startTime = 0;
		long endTime = 0;
		long timeTaken = 0;
		int noOfRecordsUpdated = 0;
		int noOfRecordsCreated = 0;
        
        try {
        	// The SQL texts below repeat those of processOptimizedData, differing only in spacing.
        	UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
        	String SKIPTASKNAME1 = "startLocation";
        	String SKIPTASKNAME2 = "endLocation";        
        	Connection connection = outputDataContext.getConnection();
        	String projectIdStr = outputProcessParameters.getOutputProcessParameter("PROJECTID");
        	long projectId = Long.valueOf(projectIdStr);
        	long skdOdmeRunId = Long.valueOf(outputProcessParameters.getOutputProcessParameter("SKDODMERUNID"));
        	
        	// UPDATE ACTIVITY
        	PreparedStatement pStmtActUpd = null;
        
        	String updateSqlAct =
        			"update skdactivity set starttime = ?, endtime = ?, duration = ?, modified = 1, initialized = 1 where skdprojectid = ? and id = ? ";
        
        	pStmtActUpd = connection.prepareStatement(updateSqlAct);
        
        	// SELECT ACTIVITY
            PreparedStatement pStmtActSel = null;
        
            String selectSqlAct = "select name, objectname, refobjname, objectid, parentid from skdactivity where skdprojectid = ? and id = ? ";
        
            pStmtActSel = connection.prepareStatement(selectSqlAct);
        
        	// INSERT NEW SLICE IN ACTIVITY
        	PreparedStatement pStmtActIns = null;
        
        	String insertSqlAct = "insert into skdactivity (name, starttime, endtime, duration, skdprojectid, objectname, refobjname, objectid, id, parentid, modified, initialized, parentassignid, milestone) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        
        	pStmtActIns = connection.prepareStatement(insertSqlAct);
        
        	// UPDATE RESOURCE ASSIGNMENT
            PreparedStatement pStmtResUpd = null;
        
            String updateSqlRes = "update skdreservation set skdresourceid = ?, modified=1 where skdprojectid = ? and objectid = ? and skdresourceid = ?";
        
            pStmtResUpd = connection.prepareStatement(updateSqlRes);
        
            // INSERT NEW RESOURCE ASSIGNMENT SLICE
            PreparedStatement pStmtResIns = null;
        
            String insertSqlRes = "insert into skdreservation (skdactivityid, skdresourceid, skdprojectid, modified, objectname, refobjname, objectid, initialized) values (?, ?, ?, ?, ?, ?, ?, ?)";
        
            pStmtResIns = connection.prepareStatement(insertSqlRes);
        
            // SELECT LABORCODE 
            PreparedStatement pStmtLabSel = null;
        
            String selectSqlLab = "select id, parentid from skdresource where skdprojectid = ? and id= (select skdresourceid from skdreservation where skdprojectid = ? and objectid = ?  and skdactivityid = ?)  and refobjname = ?";
        
            pStmtLabSel = connection.prepareStatement(selectSqlLab);
        
            // SELECT LABORCODE 1a
            PreparedStatement pStmtLabSel1a = null;
        
            String selectSqlLab1a = "select id, parentid from skdresource where skdprojectid = ? and id = (select skdresourceid from skdreservation where skdprojectid = ? and objectid = ? and skdactivityid = ?)  and id not like ? and refobjname = ?";
            
            pStmtLabSel1a = connection.prepareStatement(selectSqlLab1a);
        
            PreparedStatement pStmtLabSel1b = null;
        
            // SELECT LABORCODE 1b
            String selectSqlLab1b = "select id, parentid from skdresource where skdprojectid = ? and id = (select skdresourceid from skdreservation where skdprojectid = ? and objectid = ? and skdactivityid = ?) ";
        
            pStmtLabSel1b = connection.prepareStatement(selectSqlLab1b);
        
            // SELECT LABORCODE 2
            PreparedStatement pStmtLabSel2 = null;
        
            String selectSqlLab2 = "select id, parentid from skdresource where skdprojectid = ? and id = (select skdresourceid from skdreservation where skdprojectid = ? and objectid = ? and skdactivityid = ?)  and refobjname = ?";
        
        	pStmtLabSel2 = connection.prepareStatement(selectSqlLab2);
        
        	String prevTaskName = null;
        	String prevName = null;
        	String prevObjectName = null;
        	String prevRefObjName = null;
        	String prevResourceIdSuf = null;
        	long prevObjectId = 0L;
        	String prevParentId = null;
        
        	//Allocation Output
        	WorkAssignmentSolution waSolution = (WorkAssignmentSolution) solution;
        	
        	// Same order rule as the table path: each task's later slices must follow its slice 1
        	// entry before another task's slice 1 entry appears.
        	for(AllocationOutputFinal alloutput : waSolution.getAllocationOutputFinal() ) {
        		//process task
        		String taskName = alloutput.getTaskname(); //store in String
        		String laborCode = alloutput.getLaborcode();// store in laborcode
        		int taskSliceId = alloutput.getTaskSliceId(); //store in taskSliceId
        		String requirementId = alloutput.getRequirementId();
        		String resourceType = alloutput.getResourceType();
        		String startTimeDate = alloutput.getStartTimeDate();
        		String endTimeDate = alloutput.getEndTimeDate();
        		
        		// Prints every allocation and a separator line to standard output, whatever the
        		// logger settings.
        		System.out.println("Process task: "+taskName+" slice: "+taskSliceId+" laborcode:"+laborCode+" requirementId:"+requirementId+" resourceType:"+resourceType+" startTimeDate:"+startTimeDate+" endTimeDate:"+endTimeDate);
        		waSolution.displaySeparatorLine();
        
        		// skip any "start" and "end" "location" tasks, since these are using internally by the model
        		if (taskName != null) {
        			// Unlike processOptimizedData, a null task name passes this check instead of
        			// throwing.
        			if(taskName.startsWith(SKIPTASKNAME1) || taskName.startsWith(SKIPTASKNAME2)) {
        			continue;
        			}
        		} 
        
        		
        		Date startDateValue = convertStringToDate (startTimeDate, Locale.getDefault());
        		Date endDateValue = convertStringToDate (endTimeDate, Locale.getDefault());
        		// Same whole-minute arithmetic as the table path. The remainder is cast without
        		// Math.round, which gives the same result because the minutes are whole.
        		double durationInMinutes = ((endDateValue.getTime() - startDateValue.getTime()) / (60 * 1000));
        		int hours = ((int) durationInMinutes / 60);
        		int minutes = (int) (durationInMinutes % 60);
        
        		String maxDuration = hours + ":" + minutes;
        		double maxDurationInDouble = MXFormat.durationToDouble (maxDuration);
        
        		int sliceNum = taskSliceId;
        
        		// Saves the slice 1 activity's fields and rewrites its times, as in
        		// processOptimizedData.
        		if (sliceNum == 1) {
            
        			pStmtActSel.setLong(1, projectId);
        			pStmtActSel.setString(2, taskName);
            
        			ResultSet rsAct = pStmtActSel.executeQuery();
        			if (rsAct.next()) {
        				prevName       = rsAct.getString("name");
        				prevObjectName = rsAct.getString("objectname");
        				prevRefObjName = rsAct.getString("refobjname");
        				prevObjectId   = rsAct.getLong("objectid");
        				prevParentId   = rsAct.getString("parentid");
        			}
                
        			pStmtActUpd.setTimestamp(1, new java.sql.Timestamp(startDateValue.getTime()));
        			pStmtActUpd.setTimestamp(2, new java.sql.Timestamp(endDateValue.getTime()));
        			pStmtActUpd.setDouble(3, maxDurationInDouble);
        			pStmtActUpd.setLong(4, projectId);
        			pStmtActUpd.setString(5, taskName);

                	startTime = System.currentTimeMillis();        			
               	
                	noOfRecordsUpdated = pStmtActUpd.executeUpdate();
                    
                	endTime = System.currentTimeMillis();
            		timeTaken = endTime - startTime;

                    
                    if (sqlLogger.isInfoEnabled())
                    {
                    	sqlLogger.info(pStmtActUpd);
                    	String sqlData = "starttime = "+new java.sql.Timestamp(startDateValue.getTime()) +
                    			", endtime = "+new java.sql.Timestamp(endDateValue.getTime()) +
                    			", duration = "+maxDurationInDouble +
                    			", skdprojectid = "+ projectId +
                    			", id = "+taskName;
                    	sqlLogger.info(sqlData);
                        Object[] params = { userInfo
                                .getLoginUserName(),
                                ConnUtil
                                        .getSPID(connection),
                                        projectId,
                                timeTaken,
                                noOfRecordsUpdated };
                        SKDAppService
                                .logDebugStatementForInfo(
                                        sqlLogger,
                                        "actupdate",
                                        params);
                    }
                    SKDAppService
                            .logDebugStatementForTime(
                                    sqlLogger,
                                    userInfo,
                                    connection,
                                    String
                                            .valueOf(projectId),
                                            timeTaken,
                                    pStmtActUpd
                                            .toString());
        		}
        		// Inserts the later slice's activity, named after the slice 1 name and id with
        		// suffix _(sliceNum - 1).
        		if(prevTaskName != null && prevTaskName.equalsIgnoreCase(taskName) && sliceNum > 1) {
                
        			pStmtActIns.setString(1, prevName+"_"+(sliceNum-1));
        			pStmtActIns.setTimestamp(2, new java.sql.Timestamp(startDateValue.getTime()));
        			pStmtActIns.setTimestamp(3, new java.sql.Timestamp(endDateValue.getTime()));
        			pStmtActIns.setDouble(4, maxDurationInDouble);
        			pStmtActIns.setLong(5, projectId);
        			pStmtActIns.setString(6, prevObjectName);
        			pStmtActIns.setString(7, prevRefObjName);
        			pStmtActIns.setLong(8, prevObjectId);
        			pStmtActIns.setString(9, taskName+"_"+(sliceNum-1));
        			pStmtActIns.setString(10, prevParentId);
        			pStmtActIns.setLong(11, 1L);    // 1 is for true
        			pStmtActIns.setLong(12, 1L);    // 1 is for true
        			pStmtActIns.setString(13, taskName);
        			pStmtActIns.setBoolean(14, false);
                    
                	startTime = System.currentTimeMillis();        			
               	
                	noOfRecordsCreated = pStmtActIns.executeUpdate();

                	endTime = System.currentTimeMillis();
            		timeTaken = endTime - startTime;
                    
                    
                    if (sqlLogger.isInfoEnabled())
                    {
                    	sqlLogger.info(pStmtActIns);
                    	String sqlData = "starttime = "+new java.sql.Timestamp(startDateValue.getTime()) +
                    			", endtime = "+new java.sql.Timestamp(endDateValue.getTime()) +
                    			", duration = "+maxDurationInDouble +
                    			", skdprojectid = "+ projectId +
                    			", "+
                    			" objectname = "+prevObjectName +
                    			", refobjname = "+prevRefObjName +
                    			", objectid = "+prevObjectId +
                    			", id = "+taskName +
                    			", parentid = "+prevParentId;
                    	sqlLogger.info(sqlData);
                        Object[] params = { userInfo
                                .getLoginUserName(),
                                ConnUtil
                                        .getSPID(connection),
                                        projectId,
                                timeTaken,
                                noOfRecordsCreated };
                        SKDAppService
                                .logDebugStatementForInfo(
                                        sqlLogger,
                                        "actupdate",
                                        params);
                    }
                    SKDAppService
                            .logDebugStatementForTime(
                                    sqlLogger,
                                    userInfo,
                                    connection,
                                    String
                                            .valueOf(projectId),
                                            timeTaken,
                                    pStmtActIns
                                            .toString());
        		}

        		// A requirement given as an empty string counts as none. A slice 1 row still sets
        		// prevTaskName here, because the continue skips the assignment at the end of the
        		// loop.
        		if(requirementId == null || requirementId.equals("")) {
        			if (sliceNum == 1) {
        				prevTaskName = taskName;
        				prevResourceIdSuf = null;
        			}
        			continue;
        		}
        
        		// Moves the slice 1 reservation. The suffix rule and its worked example are the
        		// same as in processOptimizedData.
        		if (sliceNum == 1) {
        			prevResourceIdSuf = null;
                
        			pStmtLabSel.setLong(1, projectId);
        			pStmtLabSel.setLong(2, projectId);
        			pStmtLabSel.setLong(3, Long.parseLong(requirementId));
        			pStmtLabSel.setString(4, taskName);

        			String refObjName = "";
        			if (resourceType.equalsIgnoreCase("LABOR")) {
        				refObjName = "CRAFT";
        			}else if (resourceType.equalsIgnoreCase("CREW")) {
        				refObjName = "AMCREWT";
        			} else {
        				throw new MXApplicationException("scheduler", "failedtoprocessoutput");
        			}

        			pStmtLabSel.setString(5, refObjName);

        			ResultSet rsLab = pStmtLabSel.executeQuery();

        			String newAssignResid = "";
        			String parentId = "";

        			if (rsLab.next()) {
		                
        				parentId = rsLab.getString("id");
                        
	                
        				// Get the sub string after "_"
        				if(resourceType.equalsIgnoreCase("CREW")) {
        					// First underscore for CREW, last for LABOR, as in the table path; an
        					// id without an underscore throws.
        					prevResourceIdSuf = parentId.substring(parentId.indexOf("_"));
        				} else {
        					prevResourceIdSuf = parentId.substring(parentId.lastIndexOf("_"));
        				}
        				newAssignResid = laborCode + prevResourceIdSuf;

        				pStmtResUpd.setString(1, newAssignResid);
        				pStmtResUpd.setLong(2, projectId);
        				pStmtResUpd.setLong(3, Long.parseLong(requirementId));
        				pStmtResUpd.setString(4, parentId);

        	        	startTime = System.currentTimeMillis();        			
        	            // Moves every reservation of the requirement that holds the found resource
        	            // id, whatever its activity.
        	            noOfRecordsUpdated = pStmtResUpd.executeUpdate();
        	            
                    	endTime = System.currentTimeMillis();
                		timeTaken = endTime - startTime;
        	            
                        
                        if (sqlLogger.isInfoEnabled())
                        {
                        	sqlLogger.info(pStmtResUpd);
                        	String sqlData = "id = "+newAssignResid +
                        			", skdprojectid = "+projectId +
	                    			", objectid = "+ requirementId +
	                    			", skdresourceid = "+parentId;
                        	sqlLogger.info(sqlData);
                            Object[] params = { userInfo
                                    .getLoginUserName(),
                                    ConnUtil
                                            .getSPID(connection),
                                            projectId,
                                    timeTaken,
                                    noOfRecordsUpdated };
                            SKDAppService
                                    .logDebugStatementForInfo(
                                            sqlLogger,
                                            "actupdate",
                                            params);
                        }
                        SKDAppService
                                .logDebugStatementForTime(
                                        sqlLogger,
                                        userInfo,
                                        connection,
                                        String
                                                .valueOf(projectId),
                                                timeTaken,
                                        pStmtResUpd
                                                .toString());
	        	            
        			} else {

        				// Try again when the laborcode doesn't exist using DB wildcards
        				pStmtLabSel1a.setLong(1, projectId);
	                
        	            pStmtLabSel1a.setLong(2, projectId);

        	            pStmtLabSel1a.setLong(3, Long.parseLong(requirementId));
	                
        	            pStmtLabSel1a.setString(4, taskName);

        	            // laborCode is a String here, so the pattern is built without a cast.
        	            pStmtLabSel1a.setString(5, laborCode+"_%");

        	            refObjName = "";
        	            if(resourceType.equalsIgnoreCase("LABOR")) {
        	            	refObjName = "LABOR";
        	            } else if(resourceType.equalsIgnoreCase("CREW")) {
        	            	refObjName = "AMCREW";
        	            }else {
        	            	throw new MXApplicationException("scheduler", "failedtoprocessoutput");
        	            }
        	            pStmtLabSel1a.setString(6, refObjName);

        	            ResultSet existrsLab = pStmtLabSel1a.executeQuery();
        	            
        	            String existid = "";
        	            String existparentId = "";

        	            // No match leaves the reservation unchanged and the suffix null for the
        	            // later-slice lookup.
        	            if (existrsLab.next()) {

        	            	existid = existrsLab.getString("id");

        	            	existparentId = existrsLab.getString("parentid");

        	            	// Get the sub string after "_"
        	            	if(resourceType.equalsIgnoreCase("CREW")) {
        	            		prevResourceIdSuf = existparentId.substring(existparentId.indexOf("_"));
        	            	} else {
        	            		prevResourceIdSuf = existparentId.substring(existparentId.lastIndexOf("_"));
        	            	}
        	            	newAssignResid = laborCode + prevResourceIdSuf;

        	            	pStmtResUpd.setString(1, laborCode + prevResourceIdSuf);

        	            	pStmtResUpd.setLong(2, projectId);

        	            	pStmtResUpd.setLong(3, Long.parseLong(requirementId));

        	            	pStmtResUpd.setString(4, existid);

        		        	startTime = System.currentTimeMillis();        			
        		            noOfRecordsUpdated = pStmtResUpd.executeUpdate();
        		            
        		            endTime = System.currentTimeMillis();
        		    		timeTaken = endTime - startTime;
                            
                            if (sqlLogger.isInfoEnabled())
                            {
                            	sqlLogger.info(pStmtResUpd);
                            	String sqlData = "id = "+newAssignResid +
                            			", skdprojectid = "+projectId +
    			            			", objectid = "+ requirementId +
    			            			", skdresourceid = "+parentId;
                            	sqlLogger.info(sqlData);
                                Object[] params = { userInfo
                                        .getLoginUserName(),
                                        ConnUtil
                                                .getSPID(connection),
                                                projectId,
                                        timeTaken,
                                        noOfRecordsUpdated };
                                SKDAppService
                                        .logDebugStatementForInfo(
                                                sqlLogger,
                                                "actupdate",
                                                params);
                            }
                            SKDAppService
                                    .logDebugStatementForTime(
                                            sqlLogger,
                                            userInfo,
                                            connection,
                                            String
                                                    .valueOf(projectId),
                                                    timeTaken,
                                            pStmtResUpd
                                                    .toString());
        	            }
        			}
        		
        		}

        		// Later-slice reservation: reuses the suffix found for slice 1, or looks it up
        		// once with pStmtLabSel2.
        		if(prevTaskName != null && prevTaskName.equalsIgnoreCase(taskName) && sliceNum > 1) {

        			// Suffix lookup only happens when slice 1 of this task found none.
        			if(prevResourceIdSuf == null) {

        				// Look up the resource id suffix when none is known yet
	                	pStmtLabSel2.setLong(1, projectId);
	                
	                	pStmtLabSel2.setLong(2, projectId);
	                
	                	pStmtLabSel2.setLong(3, Long.parseLong(requirementId));
	                
	                	pStmtLabSel2.setString(4,taskName);

	                	String refObjName = "";
	                	if(resourceType.equalsIgnoreCase("LABOR")) {
	                		refObjName = "LABOR";
	                	} else if(resourceType.equalsIgnoreCase("CREW")) {
	                		refObjName = "AMCREW";
		        		} else {
		        			throw new MXApplicationException("scheduler", "failedtoprocessoutput");
		        		}
	                	pStmtLabSel2.setString(5, refObjName);

	                    // Unlike the table path, this lookup prints nothing to standard output.
	                    ResultSet rsLab2 = pStmtLabSel2.executeQuery();
	                
	                	String id = "";
	                	String parentId = "";

	        			// A found suffix is kept in prevResourceIdSuf, so the remaining slices of
	        			// the task skip this query.
	        			if (rsLab2.next()) {
		                    
			                id = rsLab2.getString("id");

		                    parentId = rsLab2.getString("parentid");
		                
			        		// Get the sub string after "_"
			        		if(resourceType.equalsIgnoreCase("CREW")) {
			        			prevResourceIdSuf = parentId.substring(parentId.indexOf("_"));
			        		} else {
			        			prevResourceIdSuf = parentId.substring(parentId.lastIndexOf("_"));
			        		}

		        		}

        			}

	        		// Links the reservation to the slice activity id, which is built the same way
	        		// as in the activity insert.
	        		pStmtResIns.setString(1, taskName +"_"+(sliceNum-1));

	        		pStmtResIns.setString(2, laborCode + prevResourceIdSuf);

	        		pStmtResIns.setLong(3, projectId);

	        		pStmtResIns.setLong(4, 1L);

	        		pStmtResIns.setString(5, prevObjectName);

	        		pStmtResIns.setString(6, prevRefObjName);

	        		pStmtResIns.setLong(7, prevObjectId);

	        		pStmtResIns.setLong(8, 1L);

		        	startTime = System.currentTimeMillis();        			
		            noOfRecordsCreated = pStmtResIns.executeUpdate();
		            
		            endTime = System.currentTimeMillis();
		            timeTaken = endTime - startTime;
                    
                    if (sqlLogger.isInfoEnabled())
                    {
                    	sqlLogger.info(pStmtResIns);
                    	String sqlData = "skdactivityid = "+taskName +
                    			", skdresourceid = "+laborCode + prevResourceIdSuf+
                    			", skdprojectid = "+ projectId +
                    			", objectname = "+prevObjectName +
                    			", refobjname = "+prevRefObjName +
                    			", objectid = "+prevObjectId;
                    	sqlLogger.info(sqlData);
                        Object[] params = { userInfo
                                .getLoginUserName(),
                                ConnUtil
                                        .getSPID(connection),
                                        projectId,
                                timeTaken,
                                noOfRecordsCreated };
                        SKDAppService
                                .logDebugStatementForInfo(
                                        sqlLogger,
                                        "actupdate",
                                        params);
                    }
                    SKDAppService
                            .logDebugStatementForTime(
                                    sqlLogger,
                                    userInfo,
                                    connection,
                                    String
                                            .valueOf(projectId),
                                            timeTaken,
                                    pStmtResIns
                                            .toString());
        		}
        		// prevTaskName changes only on slice 1 rows, or while it is still null.
        		if(prevTaskName != null && sliceNum != 1)
        			continue;
        		else
        			prevTaskName = taskName;
        	}
        	
        	//Unscheduled task
        	MboSetRemote skdUnscheduledTaskSet = MXServer.getMXServer().getMboSet("SKDODMEUNSCHEDULEDTASK",userInfo);
        	
        	// Each unscheduled task whose name does not start with WORKORDER_ gets one record
        	// stamped with the run id. A null task name throws at startsWith.
        	for(UnscheduledTasksFinal unschedTasks : waSolution.getUnscheduledTasksFinal() ) {
            
        		String taskid = unschedTasks.getTaskName();
        		if (!taskid.startsWith("WORKORDER_"))
        		{
        			MboRemote unscheduledTask = skdUnscheduledTaskSet.addAtEnd();
        			unscheduledTask.setValue("taskname", unschedTasks.getTaskName());
        			unscheduledTask.setValue("parenttaskname", unschedTasks.getParentTaskName());
        			unscheduledTask.setValue("reasoncode", unschedTasks.getReasonCode(), 11L);
        			unscheduledTask.setValue("SKDODMERUNID", skdOdmeRunId);
        		}
        		// Saved after every entry, as in the table path.
        		skdUnscheduledTaskSet.save();

        	}
        	
        	//Labor Summary
        	MboSetRemote resourceSummarySet = MXServer.getMXServer().getMboSet("SKDODMERESOURCESUMMARY",userInfo);
        	
        	// Same record layout as the table path. The available and used values are divided by
        	// 60 before they are stored as hours.
        	for(LaborSummaryFinal resSummary : waSolution.getLaborSummaryFinal() ) {

        		MboRemote resourceSummary = resourceSummarySet.addAtEnd();
        		resourceSummary.setValue("SHIFTNAME", resSummary.getShiftName());
        		resourceSummary.setValue("RESOURCETYPE", resSummary.getResourceType());
        		resourceSummary.setValue("SKILLNAME", resSummary.getCraft());
        		resourceSummary.setValue("ZONEID", resSummary.getZoneId());
        		resourceSummary.setValue("LVL", resSummary.getLvl());
        		resourceSummary.setValue("AVAILABLEHOURS", (resSummary.getAvailableMin())/60);
        		resourceSummary.setValue("LOADHOURS", (resSummary.getUsedMin())/60);
        		resourceSummary.setValue("SKDODMERUNID", skdOdmeRunId);
        		resourceSummarySet.save();

        	}
        
        	// Closes the statements and then commits, in the same order as processOptimizedData.
        	// The MOS path reverses this order.
        	pStmtActUpd.close();
        	pStmtResUpd.close();
        	pStmtLabSel.close();
        	pStmtActIns.close();
        	pStmtResIns.close();
        	pStmtActSel.close();
        	pStmtLabSel1a.close();
        	pStmtLabSel1b.close();
        	pStmtLabSel2.close();
        
        	connection.commit();
        
        } catch (Exception ex) {
        	// As in the table path, the cause only reaches standard error.
        	ex.printStackTrace();
        	throw new MXApplicationException("scheduler", "failedtoprocessoutput");
        }
	}//end method
	
	
	//MOS outputs
    public void processMosOutputData (OptimizationModelAdapterOutputDataContext outputDataContext,
            OptimizationOutputProcessParameters outputProcessParameters, Solution solution )
		throws MXException {  
    	
    	// Entry point for MOS solutions. The called method also records the solver's status, KPIs,
    	// alerts and conflicts.
    	processMosOptimizedData(outputDataContext, outputProcessParameters, solution );
    
    }
    
    
	/**
	 * Does everything processDoCloudOptimizedData does, then writes the solver's status, KPI,
	 * alert and conflict records under this run's SKDODMERUN record. The allocation,
	 * unscheduled-task and summary handling repeats the same logic line for line. Status and KPI
	 * reuse the first existing record and update it in place, while alerts and conflicts are
	 * deleted and rebuilt, so repeating the call for one run does not add more status or KPI
	 * records.
	 */
	public void processMosOptimizedData (OptimizationModelAdapterOutputDataContext outputDataContext,
			OptimizationOutputProcessParameters outputProcessParameters, Solution solution )
			throws MXException {

		MXLogger sqlLogger = getSqlLogger();
		long startTime = 0;
		long endTime = 0;
		long timeTaken = 0;
		int noOfRecordsUpdated = 0;
		int noOfRecordsCreated = 0;
        
        try {
        	UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
        	String SKIPTASKNAME1 = "startLocation";
        	String SKIPTASKNAME2 = "endLocation";        
        	Connection connection = outputDataContext.getConnection();
        	String projectIdStr = outputProcessParameters.getOutputProcessParameter("PROJECTID");
        	long projectId = Long.valueOf(projectIdStr);
        	MboSetRemote skdProjectSet = MXServer.getMXServer().getMboSet("SKDPROJECT", userInfo);
			skdProjectSet.setWhere("skdprojectid="+projectIdStr);
			skdProjectSet.reset();
			Date skdPrjEndDate = null;
			if(!skdProjectSet.isEmpty())
        	{	
				skdPrjEndDate = skdProjectSet.getMbo(0).getDate("ENDDATEACM");
        	}
        	
        	long skdOdmeRunId = Long.valueOf(outputProcessParameters.getOutputProcessParameter("SKDODMERUNID"));
        	
        	// UPDATE ACTIVITY
        	PreparedStatement pStmtActUpd = null;
        
        	String updateSqlAct =
        			"update skdactivity set starttime = ?, endtime = ?, duration = ?, modified = 1, initialized = 1 where skdprojectid = ? and id = ? ";
        
        	pStmtActUpd = connection.prepareStatement(updateSqlAct);
        
        	// SELECT ACTIVITY
            PreparedStatement pStmtActSel = null;
        
            String selectSqlAct = "select name, objectname, refobjname, objectid, parentid from skdactivity where skdprojectid = ? and id = ? ";
        
            pStmtActSel = connection.prepareStatement(selectSqlAct);
        
        	// INSERT NEW SLICE IN ACTIVITY
        	PreparedStatement pStmtActIns = null;
        
        	String insertSqlAct = "insert into skdactivity (name, starttime, endtime, duration, skdprojectid, objectname, refobjname, objectid, id, parentid, modified, initialized, parentassignid, milestone) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        
        	pStmtActIns = connection.prepareStatement(insertSqlAct);
        
        	// UPDATE RESOURCE ASSIGNMENT
            PreparedStatement pStmtResUpd = null;
        
            String updateSqlRes = "update skdreservation set skdresourceid = ?, modified=1 where skdprojectid = ? and objectid = ? and skdresourceid = ?";
        
            pStmtResUpd = connection.prepareStatement(updateSqlRes);
        
            // INSERT NEW RESOURCE ASSIGNMENT SLICE
            PreparedStatement pStmtResIns = null;
        
            String insertSqlRes = "insert into skdreservation (skdactivityid, skdresourceid, skdprojectid, modified, objectname, refobjname, objectid, initialized) values (?, ?, ?, ?, ?, ?, ?, ?)";
        
            pStmtResIns = connection.prepareStatement(insertSqlRes);
        
            // SELECT LABORCODE 
            PreparedStatement pStmtLabSel = null;
        
            String selectSqlLab = "select id, parentid from skdresource where skdprojectid = ? and id= (select skdresourceid from skdreservation where skdprojectid = ? and objectid = ?  and skdactivityid= ?)  and refobjname = ?";
            pStmtLabSel = connection.prepareStatement(selectSqlLab);
            
            // SELECT LABORCODE 1a
            PreparedStatement pStmtLabSel1a = null;
        
            String selectSqlLab1a = "select id, parentid from skdresource where skdprojectid = ? and id = (select skdresourceid from skdreservation where skdprojectid = ? and objectid = ? and skdactivityid= ?)  and id not like ? and refobjname = ?";
            
            pStmtLabSel1a = connection.prepareStatement(selectSqlLab1a);
        
            PreparedStatement pStmtLabSel1b = null;
        
            // SELECT LABORCODE 1b
            String selectSqlLab1b = "select id, parentid from skdresource where skdprojectid = ? and id = (select skdresourceid from skdreservation where skdprojectid = ? and objectid = ? and skdactivityid= ?) ";
        
            pStmtLabSel1b = connection.prepareStatement(selectSqlLab1b);
        
            // SELECT LABORCODE 2
            PreparedStatement pStmtLabSel2 = null;
        
            String selectSqlLab2 = "select id, parentid from skdresource where skdprojectid = ? and id = (select skdresourceid from skdreservation where skdprojectid = ? and objectid = ? and skdactivityid= ?)  and refobjname = ?";
        
        	pStmtLabSel2 = connection.prepareStatement(selectSqlLab2);
        
        	String prevTaskName = null;
        	String prevName = null;
        	String prevObjectName = null;
        	String prevRefObjName = null;
        	String prevResourceIdSuf = null;
        	long prevObjectId = 0L;
        	String prevParentId = null;
        
        	// The run record is fetched once, before the loops. The status, KPI, alert and
        	// conflict sets below are all its relationships, and the single skdODMERunSet.save()
        	// near the end is the only save called for them.
        	MboSetRemote skdODMERunSet = MXServer.getMXServer().getMboSet("SKDODMERUN", userInfo); 
    		MboRemote skdODMERun = skdODMERunSet.getMboForUniqueId(skdOdmeRunId);
    		
        	//Allocation Output
        	WorkAssignmentSolution waSolution = (WorkAssignmentSolution) solution;
        	
        	// Allocation handling repeats processDoCloudOptimizedData line for line, including the
        	// row-order rule and the prev state.
        	for(AllocationOutputFinal alloutput : waSolution.getAllocationOutputFinal() ) {
        		//process task
        		String taskName = alloutput.getTaskname(); //store in String
        		String laborCode = alloutput.getLaborcode();// store in laborcode
        		int taskSliceId = alloutput.getTaskSliceId(); //store in taskSliceId
        		String requirementId = alloutput.getRequirementId();
        		String resourceType = alloutput.getResourceType();
        		String startTimeDate = alloutput.getStartTimeDate();
        		String endTimeDate = alloutput.getEndTimeDate();
        		
        		System.out.println("Process task: "+taskName+" slice: "+taskSliceId+" laborcode:"+laborCode+" requirementId:"+requirementId+" resourceType:"+resourceType+" startTimeDate:"+startTimeDate+" endTimeDate:"+endTimeDate);
        		waSolution.displaySeparatorLine();
        		
        		if (taskName != null) {
        			if(taskName.startsWith(SKIPTASKNAME1) || taskName.startsWith(SKIPTASKNAME2)) {
        			continue;// skip any "start" and "end" "location" tasks, since these are using internally by the model
        			} 
        		} 
             
        		
        		Date startDateValue = convertStringToDate (startTimeDate, Locale.getDefault());
        		Date endDateValue = convertStringToDate (endTimeDate, Locale.getDefault());
        		// Same whole-minute duration as the other two paths: 105.5 elapsed minutes become
        		// 105, that is 1:45.
        		double durationInMinutes = ((endDateValue.getTime() - startDateValue.getTime()) / (60 * 1000));
        		int hours = ((int) durationInMinutes / 60);
        		int minutes = (int) (durationInMinutes % 60);
        		String maxDuration = hours + ":" + minutes;
        		
        		double maxDurationInDouble = MXFormat.durationToDouble (maxDuration);
        		int sliceNum = taskSliceId;
        		if (sliceNum == 1) {
            
        			pStmtActSel.setLong(1, projectId);
        			pStmtActSel.setString(2, taskName);
            
        			ResultSet rsAct = pStmtActSel.executeQuery();
        			if (rsAct.next()) {
        				prevName       = rsAct.getString("name");
        				prevObjectName = rsAct.getString("objectname");
        				prevRefObjName = rsAct.getString("refobjname");
        				prevObjectId   = rsAct.getLong("objectid");
        				prevParentId   = rsAct.getString("parentid");
        			}
                
        			pStmtActUpd.setTimestamp(1, new java.sql.Timestamp(startDateValue.getTime()));
        			pStmtActUpd.setTimestamp(2, new java.sql.Timestamp(endDateValue.getTime()));
        			pStmtActUpd.setDouble(3, maxDurationInDouble);
        			pStmtActUpd.setLong(4, projectId);
        			pStmtActUpd.setString(5, taskName);

                	startTime = System.currentTimeMillis();        			
               	
                	noOfRecordsUpdated = pStmtActUpd.executeUpdate();
                    
                	endTime = System.currentTimeMillis();
            		timeTaken = endTime - startTime;

                    
                    if (sqlLogger.isInfoEnabled())
                    {
                    	sqlLogger.info(pStmtActUpd);
                    	String sqlData = "starttime = "+new java.sql.Timestamp(startDateValue.getTime()) +
                    			", endtime = "+new java.sql.Timestamp(endDateValue.getTime()) +
                    			", duration = "+maxDurationInDouble +
                    			", skdprojectid = "+ projectId +
                    			", id = "+taskName;
                    	sqlLogger.info(sqlData);
                        Object[] params = { userInfo
                                .getLoginUserName(),
                                ConnUtil
                                        .getSPID(connection),
                                        projectId,
                                timeTaken,
                                noOfRecordsUpdated };
                        SKDAppService
                                .logDebugStatementForInfo(
                                        sqlLogger,
                                        "actupdate",
                                        params);
                    }
                    SKDAppService
                            .logDebugStatementForTime(
                                    sqlLogger,
                                    userInfo,
                                    connection,
                                    String
                                            .valueOf(projectId),
                                            timeTaken,
                                    pStmtActUpd
                                            .toString());
        		}
        		// Later slice of the current task, matched without regard to case, as in the other
        		// paths.
        		if(prevTaskName != null && prevTaskName.equalsIgnoreCase(taskName) && sliceNum > 1) {
                
        			pStmtActIns.setString(1, prevName+"_"+(sliceNum-1));
        			pStmtActIns.setTimestamp(2, new java.sql.Timestamp(startDateValue.getTime()));
        			pStmtActIns.setTimestamp(3, new java.sql.Timestamp(endDateValue.getTime()));
        			pStmtActIns.setDouble(4, maxDurationInDouble);
        			pStmtActIns.setLong(5, projectId);
        			pStmtActIns.setString(6, prevObjectName);
        			pStmtActIns.setString(7, prevRefObjName);
        			pStmtActIns.setLong(8, prevObjectId);
        			pStmtActIns.setString(9, taskName+"_"+(sliceNum-1));
        			pStmtActIns.setString(10, prevParentId);
        			pStmtActIns.setLong(11, 1L);    // 1 is for true
        			pStmtActIns.setLong(12, 1L);    // 1 is for true
        			pStmtActIns.setString(13, taskName);
        			pStmtActIns.setBoolean(14, false);
                    
                	startTime = System.currentTimeMillis();        			
               	
                	noOfRecordsCreated = pStmtActIns.executeUpdate();

                	endTime = System.currentTimeMillis();
            		timeTaken = endTime - startTime;
                    
                    
                    if (sqlLogger.isInfoEnabled())
                    {
                    	sqlLogger.info(pStmtActIns);
                    	String sqlData = "starttime = "+new java.sql.Timestamp(startDateValue.getTime()) +
                    			", endtime = "+new java.sql.Timestamp(endDateValue.getTime()) +
                    			", duration = "+maxDurationInDouble +
                    			", skdprojectid = "+ projectId +
                    			", "+
                    			" objectname = "+prevObjectName +
                    			", refobjname = "+prevRefObjName +
                    			", objectid = "+prevObjectId +
                    			", id = "+taskName +
                    			", parentid = "+prevParentId;
                    	sqlLogger.info(sqlData);
                        Object[] params = { userInfo
                                .getLoginUserName(),
                                ConnUtil
                                        .getSPID(connection),
                                        projectId,
                                timeTaken,
                                noOfRecordsCreated };
                        SKDAppService
                                .logDebugStatementForInfo(
                                        sqlLogger,
                                        "actupdate",
                                        params);
                    }
                    SKDAppService
                            .logDebugStatementForTime(
                                    sqlLogger,
                                    userInfo,
                                    connection,
                                    String
                                            .valueOf(projectId),
                                            timeTaken,
                                    pStmtActIns
                                            .toString());
        		}

        		// An empty requirement leaves the loop early after the activity work, still
        		// keeping prevTaskName current for slice 1.
        		if(requirementId == null || requirementId.equals("")) {
        			if (sliceNum == 1) {
        				prevTaskName = taskName;
        				prevResourceIdSuf = null;
        			}
        			continue;
        		}
        
        		// Moves the slice 1 reservation: CRAFT or AMCREWT lookup first, then the LABOR or
        		// AMCREW fallback.
        		if (sliceNum == 1) {
        			prevResourceIdSuf = null;
                
        			pStmtLabSel.setLong(1, projectId);
        			pStmtLabSel.setLong(2, projectId);
        			pStmtLabSel.setLong(3, Long.parseLong(requirementId));
        			pStmtLabSel.setString(4, taskName);
                
        			String refObjName = "";
        			if (resourceType.equalsIgnoreCase("LABOR")) {
        				refObjName = "CRAFT";
        			}else if (resourceType.equalsIgnoreCase("CREW")) {
        				refObjName = "AMCREWT";
        			} else {
        				throw new MXApplicationException("scheduler", "failedtoprocessoutput");
        			}

        			pStmtLabSel.setString(5, refObjName);

        			ResultSet rsLab = pStmtLabSel.executeQuery();

        			String newAssignResid = "";
        			String parentId = "";

        			if (rsLab.next()) {
		                
        				parentId = rsLab.getString("id");
                        
	                
        				// Get the sub string after "_"
        				if(resourceType.equalsIgnoreCase("CREW")) {
        					// Suffix from the first underscore for crews and from the last for
        					// labor.
        					prevResourceIdSuf = parentId.substring(parentId.indexOf("_"));
        				} else {
        					prevResourceIdSuf = parentId.substring(parentId.lastIndexOf("_"));
        				}
        				newAssignResid = laborCode + prevResourceIdSuf;

        				pStmtResUpd.setString(1, newAssignResid);
        				pStmtResUpd.setLong(2, projectId);
        				pStmtResUpd.setLong(3, Long.parseLong(requirementId));
        				pStmtResUpd.setString(4, parentId);

        	        	startTime = System.currentTimeMillis();        			
        	            noOfRecordsUpdated = pStmtResUpd.executeUpdate();
        	            
                    	endTime = System.currentTimeMillis();
                		timeTaken = endTime - startTime;
        	            
                        
                        if (sqlLogger.isInfoEnabled())
                        {
                        	sqlLogger.info(pStmtResUpd);
                        	String sqlData = "id = "+newAssignResid +
                        			", skdprojectid = "+projectId +
	                    			", objectid = "+ requirementId +
	                    			", skdresourceid = "+parentId;
                        	sqlLogger.info(sqlData);
                            Object[] params = { userInfo
                                    .getLoginUserName(),
                                    ConnUtil
                                            .getSPID(connection),
                                            projectId,
                                    timeTaken,
                                    noOfRecordsUpdated };
                            SKDAppService
                                    .logDebugStatementForInfo(
                                            sqlLogger,
                                            "actupdate",
                                            params);
                        }
                        SKDAppService
                                .logDebugStatementForTime(
                                        sqlLogger,
                                        userInfo,
                                        connection,
                                        String
                                                .valueOf(projectId),
                                                timeTaken,
                                        pStmtResUpd
                                                .toString());
	        	            
        			} else {

        				// Try again when the laborcode doesn't exist using DB wildcards
        				pStmtLabSel1a.setLong(1, projectId);
	                    
        	            pStmtLabSel1a.setLong(2, projectId);
        	            
        	            pStmtLabSel1a.setLong(3, Long.parseLong(requirementId));
        	            
        	            pStmtLabSel1a.setString(4, taskName);
        	            
        	            pStmtLabSel1a.setString(5, laborCode+"_%");

        	            refObjName = "";
        	            if(resourceType.equalsIgnoreCase("LABOR")) {
        	            	refObjName = "LABOR";
        	            } else if(resourceType.equalsIgnoreCase("CREW")) {
        	            	refObjName = "AMCREW";
        	            }else {
        	            	throw new MXApplicationException("scheduler", "failedtoprocessoutput");
        	            }
        	            pStmtLabSel1a.setString(6, refObjName);

        	            ResultSet existrsLab = pStmtLabSel1a.executeQuery();
        	            
        	            String existid = "";
        	            String existparentId = "";

        	            // No match leaves the reservation unchanged and the suffix null.
        	            if (existrsLab.next()) {

        	            	existid = existrsLab.getString("id");

        	            	existparentId = existrsLab.getString("parentid");

        	            	// Get the sub string after "_"
        	            	if(resourceType.equalsIgnoreCase("CREW")) {
        	            		prevResourceIdSuf = existparentId.substring(existparentId.indexOf("_"));
        	            	} else {
        	            		prevResourceIdSuf = existparentId.substring(existparentId.lastIndexOf("_"));
        	            	}
        	            	newAssignResid = laborCode + prevResourceIdSuf;

        	            	pStmtResUpd.setString(1, laborCode + prevResourceIdSuf);

        	            	pStmtResUpd.setLong(2, projectId);

        	            	pStmtResUpd.setLong(3, Long.parseLong(requirementId));

        	            	pStmtResUpd.setString(4, existid);

        		        	startTime = System.currentTimeMillis();        			
        		            noOfRecordsUpdated = pStmtResUpd.executeUpdate();
        		            
        		            endTime = System.currentTimeMillis();
        		    		timeTaken = endTime - startTime;
                            
                            if (sqlLogger.isInfoEnabled())
                            {
                            	sqlLogger.info(pStmtResUpd);
                            	String sqlData = "id = "+newAssignResid +
                            			", skdprojectid = "+projectId +
    			            			", objectid = "+ requirementId +
    			            			", skdresourceid = "+parentId;
                            	sqlLogger.info(sqlData);
                                Object[] params = { userInfo
                                        .getLoginUserName(),
                                        ConnUtil
                                                .getSPID(connection),
                                                projectId,
                                        timeTaken,
                                        noOfRecordsUpdated };
                                SKDAppService
                                        .logDebugStatementForInfo(
                                                sqlLogger,
                                                "actupdate",
                                                params);
                            }
                            SKDAppService
                                    .logDebugStatementForTime(
                                            sqlLogger,
                                            userInfo,
                                            connection,
                                            String
                                                    .valueOf(projectId),
                                                    timeTaken,
                                            pStmtResUpd
                                                    .toString());
        	            }
        			}
        		
        		}

        		if(prevTaskName != null && prevTaskName.equalsIgnoreCase(taskName) && sliceNum > 1) {

        			// The suffix is looked up only when slice 1 left none.
        			if(prevResourceIdSuf == null) {

        				// Look up the resource id suffix when none is known yet
	                	pStmtLabSel2.setLong(1, projectId);
	                
	                	pStmtLabSel2.setLong(2, projectId);
	                
	                	pStmtLabSel2.setLong(3, Long.parseLong(requirementId));
	                
	                	pStmtLabSel2.setString(4,taskName);

	                	String refObjName = "";
	                	if(resourceType.equalsIgnoreCase("LABOR")) {
	                		refObjName = "LABOR";
	                	} else if(resourceType.equalsIgnoreCase("CREW")) {
	                		refObjName = "AMCREW";
		        		} else {
		        			throw new MXApplicationException("scheduler", "failedtoprocessoutput");
		        		}
	                	pStmtLabSel2.setString(5, refObjName);

	                    ResultSet rsLab2 = pStmtLabSel2.executeQuery();
	                
	                	String id = "";
	                	String parentId = "";

	        			if (rsLab2.next()) {
		                    
			                id = rsLab2.getString("id");

		                    parentId = rsLab2.getString("parentid");
		                
			        		// Get the sub string after "_"
			        		if(resourceType.equalsIgnoreCase("CREW")) {
			        			prevResourceIdSuf = parentId.substring(parentId.indexOf("_"));
			        		} else {
			        			prevResourceIdSuf = parentId.substring(parentId.lastIndexOf("_"));
			        		}

		        		}

        			}

	        		// Same activity-id scheme as the slice's activity insert.
	        		pStmtResIns.setString(1, taskName +"_"+(sliceNum-1));
	        		
	        		pStmtResIns.setString(2, laborCode + prevResourceIdSuf);
	        		
	        		pStmtResIns.setLong(3, projectId);
	        		
	        		pStmtResIns.setLong(4, 1L);
	        		
	        		pStmtResIns.setString(5, prevObjectName);
	        		
	        		pStmtResIns.setString(6, prevRefObjName);
	        		
	        		pStmtResIns.setLong(7, prevObjectId);
	        		
	        		pStmtResIns.setLong(8, 1L);
	        		
		        	startTime = System.currentTimeMillis();        			
		            noOfRecordsCreated = pStmtResIns.executeUpdate();
		            
		            endTime = System.currentTimeMillis();
		            timeTaken = endTime - startTime;
                    
                    if (sqlLogger.isInfoEnabled())
                    {
                    	sqlLogger.info(pStmtResIns);
                    	String sqlData = "skdactivityid = "+taskName +
                    			", skdresourceid = "+laborCode + prevResourceIdSuf+
                    			", skdprojectid = "+ projectId +
                    			", objectname = "+prevObjectName +
                    			", refobjname = "+prevRefObjName +
                    			", objectid = "+prevObjectId;
                    	sqlLogger.info(sqlData);
                        Object[] params = { userInfo
                                .getLoginUserName(),
                                ConnUtil
                                        .getSPID(connection),
                                        projectId,
                                timeTaken,
                                noOfRecordsCreated };
                        SKDAppService
                                .logDebugStatementForInfo(
                                        sqlLogger,
                                        "actupdate",
                                        params);
                    }
                    SKDAppService
                            .logDebugStatementForTime(
                                    sqlLogger,
                                    userInfo,
                                    connection,
                                    String
                                            .valueOf(projectId),
                                            timeTaken,
                                    pStmtResIns
                                            .toString());
        		}
        		// prevTaskName changes only on slice 1 rows, or while it is still null.
        		if(prevTaskName != null && sliceNum != 1)
        			continue;
        		else
        			prevTaskName = taskName;
        	}
        	
        	//Unscheduled task
        	MboSetRemote skdUnscheduledTaskSet = MXServer.getMXServer().getMboSet("SKDODMEUNSCHEDULEDTASK",userInfo);
        	
        	// WORKORDER_ tasks are skipped and each record is saved in the loop, as in the other
        	// paths.
        	for(UnscheduledTasksFinal unschedTasks : waSolution.getUnscheduledTasksFinal() ) {
            
        		String taskid = unschedTasks.getTaskName();
        		if (!taskid.startsWith("WORKORDER_"))
        		{
        			MboRemote unscheduledTask = skdUnscheduledTaskSet.addAtEnd();
        			unscheduledTask.setValue("taskname", unschedTasks.getTaskName());
        			unscheduledTask.setValue("parenttaskname", unschedTasks.getParentTaskName());
        			unscheduledTask.setValue("reasoncode", unschedTasks.getReasonCode(), 11L);
        			unscheduledTask.setValue("SKDODMERUNID", skdOdmeRunId);
        		}
        		skdUnscheduledTaskSet.save();

        	}
        	
        	//Labor Summary
        	MboSetRemote resourceSummarySet = MXServer.getMXServer().getMboSet("SKDODMERESOURCESUMMARY",userInfo);
        	
        	// One summary record per entry, with minute values divided by 60 for the hour fields.
        	for(LaborSummaryFinal resSummary : waSolution.getLaborSummaryFinal() ) {

        		MboRemote resourceSummary = resourceSummarySet.addAtEnd();
        		resourceSummary.setValue("SHIFTNAME", resSummary.getShiftName());
        		resourceSummary.setValue("RESOURCETYPE", resSummary.getResourceType());
        		resourceSummary.setValue("SKILLNAME", resSummary.getCraft());
        		resourceSummary.setValue("ZONEID", resSummary.getZoneId());
        		resourceSummary.setValue("LVL", resSummary.getLvl());
        		resourceSummary.setValue("AVAILABLEHOURS", (resSummary.getAvailableMin())/60);
        		resourceSummary.setValue("LOADHOURS", (resSummary.getUsedMin())/60);
        		resourceSummary.setValue("SKDODMERUNID", skdOdmeRunId);
        		resourceSummarySet.save();

        	}
        	
        	// For Optimization Status
    		Status status = waSolution.getStatus();
    		// The relationship is fetched even when status is null; in that case nothing is
    		// written to it.
    		MboSetRemote skdOpascpsStatusSet = skdODMERun.getMboSet("SKDOPASCPSSTATUS");

    		if (status != null)
    		{
    			MboRemote skdOpascpsStatus = null;
    			// Upsert: an empty relationship gets a new record, otherwise the first existing
    			// record is overwritten field by field.
    			if(skdOpascpsStatusSet.isEmpty())
	    			skdOpascpsStatus = skdOpascpsStatusSet.addAtEnd();
	    		else
	    			skdOpascpsStatus = skdOpascpsStatusSet.getMbo(0);
    			
    			skdOpascpsStatus.setValue("OBJECTIVE", status.getObjective());
    			skdOpascpsStatus.setValue("EFFECTIVEWORKERS", status.getEffectiveWorkers());
    			skdOpascpsStatus.setValue("STATUS", status.getStatus());
    			skdOpascpsStatus.setValue("MODELNAME", status.getModelName());
    			skdOpascpsStatus.setValue("MODELVERSION", status.getModelVersion());
    			skdOpascpsStatus.setValue("MODELTYPE", status.getModelType());
    			skdOpascpsStatus.setValue("SEQUENCEVARS", status.getSequenceVars());
    			
    			// Solver dates are parsed by MXODMModelDateConverter, not by this class's
    			// convertStringToDate, so their text format is set there.
    			Date tempDate= MXODMModelDateConverter.convertStringToDate(status.getSolveStartDate(), Locale.getDefault());
    			skdOpascpsStatus.setValue("SOLVESTARTDATE", tempDate);
    			tempDate= MXODMModelDateConverter.convertStringToDate(status.getSolveEndDate(), Locale.getDefault());
    			skdOpascpsStatus.setValue("SOLVEENDDATE", tempDate);
    			skdOpascpsStatus.setValue("MEMORYUSAGE", status.getMemoryUsage());
    			skdOpascpsStatus.setValue("EXTRACTIONTIME", status.getExtraionTime());
    			skdOpascpsStatus.setValue("EFFECTIVEOPTIMALITY", status.getEffectiveOptimality());
    			skdOpascpsStatus.setValue("INTERVALVARS", status.getInternalVars());
    			skdOpascpsStatus.setValue("SOLVEELAPSED", status.getSolveElapsed());
    			skdOpascpsStatus.setValue("SOLVETIME", status.getSolveTime());
    			skdOpascpsStatus.setValue("TOTALSOLVETIME", status.getTotalSolveTime());
    			skdOpascpsStatus.setValue("FAILS", status.getFails());
    			skdOpascpsStatus.setValue("SOLUTIONS", status.getSolutions());
    			skdOpascpsStatus.setValue("PRESOLVETIME", status.getPresolveTime());
    			tempDate= MXODMModelDateConverter.convertStringToDate(status.getBestSolutionDate(), Locale.getDefault());
    			skdOpascpsStatus.setValue("BESTSOLUTIONDATE", tempDate);
    			skdOpascpsStatus.setValue("BESTSOLUTIONELAPSED", status.getBestSolutionElapsed());
    			skdOpascpsStatus.setValue("CONSTRAINTS", status.getConstraints());
    			skdOpascpsStatus.setValue("INTEGERVARS", status.getIntegerVars());
    			skdOpascpsStatus.setValue("SEARCHSTATUS", status.getSearchStatus());
    			skdOpascpsStatus.setValue("CPOSEARCHSTATUS", status.getCpoSearchStatus());
    			skdOpascpsStatus.setValue("CPOSEARCHSTOPCAUSE", status.getCpoSearchStopCause());
    			// The run id is set explicitly, even though the record was reached through the
    			// run's own relationship.
    			skdOpascpsStatus.setValue("SKDODMERUNID", skdOdmeRunId);
    		}

    		// Handle KPIs
    		MboSetRemote skdOpasCpsKpiSet = skdODMERun.getMboSet("SKDOPASCPSKPI");
    		
    		Kpi kpi = waSolution.getKpis();

    		if(kpi != null)
    		{
	    		MboRemote skdOpasCpsKpi = null;
	    		// Same upsert as the status record: add one when none exists, otherwise overwrite
	    		// the first.
	    		if(skdOpasCpsKpiSet.isEmpty())
	    			skdOpasCpsKpi = skdOpasCpsKpiSet.addAtEnd();
	    		else
	    			skdOpasCpsKpi = skdOpasCpsKpiSet.getMbo(0);
	    		
	    		skdOpasCpsKpi.setValue("OBJECTIVE", kpi.getObjective());
	    		skdOpasCpsKpi.setValue("SOLUTIONINDEX", kpi.getsolutionIndex());
	    		
	    		skdOpasCpsKpi.setValue("EARLINESSCOST", kpi.getEarlinessCost());
	    		skdOpasCpsKpi.setValue("UNPERFORMEDPENALTYCOST", kpi.getUnperformedPenaltyCost());
	    		skdOpasCpsKpi.setValue("TURNAROUNDTIMEDAYS", kpi.getTurnAroundTimeDays());
	    		skdOpasCpsKpi.setValue("NUMTARGETDATEVIOLATIONS", kpi.getNumTargetDateViolations());
	    		skdOpasCpsKpi.setValue("PLANCHANGECOST", kpi.getPlanChangeCost());
	    		skdOpasCpsKpi.setValue("HIGHPRIORITYFIRSTCOST", kpi.getHighPriorityFirstCost());
	    		skdOpasCpsKpi.setValue("TURNAROUNDTIMECOST", kpi.getTurnAroundTimeCost());
	    		skdOpasCpsKpi.setValue("PLANCHANGEDMOVEDHOURS", kpi.getPlanChangedMovedHours());
	    		skdOpasCpsKpi.setValue("LATENESSCOST", kpi.getLatenessCost());
	    		skdOpasCpsKpi.setValue("SKDODMERUNID", skdOdmeRunId);
    		}
    		
    		String tempStr="";
    		// Handle Alerts
    		MboSetRemote skdOpasCpsAlertSet = skdODMERun.getMboSet("SKDOPASCPSALERT");
    		// The run's existing alerts are deleted before the new ones are added, so the saved
    		// set holds only this solution's alerts.
    		skdOpasCpsAlertSet.deleteAll(2L);
    		
    		for (Alert alert : waSolution.getAlerts())
    		{
	    		MboRemote skdOpascpsAlert = skdOpasCpsAlertSet.addAtEnd();

	    		skdOpascpsAlert.setValue("ALERTINDEX", alert.getIndex());
	    		skdOpascpsAlert.setValue("SEVERITY", alert.getSeverity());
	    		skdOpascpsAlert.setValue("ALERTTYPE", alert.getType());
	    		
	    		tempStr = alert.getMessage();
	    		// Messages longer than 250 characters keep only their first 249: a 300-character
	    		// message keeps 249, and a message of exactly 250 is kept whole.
	    		if(tempStr != null && tempStr.length() > 250)
	    			tempStr = tempStr.substring(0, 249);
	    		
	    		skdOpascpsAlert.setValue("MESSAGE",tempStr);
	    		skdOpascpsAlert.setValue("SKDODMERUNID", skdOdmeRunId);
    		}
    		
    		// Handle Conflicts
    		MboSetRemote skdOpasCpsConflictSet = skdODMERun.getMboSet("SKDOPASCPSCONFLICT");
    		// Conflicts are rebuilt the same way as alerts: delete the run's existing ones, then
    		// add one record per solution conflict.
    		skdOpasCpsConflictSet.deleteAll(2L);
    		
    		for (Conflict conflict:waSolution.getConflicts())
    		{
	    		MboRemote skdOpasCpsConflict = skdOpasCpsConflictSet.addAtEnd();
	    		
	    		skdOpasCpsConflict.setValue("CONFLICTINDEX", conflict.getIndex());
	    		skdOpasCpsConflict.setValue("CONTEXTTYPE", conflict.getContextType());
	    		
	    		tempStr = conflict.getContextInfo();
	    		if(tempStr != null && tempStr.length() > 250)
	    			tempStr = tempStr.substring(0, 249);
	    		
	    		skdOpasCpsConflict.setValue("CONTEXTINFO", tempStr);
	    		
	    		tempStr = conflict.getContextId();
	    		// Context ids longer than 50 characters keep their first 49, while the text fields
	    		// around it use the 250 limit.
	    		if(tempStr != null && tempStr.length() > 50)
	    			tempStr = tempStr.substring(0, 49);
	    		
	    		skdOpasCpsConflict.setValue("CONTEXTID", tempStr);
	    		
	    		tempStr =conflict.getMessage();
	    		if(tempStr != null && tempStr.length() > 250)
	    			tempStr = tempStr.substring(0, 249);
	    		
	    		skdOpasCpsConflict.setValue("MESSAGE", tempStr);
	    		
	    		tempStr =conflict.getDetail();
	    		if(tempStr != null && tempStr.length() > 250)
	    			tempStr = tempStr.substring(0, 249);
	    		
	    		skdOpasCpsConflict.setValue("DETAIL", tempStr);	
	    		skdOpasCpsConflict.setValue("SKDODMERUNID", skdOdmeRunId);
    		}
                    
            // One save covers the status, KPI, alert and conflict changes, followed by the JDBC
            // commit. Here the statements are closed after the commit, unlike in the other two
            // paths.
            skdODMERunSet.save();
            connection.commit();
        	
        	pStmtActUpd.close();
        	pStmtResUpd.close();
        	pStmtLabSel.close();
        	pStmtActIns.close();
        	pStmtResIns.close();
        	pStmtActSel.close();
        	pStmtLabSel1a.close();
        	pStmtLabSel1b.close();
        	pStmtLabSel2.close();
        
        } catch (Exception ex) {
        	ex.printStackTrace();
        	throw new MXApplicationException("scheduler", "failedtoprocessoutput");
        }
	}//end method
    
    /**
     * Return the table name for retrieving conflict messages
     */
    public String getConflictTableName()
    {
        // Name of the scenario table that holds conflict messages, returned for callers that read
        // them.
        return "app.ConflictMessages";
    }
	
	/**
	 * Writes only the solver status, KPI and alert records for a run, with the same upsert and
	 * delete-then-add rules as processMosOptimizedData. It changes no activities, reservations,
	 * unscheduled tasks, summaries or conflicts, and commits no JDBC connection. It runs as the
	 * context's user instead of the system user, and unlike the other output methods it logs the
	 * error and keeps the cause in the exception it throws.
	 */
	public void processMosOutputStatusReportData (OptimizationModelAdapterOutputDataContext outputDataContext, 
			OptimizationOutputProcessParameters outputProcessParameters, Solution solution )
	throws MXException
	{
		
		try
		{			
			// The run set is opened as the context's user, so the save below runs under that
			// identity.
			UserInfo userInfo = outputDataContext.getUserInfo();

			long skdOdmeRunId = Long.valueOf(outputProcessParameters.getOutputProcessParameter("SKDODMERUNID"));
			MboSetRemote skdODMERunSet = MXServer.getMXServer().getMboSet("SKDODMERUN", userInfo); 
    		MboRemote skdODMERun = skdODMERunSet.getMboForUniqueId(skdOdmeRunId);
    		
        	WorkAssignmentSolution waSolution = (WorkAssignmentSolution) solution;    		
    		
    		//getting SKDOPASCPSSTATUS mbo
    		Status status = waSolution.getStatus();
    		
    		// As in processMosOptimizedData, the relationship is fetched even when status is null.
    		MboSetRemote skdOpasCpsStatusSet = skdODMERun.getMboSet("SKDOPASCPSSTATUS");

    		if (status != null)
    		{
	    		MboRemote skdOpasCpsStatus = null;
	    		if(skdOpasCpsStatusSet.isEmpty())
	    			skdOpasCpsStatus = skdOpasCpsStatusSet.addAtEnd();
	    		else
	    			skdOpasCpsStatus = skdOpasCpsStatusSet.getMbo(0);

	    		// Handle Execution Status
	    		skdOpasCpsStatus.setValue("OBJECTIVE", status.getObjective());
	    		skdOpasCpsStatus.setValue("EFFECTIVEWORKERS", status.getEffectiveWorkers());
	    		skdOpasCpsStatus.setValue("STATUS", status.getStatus());
	    		skdOpasCpsStatus.setValue("MODELNAME", status.getModelName());
	    		skdOpasCpsStatus.setValue("MODELVERSION", status.getModelVersion());
	    		skdOpasCpsStatus.setValue("MODELTYPE", status.getModelType());
	    		skdOpasCpsStatus.setValue("SEQUENCEVARS", status.getSequenceVars());
	    		
	    		Date tempDate= MXODMModelDateConverter.convertStringToDate(status.getSolveStartDate(), Locale.getDefault());
	    		skdOpasCpsStatus.setValue("SOLVESTARTDATE", tempDate);
	    		tempDate= MXODMModelDateConverter.convertStringToDate(status.getSolveEndDate(), Locale.getDefault());
	    		skdOpasCpsStatus.setValue("SOLVEENDDATE", tempDate);
	    		skdOpasCpsStatus.setValue("MEMORYUSAGE", status.getMemoryUsage());
	    		skdOpasCpsStatus.setValue("EXTRACTIONTIME", status.getExtraionTime());
	    		skdOpasCpsStatus.setValue("EFFECTIVEOPTIMALITY", status.getEffectiveOptimality());
	    		skdOpasCpsStatus.setValue("INTERVALVARS", status.getInternalVars());
	    		skdOpasCpsStatus.setValue("SOLVEELAPSED", status.getSolveElapsed());
	    		skdOpasCpsStatus.setValue("SOLVETIME", status.getSolveTime());
	    		skdOpasCpsStatus.setValue("TOTALSOLVETIME", status.getTotalSolveTime());
	    		skdOpasCpsStatus.setValue("FAILS", status.getFails());
	    		skdOpasCpsStatus.setValue("SOLUTIONS", status.getSolutions());
	    		skdOpasCpsStatus.setValue("PRESOLVETIME", status.getPresolveTime()); 
	    		tempDate= MXODMModelDateConverter.convertStringToDate(status.getBestSolutionDate(), Locale.getDefault());
	    		skdOpasCpsStatus.setValue("BESTSOLUTIONDATE", tempDate);
	    		skdOpasCpsStatus.setValue("BESTSOLUTIONELAPSED", status.getBestSolutionElapsed());
	    		skdOpasCpsStatus.setValue("CONSTRAINTS", status.getConstraints());
	    		skdOpasCpsStatus.setValue("INTEGERVARS", status.getIntegerVars());
	    		skdOpasCpsStatus.setValue("SEARCHSTATUS", status.getSearchStatus());
	    		skdOpasCpsStatus.setValue("CPOSEARCHSTATUS", status.getCpoSearchStatus());
	    		skdOpasCpsStatus.setValue("CPOSEARCHSTOPCAUSE", status.getCpoSearchStopCause());
	    		skdOpasCpsStatus.setValue("SKDODMERUNID", skdOdmeRunId);
    		}
    		
    		MboSetRemote skdOpascpsKpiSet = skdODMERun.getMboSet("SKDOPASCPSKPI");
    		
    		// KPI record: the first existing one is reused, or a new one is added when there is
    		// none.
    		Kpi kpi = waSolution.getKpis();

    		if(kpi != null)
    		{
	    		MboRemote skdOpasCpsKpi = null;
	    		if(skdOpascpsKpiSet.isEmpty())
	    			skdOpasCpsKpi = skdOpascpsKpiSet.addAtEnd();
	    		else
	    			skdOpasCpsKpi = skdOpascpsKpiSet.getMbo(0);
	    		
	    		skdOpasCpsKpi.setValue("OBJECTIVE", kpi.getObjective());
	    		skdOpasCpsKpi.setValue("SOLUTIONINDEX", kpi.getsolutionIndex());
	    		
	    		skdOpasCpsKpi.setValue("EARLINESSCOST", kpi.getEarlinessCost());
	    		skdOpasCpsKpi.setValue("UNPERFORMEDPENALTYCOST", kpi.getUnperformedPenaltyCost());
	    		skdOpasCpsKpi.setValue("TURNAROUNDTIMEDAYS", kpi.getTurnAroundTimeDays());
	    		skdOpasCpsKpi.setValue("NUMTARGETDATEVIOLATIONS", kpi.getNumTargetDateViolations());
	    		skdOpasCpsKpi.setValue("PLANCHANGECOST", kpi.getPlanChangeCost());
	    		skdOpasCpsKpi.setValue("HIGHPRIORITYFIRSTCOST", kpi.getHighPriorityFirstCost());
	    		skdOpasCpsKpi.setValue("TURNAROUNDTIMECOST", kpi.getTurnAroundTimeCost());
	    		skdOpasCpsKpi.setValue("PLANCHANGEDMOVEDHOURS", kpi.getPlanChangedMovedHours());
	    		skdOpasCpsKpi.setValue("LATENESSCOST", kpi.getLatenessCost());
	    		skdOpasCpsKpi.setValue("SKDODMERUNID", skdOdmeRunId);
    		}
    		
    		String tempStr="";
    		MboSetRemote skdOpasCpsAlertSet = skdODMERun.getMboSet("SKDOPASCPSALERT");
    		// Alerts are rebuilt from scratch for the run, while conflicts are left unchanged by
    		// this method.
    		skdOpasCpsAlertSet.deleteAll(2L);
    		
    		for (Alert alert : waSolution.getAlerts())
    		{
	    		MboRemote skdOpasCpsAlert = skdOpasCpsAlertSet.addAtEnd();

	    		skdOpasCpsAlert.setValue("ALERTINDEX", alert.getIndex());
	    		skdOpasCpsAlert.setValue("SEVERITY", alert.getSeverity());
	    		skdOpasCpsAlert.setValue("ALERTTYPE", alert.getType());
	    		tempStr = alert.getMessage();
	    		// Same rule as the full MOS path: more than 250 characters are cut to the first
	    		// 249.
	    		if(tempStr != null && tempStr.length() > 250)
	    			tempStr = tempStr.substring(0, 249);
	    		
	    		skdOpasCpsAlert.setValue("MESSAGE",tempStr);
	    		skdOpasCpsAlert.setValue("SKDODMERUNID", skdOdmeRunId);

    		}

        	// The only save in this method; the changed status, KPI and alert records are written
        	// through the run set.
        	skdODMERunSet.save();
            
    	}
    	catch (Exception ex)
    	{
    		// Logged through the static SQL_LOGGER, and the cause is kept in the thrown error.
    		SQL_LOGGER.error(ex);
            throw new MXApplicationException("scheduler", "failedtoprocessoutput",ex);
    		
    	}
		
	}

}
