package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * The WORKORDER service. Starts the work order listener with the server and stops it at shutdown.
 */
public class WOService extends AppService {
	// work orders that are parents of a status change in progress
	private final List<String> parentsInChangeStatus = new ArrayList<String>();

	public WOService(MXServer server) {
		super(server);
	}

	public void init() throws MXException {
		super.init();
		try {
			// Starts after the base init. A RemoteException from the listener fails the service's
			// init as an MXSystemException.
			WorkOrderListener.init();
		} catch (RemoteException e) {
			throw new MXSystemException("system", "remote", e);
		}
	}

	public void destroy() {
		// Stops the listener before the base service shuts down, the reverse of init.
		WorkOrderListener.destroy();
		super.destroy();
	}

	public void clearParentsInChangeStatus() {
		parentsInChangeStatus.clear();
	}
}
