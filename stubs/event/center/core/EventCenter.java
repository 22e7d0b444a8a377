package event.center.core;

import framework.common.event.EventManager;

/**
 * Stand-in for the SDK core's event center: it posts on the same event bus as EventManager.
 */
public final class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();

    private EventCenter() {
    }

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public void postEvent(String name, Object data) {
        EventManager.getInstance().dispatchEvent(name, data);
    }
}
