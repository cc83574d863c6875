package com.jalnelia.aclass.view.smartcamera;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows how the device is held while the camera screen is locked to one orientation.
 * getDegree() gives the tilt rounded to 0/90/180/270: the clockwise turn that makes a picture
 * taken now upright.
 */
public class OrientationHelper {
    private final OrientationEventListener listener;
    private volatile int degree = 0;

    public OrientationHelper(Context context) {
        listener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                degree = ((orientation + 45) / 90 * 90) % 360;
            }
        };
    }

    public void start() {
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    public void stop() {
        listener.disable();
    }

    public int getDegree() {
        return degree;
    }
}
