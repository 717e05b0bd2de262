package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.security.UserInfo;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

/**
 * A set of work orders. Holds the ancestor transactions of its saves, which are committed after the
 * work orders themselves.
 */
public class WOSet extends MboSet {
	/**
	 * A Vector, so each single add or read is synchronized.
	 */
	private final Vector<MXTransaction> uncommittedAncestorVector = new Vector<MXTransaction>();

	public WOSet(MboSetInfo info, UserInfo ui) {
		super(info, ui);
	}

	public Vector<MXTransaction> getUncommittedAncestorVector() {
		return uncommittedAncestorVector;
	}

	/** A save that fails drops the ancestor work done for it, so that no later save commits it. */
	public void save() throws MXException, RemoteException {
		try {
			super.save();
		} catch (MXException e) {
			// Only an MXException does this. A RemoteException or unchecked exception passes with
			// the transactions kept.
			for (MXTransaction txn : uncommittedAncestorVector)
				txn.rollback();
			// Cleared so a later save neither commits nor rolls back these transactions again.
			uncommittedAncestorVector.clear();
			// The original exception reaches the caller after the rollback.
			throw e;
		}
	}
}
