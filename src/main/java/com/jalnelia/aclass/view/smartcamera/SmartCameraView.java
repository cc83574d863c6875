/*
 * The surface callbacks drive the camera: creating the surface opens the back camera and starts
 * its preview, and destroying it closes the camera, so the camera is held only while the view has
 * a surface. A shot is guarded by the taking flag from takePicture until its JPEG arrives or the
 * call fails. The JPEG is then written on a separate thread, and the outcome is posted to the main
 * looper, where either the picture callback or the error listener is told. release() closes the
 * camera and drops any result not yet delivered.
 */
package com.jalnelia.aclass.view.smartcamera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Back-camera preview with a shutter: the camera opens when the surface exists, takePicture()
 * writes the JPEG to the image path and reports it to the PictureCallback; a camera that cannot
 * be opened or fails to shoot is reported to the CameraListener.
 */
public class SmartCameraView extends SurfaceView implements SurfaceHolder.Callback {

    public interface CameraListener {
        void onCameraError();
    }

    private static final String TAG = "SmartCameraView";

    /**
     * Save results are posted here so both callbacks run on the main thread, whichever thread
     * wrote the file.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Camera camera;
    /**
     * True from the start of a shot until its JPEG callback runs, the call throws, or the camera
     * closes; takePicture calls made in that time are ignored.
     */
    private boolean taking;
    private String imagePath;
    private PictureCallback pictureCallback;
    private CameraListener cameraListener;

    public SmartCameraView(Context context) {
        this(context, null);
    }

    public SmartCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setPictureCallback(PictureCallback pictureCallback) {
        this.pictureCallback = pictureCallback;
    }

    public void setCameraListener(CameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void takePicture() {
        if (camera == null || taking) {
            return;
        }
        taking = true;
        try {
            // Only the JPEG callback is given; the shutter and raw callbacks are null.
            camera.takePicture(null, null, (data, cam) -> {
                taking = false;
                try {
                    // The preview stops once a picture is taken, so it is restarted here for the
                    // next shot; a failed restart is only logged, and the picture is still saved.
                    cam.startPreview();
                } catch (RuntimeException e) {
                    Log.e(TAG, "restart preview failed", e);
                }
                savePicture(data);
            });
        } catch (RuntimeException e) {
            taking = false;
            Log.e(TAG, "takePicture failed", e);
            notifyError();
        }
    }

    private void savePicture(byte[] data) {
        // The path is read now, so a setImagePath call made during the save does not redirect this
        // picture.
        final String path = imagePath;
        new Thread(() -> {
            boolean saved = false;
            // With no data or no path, nothing is written and the error listener is told.
            if (data != null && path != null) {
                File file = new File(path);
                // A bare file name has no parent; otherwise missing folders are created, and a
                // failure there shows up as an IOException from the stream.
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                    saved = true;
                } catch (IOException e) {
                    Log.e(TAG, "save picture failed: " + path, e);
                }
            }
            final boolean ok = saved;
            mainHandler.post(() -> {
                if (!ok) {
                    notifyError();
                } else if (pictureCallback != null) {
                    pictureCallback.onPictureTaken(path);
                }
            });
        }, "smart-camera-save").start();
    }

    private void notifyError() {
        if (cameraListener != null) {
            cameraListener.onCameraError();
        }
    }

    private void open(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            // Falls back to camera 0 when no camera faces back.
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    id = i;
                    break;
                }
            }
            // Read again for the chosen id, because when no back camera is found the loop leaves
            // info holding the last camera's data.
            Camera.getCameraInfo(id, info);
            camera = Camera.open(id);
            // Preview and saved JPEG are both turned by the sensor's mounting angle, e.g. 90 for a
            // sensor mounted sideways, which makes them upright on a screen in its natural
            // orientation.
            camera.setDisplayOrientation(info.orientation);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation(info.orientation);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "open camera failed", e);
            // Frees a camera that opened but failed later in setup, so the next surface callback
            // can try again.
            release();
            notifyError();
        }
    }

    /** Stops the preview and gives the camera back; it opens again with the next surface. */
    public void close() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Cleared here as well, since a shot cut off by closing never reaches its JPEG callback
        // and would otherwise block later shots.
        taking = false;
    }

    public void release() {
        close();
        // Drops save results not yet delivered; a save thread still running writes its file but
        // reports nothing.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        open(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Opens again when the surface outlived a close() or the earlier open failed.
        if (camera == null) {
            open(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        close();
    }
}
