package com.ibm.tivoli.maximo.oslc.provider;

import java.util.Map;

/**
 * One selected property: its alias and, for a child object or a "rel." selection, the selection inside its braces.
 */
public class OslcResourceProperty {
	private final String alias;
	/**
	 * Null for wildcards and for properties selected without braces.
	 */
	private final OslcPropMap<String, OslcResourceProperty> nestedProperties;

	public OslcResourceProperty(String alias, OslcPropMap<String, OslcResourceProperty> nestedProperties) {
		this.alias = alias;
		this.nestedProperties = nestedProperties;
	}

	public String getAlias() {
		return alias;
	}

	/** The nested selection, or null when the property had no braces. */
	public Map<String, OslcResourceProperty> getNestedProperties() {
		return nestedProperties;
	}
}
