package com.pellemex.pdf;

/**
 * The background work of a CancellableTask.
 */
public interface TaskWorker<Params, Result> {
    Result doInBackground(Params... params);
}
