/* Stand-in for the host web client's mini-app control (the gantt widget on a page). */
package com.ibm.tivoli.maximo.miniapps.control;

import psdi.webclient.system.session.WebClientSession;

public class MiniAppControl {
	/** Queues a client-side event for the mini-app control with the given id in this session. */
	public static void pushClientEvent(WebClientSession wcs, String targetId, String eventName, Object data) {
		wcs.addClientEvent(targetId, eventName, data);
	}
}
