/* Stand-in for the host's object structure: a MAXINTOBJECT row and its objects. */
package psdi.iface.mos;

import java.util.LinkedHashMap;
import java.util.Map;

public class MosInfo {
	private final String intObjectName;
	private final String authApp;
	/** The objects by their hierarchy path below the root ("" for the root). */
	final Map<String, MosDetailInfo> details = new LinkedHashMap<>();

	MosInfo(String intObjectName, String authApp) {
		this.intObjectName = intObjectName;
		this.authApp = authApp;
	}

	String getIntObjectName() {
		return intObjectName;
	}

	public String getAuthApp() {
		return authApp;
	}

	public MosDetailInfo getPrimaryMosDetailInfo() {
		return details.get("");
	}

	/** A root with a relationship (to its own object) makes the structure refer to itself. */
	public boolean isSelfReferencing() {
		return getPrimaryMosDetailInfo().getRelation() != null;
	}

	/**
	 * The object at an upper-case path. The first segment is not compared: it names the root, by its object
	 * ("ASSET/ASSETMETER") or by the structure ("MYASSET/ASSETMETER").
	 */
	public MosDetailInfo getMosDetailInfo(String path) {
		return details.get(belowRoot(path));
	}

	/** The part of a path after its first segment, "" for a root. */
	static String belowRoot(String path) {
		int slash = path.indexOf('/');
		return slash < 0 ? "" : path.substring(slash + 1);
	}
}
