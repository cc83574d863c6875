/*
 * Abstract base for cloud tasks that stores the context and cloud file passed at construction and
 * exposes them through final getters, leaving execute to subclasses.
 */
package com.velnovio.cloud.factory;

import android.content.Context;

import com.velnovio.data_module.enitiy.CloudDiverFile;

public abstract class BaseCloudTask implements CloudTask {
    private Context context;
    private CloudDiverFile file;

    public BaseCloudTask(Context context, CloudDiverFile cloudDiverFile) {
        this.context = context;
        this.file = cloudDiverFile;
    }

    public final Context getContext() {
        return this.context;
    }

    public final CloudDiverFile getFile() {
        return this.file;
    }
}
