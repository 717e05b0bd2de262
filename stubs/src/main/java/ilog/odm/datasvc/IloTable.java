/* Stand-in for the optimization product's scenario repository table: a named list of rows, in memory, kept in the order they were added. */
package ilog.odm.datasvc;

import java.util.ArrayList;
import java.util.List;

public class IloTable {
	private final String name;
	private final List<IloRow> rows = new ArrayList<>();

	public IloTable(String name) {
		this.name = name;
	}

	public List<IloRow> getRows() {
		return rows;
	}

	public IloRow addRow() {
		IloRow row = new IloRow();
		rows.add(row);
		return row;
	}

	public String toString() {
		StringBuilder text = new StringBuilder(name).append(" (").append(rows.size()).append(" rows)");
		for (IloRow row : rows)
			text.append("\n  ").append(row);
		return text.toString();
	}
}
