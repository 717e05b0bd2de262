/*
 * Stand-in for the outside OSLC toolkit's JSON-schema builder: one schema object. toJSON() fills the same object
 * each time from the parts added so far, so keys a caller puts into it stay, and properties are written as they
 * are at that time.
 */
package com.ibm.tivoli.oslc;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

public class JSONSchema {
	/** Sort order of the properties: the title where there is one, else the name, in any case; then the name. */
	private static final Comparator<JSONProperty> BY_TITLE = Comparator
			.comparing((JSONProperty p) -> p.getTitle() == null || p.getTitle().isEmpty() ? p.getName() : p.getTitle(),
					String.CASE_INSENSITIVE_ORDER)
			.thenComparing(JSONProperty::getName);

	private final JSONObject json = new JSONObject();
	private final String draft;
	private final boolean orderNeeded;
	private final boolean sortAsc;
	private String type, title, description, ref, resource, subType;
	private final JSONArray pk = new JSONArray();
	private final JSONArray required = new JSONArray();
	private final Map<String, JSONProperty> properties = new LinkedHashMap<>();
	private final JSONObject terms = new JSONObject();

	public JSONSchema(boolean orderNeeded, boolean sortAsc) {
		this(null, orderNeeded, sortAsc);
	}

	/** A root schema of the given JSON-Schema draft, e.g. "04". */
	public JSONSchema(String draft, boolean orderNeeded, boolean sortAsc) {
		this.draft = draft;
		this.orderNeeded = orderNeeded;
		this.sortAsc = sortAsc;
	}

	public JSONSchema type(String type) {
		this.type = type;
		return this;
	}

	public JSONSchema title(String title) {
		this.title = title;
		return this;
	}

	public JSONSchema descripton(String description) {
		this.description = description;
		return this;
	}

	public JSONSchema ref(String ref) {
		this.ref = ref;
		return this;
	}

	public JSONSchema resource(String resource) {
		this.resource = resource;
		return this;
	}

	public void setTermSubType(String subType) {
		this.subType = subType;
	}

	/** A property of the same name is replaced. */
	public void addProperty(JSONProperty property) {
		properties.put(property.getName(), property);
	}

	/** The item schema of the named property, or null. */
	public JSONSchema getProperty(String name) {
		JSONProperty p = properties.get(name);
		return p == null ? null : p.getItem();
	}

	public void addSubRequired(String name) {
		if (!required.contains(name))
			required.add(name);
	}

	public void addPrimaryKey(String attribute) {
		pk.add(attribute);
	}

	public void addTermSubDefinition(String term, JSONObject value) {
		terms.put(term, value);
	}

	public void addExtendedSchema(String key, JSONObject value) {
		terms.put(key, value);
	}

	public JSONObject toJSON() {
		put("$schema", draft == null ? null : "http://json-schema.org/draft-" + draft + "/schema#");
		put("resource", resource);
		put("title", title);
		put("description", description);
		put("type", type);
		put("$ref", ref);
		put("subType", subType);
		put("pk", pk.isEmpty() ? null : pk);
		put("required", required.isEmpty() ? null : required);
		List<JSONProperty> list = new ArrayList<>(properties.values());
		if (orderNeeded) {
			list.sort(BY_TITLE);
			if (!sortAsc)
				Collections.reverse(list);
		}
		JSONObject props = new JSONObject();
		for (JSONProperty p : list)
			props.put(p.getName(), p.toJSON());
		put("properties", props.isEmpty() ? null : props);
		json.putAll(terms);
		return json;
	}

	public byte[] toJSONByte() throws UnsupportedEncodingException {
		return toJSON().serialize(false).getBytes("UTF-8");
	}

	private void put(String key, Object value) {
		if (value == null)
			json.remove(key);
		else
			json.put(key, value);
	}
}
