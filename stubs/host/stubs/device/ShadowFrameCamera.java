/*
 * Stand-in for the device camera behind android.hardware.Camera: Robolectric's ShadowCamera hands
 * the shutter an empty picture; this one hands it the JPEG frame a test set with setPicture
 * (empty until then). Everything else is ShadowCamera's. Enabled per test with
 * @Config(shadows = ShadowFrameCamera.class).
 */
package stubs.device;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowFrameCamera extends ShadowCamera {
    private static byte[] picture = new byte[0];

    @RealObject
    private Camera camera;

    public static void setPicture(byte[] jpeg) {
        picture = jpeg.clone();
    }

    @Override
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(picture.clone(), camera);
        }
    }

    @Resetter
    public static void resetPicture() {
        picture = new byte[0];
    }
}
