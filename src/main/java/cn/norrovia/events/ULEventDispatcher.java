/*
 * Routes named events to callbacks held in per-name lists kept sorted by priority, through one
 * shared instance. Adding and removing lock the dispatcher, while dispatchEvent works on a
 * snapshot taken under the lock and calls the callbacks outside it.
 */
package cn.norrovia.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sends events by name to their listeners, highest priority first; listeners of equal priority
 * run in the order they were added.
 */
public class ULEventDispatcher {
    private static final ULEventDispatcher instance = new ULEventDispatcher();

    private final HashMap<String, List<Listener>> listeners = new HashMap<>();

    public static ULEventDispatcher getInstance() {
        return instance;
    }

    public synchronized void addEventListener(String type, int priority, ULEvent.EventCallBack callBack) {
        List<Listener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        int index = 0;
        // Skipping every entry of equal or higher priority puts the newcomer after them: with
        // priorities [5, 0, 0], a new 0 goes to index 3 and a new 3 to index 1.
        while (index < list.size() && list.get(index).priority >= priority) {
            index++;
        }
        list.add(index, new Listener(priority, callBack));
    }

    public synchronized void removeEventListener(String type, ULEvent.EventCallBack callBack) {
        List<Listener> list = listeners.get(type);
        if (list == null) {
            return;
        }
        // Matches by identity and removes every registration of that callback; walking backwards
        // keeps the indices not yet visited in place.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).callBack == callBack) {
                list.remove(i);
            }
        }
    }

    public synchronized void removeAllEventListeners() {
        listeners.clear();
    }

    public void dispatchEvent(String type, Object data) {
        List<Listener> copy;
        synchronized (this) {
            List<Listener> list = listeners.get(type);
            if (list == null) {
                return;
            }
            // Callbacks run outside the lock on this copy, so they may add or remove listeners;
            // those changes apply from the next dispatch.
            copy = new ArrayList<>(list);
        }
        ULEvent event = new ULEvent(type, data);
        for (Listener listener : copy) {
            listener.callBack.callEvent(event);
            if (event.stopped) {
                return;
            }
        }
    }

    private static class Listener {
        final int priority;
        final ULEvent.EventCallBack callBack;

        Listener(int priority, ULEvent.EventCallBack callBack) {
            this.priority = priority;
            this.callBack = callBack;
        }
    }
}
