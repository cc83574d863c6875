package com.velnovio.cloud;

import com.base.common.ProgressCallback;
import com.base.common.StringCallback;
import com.base.common.TextInterceptor;
import com.jalnelia.aclass.log.UploadLogManager;
import com.velnovio.base.executors.Executor;

/**
 * The TextInterceptor service of the cloud drive: when the netdisk does not hold a file yet
 * (code 24), its bytes go to the upload service as a cloud-disk upload into folder dirId.
 * Progress (0..100, -999 on failure) is reported to the callback by the upload SDK.
 */
public class CloudUploadInterceptor implements TextInterceptor {

    @Override
    public boolean intercept(String path, int dirId, StringCallback callback) {
        // The upload SDK blocks until the file is queued and refuses the main thread.
        Executor.instance.execute(() -> {
            boolean queued = UploadLogManager.getInstance().uploadCloudDiskFile(path, String.valueOf(dirId), callback);
            if (!queued && callback instanceof ProgressCallback) {
                ((ProgressCallback) callback).onProgress(path, -999);
            }
        });
        return true;
    }
}
