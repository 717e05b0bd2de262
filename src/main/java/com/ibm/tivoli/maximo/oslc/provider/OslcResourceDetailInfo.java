package com.ibm.tivoli.maximo.oslc.provider;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import psdi.iface.mos.IfaceColumnInfo;
import psdi.iface.mos.MosDetailInfo;

/**
 * The OSLC view of one object of a structure. A child object is a local resource, shown under its lower-case object
 * name; the root is a resource of its own structure.
 */
public class OslcResourceDetailInfo {
	private final MosDetailInfo mosDetailInfo;
	private final String namespace;
	private final String cardinality;
	/** The column mappings by upper-case attribute name. */
	final Map<String, OslcPropertyMapInfo> propertyMaps = new HashMap<String, OslcPropertyMapInfo>();

	OslcResourceDetailInfo(MosDetailInfo mosDetailInfo, String namespace, String cardinality) {
		this.mosDetailInfo = mosDetailInfo;
		this.namespace = namespace;
		this.cardinality = cardinality;
	}

	public String getObjectName() {
		return mosDetailInfo.getObjectName();
	}

	public String getOslcPropName() {
		return getObjectName().toLowerCase();
	}

	public String getOslcPropNamespace() {
		return namespace;
	}

	/** The occurs URI that the relationship from the parent gives, or null for a root without one. */
	public String getCardinality() {
		return cardinality;
	}

	public boolean isLocalResource() {
		// Only the primary table, the root, is not a local resource.
		return !mosDetailInfo.isPrimaryTable();
	}

	/** The structure a root links to, its own; a local resource links to none. */
	public String getLinkedOSName() {
		return isLocalResource() ? null : mosDetailInfo.getIntObjectName();
	}

	/**
	 * The value name keeps the object's own case, while the property name is lower-case:
	 * "ASSETMETER" against "assetmeter".
	 */
	public String getOslcPropValueName() {
		return getObjectName();
	}

	public String getOslcPropValueNamespace() {
		return namespace;
	}

	public OslcPropertyMapInfo getOslcPropertyMapInfo(String columnName) {
		return propertyMaps.get(columnName.toUpperCase());
	}

	/** The columns by the QName of their property. */
	public Map<QName, IfaceColumnInfo> getOslcColumns() {
		Map<QName, IfaceColumnInfo> columns = new LinkedHashMap<QName, IfaceColumnInfo>();
		for (IfaceColumnInfo col : mosDetailInfo.getColumns().values()) {
			OslcPropertyMapInfo map = getOslcPropertyMapInfo(col.getName());
			// The mapping's namespace and name each override on their own. An unmapped ASSETNUM
			// gives {default namespace}assetnum.
			String ns = map == null || map.getPropNs() == null ? namespace : map.getPropNs();
			String name = map == null || map.getPropName() == null ? col.getName().toLowerCase() : map.getPropName();
			// When two columns reach the same QName, the later column replaces the earlier one but
			// keeps its position.
			columns.put(new QName(ns, name), col);
		}
		return columns;
	}
}
