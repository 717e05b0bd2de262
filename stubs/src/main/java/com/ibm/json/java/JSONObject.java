/* Stand-in for the outside JSON library's object: an ordered map written as JSON text. */
package com.ibm.json.java;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keys keep the order they were put in here, unlike JSON4J's own JSONObject, which extends HashMap
 * and so gives its keys in no set order.
 */
public class JSONObject extends LinkedHashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	/** The JSON text; verbose indents it, two spaces a level. */
	public String serialize(boolean verbose) {
		StringBuilder sb = new StringBuilder();
		write(sb, this, verbose ? 0 : -1);
		return sb.toString();
	}

	public String toString() {
		return serialize(false);
	}

	/** Writes a value: maps, collections, strings, numbers, booleans and null; indent -1 writes one line. */
	static void write(StringBuilder sb, Object v, int indent) {
		if (v instanceof Map || v instanceof Collection) {
			boolean map = v instanceof Map;
			Iterator<?> it = map ? ((Map<?, ?>) v).entrySet().iterator() : ((Collection<?>) v).iterator();
			sb.append(map ? '{' : '[');
			while (it.hasNext()) {
				Object e = it.next();
				newLine(sb, indent < 0 ? -1 : indent + 1);
				if (map) {
					writeString(sb, String.valueOf(((Map.Entry<?, ?>) e).getKey()));
					sb.append(indent < 0 ? ":" : ": ");
					e = ((Map.Entry<?, ?>) e).getValue();
				}
				write(sb, e, indent < 0 ? -1 : indent + 1);
				if (it.hasNext())
					sb.append(',');
			}
			if (!(map ? ((Map<?, ?>) v).isEmpty() : ((Collection<?>) v).isEmpty()))
				newLine(sb, indent);
			sb.append(map ? '}' : ']');
		} else if (v instanceof String)
			writeString(sb, (String) v);
		else if ((v instanceof Double || v instanceof Float) && ((Number) v).doubleValue() == Math.rint(((Number) v).doubleValue())
				&& Math.abs(((Number) v).doubleValue()) < 1e15)
			sb.append(((Number) v).longValue());
		else
			sb.append(v);
	}

	private static void newLine(StringBuilder sb, int indent) {
		if (indent >= 0)
			sb.append('\n').append("  ".repeat(indent));
	}

	private static void writeString(StringBuilder sb, String s) {
		sb.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c == '\n')
				sb.append("\\n");
			else if (c == '\r')
				sb.append("\\r");
			else if (c == '\t')
				sb.append("\\t");
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		sb.append('"');
	}
}
