package cn.norrovia.events;

/**
 * One dispatched event: its name and the data the sender attached.
 */
public class ULEvent {
    public final String type;
    public final Object data;
    /**
     * Package-private so that only the dispatcher reads it, after each listener returns.
     */
    boolean stopped = false;

    public ULEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Listeners after the current one do not get this event.
     */
    public void stopImmediatePropagation() {
        stopped = true;
    }

    public interface EventCallBack {
        void callEvent(ULEvent event);
    }
}
