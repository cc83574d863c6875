/*
 * Holds audio and video call settings parsed from a JSON policy, exposed through getters and a
 * shared instance. A policy string goes through parse into applyPolicy, which fills the video
 * settings first, then the two headset configs, then the audio options, stopping at the first
 * missing section, so settings not reached keep their defaults or earlier values. toString renders
 * the current state back as JSON with audioPolicy and videoPolicy objects. The shared instance is
 * whatever setInstance last stored.
 */
package com.jalnelia.rtc;

import android.media.MediaRecorder;

import com.velnovio.base.log.DebugLog;
import com.jalnelia.rtc.config.AecmNsConfig;
import com.jalnelia.rtc.pellemex.LegacyLogger;
import com.jalnelia.rtc.pellemex.StreamConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class RtcPolicy {

    public static final String TAG = "b";
    private static  RtcPolicy instance;

    /**
     * Starts at 103 and survives a policy without key "1011", because optInt falls back to the
     * current value.
     */
    private int codecType = 103;
    private boolean enableDtx = false;
    private boolean enablePacketCombine = false;
    private boolean enableGainControl = true;
    private double outputGain = 1.0;
    /**
     * Holds a MediaRecorder.AudioSource constant; toString turns it back into a name.
     */
    private int audioSourceType = MediaRecorder.AudioSource.MIC;
    /**
     * Taken from the audio section's "device_key"; optString returns an empty string for a missing
     * key, so such a policy replaces the default with "".
     */
    private String policySource = "sdk-default";

    private String deviceKey = "sdk-default";
    /**
     * Filled from "aecm_ns" key "1014", while headsetOnConfig is filled from "1015".
     */
    private AecmNsConfig headsetOffConfig;
    private AecmNsConfig headsetOnConfig;
    /**
     * Not filled by applyPolicy; only the constructor and setAecmConfig set it, yet toString reads
     * the AECM and noise fields from it.
     */
    private AecmNsConfig aecmConfig;
    /**
     * Read from "ec_dura" only after both headset configs parsed; 0 when that key is missing.
     */
    private int ecDuration = 0;
    private StreamConfig videoConfig;


    /**
     * Every config starts non-null, so the getters and toString can use them before any policy is
     * applied.
     */
    public RtcPolicy() {
        headsetOffConfig = new AecmNsConfig();
        headsetOnConfig = new AecmNsConfig();
        aecmConfig = new AecmNsConfig();
        videoConfig = new StreamConfig();
    }

    private void parseVideoPolicy(JSONObject policy) {
        // Without section "2000", every video field keeps its current value.
        JSONObject videoPolicy = policy.optJSONObject("2000");
        if (videoPolicy != null) {
            // A missing key yields an empty string here as well, which replaces the previous
            // deviceKey.
            String deviceKeyValue = videoPolicy.optString("device_key");
            if (deviceKeyValue != null) {
                deviceKey = deviceKeyValue;
            }
            // "h265" sets rotation to 1; "h264", a missing key or any other text sets 0.
            String codec = videoPolicy.optString("2003", "h264");
            if (codec.equals("h264")) {
                videoConfig.rotation = 0;
            } else if (codec.equals("h265")) {
                videoConfig.rotation = 1;
            } else {
                videoConfig.rotation = 0;
            }

            // Defaults to true; when false, quality and frameRate keep whatever they held before.
            videoConfig.enabled = videoPolicy.optBoolean("2013", true);
            if (videoConfig.enabled) {
                videoConfig.quality = videoPolicy.optInt("2014", 80);
                videoConfig.frameRate = videoPolicy.optInt("2015", 5);
                // Out-of-range values fall back to defaults: quality 150 becomes 80, and frame
                // rate 0 or 9 becomes 5.
                if (videoConfig.quality < 0 || videoConfig.quality > 100) {
                    videoConfig.quality = 80;
                }

                if (videoConfig.frameRate < 1 || videoConfig.frameRate > 6) {
                    videoConfig.frameRate = 5;
                }
            }

            // Encode mode 1 with hardware encoding, 2 otherwise
            videoConfig.profile = videoConfig.mirror ? 1 : 2;
        }
    }

    /**
     * Malformed JSON is printed and ignored, leaving all settings unchanged.
     */
    public void parse(String policy) {
        JSONObject policyData;
        try {
            policyData = new JSONObject(policy);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        applyPolicy(policyData);
    }

    /**
     * Each missing section returns early. For example, a policy with "aecm_ns" and "1014" but no
     * "1015" updates the headset-off config yet leaves ec_dura and every audio option untouched;
     * the video section is applied before any of these checks.
     */
    public void applyPolicy(JSONObject policyData) {
        if(policyData == null) {
            return;
        }
        DebugLog.log(TAG, "解析数据:" + policyData);
        parseVideoPolicy(policyData);
        JSONObject aecmNs = policyData.optJSONObject("aecm_ns");
        if (aecmNs == null) {
            LegacyLogger.debug(TAG, "aecmNsJson数据为空:" + aecmNs);
            return;
        }
        JSONObject aecmNsHeadsetOff = aecmNs.optJSONObject("1014");
        if (aecmNsHeadsetOff == null) {
            LegacyLogger.debug(TAG, "音频降噪开配置数据为空:" + aecmNsHeadsetOff);
            return;
        }
        headsetOffConfig.parse(aecmNsHeadsetOff);
        JSONObject aecmNsHeadsetOn = aecmNs.optJSONObject("1015");
        if (aecmNsHeadsetOn == null) {
            LegacyLogger.debug(TAG, "音频降噪关配置数据为空:" + aecmNsHeadsetOn);
            return;
        }
        headsetOnConfig.parse(aecmNsHeadsetOn);
        ecDuration = aecmNs.optInt("ec_dura", 0);
        JSONObject audioPolicy = policyData.optJSONObject("1000");
        if (audioPolicy == null){
            return;
        }
        String policySourceValue = audioPolicy.optString("device_key");
        if (policySourceValue != null) {
            policySource = policySourceValue;
        }
        // Codec and the three booleans below keep their current values when their keys are absent.
        codecType = audioPolicy.optInt("1011", codecType);
        // Only the four listed names change the source; an unknown or missing name keeps the
        // previous one.
        String audioSource = audioPolicy.optString("1006");
        if (audioSource != null) {
            if ("VOICE_COMMUNICATION".equals(audioSource)) {
                audioSourceType = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
            } else if ("VOICE_CALL".equals(audioSource)) {
                audioSourceType = MediaRecorder.AudioSource.VOICE_CALL;
            } else if ("MIC".equals(audioSource)) {
                audioSourceType = MediaRecorder.AudioSource.MIC;
            } else if ("DEFAULT".equals(audioSource)) {
                audioSourceType = MediaRecorder.AudioSource.DEFAULT;
            }
        }
        // Unlike its neighbours, gain resets to 1.0 when "1010" is missing rather than keeping the
        // earlier value.
        outputGain = audioPolicy.optDouble("1010", 1.0);
        enableDtx = audioPolicy.optBoolean("1009", enableDtx);
        enablePacketCombine = audioPolicy.optBoolean("1005", enablePacketCombine);
        enableGainControl = audioPolicy.optBoolean("1007", enableGainControl);
    }

    @Override
    public String toString() {
        JSONObject totalPolicyJson = new JSONObject();
        try {
            JSONObject audioPolicyJson = new JSONObject();
            audioPolicyJson.put("policySource", policySource);
            audioPolicyJson.put("codec", codecType);
            audioPolicyJson.put("ec_dura", ecDuration);

            JSONObject headsetOffJson = new JSONObject();
            // These flags come from aecmConfig, not from the headset configs that applyPolicy
            // fills.
            headsetOffJson.put("enableAecm", getAecmConfig().isAecmEnabledWithoutHeadset());
            headsetOffJson.put("aecmMode", getAecmConfig().getAecmModeWithoutHeadset());
            audioPolicyJson.put("aecmHeadsetOff", headsetOffJson);
            JSONObject headsetOnJson = new JSONObject();
            headsetOnJson.put("enableAecm", getAecmConfig().isAecmEnabledWithHeadset());
            headsetOnJson.put("aecmMode", getAecmConfig().getAecmModeWithHeadset());
            audioPolicyJson.put("headsetOn", headsetOnJson);
            String audioSourceName = "unknown";
            // Reverses the name mapping in applyPolicy; any other source constant prints as
            // "unknown".
            switch (audioSourceType) {
                case MediaRecorder.AudioSource.DEFAULT:
                    audioSourceName = "DEFAULT";
                    break;
                case MediaRecorder.AudioSource.MIC:
                    audioSourceName = "MIC";
                    break;
                case MediaRecorder.AudioSource.VOICE_CALL:
                    audioSourceName = "VOICE_CALL";
                    break;
                case MediaRecorder.AudioSource.VOICE_COMMUNICATION:
                    audioSourceName = "VOICE_COMMUNICATION";
                    break;
            }
            audioPolicyJson.put("audioSource", audioSourceName);
            audioPolicyJson.put("outputGain", outputGain);
            audioPolicyJson.put("noiseSuppressionLevel", getAecmConfig().getNsLevel());
            audioPolicyJson.put("enableDtx", enableDtx);
            audioPolicyJson.put("enablePacketCombine", enablePacketCombine);
            audioPolicyJson.put("enableNoiseSuppression", getAecmConfig().isNsEnabled());
            audioPolicyJson.put("enableGainControl", enableGainControl);

            JSONObject videoPolicyJson = new JSONObject();
            // Video fields are renamed on output: rotation appears as encodeCodec, enabled as
            // enableBeauty, quality as openglIntensity and frameRate as openglFlag.
            videoPolicyJson.put("deviceKey", deviceKey);
            videoPolicyJson.put("encodeMode", videoConfig.profile);
            videoPolicyJson.put("hardEncode", videoConfig.mirror);
            videoPolicyJson.put("hardDecode", videoConfig.flip);
            videoPolicyJson.put("encodeCodec", videoConfig.rotation);
            videoPolicyJson.put("enableBeauty", videoConfig.enabled);
            videoPolicyJson.put("openglIntensity", videoConfig.quality);
            videoPolicyJson.put("openglFlag", videoConfig.frameRate);

            totalPolicyJson.put("audioPolicy", audioPolicyJson);
            totalPolicyJson.put("videoPolicy", videoPolicyJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalPolicyJson.toString();
    }

    /**
     * Nothing here creates an instance, so this is null until setInstance has run.
     */
    public static RtcPolicy getInstance() {
        return  instance;
    }

    /**
     * Passing null clears the shared instance.
     */
    public static void setInstance(RtcPolicy instance) {
        RtcPolicy.instance = instance;
    }

    public int getAudioSourceType() {
        return audioSourceType;
    }

    public AecmNsConfig getHeadsetOnConfig() {
        return headsetOnConfig;
    }

    public int getCodecType() {
        return codecType;
    }

    public AecmNsConfig getAecmConfig() {
        return aecmConfig;
    }

    public int getEcDuration() {
        return ecDuration;
    }

    public AecmNsConfig getHeadsetOffConfig() {
        return headsetOffConfig;
    }

    /**
     * Returns the held object itself, so changes made through it show up in later toString output.
     */
    public StreamConfig getVideoConfig() {
        return videoConfig;
    }

    public boolean isGainControlEnabled() {
        return enableGainControl;
    }

    public boolean isPacketCombineEnabled() {
        return enablePacketCombine;
    }

    /**
     * Replaces the config toString reads for its AECM and noise-suppression values.
     */
    public void setAecmConfig(AecmNsConfig aecmConfig) {
        this.aecmConfig = aecmConfig;
    }
}
