package com.jalnelia.aclass.view.smartcamera;

/**
 * Told by SmartCameraView when a taken picture has been written to the image path.
 */
public interface PictureCallback {
    void onPictureTaken(String path);
}
