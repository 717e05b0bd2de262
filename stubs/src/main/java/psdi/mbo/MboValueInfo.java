/* Stand-in for the host server's attribute description: JDBC column metadata with its MAXATTRIBUTE row. */
package psdi.mbo;

import java.sql.Types;
import java.util.Arrays;
import java.util.List;

public class MboValueInfo {
	/** The attribute types; getTypeAsInt() is the index in this list. */
	public static final List<String> TYPES = Arrays.asList("ALN", "UPPER", "LOWER", "DATE", "DATETIME", "TIME",
			"INTEGER", "SMALLINT", "FLOAT", "DECIMAL", "AMOUNT", "DURATION", "YORN", "GL", "LONGALN", "CLOB", "BLOB",
			"CRYPTO", "CRYPTOX", "BIGINT");

	private final DataDictionary dd;
	final String objectName;
	final String name;
	String maxType;
	int length;
	int scale;
	boolean required;
	boolean persistent = true;
	String title;
	String remarks;
	String domainId;
	String searchType;
	String defaultValue;
	boolean userdefined;
	boolean esigEnabled;
	boolean hidden;

	MboValueInfo(DataDictionary dd, String objectName, String name) {
		this.dd = dd;
		this.objectName = objectName;
		this.name = name;
		this.title = name;
	}

	/** The attribute type of a JDBC column type. */
	static String maxTypeOf(int sqlType) {
		switch (sqlType) {
		case Types.DATE:
			return "DATE";
		case Types.TIMESTAMP:
		case Types.TIMESTAMP_WITH_TIMEZONE:
			return "DATETIME";
		case Types.TIME:
			return "TIME";
		case Types.INTEGER:
			return "INTEGER";
		case Types.SMALLINT:
		case Types.TINYINT:
			return "SMALLINT";
		case Types.BIGINT:
			return "BIGINT";
		case Types.BOOLEAN:
		case Types.BIT:
			return "YORN";
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
			return "FLOAT";
		case Types.DECIMAL:
		case Types.NUMERIC:
			return "DECIMAL";
		case Types.CLOB:
			return "CLOB";
		case Types.BLOB:
		case Types.VARBINARY:
		case Types.BINARY:
			return "BLOB";
		default:
			return "ALN";
		}
	}

	public String getName() {
		return name;
	}

	public String getAttributeName() {
		return name;
	}

	public String getObjectName() {
		return objectName;
	}

	public String getTitle() {
		return title;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getMaxType() {
		return maxType;
	}

	public String getType() {
		return maxType;
	}

	public int getTypeAsInt() {
		return TYPES.indexOf(maxType);
	}

	public int getLength() {
		return length;
	}

	public int getScale() {
		return scale;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public boolean isUserdefined() {
		return userdefined;
	}

	public boolean isESigEnabled() {
		return esigEnabled;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getSearchType() {
		return searchType;
	}

	public String getDomainId() {
		return domainId;
	}

	public DomainInfo getDomainInfo() {
		return dd.getDomainInfo(domainId);
	}

	public boolean isHidden() {
		return hidden;
	}

	boolean isNumeric() {
		int t = getTypeAsInt();
		return t >= 6 && t <= 11 || t == 19;
	}

	boolean isDate() {
		int t = getTypeAsInt();
		return t >= 3 && t <= 5;
	}
}
