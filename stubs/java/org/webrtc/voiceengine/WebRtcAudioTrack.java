// Stand-in for the WebRTC voice engine (org.webrtc.voiceengine, customised build, not served here):
// WebRtcAudioTrack's process-wide hooks, the audio stream type for playout and the playback-parameters
// (speed) hook that media players consult; without a play hook a pass-through one is returned.
package org.webrtc.voiceengine;

public final class WebRtcAudioTrack {

    private static final PlaybackParamsHook PASS_THROUGH = params -> params;

    private static volatile StreamHook streamHook;
    private static volatile PlaybackParamsHook audioPlayHook;

    private WebRtcAudioTrack() {
    }

    public static void setStreamHook(StreamHook hook) {
        streamHook = hook;
    }

    public static StreamHook getStreamHook() {
        return streamHook;
    }

    /** null restores the pass-through hook. */
    public static void setAudioPlayHook(PlaybackParamsHook hook) {
        audioPlayHook = hook;
    }

    public static PlaybackParamsHook getAudioPlayHook() {
        PlaybackParamsHook hook = audioPlayHook;
        return hook != null ? hook : PASS_THROUGH;
    }

    public interface StreamHook {
        /** An AudioManager.STREAM_* value. */
        int getStreamType();
    }

    public interface PlaybackParamsHook {
        IPlaybackParams apply(IPlaybackParams params);
    }

    public static class IPlaybackParams {
        private float speed = 1.0f;

        public float getSpeed() {
            return speed;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }
    }
}
