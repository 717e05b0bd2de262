/* Stand-in for the host server's relationship: a MAXRELATIONSHIP row. */
package psdi.mbo;

public class RelationInfo {
	private final String name;
	private final String source;
	private final String dest;
	private final String sqlExpr;
	private final String cardinality;
	private final String remarks;

	RelationInfo(String name, String source, String dest, String sqlExpr, String cardinality, String remarks) {
		this.name = name;
		this.source = source;
		this.dest = dest;
		this.sqlExpr = sqlExpr;
		this.cardinality = cardinality;
		this.remarks = remarks;
	}

	public String getName() {
		return name;
	}

	public String getSource() {
		return source;
	}

	public String getDest() {
		return dest;
	}

	public String getSqlExpr() {
		return sqlExpr;
	}

	public String getCardinality() {
		return cardinality;
	}

	public String getRemarks() {
		return remarks;
	}
}
