/*
 * Task that ignores its file and shows the unsupported-file tip string through the app action
 * launcher's launchSimple.
 */
package com.velnovio.cloud.factory;

import android.content.Context;

import com.velnovio.cloud.CloudStringRes;
import com.velnovio.data_module.enitiy.CloudDiverFile;
import com.velnovio.proxy.AppConfig;

public final class ShowToastTask extends BaseCloudTask {
    public ShowToastTask(Context context, CloudDiverFile file) {
        super(context, file);
    }

    @Override
    public void execute() {
        AppConfig.getActionLauncher().launchSimple(getContext(), CloudStringRes.unsupportedFileTip, 0);
    }
}
