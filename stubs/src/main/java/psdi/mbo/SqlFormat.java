/* Stand-in for the host server's SQL formatter: replaces :n (and an Mbo's :attribute) markers with literals. */
package psdi.mbo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.security.UserInfo;
import psdi.server.MXServer;

public class SqlFormat {
	private static final Pattern MARKER = Pattern.compile(":([A-Za-z_0-9]+)");

	private final String sql;
	private final MboRemote mbo;
	private final Map<String, String> binds = new HashMap<>();

	public SqlFormat(String sql) {
		this((MboRemote) null, sql);
	}

	public SqlFormat(UserInfo ui, String sql) {
		this((MboRemote) null, sql);
	}

	/** Binds the Mbo's attributes named :attribute, formatted by their types. */
	public SqlFormat(MboRemote mbo, String sql) {
		this.mbo = mbo;
		this.sql = sql;
	}

	/** Binds :idx to the value, formatted by the type of object.attribute. */
	public void setObject(int idx, String object, String attribute, String value) {
		MboSetInfo info = MXServer.getMXServer().getMaximoDD().getMboSetInfo(object);
		MboValueInfo mvi = info == null ? null : info.getMboValueInfo(attribute);
		setObject(idx, mvi == null ? "ALN" : mvi.getMaxType(), value);
	}

	/** Binds :idx to the value, formatted by a type name such as UPPER or INTEGER. */
	public void setObject(int idx, String maxType, String value) {
		binds.put(String.valueOf(idx), literal(maxType, value));
	}

	public void setDate(int idx, Date date) {
		binds.put(String.valueOf(idx), date == null ? "NULL" : "DATE '" + new SimpleDateFormat("yyyy-MM-dd").format(date) + "'");
	}

	public void setLong(int idx, long value) {
		binds.put(String.valueOf(idx), String.valueOf(value));
	}

	static String literal(String maxType, String value) {
		if (value == null || value.isEmpty())
			return "NULL";
		int type = MboValueInfo.TYPES.indexOf(maxType);
		if (type >= 6 && type <= 12 || type == 19)
			return new java.math.BigDecimal(value.trim()).toPlainString();
		if ("UPPER".equals(maxType))
			value = value.toUpperCase();
		else if ("LOWER".equals(maxType))
			value = value.toLowerCase();
		return "'" + value.replace("'", "''") + "'";
	}

	static String literal(MboValueInfo mvi, Object value) {
		if (value == null)
			return "NULL";
		if (value instanceof Date) {
			String type = mvi.getMaxType();
			String pattern = "DATE".equals(type) ? "yyyy-MM-dd" : "TIME".equals(type) ? "HH:mm:ss" : "yyyy-MM-dd HH:mm:ss.SSS";
			String keyword = "DATE".equals(type) ? "DATE" : "TIME".equals(type) ? "TIME" : "TIMESTAMP";
			return keyword + " '" + new SimpleDateFormat(pattern).format((Date) value) + "'";
		}
		if (value instanceof Boolean)
			return (Boolean) value ? "1" : "0";
		if (value instanceof Number)
			return value.toString();
		return "'" + value.toString().replace("'", "''") + "'";
	}

	/** The SQL with each bound marker replaced; markers with no value are left as they are. */
	public String format() {
		Matcher m = MARKER.matcher(sql);
		StringBuilder out = new StringBuilder();
		while (m.find()) {
			String name = m.group(1);
			String value = binds.get(name);
			if (value == null && mbo instanceof Mbo && !Character.isDigit(name.charAt(0))) {
				MboValue mv = ((Mbo) mbo).findMboValue(name);
				if (mv != null)
					value = literal(mv.getMboValueInfo(), mv.getCurrentValue().asObject());
			}
			m.appendReplacement(out, Matcher.quoteReplacement(value == null ? m.group() : value));
		}
		m.appendTail(out);
		return out.toString();
	}
}
