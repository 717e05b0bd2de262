/* Stand-in for the host's object-structure registry: structures read from MAXINTOBJECT, MAXINTOBJDETAIL, MAXINTOBJCOLS. */
package psdi.iface.mos;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class ObjectStructureCache {
	private static ObjectStructureCache instance;

	private final MXServer server;
	private final Map<String, MosInfo> structures = new HashMap<>();

	private ObjectStructureCache(MXServer server) {
		this.server = server;
	}

	/** The registry of the running server. */
	public static synchronized ObjectStructureCache getInstance() {
		MXServer server = MXServer.getMXServer();
		if (instance == null || instance.server != server)
			instance = new ObjectStructureCache(server);
		return instance;
	}

	/** The structure of that upper-case name, or null when there is none. */
	public synchronized MosInfo getMosInfo(String name) throws MXException {
		if (!structures.containsKey(name)) {
			try (Connection c = server.getDBConnection()) {
				structures.put(name, load(c, name));
			} catch (SQLException e) {
				throw new MXSystemException("iface", "structure", new Object[] { name }, e);
			}
		}
		return structures.get(name);
	}

	private MosInfo load(Connection c, String name) throws SQLException {
		PreparedStatement ps = c.prepareStatement("SELECT AUTHAPP FROM MAXINTOBJECT WHERE INTOBJECTNAME = ?");
		ps.setString(1, name);
		ResultSet rs = ps.executeQuery();
		if (!rs.next())
			return null;
		MosInfo mos = new MosInfo(name, rs.getString(1));
		Set<String> excluded = new HashSet<>();
		ps = c.prepareStatement("SELECT HIERARCHYPATH, ATTRIBUTENAME FROM MAXINTOBJCOLS WHERE INTOBJECTNAME = ?");
		ps.setString(1, name);
		rs = ps.executeQuery();
		while (rs.next())
			excluded.add(rs.getString(1).toUpperCase() + ":" + rs.getString(2).toUpperCase());
		// Sorted by path, a parent comes before its children.
		ps = c.prepareStatement("SELECT UPPER(HIERARCHYPATH), UPPER(OBJECTNAME), UPPER(PARENTOBJNAME), UPPER(RELATION) "
				+ "FROM MAXINTOBJDETAIL WHERE INTOBJECTNAME = ? ORDER BY 1");
		ps.setString(1, name);
		rs = ps.executeQuery();
		while (rs.next()) {
			String path = rs.getString(1);
			MosDetailInfo detail = new MosDetailInfo(mos, path, rs.getString(2), rs.getString(3), rs.getString(4));
			MboSetInfo msi = server.getMaximoDD().getMboSetInfo(detail.getObjectName());
			Iterator<MboValueInfo> it = msi.getAttributes();
			while (it.hasNext()) {
				MboValueInfo mvi = it.next();
				if (!excluded.contains(path + ":" + mvi.getName()))
					detail.columns.put(mvi.getName(), new IfaceColumnInfo(mvi));
			}
			mos.details.put(MosInfo.belowRoot(path), detail);
			if (!detail.isPrimaryTable())
				mos.getMosDetailInfo(path.substring(0, path.lastIndexOf('/'))).children.add(detail);
		}
		return mos;
	}
}
