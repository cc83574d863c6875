package com.velnovio.utils;

import android.os.Handler;
import android.os.Looper;

import com.velnovio.base.executors.Executor;

/**
 * Static shortcuts for running a task on the main thread or on the shared background pool of
 * {@link Executor}. The several names of each are kept because callers use all of them.
 */
public class ThreadUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable task) {
        if (isMainThread()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static void runOnMainThread(Runnable task) {
        runOnUiThread(task);
    }

    public static void runInMain(Runnable task) {
        runOnUiThread(task);
    }

    public static void runInUI(Runnable task) {
        runOnUiThread(task);
    }

    /**
     * Always posts, so the task runs after the current main-thread work.
     */
    public static void post(Runnable task) {
        mainHandler.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public static void runOnUiThreadDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public static void delay(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public static void execute(Runnable task) {
        Executor.instance.execute(task);
    }

    public static void runInBackground(Runnable task) {
        execute(task);
    }

    public static void runInBg(Runnable task) {
        execute(task);
    }

    public static void runOnBackground(Runnable task) {
        execute(task);
    }

    public static void runOnWorkThread(Runnable task) {
        execute(task);
    }

    public static void runOnWorkerThread(Runnable task) {
        execute(task);
    }

    public static void executeOnWorkThread(Runnable task) {
        execute(task);
    }
}
