/* Stand-in for the optimization product's scenario table row: typed cells by column name (names are case-sensitive). */
package ilog.odm.datasvc;

import java.util.LinkedHashMap;
import java.util.Map;

public class IloRow {
	private final Map<String, Object> values = new LinkedHashMap<>();

	public Object getValue(String column) {
		return values.get(column);
	}

	public String getStringValue(String column) {
		Object value = values.get(column);
		return value == null ? null : value.toString();
	}

	public int getIntValue(String column) {
		Object value = values.get(column);
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value).trim());
	}

	public void setValue(String column, Object value) {
		values.put(column, value);
	}

	public String toString() {
		return values.toString();
	}
}
