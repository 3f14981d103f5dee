/*
 * Tests three scheduling helpers built on Android loopers, under Robolectric. The first is a
 * watchdog that runs a task on its own looper and schedules it again after each positive delay the
 * task returns. The second is a handler thread that keeps posts made before start, and the third
 * is a handler that hands messages to a listener. The watchdog and main-looper tests move time
 * with Robolectric's looper shadows, while the thread test waits on a latch for a real thread.
 */
package com.ss.ammmmmm.socialbase.downloader.watchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WatchdogTest {

    /**
     * Builds a task whose getDelay returns the given delays in turn and then keeps repeating the
     * last one. runs counts the calls, which the tests read as the number of runs.
     */
    private static WatchDog.WatchTask task(final AtomicInteger runs, final long... delays) {
        return new WatchDog.WatchTask() {
            @Override
            public long getDelay() {
                int run = runs.getAndIncrement();
                // With delays 100, 100, 0, the calls return 100, 100, 0, and any later call
                // returns 0.
                return run < delays.length ? delays[run] : delays[delays.length - 1];
            }
        };
    }

    private static void idleWatchDog(long ms) {
        // Advances the watchdog looper's clock by ms, running every message due in that time.
        shadowOf(WatchDog.getLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void taskRunsAgainWhileDelayIsPositive() {
        AtomicInteger runs = new AtomicInteger();
        // Runs at 100, 200 and 300 ms. The third run returns 0, so there is no fourth run within
        // the second.
        new WatchDog().schedule(task(runs, 100, 100, 0), 100);
        idleWatchDog(1000);
        assertEquals(3, runs.get());
    }

    @Test
    public void cancelStopsTheTask() {
        AtomicInteger runs = new AtomicInteger();
        WatchDog watchDog = new WatchDog();
        watchDog.schedule(task(runs, 100), 100);
        // The delay is always 100, so runs at 100 and 200 ms fit in 250.
        idleWatchDog(250);
        assertEquals(2, runs.get());
        watchDog.cancel();
        // After cancel no run happens, even though a full second passes.
        idleWatchDog(1000);
        assertEquals(2, runs.get());
    }

    @Test
    public void postsBeforeStartRunAfterIt() throws InterruptedException {
        final List<String> ran = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(3);
        ThreadHandler threadHandler = new ThreadHandler("test");
        for (final String name : new String[]{"a", "b"}) {
            threadHandler.post(new Runnable() {
                @Override
                public void run() {
                    ran.add(name);
                    done.countDown();
                }
            });
        }
        // Posts made before start are held, not run.
        assertTrue(ran.isEmpty());
        threadHandler.start();
        threadHandler.post(new Runnable() {
            @Override
            public void run() {
                ran.add("c");
                done.countDown();
            }
        });
        // countDown on the thread followed by a successful await makes the thread's writes to the
        // list visible here.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The held posts run in posting order, ahead of the one posted after start.
        assertEquals(Arrays.asList("a", "b", "c"), ran);
        threadHandler.quit();
    }

    @Test
    public void messageReachesItsListener() {
        final List<Integer> received = new ArrayList<>();
        WeakHandler.MessageListener listener = new WeakHandler.MessageListener() {
            @Override
            public void onMessage(Message msg) {
                received.add(msg.what);
            }
        };
        new WeakHandler(Looper.getMainLooper(), listener).sendEmptyMessage(5);
        // Robolectric's main looper is paused, so the message arrives only once idle runs it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(5), received);
    }
}
