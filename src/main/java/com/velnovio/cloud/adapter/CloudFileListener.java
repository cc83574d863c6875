/*
 * Callbacks for a tap and a long press on a cloud file entry.
 */
package com.velnovio.cloud.adapter;

import com.velnovio.data_module.enitiy.CloudDiverFile;

public interface CloudFileListener {
    void onFileClicked(CloudDiverFile file);

    void onFileLongClicked(CloudDiverFile file);
}
