/*
 * Tests one ULEventDispatcher. Listeners run from highest priority down, and equal priorities keep
 * insertion order. stopImmediatePropagation ends the dispatch, and neither a removed listener nor
 * an event of another name is called.
 */
package cn.norrovia.events;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ULEventDispatcherTest {
    private final ULEventDispatcher dispatcher = new ULEventDispatcher();
    private final List<String> calls = new ArrayList<>();

    /**
     * Each callback logs "name:data" into calls and, when stop is set, stops the listeners after
     * it.
     */
    private ULEvent.EventCallBack record(final String name, final boolean stop) {
        return new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                calls.add(name + ":" + event.data);
                if (stop) {
                    event.stopImmediatePropagation();
                }
            }
        };
    }

    @Test
    public void highestPriorityRunsFirstAndStopEndsTheRest() {
        dispatcher.addEventListener("e", -1, record("low", false));
        dispatcher.addEventListener("e", 5, record("high", false));
        dispatcher.addEventListener("e", 0, record("middle", false));
        dispatcher.addEventListener("e", 0, record("middle2", false));
        dispatcher.dispatchEvent("e", 1);
        assertEquals(Arrays.asList("high:1", "middle:1", "middle2:1", "low:1"), calls);

        calls.clear();
        ULEvent.EventCallBack stopper = record("stopper", true);
        dispatcher.addEventListener("e", 3, stopper);
        dispatcher.dispatchEvent("e", 2);
        // The stopper at priority 3 runs after high (5) and before middle (0), so only two calls
        // are logged.
        assertEquals(Arrays.asList("high:2", "stopper:2"), calls);

        calls.clear();
        dispatcher.removeEventListener("e", stopper);
        dispatcher.dispatchEvent("other", 3);
        dispatcher.dispatchEvent("e", 3);
        // With the stopper removed, and "other" having no listeners, exactly the four first
        // callbacks run.
        assertEquals(4, calls.size());
    }
}
