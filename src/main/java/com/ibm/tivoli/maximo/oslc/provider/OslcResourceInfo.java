package com.ibm.tivoli.maximo.oslc.provider;

import java.util.HashMap;
import java.util.Map;

import com.ibm.tivoli.oslc.Constants;

import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;

/**
 * The OSLC view of a structure: its objects by path and the service provider it is listed under.
 */
public class OslcResourceInfo {
	private final String name;
	private final MosInfo mosInfo;
	private final OslcDomainInfo domainInfo;
	private final String spAttr;
	/**
	 * Filled by the cache while loading. Keys are the structure's own detail objects, so lookups
	 * must use the instances the structure returns.
	 */
	final Map<MosDetailInfo, OslcResourceDetailInfo> details = new HashMap<MosDetailInfo, OslcResourceDetailInfo>();

	OslcResourceInfo(String name, MosInfo mosInfo, String spObject, String spAttr) {
		this.name = name;
		this.mosInfo = mosInfo;
		// A structure with no SPOBJECT has no service provider.
		this.domainInfo = spObject == null ? null : new OslcDomainInfo(spObject);
		this.spAttr = spAttr;
	}

	public String getOslcName() {
		return name;
	}

	public String getOslcNamespace() {
		// This is the same namespace as getDefaultNamespace.
		return Constants.SPI_NS.getURI();
	}

	/** The namespace of the columns that their mapping gives none. */
	public String getDefaultNamespace() {
		return Constants.SPI_NS.getURI();
	}

	public OslcResourceDetailInfo getPrimaryResourceDetailInfo() {
		return details.get(mosInfo.getPrimaryMosDetailInfo());
	}

	/** The object at an upper-case path, as the structure finds it, or null. */
	public OslcResourceDetailInfo getRelatedResource(String path) {
		// Returns null when the structure's object for the path has no view here.
		return details.get(mosInfo.getMosDetailInfo(path));
	}

	/** The service provider, or null when the structure is listed under none. */
	public OslcDomainInfo getOslcDomainInfo() {
		return domainInfo;
	}

	/** The attribute that ties a resource to its service provider; it is left out of the schema. */
	public String getOslcSpAttr() {
		return spAttr;
	}

	/** The service provider of a structure: the object whose rows list its resources. */
	public static class OslcDomainInfo {
		private final String providerObjName;

		OslcDomainInfo(String providerObjName) {
			this.providerObjName = providerObjName;
		}

		public String getProviderObjName() {
			return providerObjName;
		}
	}
}
