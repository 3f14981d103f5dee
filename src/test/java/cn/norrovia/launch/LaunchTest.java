/*
 * Robolectric tests of ULSplashActivity. They check the splash ad's lifecycle states and when the
 * game activity is started. They also cover the fallbacks when the splash code id is empty or no
 * splash object is configured. launch sets up the activity and idles. startedActivity gives the
 * class name of the next intent the splash started, or null.
 */
package cn.norrovia.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.norrovia.base.adv.AdvTestBase;

import com.eclipsesource.json.Json;
import com.example.game.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class LaunchTest extends AdvTestBase {
    private static final String SPLASH = "ULAdv233AttachesSplash_887100";

    private ActivityController<ULSplashActivity> launch() {
        ActivityController<ULSplashActivity> controller = Robolectric.buildActivity(ULSplashActivity.class).setup();
        idle();
        return controller;
    }

    private static String startedActivity(ActivityController<ULSplashActivity> controller) {
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void splashShowsThenGameStartsAndPreloads() {
        ActivityController<ULSplashActivity> controller = launch();
        assertEquals(Arrays.asList("request", "requestSuccess", "show"), states(SPLASH));
        // While the splash ad is showing, the game is not started yet.
        assertNull(startedActivity(controller));

        idleFor(DISPLAY_MS);
        assertEquals("close", states(SPLASH).get(3));
        assertEquals(GameActivity.class.getName(), startedActivity(controller));
        // Once the display time closes the splash, the game is started and the splash activity
        // finishes.
        assertEquals(true, controller.get().isFinishing());

        // The game then preloads the same three Attaches objects as when it is started directly.
        startGame();
        for (String key : new String[]{"ULAdv233AttachesBanner_946101", "ULAdv233AttachesInterVideo_946103",
                "ULAdv233AttachesVideo_946104"}) {
            assertEquals(key, 1, preLoadState(key));
        }
    }

    @Test
    public void emptyCodeIdSkipsToGame() {
        restart("adv_objects", Json.array("ULAdv233AttachesSplash_"));
        ActivityController<ULSplashActivity> controller = launch();
        assertEquals(Arrays.asList("request", "requestFailed", "skip"), states("ULAdv233AttachesSplash_"));
        assertEquals(GameActivity.class.getName(), startedActivity(controller));
    }

    @Test
    public void noSplashObjectStartsGameAtOnce() {
        restart("adv_objects", Json.array("ULAdv233AttachesVideo_946104"));
        // create alone is enough, since with no splash object the game start is already requested.
        ActivityController<ULSplashActivity> controller = Robolectric.buildActivity(ULSplashActivity.class).create();
        assertEquals(GameActivity.class.getName(), startedActivity(controller));
    }

    @Test
    public void timeOverWhilePausedJumpsOnResume() {
        ActivityController<ULSplashActivity> controller = launch();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        View splashView = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // A click, then a pause. The display time passes while paused, so close is recorded but
        // the game start waits.
        splashView.performClick();
        controller.pause();
        idleFor(DISPLAY_MS);
        assertEquals(Arrays.asList("request", "requestSuccess", "show", "click", "close"), states(SPLASH));
        assertNull(startedActivity(controller));

        controller.resume();
        // Resuming starts the game at once, without any idling.
        assertEquals(GameActivity.class.getName(), startedActivity(controller));
    }
}
