/* Stand-in for the host web client's runtime: dispatches events of a session. */
package psdi.webclient.system.runtime;

import psdi.webclient.system.controller.WebClientEvent;

public class WebClientRuntime {
	/** Records the event as sent; a "dialogclose" closes the open dialog of the session's application. */
	public static void sendEvent(WebClientEvent event) {
		event.getWebClientSession().addSentEvent(event);
		if (event.getType().equals("dialogclose"))
			event.getWebClientSession().getCurrentApp().closeDialog();
	}
}
