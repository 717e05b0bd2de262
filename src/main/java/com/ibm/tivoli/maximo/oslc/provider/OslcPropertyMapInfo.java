package com.ibm.tivoli.maximo.oslc.provider;

/**
 * The OSLC mapping of one column of a structure, an OSLCPROPMAP row.
 */
public class OslcPropertyMapInfo {
	private final String propName;
	private final String propNs;
	private final boolean required;
	private final boolean resourceRef;
	private final String linkOSName;
	private final int overrideType;

	/**
	 * The resource cache builds these from OSLCPROPMAP rows. A SQL NULL in REQUIRED or RESOURCEREF
	 * reads as false.
	 */
	OslcPropertyMapInfo(String propName, String propNs, boolean required, boolean resourceRef, String linkOSName,
			int overrideType) {
		this.propName = propName;
		this.propNs = propNs;
		this.required = required;
		this.resourceRef = resourceRef;
		this.linkOSName = linkOSName;
		this.overrideType = overrideType;
	}

	/** The property name, or null for the lower-case column name. */
	public String getPropName() {
		return propName;
	}

	/** The property namespace, or null for the resource's default one. */
	public String getPropNs() {
		return propNs;
	}

	public boolean isRequired() {
		return required;
	}

	/** True when the column refers to a resource of another structure (getLinkOSName). */
	public boolean isResourceRef() {
		return resourceRef;
	}

	public String getLinkOSName() {
		return linkOSName;
	}

	/** The type code that replaces the column's own, or -1. */
	public int getOverrideType() {
		// This is the index of the OVERRIDETYPE text in MboValueInfo.TYPES, or -1 when the text is
		// not in that list.
		return overrideType;
	}
}
