/*
 * Builds and caches an OslcResourceInfo for each upper-case structure name on the running server;
 * getInstance replaces the singleton when the server object changes. getOslcResourceInfo first
 * checks that the structure exists, then load reads its service provider columns. It then wraps
 * every object of the structure and attaches each OSLCPROPMAP row to the object that the row's
 * hierarchy path names. A build that throws is never stored, so the next call tries again.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;
import psdi.mbo.RelationInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * The OSLC views of the structures of the running server, built from the structure, its MAXINTOBJECT service
 * provider columns and its OSLCPROPMAP rows.
 */
public class OslcResourceCache {
	private static OslcResourceCache instance;

	private final MXServer server;
	private final Map<String, OslcResourceInfo> resources = new HashMap<String, OslcResourceInfo>();

	private OslcResourceCache(MXServer server) {
		this.server = server;
	}

	public static synchronized OslcResourceCache getInstance() {
		MXServer server = MXServer.getMXServer();
		if (instance == null || instance.server != server)
			instance = new OslcResourceCache(server);
		return instance;
	}

	/** The view of the structure of that upper-case name; an unknown one is an error. */
	public synchronized OslcResourceInfo getOslcResourceInfo(String osName) throws MXException {
		OslcResourceInfo info = resources.get(osName);
		if (info == null) {
			MosInfo mos = ObjectStructureCache.getInstance().getMosInfo(osName);
			if (mos == null)
				throw new MXApplicationException("oslc", "unknownstructure", new Object[] { osName });
			// The connection is closed after load, including when a query fails.
			try (Connection c = server.getDBConnection()) {
				info = load(c, osName, mos);
			} catch (SQLException e) {
				throw new MXSystemException("oslc", "structure", new Object[] { osName }, e);
			}
			resources.put(osName, info);
		}
		return info;
	}

	private OslcResourceInfo load(Connection c, String osName, MosInfo mos) throws SQLException {
		PreparedStatement ps = c.prepareStatement("SELECT SPOBJECT, SPATTR FROM MAXINTOBJECT WHERE INTOBJECTNAME = ?");
		ps.setString(1, osName);
		ResultSet rs = ps.executeQuery();
		rs.next();
		OslcResourceInfo info = new OslcResourceInfo(osName, mos, rs.getString(1), rs.getString(2));
		List<MosDetailInfo> todo = new ArrayList<MosDetailInfo>();
		todo.add(mos.getPrimaryMosDetailInfo());
		// Breadth-first walk: remove(0) takes the oldest entry and the children are appended, so
		// each parent is wrapped before its children, each with the default namespace and its
		// occurs URI.
		while (!todo.isEmpty()) {
			MosDetailInfo detail = todo.remove(0);
			todo.addAll(detail.getChildren());
			info.details.put(detail, new OslcResourceDetailInfo(detail, info.getDefaultNamespace(), occurs(detail)));
		}
		ps = c.prepareStatement("SELECT UPPER(HIERARCHYPATH), UPPER(ATTRIBUTENAME), PROPNAME, PROPNS, REQUIRED, RESOURCEREF, "
				+ "UPPER(LINKOSNAME), UPPER(OVERRIDETYPE) FROM OSLCPROPMAP WHERE INTOBJECTNAME = ?");
		ps.setString(1, osName);
		rs = ps.executeQuery();
		while (rs.next()) {
			OslcResourceDetailInfo detail = info.getRelatedResource(rs.getString(1));
			// Rows whose hierarchy path matches no object of the structure are dropped. REQUIRED
			// and RESOURCEREF count as true only when they equal 1, and the upper-cased
			// OVERRIDETYPE becomes its index in MboValueInfo.TYPES.
			if (detail != null)
				detail.propertyMaps.put(rs.getString(2), new OslcPropertyMapInfo(rs.getString(3), rs.getString(4),
						rs.getInt(5) == 1, rs.getInt(6) == 1, rs.getString(7), MboValueInfo.TYPES.indexOf(rs.getString(8))));
		}
		return info;
	}

	/** A UNIQUE relationship gives at most one, any other at most many; a root without one gives null. */
	private String occurs(MosDetailInfo detail) {
		if (detail.getRelation() == null)
			return null;
		MboSetInfo parent = server.getMaximoDD().getMboSetInfo(detail.getParentObjName());
		// The relationship is looked up by name on the parent object. A missing parent or
		// relationship falls through to Zero-or-many; a cardinality of "unique" in any case gives
		// Zero-or-one.
		RelationInfo ri = parent == null ? null : parent.getRelationInfo(detail.getRelation());
		return ri != null && "UNIQUE".equalsIgnoreCase(ri.getCardinality()) ? "http://open-services.net/ns/core#Zero-or-one"
				: "http://open-services.net/ns/core#Zero-or-many";
	}
}
