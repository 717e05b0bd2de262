/*
 * Stand-in for the host server's business object set: the rows of one object, queried lazily with a where
 * clause, an order and QBE; save() writes them and the related sets fetched through them in one transaction.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.event.EventListener;
import psdi.server.event.EventMessage;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class MboSet implements MboSetRemote {
	private final MboSetInfo info;
	private final UserInfo userInfo;
	private String app;
	private String where;
	private String orderBy;
	private final Map<String, String> qbe = new LinkedHashMap<>();
	private MboRemote owner;
	private String relationWhere;
	private final List<Mbo> mbos = new ArrayList<>();
	private boolean fetched;
	private int current = -1;

	public MboSet(MboSetInfo info, UserInfo ui) {
		this.info = info;
		this.userInfo = ui;
	}

	/** Creates the Mbo class that the object registry names, or a plain Mbo. */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		if (info.getMboClass() == null)
			return new Mbo(ms);
		try {
			return (Mbo) Class.forName(info.getMboClass()).getConstructor(MboSet.class).newInstance(ms);
		} catch (ReflectiveOperationException e) {
			throw new MXSystemException("system", "mboclass", new Object[] { info.getMboClass() }, e);
		}
	}

	void setRelationship(MboRemote owner, String sqlExpr) {
		this.owner = owner;
		this.relationWhere = sqlExpr == null ? null : new SqlFormat(owner, sqlExpr).format();
	}

	long nextUniqueId() throws MXException {
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			ResultSet rs = st.executeQuery("SELECT NEXT VALUE FOR MAXSEQ");
			rs.next();
			return rs.getLong(1);
		} catch (SQLException e) {
			throw sqlError(e);
		}
	}

	private static MXException sqlError(SQLException e) {
		return new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
	}

	public MXLogger getMboLogger() {
		return MXLoggerFactory.getLogger("mbo." + info.getObjectName());
	}

	public String getName() {
		return info.getObjectName();
	}

	public MboSetInfo getMboSetInfo() {
		return info;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public ProfileRemote getProfile() {
		return userInfo.getProfile();
	}

	public void setOwner(MboRemote owner) {
		this.owner = owner;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	/** A query-by-example value: "=v" matches exactly, otherwise text matches where it contains v. */
	public void setQbe(String attribute, String value) throws MXException {
		MboValueInfo mvi = info.getMboValueInfo(attribute);
		if (mvi == null)
			throw new MXApplicationException("system", "noattribute", new Object[] { attribute, getName() });
		// The host server's query by example also reads operators such as '>', '<=' or '!='; this
		// stub knows only the '=' prefix and a contains match, so '>5' on a numeric attribute
		// fails in BigDecimal and on a text attribute is searched for as literal text.
		if (value == null || value.isEmpty())
			qbe.remove(mvi.getName());
		else if (value.startsWith("=") || mvi.isNumeric() || mvi.isDate())
			qbe.put(mvi.getName(), mvi.getName() + " = " + SqlFormat.literal(mvi, MaxType.convert(mvi,
					value.startsWith("=") ? value.substring(1) : value)));
		else
			qbe.put(mvi.getName(), "UPPER(" + mvi.getName() + ") LIKE " + SqlFormat.literal("UPPER", "%" + value + "%"));
	}

	private String fullWhere() {
		List<String> parts = new ArrayList<>();
		if (relationWhere != null && !relationWhere.isBlank())
			parts.add("(" + relationWhere + ")");
		if (where != null && !where.isBlank())
			parts.add("(" + where + ")");
		parts.addAll(qbe.values());
		return String.join(" AND ", parts);
	}

	private void fetch() throws MXException, RemoteException {
		if (fetched)
			return;
		fetched = true;
		if (!info.isPersistent())
			return;
		String w = fullWhere();
		String order = orderBy == null || orderBy.isBlank() ? info.getUniqueIDName() : orderBy;
		String sql = "SELECT * FROM " + getName() + (w.isEmpty() ? "" : " WHERE " + w) + (order == null ? "" : " ORDER BY " + order);
		for (Map<String, Object> row : query(sql, null))
			mbos.add(loaded(row));
	}

	private List<Map<String, Object>> query(String sql, Long id) throws MXException {
		List<Map<String, Object>> rows = new ArrayList<>();
		try (Connection c = MXServer.getMXServer().getDBConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			if (id != null)
				ps.setLong(1, id);
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new HashMap<>();
				for (int i = 1; i <= md.getColumnCount(); i++)
					row.put(md.getColumnLabel(i).toUpperCase(), rs.getObject(i));
				rows.add(row);
			}
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage(), sql }, e);
		}
		return rows;
	}

	private Mbo loaded(Map<String, Object> row) throws MXException, RemoteException {
		Mbo mbo = getMboInstance(this);
		mbo.load(row);
		return mbo;
	}

	public void reset() {
		mbos.clear();
		fetched = false;
		current = -1;
	}

	public void clear() {
		reset();
	}

	public void close() {
		reset();
	}

	public int count() throws MXException, RemoteException {
		fetch();
		return mbos.size();
	}

	public boolean isEmpty() throws MXException, RemoteException {
		return count() == 0;
	}

	/** The current row, or null. */
	public MboRemote getMbo() {
		return current >= 0 && current < mbos.size() ? mbos.get(current) : null;
	}

	/** The row at the index, null past the end; the current row stays as it is. */
	public MboRemote getMbo(int index) throws MXException, RemoteException {
		fetch();
		return index < 0 || index >= mbos.size() ? null : mbos.get(index);
	}

	private MboRemote moveTo(int index) throws MXException, RemoteException {
		MboRemote mbo = getMbo(index);
		current = mbo == null ? mbos.size() : index;
		return mbo;
	}

	public MboRemote moveFirst() throws MXException, RemoteException {
		return moveTo(0);
	}

	public MboRemote moveNext() throws MXException, RemoteException {
		return moveTo(current + 1);
	}

	/** The row of the unique id, read into the set when it is not there yet; null when there is none. */
	public MboRemote getMboForUniqueId(long id) throws MXException, RemoteException {
		fetch();
		for (Mbo mbo : mbos)
			if (mbo.getUniqueIDValue() == id)
				return mbo;
		String uid = info.getUniqueIDName();
		if (uid == null)
			return null;
		List<Map<String, Object>> rows = query("SELECT * FROM " + getName() + " WHERE " + uid + " = ?", id);
		if (rows.isEmpty())
			return null;
		Mbo mbo = loaded(rows.get(0));
		mbos.add(mbo);
		return mbo;
	}

	/** An empty row of the object that belongs to no set's rows. */
	public MboRemote getZombie() throws MXException, RemoteException {
		return loaded(null);
	}

	/** A new row at the start of the set, which becomes the current one. */
	public MboRemote add() throws MXException, RemoteException {
		return insert(0);
	}

	public MboRemote addAtEnd() throws MXException, RemoteException {
		fetch();
		return insert(mbos.size());
	}

	private MboRemote insert(int index) throws MXException, RemoteException {
		fetch();
		Mbo mbo = getMboInstance(this);
		mbos.add(index, mbo);
		current = index;
		mbo.initNew(owner, relationWhere == null ? null : relationSql());
		return mbo;
	}

	private String relationSql() {
		RelationInfo ri = null;
		for (Map.Entry<String, MboSet> e : ((Mbo) owner).relatedSets.entrySet())
			if (e.getValue() == this)
				ri = ((Mbo) owner).getMboSetInfo().getRelationInfo(e.getKey());
		return ri == null ? null : ri.getSqlExpr();
	}

	public void deleteAll() throws MXException, RemoteException {
		fetch();
		for (Mbo mbo : mbos)
			mbo.delete();
	}

	/**
	 * The access modifier is ignored here, unlike the host server, which honours it.
	 */
	public void deleteAll(long accessModifier) throws MXException, RemoteException {
		deleteAll();
	}

	/** The rows that a save writes: of this set and of the related sets fetched through them. */
	private void collect(List<Mbo> out) {
		for (Mbo mbo : mbos) {
			if (!(mbo.toBeAdded && mbo.toBeDeleted) && (mbo.toBeAdded || mbo.toBeDeleted || mbo.isModified()))
				out.add(mbo);
			for (MboSet related : mbo.relatedSets.values())
				related.collect(out);
		}
	}

	private static String topic(Mbo mbo) {
		return "maximo." + mbo.getName().toLowerCase() + "."
				+ (mbo.toBeDeleted ? "delete" : mbo.toBeAdded ? "add" : "update");
	}

	/**
	 * Writes the added, changed and deleted rows in one transaction: for each row the listeners of its topic
	 * validate it, then act before the write; after the commit they get the post-commit call.
	 */
	public void save() throws MXException, RemoteException {
		List<Mbo> written = new ArrayList<>();
		collect(written);
		for (Mbo mbo : written) {
			List<EventListener> listeners = MXServer.getEventTopicTree().getListeners(topic(mbo));
			EventMessage em = new EventMessage(mbo);
			for (EventListener l : listeners)
				if (!l.eventValidate(em))
					throw new MXApplicationException("system", "eventvalidate", new Object[] { topic(mbo) });
			for (EventListener l : listeners)
				l.preSaveEventAction(em);
			for (EventListener l : listeners)
				l.eventAction(em);
		}
		try (Connection c = MXServer.getMXServer().getDBConnection()) {
			try {
				for (Mbo mbo : written)
					if (mbo.getMboSetInfo().isPersistent())
						write(c, mbo);
				c.commit();
			} catch (SQLException e) {
				c.rollback();
				throw e;
			}
		} catch (SQLException e) {
			throw sqlError(e);
		}
		for (Mbo mbo : written) {
			EventMessage em = new EventMessage(mbo);
			for (EventListener l : MXServer.getEventTopicTree().getListeners(topic(mbo)))
				l.postCommitEventAction(em);
		}
		for (Mbo mbo : written) {
			if (mbo.toBeDeleted)
				((MboSet) mbo.getThisMboSet()).mbos.remove(mbo);
			mbo.toBeAdded = false;
			mbo.toBeDeleted = false;
			for (MboValue mv : mbo.getValues().values())
				mv.saved();
		}
	}

	private static void write(Connection c, Mbo mbo) throws SQLException, MXException {
		String table = mbo.getName();
		String uid = mbo.getMboSetInfo().getUniqueIDName();
		if (mbo.toBeDeleted) {
			try (PreparedStatement ps = c.prepareStatement("DELETE FROM " + table + " WHERE " + uid + " = ?")) {
				ps.setLong(1, mbo.getUniqueIDValue());
				ps.executeUpdate();
			}
			return;
		}
		List<MboValue> columns = new ArrayList<>();
		for (MboValue mv : mbo.getValues().values())
			if (mv.getMboValueInfo().isPersistent() && (mbo.toBeAdded || mv.isModified()))
				columns.add(mv);
		if (columns.isEmpty())
			return;
		StringBuilder sql = new StringBuilder();
		if (mbo.toBeAdded) {
			sql.append("INSERT INTO ").append(table).append(" (");
			for (int i = 0; i < columns.size(); i++)
				sql.append(i == 0 ? "" : ", ").append(columns.get(i).getName());
			sql.append(") VALUES (").append("?, ".repeat(columns.size() - 1)).append("?)");
		} else {
			sql.append("UPDATE ").append(table).append(" SET ");
			for (int i = 0; i < columns.size(); i++)
				sql.append(i == 0 ? "" : ", ").append(columns.get(i).getName()).append(" = ?");
			sql.append(" WHERE ").append(uid).append(" = ?");
		}
		try (PreparedStatement ps = c.prepareStatement(sql.toString())) {
			for (int i = 0; i < columns.size(); i++)
				ps.setObject(i + 1, jdbcValue(columns.get(i)));
			if (!mbo.toBeAdded)
				ps.setLong(columns.size() + 1, mbo.getUniqueIDValue());
			ps.executeUpdate();
		}
	}

	private static Object jdbcValue(MboValue mv) {
		Object v = mv.getCurrentValue().asObject();
		String type = mv.getMboValueInfo().getMaxType();
		if (v instanceof java.util.Date) {
			long t = ((java.util.Date) v).getTime();
			return "DATE".equals(type) ? new java.sql.Date(t) : "TIME".equals(type) ? new java.sql.Time(t) : new java.sql.Timestamp(t);
		}
		if (v instanceof Boolean)
			return (Boolean) v ? 1 : 0;
		return v;
	}
}
