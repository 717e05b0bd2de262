/* Stand-in for the host server's typed attribute value: converts between the attribute's type and Java values. */
package psdi.mbo;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MaxType {
	private final MboValueInfo info;
	private final Object value;

	MaxType(MboValueInfo info, Object value) {
		this.info = info;
		this.value = value;
	}

	/** The value in the Java type kept for the attribute's type: String, Long, Double, Boolean, Date or byte[]. */
	static Object convert(MboValueInfo info, Object v) {
		if (v == null || v instanceof String && ((String) v).isEmpty())
			return null;
		String type = info.getMaxType();
		if (info.isDate()) {
			if (v instanceof Date)
				return new Date(((Date) v).getTime());
			if (v instanceof java.time.temporal.TemporalAccessor)
				return java.sql.Timestamp.valueOf(v instanceof java.time.LocalDate ? ((java.time.LocalDate) v).atStartOfDay()
						: java.time.LocalDateTime.from((java.time.temporal.TemporalAccessor) v));
			return parseDate(v.toString());
		}
		if ("YORN".equals(type)) {
			if (v instanceof Boolean)
				return v;
			if (v instanceof Number)
				return ((Number) v).intValue() != 0;
			String s = v.toString().trim();
			return s.equals("1") || s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("true");
		}
		if (info.isNumeric()) {
			Number n = v instanceof Number ? (Number) v
					: v instanceof Boolean ? (Integer) ((Boolean) v ? 1 : 0) : new BigDecimal(v.toString().trim());
			int t = info.getTypeAsInt();
			return t == 6 || t == 7 || t == 19 ? (Object) n.longValue() : (Object) n.doubleValue();
		}
		if ("BLOB".equals(type))
			return v instanceof byte[] ? v : v.toString().getBytes();
		String s = v instanceof java.sql.Clob ? clobText((java.sql.Clob) v) : v.toString();
		return "UPPER".equals(type) ? s.toUpperCase() : "LOWER".equals(type) ? s.toLowerCase() : s;
	}

	private static String clobText(java.sql.Clob clob) {
		try {
			return clob.getSubString(1, (int) clob.length());
		} catch (java.sql.SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Date parseDate(String s) {
		for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm",
				"yyyy-MM-dd", "HH:mm:ss", "HH:mm" }) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(pattern);
				f.setLenient(false);
				return f.parse(s.trim());
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		throw new IllegalArgumentException("Not a date: " + s);
	}

	Object asObject() {
		return value;
	}

	public boolean isNull() {
		return value == null;
	}

	/** The value as text, "" when null. */
	public String asString() {
		if (value == null)
			return "";
		if (value instanceof Date) {
			String type = info.getMaxType();
			String pattern = "DATE".equals(type) ? "yyyy-MM-dd" : "TIME".equals(type) ? "HH:mm:ss" : "yyyy-MM-dd HH:mm:ss";
			return new SimpleDateFormat(pattern).format((Date) value);
		}
		if (value instanceof Boolean)
			return (Boolean) value ? "Y" : "N";
		if (value instanceof Double)
			return BigDecimal.valueOf((Double) value).stripTrailingZeros().toPlainString();
		if (value instanceof byte[])
			return new String((byte[]) value);
		return value.toString();
	}

	public Date asDate() {
		return (Date) value;
	}

	public long asLong() {
		return value == null ? 0 : value instanceof Boolean ? ((Boolean) value ? 1 : 0) : ((Number) value).longValue();
	}

	public double asDouble() {
		return value == null ? 0 : value instanceof Boolean ? ((Boolean) value ? 1 : 0) : ((Number) value).doubleValue();
	}

	public boolean asBoolean() {
		return value instanceof Boolean ? (Boolean) value : asLong() != 0;
	}
}
