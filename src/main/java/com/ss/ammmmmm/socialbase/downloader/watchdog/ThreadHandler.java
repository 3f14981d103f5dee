/*
 * Wraps a named HandlerThread so tasks can be posted before its looper exists. Posts made earlier
 * are queued with their delays; when the looper is prepared, the queue is replayed into a new
 * Handler, which is published only afterwards, all under the lock postDelayed also takes. start
 * must be called for queued tasks ever to run.
 */
package com.ss.ammmmmm.socialbase.downloader.watchdog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ThreadHandler {

    private Handler handler;
    private QueueThread thread;
    /**
     * Guards the switch from queueing to direct posting so no task lands in pending after it has
     * been drained.
     */
    private Object lock = new Object();
    private Queue<PendingTask> pending = new ConcurrentLinkedQueue<PendingTask>();

    public ThreadHandler(String name) {
        thread = new QueueThread(name);
    }

    public void start() {
        thread.start();
    }

    public void post(Runnable task) {
        postDelayed(task, 0);
    }

    public void postDelayed(Runnable task, long delay) {
        // Checks once without locking for the fast path, then again under the lock since the
        // looper thread may publish the handler in between.
        if (handler == null) {
            synchronized (lock) {
                if (handler == null) {
                    pending.add(new PendingTask(task, delay));
                    return;
                }
            }
        }

        handler.postDelayed(task, delay);
    }

    public void quit() {
        thread.quit();
    }

    private class QueueThread extends HandlerThread {

        QueueThread(String name) {
            super(name);
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            Looper looper = getLooper();

            synchronized (lock) {
                Handler created = new Handler(looper);
                while (!pending.isEmpty()) {
                    PendingTask task = pending.poll();
                    // A queued task's delay counts from when it is replayed, not from when it was
                    // first posted.
                    created.postDelayed(task.task, task.delay);
                }
                // Assigned only after draining, so posters racing with this block wait on the lock
                // and then post directly, keeping queued tasks first.
                handler = created;
            }
        }
    }

    private class PendingTask {
        public Runnable task;
        public long delay;

        public PendingTask(Runnable task, long delay) {
            this.task = task;
            this.delay = delay;
        }
    }
}
