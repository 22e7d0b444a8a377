package framework.common.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK core's event bus. Listeners of a name hear its events in priority order,
 * the highest first, in order of adding among equals; a consumed event goes no further.
 */
public final class EventManager {
    private static final EventManager INSTANCE = new EventManager();

    private static final class Entry {
        final int priority;
        final Event.Listener listener;

        Entry(int priority, Event.Listener listener) {
            this.priority = priority;
            this.listener = listener;
        }
    }

    private final Map<String, List<Entry>> listeners = new HashMap<>();

    private EventManager() {
    }

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void addListener(String name, int priority, Event.Listener listener) {
        List<Entry> entries = listeners.get(name);
        if (entries == null) {
            entries = new ArrayList<>();
            listeners.put(name, entries);
        }
        int index = 0;
        while (index < entries.size() && entries.get(index).priority >= priority) {
            index++;
        }
        entries.add(index, new Entry(priority, listener));
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public void dispatchEvent(String name, Object data) {
        List<Entry> entries = listeners.get(name);
        if (entries == null) {
            return;
        }
        Event event = new Event(data);
        for (Entry entry : new ArrayList<>(entries)) {
            entry.listener.onEvent(event);
            if (event.consumed) {
                return;
            }
        }
    }
}
