package com.pellemex.pdf;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A one-shot PDF render job: its worker runs on a background thread, and the result goes to
 * onPostExecute on the main thread unless the task was cancelled first. Tags keep data the caller
 * attaches, such as the patch rect.
 */
public class CancellableTask<Params, Result> {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final TaskWorker<Params, Result> worker;
    private final Map<String, Object> tags = new HashMap<>();
    private volatile boolean started = false;
    private volatile boolean cancelled = false;

    public CancellableTask(TaskWorker<Params, Result> worker) {
        this.worker = worker;
    }

    public void setTag(String key, Object value) {
        tags.put(key, value);
    }

    public Object getTag(String key) {
        return tags.get(key);
    }

    /**
     * Not yet started and not cancelled.
     */
    public boolean isPending() {
        return !started && !cancelled;
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        if (!isPending()) {
            return;
        }
        started = true;
        EXECUTOR.execute(() -> {
            if (cancelled) {
                return;
            }
            final Result result = worker.doInBackground(params);
            MAIN.post(() -> {
                if (!cancelled) {
                    onPostExecute(result);
                }
            });
        });
    }

    public void cancel() {
        cancelled = true;
    }

    public void onPostExecute(Result result) {
    }
}
