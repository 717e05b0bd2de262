/* Stand-in for the host server's language-specific labels of an attribute. */
package psdi.mbo;

public class MboValueInfoStatic {
	private final MboValueInfo info;

	MboValueInfoStatic(MboValueInfo info) {
		this.info = info;
	}

	public String getTitle() {
		return info.getTitle();
	}

	public String getRemarks() {
		return info.getRemarks();
	}
}
