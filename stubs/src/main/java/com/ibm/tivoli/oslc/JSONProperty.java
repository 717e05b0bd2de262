/* Stand-in for the outside OSLC toolkit's JSON-schema property: one named property, written when its schema is. */
package com.ibm.tivoli.oslc;

import java.util.Set;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

public class JSONProperty {
	private final String name;
	private final JSONObject json = new JSONObject();
	private JSONSchema item;

	public JSONProperty(String name) {
		this.name = name;
	}

	String getName() {
		return name;
	}

	JSONSchema getItem() {
		return item;
	}

	/** A null value removes the key. */
	private JSONProperty set(String key, Object value) {
		if (value == null)
			json.remove(key);
		else
			json.put(key, value);
		return this;
	}

	public JSONProperty setType(String type) {
		return set("type", type);
	}

	/** The item schema, written as "items" when the property is. */
	public JSONProperty setItem(JSONSchema item) {
		this.item = item;
		return this;
	}

	public JSONProperty setObjectName(String objectName) {
		return set("objectName", objectName);
	}

	public void setCardinality(String cardinality) {
		set("cardinality", cardinality);
	}

	public void setMaxItems(int maxItems) {
		set("maxItems", maxItems);
	}

	public void setMinItems(int minItems) {
		set("minItems", minItems);
	}

	public void setRelation(String relation) {
		set("relation", relation);
	}

	public void setTitle(String title) {
		set("title", title);
	}

	public String getTitle() {
		return (String) json.get("title");
	}

	public void setRemarks(String remarks) {
		set("remarks", remarks);
	}

	public void setUserDefined(boolean userDefined) {
		set("userdefined", userDefined);
	}

	public void setESigEnabled(boolean eSigEnabled) {
		set("esigEnabled", eSigEnabled);
	}

	public void setHasList(boolean hasList) {
		set("hasList", hasList);
	}

	public void setSearchType(String searchType) {
		set("searchType", searchType);
	}

	public void setPersistent(boolean persistent) {
		set("persistent", persistent);
	}

	public void setDefValue(String defValue) {
		set("default", defValue);
	}

	public void setMaxLength(int maxLength) {
		set("maxLength", maxLength);
	}

	public void setMaximum(Double maximum) {
		set("maximum", maximum);
	}

	public void setMinimum(Double minimum) {
		set("minimum", minimum);
	}

	public void setSubType(String subType) {
		set("subType", subType);
	}

	public void setConstrainedValueList(Set<String> values) {
		JSONArray list = new JSONArray();
		list.addAll(values);
		set("enum", list);
	}

	public void setPropName(String propName) {
		set("propName", propName);
	}

	public void setScale(int scale) {
		set("scale", scale);
	}

	/** The same object each time, its "items" brought up to date. */
	JSONObject toJSON() {
		return set("items", item == null ? null : item.toJSON()).json;
	}
}
