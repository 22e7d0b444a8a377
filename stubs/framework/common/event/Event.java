package framework.common.event;

/**
 * Stand-in for the SDK core's event: its data; a listener that consumes it stops it.
 */
public class Event {
    public final Object data;
    boolean consumed;

    Event(Object data) {
        this.data = data;
    }

    public void consume() {
        consumed = true;
    }

    public interface Listener {
        void onEvent(Event event);
    }
}
