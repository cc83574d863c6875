package com.pellemex.pdf;

import com.velnovio.proxy.PdfCore;

/**
 * Work on an open PDF core: each run gets its own core handle, released when the run ends.
 */
public abstract class CoreTaskWorker<Params, Result> implements TaskWorker<Params, Result> {
    private final PdfCore core;

    public CoreTaskWorker(PdfCore core) {
        this.core = core;
    }

    @SafeVarargs
    @Override
    public final Result doInBackground(Params... params) {
        PdfCore.CoreHandle handle = core.newHandle();
        try {
            return doInBackground(handle, params);
        } finally {
            handle.release();
        }
    }

    public abstract Result doInBackground(PdfCore.CoreHandle coreHandle, Params... params);
}
