/*
 * Looks up each structure's description in MAXINTOBJECT once and keeps it in memory for the
 * running server. getInstance builds a new, empty cache when MXServer.getMXServer returns a
 * different server object. Lookups synchronize on the instance, so each name is queried at most
 * once per cache.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * The descriptions of the structures (MAXINTOBJECT.DESCRIPTION).
 */
public class OslcOSDescriptionCache {
	private static OslcOSDescriptionCache instance;

	private final MXServer server;
	private final Map<String, String> descriptions = new HashMap<String, String>();

	private OslcOSDescriptionCache(MXServer server) {
		this.server = server;
	}

	public static synchronized OslcOSDescriptionCache getInstance() {
		MXServer server = MXServer.getMXServer();
		if (instance == null || instance.server != server)
			instance = new OslcOSDescriptionCache(server);
		return instance;
	}

	/** The description of the upper-case structure name, or null; the server keeps one language. */
	public synchronized String getDescForOS(String osName, UserInfo ui) throws MXException {
		// containsKey rather than a null check, so a name with no MAXINTOBJECT row is stored as
		// null and not queried again.
		if (!descriptions.containsKey(osName)) {
			try (Connection c = server.getDBConnection();
					PreparedStatement ps = c.prepareStatement("SELECT DESCRIPTION FROM MAXINTOBJECT WHERE INTOBJECTNAME = ?")) {
				ps.setString(1, osName);
				ResultSet rs = ps.executeQuery();
				descriptions.put(osName, rs.next() ? rs.getString(1) : null);
			} catch (SQLException e) {
				throw new MXSystemException("oslc", "structure", new Object[] { osName }, e);
			}
		}
		return descriptions.get(osName);
	}
}
