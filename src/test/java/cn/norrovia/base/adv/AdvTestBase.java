/*
 * Base for the Robolectric ad tests. Before each test it saves the config JSON as text and
 * subscribes to lifecycle and sound events, collecting them into lifeCycles and sounds. After each
 * test it puts the saved contents back into the same config object. Subclasses drive the app with
 * startGame, show and restart, and advance the main looper with idle or idleFor. They read results
 * with states, lastMsg and preLoadState.
 */
package cn.norrovia.base.adv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.example.game.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app as Robolectric starts it from the manifest, with the lifecycle events it sends recorded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdvTestBase {
    /** Longer than the stand-ins' display time. */
    protected static final long DISPLAY_MS = 6000;

    protected final List<JsonObject> lifeCycles = new ArrayList<>();
    protected final List<String> sounds = new ArrayList<>();
    private String originalConfig;

    @Before
    public void recordEvents() {
        originalConfig = ULConfig.getConfigJsonObject().toString();
        listen();
    }

    @After
    public void restoreConfig() {
        JsonObject config = ULConfig.getConfigJsonObject();
        // Empties and refills the object that ULConfig returns instead of replacing it. The names
        // are copied first because each remove changes the object's own name list.
        for (String name : new ArrayList<>(config.names())) {
            config.remove(name);
        }
        for (JsonObject.Member member : Json.parse(originalConfig).asObject()) {
            config.add(member.getName(), member.getValue());
        }
    }

    private void listen() {
        // Both listeners use priority 0. Lifecycle data is cast to JsonObject, and each sound
        // event adds its own name, so sounds keeps dispatch order.
        ULEventDispatcher.getInstance().addEventListener("eventAdvLifeCycle", 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                lifeCycles.add((JsonObject) event.data);
            }
        });
        for (final String sound : new String[]{"eventPauseSound", "eventResumeSound"}) {
            ULEventDispatcher.getInstance().addEventListener(sound, 0, new ULEvent.EventCallBack() {
                @Override
                public void callEvent(ULEvent event) {
                    sounds.add(sound);
                }
            });
        }
    }

    /** Starts the framework again after the test changed the config. */
    protected void restart(String key, JsonValue value) {
        ULConfig.getConfigJsonObject().set(key, value);
        // listen runs again after init and before idle, so events from the work the looper then
        // runs are recorded.
        NorroViaManager.init(ULApplication.getMApplication());
        listen();
        idle();
    }

    protected GameActivity startGame() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        idle();
        return game;
    }

    protected void show(String event, String param) {
        // The event data is an object carrying the show parameter under "param"; idle then runs
        // what the show posted.
        ULEventDispatcher.getInstance().dispatchEvent(event, new JsonObject().add("param", param));
        idle();
    }

    /** The lifecycle states of advKey, in order. */
    protected List<String> states(String advKey) {
        List<String> states = new ArrayList<>();
        for (JsonObject lifeCycle : lifeCycles) {
            // A missing advKey or state reads as "", so such entries match only an empty advKey.
            if (advKey.equals(lifeCycle.getString("advKey", ""))) {
                states.add(lifeCycle.getString("state", ""));
            }
        }
        return states;
    }

    protected String lastMsg(String advKey) {
        // Gives the msg of the last matching event that has one, or null. A later event without
        // msg does not clear an earlier msg.
        String msg = null;
        for (JsonObject lifeCycle : lifeCycles) {
            if (advKey.equals(lifeCycle.getString("advKey", "")) && lifeCycle.get("msg") != null) {
                msg = lifeCycle.getString("msg", "");
            }
        }
        return msg;
    }

    protected static int preLoadState(String advKey) {
        return ULAdvManager.getAdvObjectByAdvKey(advKey).preLoadState;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike idle, which runs only tasks already due, this moves the looper clock forward so
     * delayed tasks such as display timeouts run.
     */
    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
