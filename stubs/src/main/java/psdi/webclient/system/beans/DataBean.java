/* Stand-in for the host web client's data bean: binds a dialog to a set of business objects. */
package psdi.webclient.system.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public abstract class DataBean {
	public static final int EVENT_HANDLED = 1;

	protected MboSetRemote mboSetRemote;
	protected WebClientSession clientSession;
	protected AppInstance app;

	/** The framework's setup of a bean created for the current application of the session. */
	public void setupBean(WebClientSession wcs) {
		clientSession = wcs;
		app = wcs.getCurrentApp();
	}

	/** The bean's set, created on the first data access; its first row is current unless the bean made another so. */
	public MboSetRemote getMboSet() throws MXException, RemoteException {
		if (mboSetRemote == null) {
			mboSetRemote = getMboSetRemote();
			if (mboSetRemote.getMbo() == null)
				mboSetRemote.moveFirst();
		}
		return mboSetRemote;
	}

	protected abstract MboSetRemote getMboSetRemote() throws MXException, RemoteException;

	/** The current row. */
	public MboRemote getMbo() throws RemoteException {
		return mboSetRemote.getMbo();
	}

	/** The dialog's OK: saves the set. */
	public int execute() throws MXException, RemoteException {
		mboSetRemote.save();
		return EVENT_HANDLED;
	}

	/** Adds a row to the set; it becomes the current row. */
	public int addrow() throws MXException {
		try {
			getMboSet().add();
		} catch (RemoteException e) {
			throw new MXSystemException("system", "remoteexception", e);
		}
		return EVENT_HANDLED;
	}

	/** Discards the changes to the set and closes the dialog. */
	public int cancelDialog() throws MXException, RemoteException {
		mboSetRemote.reset();
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
		return EVENT_HANDLED;
	}
}
