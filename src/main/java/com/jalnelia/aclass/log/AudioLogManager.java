package com.jalnelia.aclass.log;

import com.jalnelia.rtc.pellemex.LegacyLogger;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;

/**
 * Process-wide owner of the engine's audio debug recording (the echo logs that
 * EcAudioLogCountDownTimer starts); stop() ends a recording still running when a course closes.
 */
public class AudioLogManager {
    private static volatile AudioLogManager instance;

    public static AudioLogManager getInstance() {
        if (instance == null) {
            synchronized (AudioLogManager.class) {
                if (instance == null) {
                    instance = new AudioLogManager();
                }
            }
        }
        return instance;
    }

    public void stop() {
        WenbaPellemexSdk sdk = WenbaPellemexSdk.getInstance();
        if (sdk != null) {
            LegacyLogger.info("AudioLogManager", "stop_debug_recording ret:" + sdk.stopDebugRecording());
        }
    }
}
