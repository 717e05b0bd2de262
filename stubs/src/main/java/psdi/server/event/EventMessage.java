/* Stand-in for the host server's event message: the topic and the object that fired it. */
package psdi.server.event;

public class EventMessage {
	private final String eventName;
	private final Object eventObject;

	public EventMessage(String eventName, Object eventObject) {
		this.eventName = eventName;
		this.eventObject = eventObject;
	}

	public String getEventName() {
		return eventName;
	}

	public Object getEventObject() {
		return eventObject;
	}
}
