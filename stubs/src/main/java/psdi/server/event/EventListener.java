/* Stand-in for the host server's event listener contract. */
package psdi.server.event;

import psdi.util.MXException;

public interface EventListener {
	boolean eventValidate(EventMessage em) throws MXException;

	void preSaveEventAction(EventMessage em) throws MXException;

	void eventAction(EventMessage em) throws MXException;

	void postCommitEventAction(EventMessage em) throws MXException;
}
