// Stand-in for the WebRTC voice engine (org.webrtc.voiceengine, not served here): WebRtcAudioUtils, whether
// the device offers a hardware acoustic echo canceler.
package org.webrtc.voiceengine;

import android.media.audiofx.AcousticEchoCanceler;

public final class WebRtcAudioUtils {

    private WebRtcAudioUtils() {
    }

    public static boolean isAcousticEchoCancelerSupported() {
        try {
            return AcousticEchoCanceler.isAvailable();
        } catch (Throwable t) {
            return false;
        }
    }
}
