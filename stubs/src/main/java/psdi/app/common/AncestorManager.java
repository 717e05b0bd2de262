/* Stand-in for the host's ancestor bookkeeping: keeps the WOANCESTOR rows of work orders in step with their PARENT links. */
package psdi.app.common;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import psdi.app.workorder.WOSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class AncestorManager {
	/**
	 * Rewrites the rows (work order, ancestor, distance) of the work order and of the orders under it, or
	 * removes its rows when it is deleted. The work is done in the set's pending ancestor transaction (a new
	 * one when there is none open), which the set's owner commits after the work order commit.
	 */
	public static void updateAncestorRecords(MboRemote wo) throws MXException, RemoteException {
		Vector<MXTransaction> pending = ((WOSet) wo.getThisMboSet()).getUncommittedAncestorVector();
		MXTransaction txn = pending.isEmpty() ? null : pending.lastElement();
		try {
			if (txn == null || txn.getConnection() == null) {
				txn = new MXTransaction(MXServer.getMXServer().getDBConnection());
				pending.add(txn);
			}
			Connection c = txn.getConnection();
			String wonum = wo.getString("wonum");
			String siteid = wo.getString("siteid");
			// the PARENT links of the set's orders, as this save writes them
			Map<String, String> saved = new HashMap<>();
			MboSetRemote set = wo.getThisMboSet();
			for (int i = 0; set.getMbo(i) != null; i++)
				if (!set.getMbo(i).toBeDeleted() && set.getMbo(i).getString("siteid").equals(siteid))
					saved.put(set.getMbo(i).getString("wonum"), set.getMbo(i).getString("parent"));
			// the orders under this one, each with its parent
			List<String> members = new ArrayList<>();
			Map<String, String> up = new HashMap<>();
			members.add(wonum);
			for (int i = 0; i < members.size() && !wo.toBeDeleted(); i++) {
				List<String> children = list(c, "select wonum from workorder where parent=? and siteid=?", members.get(i), siteid);
				for (Map.Entry<String, String> e : saved.entrySet())
					if (e.getValue().equals(members.get(i)))
						children.add(e.getKey());
				for (String child : children)
					if (!up.containsKey(child) && !child.equals(wonum)
							&& (!saved.containsKey(child) || saved.get(child).equals(members.get(i)))) {
						up.put(child, members.get(i));
						members.add(child);
					}
			}
			for (String member : members)
				update(c, "delete from woancestor where wonum=? and siteid=?", member, siteid);
			if (wo.toBeDeleted())
				return;
			// the chain above this order: its current parent, then the PARENT links upwards
			List<String> above = new ArrayList<>();
			for (String p = wo.getString("parent"); p != null && !p.isEmpty() && !above.contains(p);) {
				above.add(p);
				List<String> next = saved.containsKey(p) ? List.of(saved.get(p))
						: list(c, "select parent from workorder where wonum=? and siteid=?", p, siteid);
				p = next.isEmpty() ? null : next.get(0);
			}
			for (String member : members) {
				List<String> chain = new ArrayList<>();
				for (String m = member; m != null; m = up.get(m))
					chain.add(m);
				chain.addAll(above);
				for (int level = 0; level < chain.size(); level++)
					update(c, "insert into woancestor (wonum, ancestor, hierarchylevels, siteid, orgid) values (?,?,?,?,?)",
							member, chain.get(level), level, siteid, wo.getString("orgid"));
			}
		} catch (SQLException e) {
			if (txn != null)
				txn.rollback();
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	private static List<String> list(Connection c, String sql, String... params) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setString(i + 1, params[i]);
			List<String> values = new ArrayList<>();
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				values.add(rs.getString(1));
			return values;
		}
	}

	private static void update(Connection c, String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ps.executeUpdate();
		}
	}
}
