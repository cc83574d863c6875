/*
 * Routes call audio between a wired headset, a Bluetooth SCO headset and the speakerphone, and
 * steps call and music volume up or down. routeAudio is the main entry: a wired headset wins, and
 * otherwise routeAudioToBluetooth checks the adapter, whether Bluetooth is enabled and the HEADSET
 * profile state. It then calls startBluetoothHeadset or stopBluetoothHeadset and logs the result
 * through logAudioState. The object keeps no state of its own, so every routing decision reads and
 * writes the system AudioManager's mode, SCO and speaker flags. The start path defers the actual
 * SCO start by 200 ms on the main looper.
 */
package com.base.common.utils

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import com.base.common.log.Logger2
import com.velnovio.base.log.DebugLog

object AudioManagerUtils {
    @JvmField
    val instance = this

    /**
     * 增加音量
     */
    fun increaseVolume(context: Context?) {
        // A null context, or a service that is not an AudioManager, makes the whole method a
        // no-op.
        val audioManager =
            context?.applicationContext?.getSystemService(Context.AUDIO_SERVICE)
        if (audioManager != null && audioManager is AudioManager) {
            // The voice-call stream moves one step with no flags, so no volume panel appears for
            // it.
            audioManager.adjustStreamVolume(
                AudioManager.STREAM_VOICE_CALL,
                AudioManager.ADJUST_RAISE,
                0
            )
            // The music stream moves one step too, and the system volume UI is shown only outside
            // MODE_IN_COMMUNICATION, the mode that startBluetoothHeadset sets.
            audioManager.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE,
                if (audioManager.mode != AudioManager.MODE_IN_COMMUNICATION) AudioManager.FLAG_SHOW_UI else 0
            )
        }
    }

    /**
     * 降低音量
     */
    fun decreaseVolume(context: Context?) {
        val audioManager =
            context?.applicationContext?.getSystemService(Context.AUDIO_SERVICE)
        // Same guard as increaseVolume: with no AudioManager nothing is lowered.
        if (audioManager != null && audioManager is AudioManager) {
            audioManager.adjustStreamVolume(
                AudioManager.STREAM_VOICE_CALL,
                AudioManager.ADJUST_LOWER,
                0
            )
            audioManager.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_LOWER,
                if (audioManager.mode != AudioManager.MODE_IN_COMMUNICATION) AudioManager.FLAG_SHOW_UI else 0
            )
        }
    }

    /**
     * 根据蓝牙耳机的连接状态打开或断开蓝牙耳机
     */
    fun routeAudioToBluetooth(context: Context?) {
        // getDefaultAdapter yields null on devices without Bluetooth hardware, which takes the
        // first early return.
        val bluetoothAdapter =
            BluetoothAdapter.getDefaultAdapter()
        val audioManager =
            context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // 不支持蓝牙
        if (bluetoothAdapter == null) {
            // 断开蓝牙耳机
            stopBluetoothHeadset(audioManager)
            logAudioState(context, "不支持蓝牙")
            return
        }
        // 系统设置中未打开蓝牙
        if (!bluetoothAdapter.isEnabled) {
            // 断开蓝牙耳机
            stopBluetoothHeadset(audioManager)
            logAudioState(context, "未打开蓝牙")
            return
        }

        // Any state other than STATE_CONNECTED (disconnected, connecting, disconnecting) falls
        // into the stop branch below.
        val state = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)
        DebugLog.log(
            "AudioManagerUtils",
            "audioManager?.isBluetoothScoOn:${audioManager.isBluetoothScoOn},audioManager?.isBluetoothScoAvailableOffCall:${audioManager.isBluetoothScoAvailableOffCall},state:$state"
        )

        // 蓝牙耳机连接上
        if (state == BluetoothProfile.STATE_CONNECTED) {
            startBluetoothHeadset(audioManager)
            logAudioState(context, "蓝牙耳机连接成功")
        } else {
            // 断开蓝牙耳机
            stopBluetoothHeadset(audioManager)
            logAudioState(context, "蓝牙耳机断开")
        }
    }

    /**
     * 打开和关闭扬声器
     *
     * @param isClose 是否关闭
     */
    fun setSpeakerOn(context: Context?, isClose: Boolean) {
        val audioManager =
            context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // stopBluetoothHeadset also resets the mode to normal and turns the speaker on, so the
        // assignment after it decides the final speaker state. For example, with isClose = true
        // the speaker ends up off even though the stop call had just turned it on.
        if (audioManager.isBluetoothScoOn) {
            // 断开蓝牙耳机
            stopBluetoothHeadset(audioManager)
        }
        audioManager.isSpeakerphoneOn = !isClose
    }

    /**
     * 1、如果插入有线耳机，则音频优先通过有线耳机播放；
     * 2、如果没有插入有线耳机，则从蓝牙中【尝试】连接耳机！
     */
    fun routeAudio(context: Context?) {
        val audioManager =
            context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The speaker is turned off after stopBluetoothHeadset because that call turns it on;
        // reversing the two lines would leave the speaker on with a wired headset plugged in.
        if (audioManager.isWiredHeadsetOn) {
            // 断开蓝牙耳机
            stopBluetoothHeadset(audioManager)
            // 关闭扬声器
            audioManager.isSpeakerphoneOn = false
        } else {
            routeAudioToBluetooth(context)
        }
    }

    /**
     * 打开蓝牙设备ＳＣＯ
     */
    fun startBluetoothHeadset(audioManager: AudioManager?) {
        DebugLog.log("AudioManagerUtils", "startBluetoothHeadset")
        try {
            // The mode is switched to communication before the SCO flag is set. The SCO link
            // itself starts 200 ms later on the main thread, while the speaker is turned off at
            // once, before that delayed start runs.
            audioManager?.mode = AudioManager.MODE_IN_COMMUNICATION
            audioManager?.isBluetoothScoOn = true
            Handler(Looper.getMainLooper())
                .postDelayed({ startBluetoothSco(audioManager) }, 200)
            audioManager?.isSpeakerphoneOn = false
        } catch (e: Exception) {
        }
    }

    /**
     * 关闭蓝牙设备ＳＣＯ
     */
    fun stopBluetoothHeadset(audioManager: AudioManager?) {
        DebugLog.log("AudioManagerUtils", "stopBluetoothHeadset")
        try {
            // Undoes startBluetoothHeadset in this order: normal mode, SCO flag off, SCO link
            // stopped, speaker on. Any exception is logged rather than thrown.
            audioManager?.mode = AudioManager.MODE_NORMAL
            audioManager?.isBluetoothScoOn = false
            audioManager?.stopBluetoothSco()
            audioManager?.isSpeakerphoneOn = true
        } catch (e: Exception) {
            Logger2.warnWithThrowable("AudioManagerUtils", "stopBluetoothHeadset", e)
        }
    }

    /**
     * 打开系统蓝牙ＳＣＯ通道
     */
    private fun startBluetoothSco(audioManager: AudioManager?) {
        // Runs from the delayed runnable posted by startBluetoothHeadset, on the main looper.
        audioManager?.startBluetoothSco()
    }

    /**
     * Writes one log line with the caller's tag followed by the speaker, wired-headset and SCO
     * flags and the numeric audio mode.
     */
    fun logAudioState(context: Context?, tag: String) {
        val audioManager =
            context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        DebugLog.log(
            "AudioManagerUtils",
            "$tag,${audioManager.isSpeakerphoneOn}:扬声器,${audioManager.isWiredHeadsetOn}:有线耳机,${audioManager.isBluetoothScoOn}:蓝牙耳机SOC播放,audioManager?.mode:${audioManager.mode}"
        )
    }
}
