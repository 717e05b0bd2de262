/* Stand-in for the host's automation-script registry: the AUTOSCRIPT rows, by script name. */
package com.ibm.tivoli.maximo.script;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class ScriptCache {
	private static ScriptCache instance;

	private final MXServer server;
	private Map<String, ScriptInfo> scripts;

	private ScriptCache(MXServer server) {
		this.server = server;
	}

	/** The registry of the running server. */
	public static synchronized ScriptCache getInstance() {
		MXServer server = MXServer.getMXServer();
		if (instance == null || instance.server != server)
			instance = new ScriptCache(server);
		return instance;
	}

	public synchronized Map<String, ScriptInfo> getAllScripts() throws MXException {
		if (scripts == null) {
			Map<String, ScriptInfo> all = new LinkedHashMap<>();
			try (Connection c = server.getDBConnection();
					ResultSet rs = c.createStatement().executeQuery("SELECT AUTOSCRIPT, SOURCE, ACTIVE FROM AUTOSCRIPT ORDER BY AUTOSCRIPT")) {
				while (rs.next())
					all.put(rs.getString(1), new ScriptInfo(rs.getString(2), rs.getInt(3) == 1));
			} catch (SQLException e) {
				throw new MXSystemException("script", "load", e);
			}
			scripts = all;
		}
		return scripts;
	}
}
