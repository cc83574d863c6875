/*
 * Chooses which cloud task handles a file by checking its transStatus and resourceType in a fixed
 * order and returning the first match. Every check tolerates a null file, and a null file falls
 * through to ShowToastTask.
 */
package com.velnovio.cloud.factory;

import android.content.Context;

import com.velnovio.data_module.enitiy.CloudDiverFile;

public final class CloudTaskFactory {
    public static final CloudTaskFactory INSTANCE = new CloudTaskFactory();

    private CloudTaskFactory() {
    }

    public static CloudTask create(Context context, CloudDiverFile file) {
        // Checked before the resource type, so transStatus 3 wins: a file with resourceType 8 and
        // transStatus 3 gets ShowFilePathTask, not PreviewFactory.
        boolean conversionFailed = file != null && file.getTransStatus() == 3;
        if (conversionFailed) {
            return new ShowFilePathTask(context, file);
        }

        boolean isPdf = file != null && file.getResourceType() == 8;
        boolean isJpg = file != null && file.getResourceType() == 5;
        boolean isPng = file != null && file.getResourceType() == 6;
        boolean isVideo = file != null && file.getResourceType() == 4;
        boolean isVideoReady = isVideo && ((file != null && file.getTransStatus() == 2) || (file != null && file.getTransStatus() == 0));
        boolean allowPreview = isPdf || isJpg || isPng || isVideoReady;
        if (allowPreview) {
            return new PreviewFactory(context, file);
        }

        boolean isIntelligentQuestion = file != null && file.getResourceType() == 2;
        boolean isWord = file != null && file.getResourceType() == 3;
        // file is known non-null here because isWord short-circuits on null; resource type 3 with
        // transStatus 1 skips this branch and ends at ShowToastTask.
        boolean isWordReady = isWord && ((file.getTransStatus() == 2) || (file.getTransStatus() == 0));
        if (isIntelligentQuestion || isWordReady) {
            return new PdfPreviewFactory(context, file);
        }

        if (file != null && file.getResourceType() == 9) {
            return new H5PreviewFactory(context, file);
        } else {
            return new ShowToastTask(context, file);
        }
    }
}
