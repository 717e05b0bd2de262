/* Stand-in for the host server's object description: attributes, keys, relationships and classes. */
package psdi.mbo;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MboSetInfo {
	private final String objectName;
	private final Map<String, MboValueInfo> attributes = new LinkedHashMap<>();
	private final Map<String, RelationInfo> relations = new LinkedHashMap<>();
	private final List<String> keys = new ArrayList<>();
	private String setClass;
	private String mboClass;
	private boolean persistent = true;
	private String uniqueIdName;

	private MboSetInfo(String objectName) {
		this.objectName = objectName;
	}

	/**
	 * Unlike the host server, whose objects are defined by their MAXOBJECT rows, a table in the
	 * PUBLIC schema with no such row is enough here to give an object; only a name with neither
	 * gives null.
	 */
	static MboSetInfo load(DataDictionary dd, Connection c, String name) throws SQLException {
		MboSetInfo info = new MboSetInfo(name);
		boolean known = false;
		try (PreparedStatement ps = c.prepareStatement(
				"SELECT SETCLASS, MBOCLASS, PERSISTENT FROM MAXOBJECT WHERE OBJECTNAME = ?")) {
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				known = true;
				info.setClass = rs.getString(1);
				info.mboClass = rs.getString(2);
				info.persistent = rs.getInt(3) == 1;
			}
		}
		DatabaseMetaData md = c.getMetaData();
		try (ResultSet rs = md.getColumns(null, "PUBLIC", name, null)) {
			while (rs.next()) {
				known = true;
				MboValueInfo mvi = new MboValueInfo(dd, name, rs.getString("COLUMN_NAME"));
				mvi.maxType = MboValueInfo.maxTypeOf(rs.getInt("DATA_TYPE"));
				// binary precisions (DOUBLE, REAL) as decimal digits
				mvi.length = rs.getInt("NUM_PREC_RADIX") == 2 ? (int) Math.ceil(rs.getInt("COLUMN_SIZE") * Math.log10(2))
						: rs.getInt("COLUMN_SIZE");
				mvi.scale = rs.getInt("DECIMAL_DIGITS");
				mvi.required = rs.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls;
				info.attributes.put(mvi.name, mvi);
			}
		}
		if (!known)
			return null;
		// The unique id is found only by the column naming pattern: ASSET gets one only if it has
		// an ASSETID column.
		if (info.attributes.containsKey(name + "ID"))
			info.uniqueIdName = name + "ID";
		try (ResultSet rs = md.getPrimaryKeys(null, "PUBLIC", name)) {
			Map<Integer, String> ordered = new java.util.TreeMap<>();
			while (rs.next())
				ordered.put(rs.getInt("KEY_SEQ"), rs.getString("COLUMN_NAME"));
			info.keys.addAll(ordered.values());
		}
		try (PreparedStatement ps = c.prepareStatement("SELECT ATTRIBUTENAME, TITLE, REMARKS, MAXTYPE, LENGTH, SCALE, "
				+ "DOMAINID, SEARCHTYPE, DEFAULTVALUE, USERDEFINED, ESIGENABLED, PERSISTENT, HIDDEN FROM MAXATTRIBUTE "
				+ "WHERE OBJECTNAME = ?")) {
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				String attr = rs.getString(1).toUpperCase();
				MboValueInfo mvi = info.attributes.computeIfAbsent(attr, a -> new MboValueInfo(dd, name, a));
				if (rs.getString(2) != null)
					mvi.title = rs.getString(2);
				mvi.remarks = rs.getString(3);
				if (rs.getString(4) != null)
					mvi.maxType = rs.getString(4);
				else if (mvi.maxType == null)
					mvi.maxType = "ALN";
				if (rs.getObject(5) != null)
					mvi.length = rs.getInt(5);
				if (rs.getObject(6) != null)
					mvi.scale = rs.getInt(6);
				mvi.domainId = rs.getString(7);
				mvi.searchType = rs.getString(8);
				mvi.defaultValue = rs.getString(9);
				mvi.userdefined = rs.getInt(10) == 1;
				mvi.esigEnabled = rs.getInt(11) == 1;
				mvi.persistent = rs.getInt(12) == 1 && info.persistent;
				mvi.hidden = rs.getInt(13) == 1;
			}
		}
		try (PreparedStatement ps = c.prepareStatement(
				"SELECT NAME, CHILD, WHERECLAUSE, CARDINALITY FROM MAXRELATIONSHIP WHERE PARENT = ? ORDER BY NAME")) {
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				info.relations.put(rs.getString(1).toUpperCase(), new RelationInfo(rs.getString(1).toUpperCase(),
						rs.getString(2).toUpperCase(), rs.getString(3), rs.getString(4)));
		}
		return info;
	}

	public String getObjectName() {
		return objectName;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public Iterator<MboValueInfo> getAttributes() {
		return attributes.values().iterator();
	}

	/** The attribute, any case, or null. */
	public MboValueInfo getMboValueInfo(String attribute) {
		return attributes.get(attribute.toUpperCase());
	}

	public RelationInfo getRelationInfo(String relationName) {
		return relations.get(relationName.toUpperCase());
	}

	public Iterator<RelationInfo> getRelationsInfo() {
		return relations.values().iterator();
	}

	public String[] getKeyAttributes() {
		return keys.toArray(new String[0]);
	}

	public String getUniqueIDName() {
		return uniqueIdName;
	}

	public String getSetClass() {
		return setClass;
	}

	public String getMboClass() {
		return mboClass;
	}
}
