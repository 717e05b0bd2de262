/* Stand-in for the host's object-structure node: one object of a structure, a MAXINTOBJDETAIL row. */
package psdi.iface.mos;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MosDetailInfo {
	private final MosInfo mosInfo;
	private final String objectPath;
	private final String objectName;
	private final String parentObjName;
	private final String relation;
	final Map<String, IfaceColumnInfo> columns = new LinkedHashMap<>();
	final List<MosDetailInfo> children = new ArrayList<>();

	MosDetailInfo(MosInfo mosInfo, String objectPath, String objectName, String parentObjName, String relation) {
		this.mosInfo = mosInfo;
		this.objectPath = objectPath;
		this.objectName = objectName;
		this.parentObjName = parentObjName;
		this.relation = relation;
	}

	public MosInfo getMosInfo() {
		return mosInfo;
	}

	public String getIntObjectName() {
		return mosInfo.getIntObjectName();
	}

	/** The hierarchy path, object names from the root's down, e.g. "ASSET/ASSETMETER". */
	public String getObjectPath() {
		return objectPath;
	}

	public String getObjectName() {
		return objectName;
	}

	public String getParentObjName() {
		return parentObjName;
	}

	/** The relationship from the parent object, or null at a root that does not refer to itself. */
	public String getRelation() {
		return relation;
	}

	public boolean isPrimaryTable() {
		return objectPath.indexOf('/') < 0;
	}

	/** The columns of the object, by attribute name, less those the structure excludes. */
	public Map<String, IfaceColumnInfo> getColumns() {
		return columns;
	}

	public List<MosDetailInfo> getChildren() {
		return children;
	}
}
