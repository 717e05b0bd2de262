/* Stand-in for the outside JSON library's array: a list written as JSON text. */
package com.ibm.json.java;

import java.util.ArrayList;

public class JSONArray extends ArrayList<Object> {
	private static final long serialVersionUID = 1L;

	public String toString() {
		StringBuilder sb = new StringBuilder();
		JSONObject.write(sb, this, -1);
		return sb.toString();
	}
}
