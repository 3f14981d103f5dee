/*
 * Runs repeating checks on one shared background thread named DownloadWatchDog, started the first
 * time LooperHolder is used. schedule posts a task as a delayed message; when it fires, getDelay
 * runs the task and a positive result schedules it again with that delay. cancel drops the handler
 * and clears its queue, after which schedule does nothing for this instance.
 */
package com.ss.ammmmmm.socialbase.downloader.watchdog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public final class WatchDog implements Handler.Callback {

    /**
     * Volatile so a cancel on one thread is seen by schedule on the watchdog thread.
     */
    private volatile Handler handler;

    public static Looper getLooper() {
        return LooperHolder.looper;
    }

    public WatchDog() {
        this.handler = new Handler(LooperHolder.looper, this);
    }

    /**
     * 开启任务，延时执行；任务返回正数时按该延时再次执行
     */
    public void schedule(WatchTask task, long delay) {
        // Read into a local so a concurrent cancel cannot null it between the check and the send.
        Handler h = handler;

        if (h == null) {
            return;
        }

        Message m = Message.obtain();
        m.what = 0;
        m.obj = task;

        h.sendMessageDelayed(m, delay);
    }

    /**
     * 取消任何分配给watchdog线程的任务
     */
    public void cancel() {
        Handler h = handler;

        if (h == null) {
            return;
        }

        handler = null;
        h.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message m) {
        if (m.what == 0) {
            try {
                WatchTask task = (WatchTask) m.obj;
                long delay = task.getDelay();

                // A zero or negative delay ends the task; after cancel, this reschedule does
                // nothing because handler is null.
                if (delay > 0) {
                    schedule(task, delay);
                }
            } catch (Throwable e) {
                // A task that throws is logged and not scheduled again.
                e.printStackTrace();
            }
        }
        return true;
    }

    private static class LooperHolder {

        private static final Looper looper;

        static {
            // Class-holder initialization makes the JVM start this thread once, on first access to
            // looper.
            HandlerThread thread = new HandlerThread("DownloadWatchDog");
            thread.start();

            looper = thread.getLooper();
        }
    }

    public static interface WatchTask {

        /**
         * 执行任务并返回下次执行的延迟
         *
         * @return 非正数不再执行
         */
        public long getDelay();
    }
}
