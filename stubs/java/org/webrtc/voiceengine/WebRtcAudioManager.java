// Stand-in for the WebRTC voice engine (org.webrtc.voiceengine, customised build, not served here):
// WebRtcAudioManager.initAudioMode puts the device audio into the given AudioManager mode
// (MODE_NORMAL = 0, MODE_IN_COMMUNICATION = 3) for the playout that follows.
package org.webrtc.voiceengine;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import java.lang.reflect.Method;

public final class WebRtcAudioManager {

    private WebRtcAudioManager() {
    }

    public static void initAudioMode(int mode) {
        Context context = applicationContext();
        if (context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setMode(mode);
        }
    }

    private static Context applicationContext() {
        try {
            Method current = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentApplication");
            current.setAccessible(true);
            return (Context) current.invoke(null);
        } catch (Throwable t) {
            Log.w("WebRtcAudioManager", "no application context", t);
            return null;
        }
    }
}
