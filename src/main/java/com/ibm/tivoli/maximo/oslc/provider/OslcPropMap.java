package com.ibm.tivoli.maximo.oslc.provider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A property selection of one level, keyed by the QName text of each selected property ("{ns}name"), "*" or
 * OslcUtils.ALL_HEADER_PROPS. Extended attributes (rel.x, a.b, exp.x, maxvar.x ...) are kept apart with their
 * aliases, in the order they were selected.
 */
public class OslcPropMap<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 1L;

	/**
	 * Insertion order is kept. A repeated attribute keeps its first position and the last alias
	 * given.
	 */
	private final Map<String, String> extendedPropSet = new LinkedHashMap<String, String>();

	/**
	 * This looks only at extended attributes, never at the map's own entries.
	 */
	public boolean hasExtendedProp() {
		return !extendedPropSet.isEmpty();
	}

	/** The extended attributes and their aliases (null without one); the parser adds to it. */
	public Map<String, String> getExtendedPropSet() {
		return extendedPropSet;
	}
}
