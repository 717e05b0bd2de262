/* Stand-in for the host server's synonym translator: reads SYNONYMDOMAIN rows. */
package psdi.mbo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class Translate {
	private final MXServer server;

	Translate(MXServer server) {
		this.server = server;
	}

	/**
	 * The default external value of an internal value: the site's row first, then the organization's, then the
	 * global one; the internal value itself when the domain has no default row for it.
	 */
	public String toExternalDefaultValue(String domainId, String internal, String siteid, String orgid)
			throws MXException {
		String value = first("SELECT VALUE FROM SYNONYMDOMAIN WHERE DOMAINID = ? AND MAXVALUE = ? AND DEFAULTS = 1 "
				+ "AND (SITEID = ? OR SITEID IS NULL AND (ORGID = ? OR ORGID IS NULL)) "
				+ "ORDER BY SITEID NULLS LAST, ORGID NULLS LAST", domainId, internal, siteid, orgid);
		return value == null ? internal : value;
	}

	/** The internal value of an external value of the domain, or null when the domain has no such value. */
	public String toInternalString(String domainId, String external) throws MXException {
		return first("SELECT MAXVALUE FROM SYNONYMDOMAIN WHERE DOMAINID = ? AND VALUE = ?", domainId, external);
	}

	private String first(String sql, String... params) throws MXException {
		try (Connection c = server.getDBConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setString(i + 1, params[i] == null ? null : params[i].toUpperCase());
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}
}
