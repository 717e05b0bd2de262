/* Stand-in for the host server's relationship: a MAXRELATIONSHIP row. */
package psdi.mbo;

public class RelationInfo {
	private final String name;
	private final String dest;
	private final String sqlExpr;
	private final String cardinality;

	RelationInfo(String name, String dest, String sqlExpr, String cardinality) {
		this.name = name;
		this.dest = dest;
		this.sqlExpr = sqlExpr;
		this.cardinality = cardinality;
	}

	public String getName() {
		return name;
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
}
