/* Stand-in for the host server's topic tree: listeners registered per topic, called in the save phases. */
package psdi.server.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class EventTopicTree {
	private final Map<Integer, String> topics = new LinkedHashMap<>();
	private final Map<Integer, EventListener> listeners = new LinkedHashMap<>();
	private int nextId = 1;

	public synchronized int register(String topic, EventListener listener) {
		int id = nextId++;
		topics.put(id, topic.toLowerCase());
		listeners.put(id, listener);
		return id;
	}

	public synchronized void unregister(String topic, int id) throws MXException {
		if (!topic.equalsIgnoreCase(topics.get(id)))
			throw new MXApplicationException("system", "noregistration", new Object[] { topic, id });
		topics.remove(id);
		listeners.remove(id);
	}

	public synchronized List<EventListener> getListeners(String topic) {
		List<EventListener> result = new ArrayList<>();
		topics.forEach((id, t) -> {
			if (t.equalsIgnoreCase(topic))
				result.add(listeners.get(id));
		});
		return result;
	}
}
