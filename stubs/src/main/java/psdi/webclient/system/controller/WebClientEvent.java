/* Stand-in for the host web client's event: a type sent to a target with a value. */
package psdi.webclient.system.controller;

import psdi.webclient.system.session.WebClientSession;

public class WebClientEvent {
	private final String type;
	private final String targetId;
	private final Object value;
	private final WebClientSession session;

	public WebClientEvent(String type, String targetId, Object value, WebClientSession session) {
		this.type = type;
		this.targetId = targetId;
		this.value = value;
		this.session = session;
	}

	public String getType() {
		return type;
	}

	public WebClientSession getWebClientSession() {
		return session;
	}

	public String toString() {
		return type + " " + targetId + (value == null ? "" : " " + value);
	}
}
