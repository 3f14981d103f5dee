/*
 * Drives the app's launch path in a Robolectric test. It takes the launch intent of the app's own
 * package and builds that activity. It then advances the main looper clock until that activity
 * records a started activity, and builds that one too. Progress is printed to standard output, and
 * the run fails if nothing was started within the wait.
 */
package cn.norrovia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app under Robolectric as Android would: the launcher activity first, then the activity
 * it starts. Run it with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws ClassNotFoundException {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        Activity splash = launch(launch);
        Intent next = null;
        // Advances the paused main looper one second per pass so that delayed posts run; the loop
        // ends when a started intent appears or after 30 passes, that is 30 seconds of clock time.
        for (int second = 1; second <= 30 && next == null; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(splash).getNextStartedActivity();
            System.out.println("start: " + second + " s, splash finishing: " + splash.isFinishing());
        }
        if (next == null) {
            throw new IllegalStateException("the splash started no activity");
        }
        launch(next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("start: done");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        String className = intent.getComponent().getClassName();
        System.out.println("start: launching " + className);
        Class<? extends Activity> activityClass = Class.forName(className).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, and the idle below runs
        // what those steps posted to the main looper.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("start: " + className + " is up");
        return activity;
    }
}
