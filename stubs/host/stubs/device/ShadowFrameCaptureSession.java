/*
 * Stand-in for the camera2 device's capture session: Robolectric's ShadowCameraCaptureSessionImpl
 * takes a repeating request and never delivers a frame; this one completes a frame of it on the
 * request's handler 15 times a second until the session is closed or the test ends. Everything
 * else is ShadowCameraCaptureSessionImpl's. Enabled per test with
 * @Config(shadows = ShadowFrameCaptureSession.class).
 */
package stubs.device;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.TotalCaptureResultBuilder;

@Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
public class ShadowFrameCaptureSession extends ShadowCameraCaptureSessionImpl {
    @RealObject
    private CameraCaptureSession session;
    private static volatile int test;
    private volatile boolean closed;

    @Override
    @Implementation
    protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler)
            throws CameraAccessException {
        int started = test;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!closed && started == test) {
                    callback.onCaptureCompleted(session, request, TotalCaptureResultBuilder.newBuilder().build());
                    handler.postDelayed(this, 66);
                }
            }
        });
        return super.setRepeatingRequest(request, callback, handler);
    }

    @Override
    @Implementation
    protected void close() {
        closed = true;
        super.close();
    }

    @Resetter
    public static void endTest() {
        test++;
    }
}
