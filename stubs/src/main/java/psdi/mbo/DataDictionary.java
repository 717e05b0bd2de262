/* Stand-in for the host server's data dictionary: objects described by JDBC metadata and the metadata tables. */
package psdi.mbo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import psdi.server.MXServer;

public class DataDictionary {
	private final MXServer server;
	private final Map<String, MboSetInfo> objects = new ConcurrentHashMap<>();
	private final Translate translator;

	public DataDictionary(MXServer server) {
		this.server = server;
		this.translator = new Translate(server);
	}

	/** The description of the object, or null when there is no such table or registry row. */
	public MboSetInfo getMboSetInfo(String objectName) {
		String name = objectName.toUpperCase();
		MboSetInfo info = objects.get(name);
		if (info == null) {
			try (Connection c = server.getDBConnection()) {
				info = MboSetInfo.load(this, c, name);
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
			if (info != null)
				objects.put(name, info);
		}
		return info;
	}

	DomainInfo getDomainInfo(String domainId) {
		if (domainId == null)
			return null;
		try (Connection c = server.getDBConnection();
				java.sql.PreparedStatement ps = c.prepareStatement("SELECT DOMAINTYPE FROM MAXDOMAIN WHERE DOMAINID = ?")) {
			ps.setString(1, domainId);
			java.sql.ResultSet rs = ps.executeQuery();
			if (!rs.next())
				return null;
			switch (rs.getString(1)) {
			case "SYNONYM":
				return new SYNONYMDomainInfo(domainId);
			case "NUMERIC":
				return new NUMERICDomainInfo(domainId);
			default:
				return new ALNDomainInfo(domainId);
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public Translate getTranslator() {
		return translator;
	}
}
