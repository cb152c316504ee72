/*
 * Runs work on the main thread, either now or after a delay. It also repeats background tasks on
 * one shared worker thread and hands each result back on the main thread through the task's
 * onSuccess or onFail. Since there is one worker, runs of different tasks never overlap.
 */
package com.gallavik.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final ScheduledExecutorService SINGLE = Executors.newSingleThreadScheduledExecutor();

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs before this method returns; from any other thread
        // it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static <T> void executeBySingleAtFixRate(Task<T> task, long initialDelay, long period, TimeUnit unit) {
        // scheduleAtFixedRate stops a task after an uncaught exception, so every Throwable from
        // doInBackground is caught and sent to onFail, and the repeats go on.
        SINGLE.scheduleAtFixedRate(() -> {
            try {
                T result = task.doInBackground();
                runOnUiThread(() -> task.onSuccess(result));
            } catch (Throwable t) {
                runOnUiThread(() -> task.onFail(t));
            }
        }, initialDelay, period, unit);
    }

    /**
     * Subclasses supply the background work and the main-thread callbacks; this class calls
     * doInBackground, onSuccess and onFail.
     */
    public abstract static class Task<T> {
        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public abstract void onCancel();

        public abstract void onFail(Throwable t);
    }
}
