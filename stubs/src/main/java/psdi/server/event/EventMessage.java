/* Stand-in for the host server's event message: the object that fired it. */
package psdi.server.event;

public class EventMessage {
	private final Object eventObject;

	public EventMessage(Object eventObject) {
		this.eventObject = eventObject;
	}

	public Object getEventObject() {
		return eventObject;
	}
}
