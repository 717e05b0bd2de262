/* Stand-in for the host web client's session: the request parameters, the user, the time zone, and what
 * the browser would receive (client events pushed to controls, events sent). */
package psdi.webclient.system.session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import psdi.security.UserInfo;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.WebClientEvent;

public class WebClientSession {
	private final UserInfo userInfo;
	private final TimeZone timeZone;
	private final AppInstance currentApp;
	private final Map<String, String> requestParameters = new HashMap<String, String>();
	private final List<String> clientEvents = new ArrayList<String>();
	private final List<WebClientEvent> sentEvents = new ArrayList<WebClientEvent>();

	public WebClientSession(UserInfo userInfo, TimeZone timeZone, AppInstance currentApp) {
		this.userInfo = userInfo;
		this.timeZone = timeZone;
		this.currentApp = currentApp;
	}

	public String getRequestParameter(String name) {
		return requestParameters.get(name);
	}

	public void setRequestParameter(String name, String value) {
		requestParameters.put(name, value);
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public AppInstance getCurrentApp() {
		return currentApp;
	}

	/** Queues a client-side event for a control; it goes to the browser with the next response. */
	public void addClientEvent(String targetId, String eventName, Object data) {
		clientEvents.add(targetId + ":" + eventName + (data == null ? "" : " " + data));
	}

	public List<String> getClientEvents() {
		return clientEvents;
	}

	public void addSentEvent(WebClientEvent event) {
		sentEvents.add(event);
	}

	public List<WebClientEvent> getSentEvents() {
		return sentEvents;
	}
}
