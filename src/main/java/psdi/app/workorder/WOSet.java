package psdi.app.workorder;

import java.util.Vector;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.security.UserInfo;
import psdi.txn.MXTransaction;

/**
 * A set of work orders. Holds the ancestor transactions of its saves, which are committed after the
 * work orders themselves.
 */
public class WOSet extends MboSet {
	private final Vector<MXTransaction> uncommittedAncestorVector = new Vector<MXTransaction>();

	public WOSet(MboSetInfo info, UserInfo ui) {
		super(info, ui);
	}

	public Vector<MXTransaction> getUncommittedAncestorVector() {
		return uncommittedAncestorVector;
	}
}
