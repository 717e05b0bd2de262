/* Stand-in for the host's object-structure column: one attribute of an object in a structure. */
package psdi.iface.mos;

import psdi.mbo.MboValueInfo;

public class IfaceColumnInfo {
	private final MboValueInfo mboValueInfo;

	IfaceColumnInfo(MboValueInfo mboValueInfo) {
		this.mboValueInfo = mboValueInfo;
	}

	public String getName() {
		return mboValueInfo.getName();
	}

	public MboValueInfo getMboValueInfo() {
		return mboValueInfo;
	}

	public boolean isRequired() {
		return mboValueInfo.isRequired();
	}
}
