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
 * The titles that query templates give their attributes (QUERYTEMPLATEATTR rows), by template and structure.
 */
public class QueryTemplateAttrTitleCache {
	/**
	 * There is one cache per server. It is replaced when MXServer.getMXServer returns a different
	 * instance.
	 */
	private static QueryTemplateAttrTitleCache instance;

	private final MXServer server;
	/** Per "STRUCTURE/TEMPLATE", the titles by lower-case attribute key. */
	private final Map<String, Map<String, String>> titles = new HashMap<String, Map<String, String>>();

	private QueryTemplateAttrTitleCache(MXServer server) {
		this.server = server;
	}

	public static synchronized QueryTemplateAttrTitleCache getInstance() {
		MXServer server = MXServer.getMXServer();
		if (instance == null || instance.server != server)
			instance = new QueryTemplateAttrTitleCache(server);
		return instance;
	}

	/**
	 * The title the template gives the attribute key ("attr", "child.attr", "rel.attr" or "rel.x.attr"), or null.
	 * The titles are the same for every user.
	 */
	public synchronized String getTitleForOSTemplateAttr(String osName, String template, String attrKey, UserInfo ui)
			throws MXException {
		// The key is upper-cased so any case of a template name shares one entry, matching
		// UPPER(TEMPLATENAME) in the query.
		String key = osName.toUpperCase() + "/" + template.toUpperCase();
		Map<String, String> map = titles.get(key);
		if (map == null) {
			// A template with no titles caches an empty map and is not queried again.
			map = new HashMap<String, String>();
			try (Connection c = server.getDBConnection();
					PreparedStatement ps = c.prepareStatement("SELECT LOWER(ATTRNAME), TITLE FROM QUERYTEMPLATEATTR "
							+ "WHERE INTOBJECTNAME = ? AND UPPER(TEMPLATENAME) = ? AND TITLE IS NOT NULL")) {
				ps.setString(1, osName.toUpperCase());
				ps.setString(2, template.toUpperCase());
				ResultSet rs = ps.executeQuery();
				while (rs.next())
					map.put(rs.getString(1), rs.getString(2));
			} catch (SQLException e) {
				throw new MXSystemException("oslc", "querytemplate", new Object[] { template }, e);
			}
			// The map is stored only after a successful read. On failure nothing is cached.
			titles.put(key, map);
		}
		// The key is lower-cased to match LOWER(ATTRNAME).
		return map.get(attrKey.toLowerCase());
	}
}
