package com.ibm.tivoli.maximo.skd.optimization.workassignment765;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ibm.tivoli.maximo.optimization.adapter.OptimizationModelAdapterInputDataContext;
import com.ibm.tivoli.maximo.optimization.service.OptimizationInputProcessParameters;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import psdi.util.MXApplicationException;

/**
 * Fills the work-assignment model's input tables with the run's project (parameter PROJECTID): app.Tasks from its
 * activities, app.Requirements from its reservations and app.Resources from its labor and crew resources. The
 * model's results refer back by these names: a task is an activity id, a requirement is a reservation's object id,
 * a resource is a labor or crew code with its type LABOR or CREW.
 */
public class LoadWorkAssignmentInputData {
	private final OptimizationModelAdapterInputDataContext inputDataContext;
	private final OptimizationInputProcessParameters inputProcessParameters;

	public LoadWorkAssignmentInputData(OptimizationModelAdapterInputDataContext inputDataContext,
			OptimizationInputProcessParameters inputProcessParameters) {
		this.inputDataContext = inputDataContext;
		this.inputProcessParameters = inputProcessParameters;
	}

	/**
	 * Fills the tables and returns the name of the project's first scenario, whose tables they are. A project
	 * without a scenario fails.
	 */
	public String load() throws Exception {
		// A missing or non-numeric PROJECTID throws NumberFormatException before any table is
		// filled.
		long projectId = Long.parseLong(inputProcessParameters.getInputProcessParameter("PROJECTID"));
		// The order makes the first scenario the one with the lowest SKDPROJECTSCENARIOID.
		List<Object[]> scenarios = query("select scenarioname from skdprojectscenario where skdprojectid = ? order by skdprojectscenarioid", projectId);
		if (scenarios.isEmpty())
			throw new MXApplicationException("scheduler", "noprojectscenario", new Object[] { projectId });

		// Times are written in the form the model's results use.
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss SSS");
		IloTable tasks = inputDataContext.getScenarioRepositoryTable("app.Tasks");
		for (Object[] act : query("select id, name, parentid, starttime, endtime, duration from skdactivity where skdprojectid = ? order by id", projectId)) {
			IloRow row = tasks.addRow();
			row.setValue("Taskname", act[0]);
			row.setValue("Name", act[1]);
			row.setValue("ParentTaskName", act[2]);
			// A missing time stays null rather than becoming empty text.
			row.setValue("StartTimeDate", act[3] == null ? null : format.format((Date) act[3]));
			row.setValue("EndTimeDate", act[4] == null ? null : format.format((Date) act[4]));
			row.setValue("Duration", act[5]);
		}

		// id -> {refobjname, parentid} of the project's resources
		Map<String, String[]> resources = new HashMap<>();
		IloTable resourceTable = inputDataContext.getScenarioRepositoryTable("app.Resources");
		// Every resource goes into the map, including craft and crew-type rows that get no table
		// row, so requirements can look them up below.
		for (Object[] res : query("select id, refobjname, parentid from skdresource where skdprojectid = ? order by id", projectId)) {
			String id = (String) res[0];
			String refObjName = (String) res[1];
			resources.put(id, new String[] { refObjName, (String) res[2] });
			String type = resourceType(refObjName);
			// Only LABOR and AMCREW rows become resources. CRAFT and AMCREWT rows appear only as a
			// requirement's craft.
			if (type != null && isPerson(refObjName)) {
				IloRow row = resourceTable.addRow();
				row.setValue("Laborcode", code(id, type));
				row.setValue("ResourceType", type);
				// A person's parentid is taken as its craft or crew type.
				row.setValue("Craft", code((String) res[2], type));
			}
		}

		// A requirement names a craft or crew type; one already given to a labor or crew names it too.
		IloTable requirements = inputDataContext.getScenarioRepositoryTable("app.Requirements");
		for (Object[] rsv : query("select objectid, skdactivityid, skdresourceid from skdreservation where skdprojectid = ? order by skdactivityid, objectid", projectId)) {
			String resourceId = (String) rsv[2];
			String[] res = resources.get(resourceId);
			String type = res == null ? null : resourceType(res[0]);
			// Reservations of an unknown resource, or of a kind outside the four names, are
			// skipped.
			if (type == null)
				continue;
			boolean person = isPerson(res[0]);
			IloRow row = requirements.addRow();
			row.setValue("RequirementId", String.valueOf(rsv[0]));
			row.setValue("Taskname", rsv[1]);
			row.setValue("ResourceType", type);
			// For a person the craft is its parent; for a craft or crew type it is the reserved
			// resource itself. Laborcode is set only for a person.
			row.setValue("Craft", code(person ? res[1] : resourceId, type));
			row.setValue("Laborcode", person ? code(resourceId, type) : null);
		}
		return (String) scenarios.get(0)[0];
	}

	/** LABOR for labor and craft resources, CREW for crews and crew types, null for the others. */
	private static String resourceType(String refObjName) {
		if ("LABOR".equals(refObjName) || "CRAFT".equals(refObjName))
			return "LABOR";
		if ("AMCREW".equals(refObjName) || "AMCREWT".equals(refObjName))
			return "CREW";
		return null;
	}

	private static boolean isPerson(String refObjName) {
		return "LABOR".equals(refObjName) || "AMCREW".equals(refObjName);
	}

	/**
	 * A resource id is its code and a suffix, which starts at the last "_" for labor and at the first "_" for crews:
	 * the adapter writes the results back as code plus suffix.
	 */
	private static String code(String id, String type) {
		if (id == null)
			return null;
		// Example: "A_B_C" gives "A_B" for labor and "A" for a crew. An id without "_" is returned
		// whole.
		int at = "CREW".equals(type) ? id.indexOf('_') : id.lastIndexOf('_');
		return at < 0 ? id : id.substring(0, at);
	}

	/**
	 * Each query here binds the project id as its only parameter. Values come from getObject, so
	 * the String casts in load rely on id, refobjname and parentid being character columns.
	 */
	private List<Object[]> query(String sql, long projectId) throws SQLException {
		// Only the statement and result set are closed here; the connection belongs to the
		// context.
		try (PreparedStatement stmt = inputDataContext.getConnection().prepareStatement(sql)) {
			stmt.setLong(1, projectId);
			try (ResultSet rs = stmt.executeQuery()) {
				List<Object[]> rows = new ArrayList<>();
				int columns = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Object[] row = new Object[columns];
					for (int i = 0; i < columns; i++)
						row[i] = rs.getObject(i + 1);
					rows.add(row);
				}
				return rows;
			}
		}
	}
}
