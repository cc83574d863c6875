/*
 * Task that passes the file's transResultMsg to the app action launcher's launchByName with the
 * stored context, or passes null when the file is null.
 */
package com.velnovio.cloud.factory;

import android.content.Context;

import com.velnovio.data_module.enitiy.CloudDiverFile;
import com.velnovio.proxy.AppConfig;

public final class ShowFilePathTask extends BaseCloudTask {
    public ShowFilePathTask(Context context, CloudDiverFile file) {
        super(context, file);
    }

    @Override
    public void execute() {
        CloudDiverFile file = getFile();
        String path = file != null ? file.getTransResultMsg() : null;
        AppConfig.getActionLauncher().launchByName(getContext(), path, 0);
    }
}
