/* The example of the work-assignment job: does the optimization service's part for a project and a run (settings, input, then the solver's result read from the user's result file) and prints the rows written. */
package example;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import com.ibm.tivoli.maximo.optimization.adapter.DefaultOptimizationModelAdapter;
import com.ibm.tivoli.maximo.optimization.adapter.OptimizationModelAdapterInputDataContext;
import com.ibm.tivoli.maximo.optimization.adapter.OptimizationModelAdapterOutputDataContext;
import com.ibm.tivoli.maximo.optimization.service.OptimizationInputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.OptimizationOutputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.workassignment765.WorkAssignmentSolution;
import com.ibm.tivoli.maximo.skd.optimization.workassignment765.ScheduleAssignmentAdapter;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class AssignmentExample {
	/** The model's adapter, which names the scenario table of the conflict messages. */
	private static final DefaultOptimizationModelAdapter ADAPTER = new ScheduleAssignmentAdapter();
	/** The sections of a result file (scenario table names) and the solution field each fills. */
	private static final Map<String, String> SECTIONS = Map.of("app.AllocationOutput", "allocationOutputFinal",
			"app.UnscheduledTasks", "unscheduledTasksFinal", "app.LaborSummary", "laborSummaryFinal", "app.Status", "status",
			"app.Kpis", "kpis", "app.Alerts", "alerts", ADAPTER.getConflictTableName(), "conflicts");

	/** args after the job name: PROJECTID SKDODMERUNID RESULTFILE [tables|solution|mos|status] */
	static void run(String[] args) throws Exception {
		MXServer server = MXServer.getMXServer();
		UserInfo ui = server.getSystemUserInfo();
		Map<String, String> parameters = Map.of("PROJECTID", args[1], "SKDODMERUNID", args[2]);
		String path = args.length > 4 ? args[4] : "tables";
		DefaultOptimizationModelAdapter adapter = ADAPTER;
		try {
			try (OptimizationModelAdapterInputDataContext input = new OptimizationModelAdapterInputDataContext(ui)) {
				System.out.println("== settings\n" + adapter.getInputParameters(input, Long.valueOf(args[1])));
				String scenario = adapter.prepareInputData(input, new OptimizationInputProcessParameters(parameters));
				System.out.println("== input of scenario " + scenario);
				for (IloTable table : input.getScenarioRepositoryTables())
					System.out.println(table);
			}
			try (OptimizationModelAdapterOutputDataContext output = new OptimizationModelAdapterOutputDataContext(ui)) {
				WorkAssignmentSolution solution = readResults(Paths.get(args[3]), output);
				OptimizationOutputProcessParameters outputParameters = new OptimizationOutputProcessParameters(parameters);
				System.out.println("== results through " + path);
				if (path.equals("tables"))
					adapter.processOutputData(output, outputParameters);
				else if (path.equals("solution"))
					adapter.processDoCloudOutputData(output, outputParameters, solution);
				else if (path.equals("mos"))
					adapter.processMosOutputData(output, outputParameters, solution);
				else if (path.equals("status"))
					adapter.processMosOutputStatusReportData(output, outputParameters, solution);
				else
					throw new IllegalArgumentException("Not a path: " + path);
			}
		} catch (MXException e) {
			System.out.println("Refused: " + e.getErrorGroup() + "#" + e.getErrorKey());
		}
		try (Connection connection = server.getDBConnection()) {
			long project = Long.parseLong(args[1]), run = Long.parseLong(args[2]);
			print(connection, "SKDACTIVITY", "SKDPROJECTID", project, "ID");
			print(connection, "SKDRESERVATION", "SKDPROJECTID", project, "SKDACTIVITYID, OBJECTID");
			for (String table : new String[] { "SKDODMEUNSCHEDULEDTASK", "SKDODMERESOURCESUMMARY", "SKDOPASCPSSTATUS",
					"SKDOPASCPSKPI", "SKDOPASCPSALERT", "SKDOPASCPSCONFLICT" })
				print(connection, table, "SKDODMERUNID", run, table + "ID");
		}
	}

	/**
	 * Reads a result file into the context's scenario tables and into a solution, as the service hands a solver's
	 * result over. A section starts with [table name], then a header line of column names, then rows; cells are
	 * separated by "|", an empty cell is null. Each cell is typed as the solution's field of that name.
	 */
	@SuppressWarnings("unchecked")
	public static WorkAssignmentSolution readResults(Path file, OptimizationModelAdapterOutputDataContext context)
			throws Exception {
		WorkAssignmentSolution solution = new WorkAssignmentSolution();
		IloTable table = null;
		Field target = null;
		String[] header = null;
		for (String line : Files.readAllLines(file)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			if (line.startsWith("[")) {
				String name = line.substring(1, line.indexOf(']'));
				if (!SECTIONS.containsKey(name))
					throw new IllegalArgumentException("Not a result table: " + name);
				table = context.getScenarioRepositoryTable(name);
				target = field(WorkAssignmentSolution.class, SECTIONS.get(name));
				header = null;
				continue;
			}
			String[] cells = line.split("\\|", -1);
			if (header == null) {
				header = cells;
				continue;
			}
			Class<?> type = target.getType() != List.class ? target.getType()
					: (Class<?>) ((ParameterizedType) target.getGenericType()).getActualTypeArguments()[0];
			Object item = type.getDeclaredConstructor().newInstance();
			IloRow row = table.addRow();
			for (int i = 0; i < header.length; i++) {
				Field field = field(type, header[i].trim());
				String text = i < cells.length ? cells[i].trim() : "";
				Object value = text.isEmpty() ? null
						: field.getType() == int.class ? Integer.valueOf(text)
						: field.getType() == long.class ? Long.valueOf(text)
						: field.getType() == double.class ? Double.valueOf(text) : text;
				if (value != null)
					field.set(item, value);
				row.setValue(header[i].trim(), value);
			}
			if (target.getType() == List.class)
				((List<Object>) target.get(solution)).add(item);
			else
				target.set(solution, item);
		}
		return solution;
	}

	private static Field field(Class<?> type, String name) {
		for (Field field : type.getDeclaredFields())
			if (field.getName().equalsIgnoreCase(name)) {
				field.setAccessible(true);
				return field;
			}
		throw new IllegalArgumentException("No column " + name + " in " + type.getSimpleName());
	}

	private static void print(Connection connection, String table, String key, long value, String orderBy)
			throws Exception {
		System.out.println("== " + table);
		try (PreparedStatement stmt = connection.prepareStatement(
				"select * from " + table + " where " + key + " = ? order by " + orderBy)) {
			stmt.setLong(1, value);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					StringBuilder line = new StringBuilder(" ");
					for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
						if (rs.getObject(i) != null && !rs.getMetaData().getColumnName(i).equals(table + "ID"))
							line.append(' ').append(rs.getMetaData().getColumnName(i)).append('=').append(rs.getObject(i));
					System.out.println(line);
				}
			}
		}
	}
}
