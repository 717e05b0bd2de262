package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.app.common.AncestorManager;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A work order. Keeps, between the save and the commit, the parent it had before and whether its
 * place in the hierarchy changed.
 */
public class WO extends Mbo {
	/**
	 * A plain field, not an attribute of the row. Null until set.
	 */
	private String previousParent = null;

	/**
	 * A plain field of this object, false until set.
	 */
	private boolean changeInHierarchy = false;

	public WO(MboSet ms) {
		super(ms);
	}

	public String getPreviousParent() {
		return previousParent;
	}

	public void setPreviousParent(String previousParent) {
		this.previousParent = previousParent;
	}

	public boolean isChangeInHierarchy() {
		return changeInHierarchy;
	}

	public void setChangeInHierarchy(boolean changeInHierarchy) {
		this.changeInHierarchy = changeInHierarchy;
	}

	/**
	 * Brings the hierarchy this work order heads (its ancestor rows and those of the orders under
	 * it) in step with the PARENT links, in the ancestor transaction of its set.
	 */
	public void refreshWorkPackHierarchy() throws MXException, RemoteException {
		// Works on this work order and the orders under it in one call.
		AncestorManager.updateAncestorRecords(this);
	}
}
