/*
 * Reacts to wired headset and Bluetooth broadcasts by logging them and switching audio routes
 * through AudioManagerUtils. A wired plug change sets the speaker state. A2DP and ACL link changes
 * and the adapter power state go to one of three private handlers, and SCO state updates start the
 * Bluetooth headset directly. Connected links route audio to Bluetooth, and switching the adapter
 * on starts the Bluetooth headset. Disconnects and switch-off go through handleDisconnected.
 * Unmatched actions are ignored.
 */
package com.jalnelia.aclass.receiver

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.text.TextUtils
import com.base.common.utils.AudioManagerUtils
import com.jalnelia.rtc.pellemex.LegacyLogger

class HeadsetReceiver : BroadcastReceiver() {
    /**
     * A fixed string rather than the class name, so log lines carry "HeadsetBroadcastReceiver".
     */
    private val tag: String = "HeadsetBroadcastReceiver"

    override fun onReceive(context: Context?, intent: Intent) {
        val action = intent.action
        if (TextUtils.equals(Intent.ACTION_HEADSET_PLUG, action)) {
            //有线耳机插拔判断
            val headsetState = intent.getIntExtra("state", -1)
            val headsetName = intent.getStringExtra("name")
            val headsetHasMic = intent.getIntExtra("microphone", -1)
            LegacyLogger.info(
                tag,
                "onReceive: headset plug: state: $headsetState, name: $headsetName, hasMic:$headsetHasMic"
            )
            // Passes true only when the state extra is exactly 1. Both 0 and a missing extra (read
            // as -1) pass false.
            AudioManagerUtils.instance.setSpeakerOn(context, headsetState == 1)
        } else if (TextUtils.equals("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED", action)) {
            // The result is only logged and does not change routing.
            val deviceConnState = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET)
            LegacyLogger.info(tag, "device connect state:$deviceConnState")
            //蓝牙连接判断
            when (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1)) {
                BluetoothProfile.STATE_CONNECTED -> handleHeadsetConnected(intent, context)
                BluetoothProfile.STATE_DISCONNECTED -> handleDisconnected(intent, context)
            }
        } else if ("android.media.ACTION_SCO_AUDIO_STATE_UPDATED" == action) {
            // Both states default to -1 when absent, which matches no case below.
            val newState = intent.getIntExtra(
                AudioManager.EXTRA_SCO_AUDIO_STATE, -1
            )
            val previousState = intent.getIntExtra(
                AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -1
            )
            LegacyLogger.info(tag, "蓝牙SCO连接状态:newState:$newState,previousState:$previousState")
            val audioService = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            when (newState) {
                // Connected and connecting both start the Bluetooth headset; every other state is
                // ignored.
                AudioManager.SCO_AUDIO_STATE_CONNECTED -> {
                    AudioManagerUtils.instance.logAudioState(context, "蓝牙SCO连接成功")
                    AudioManagerUtils.instance.startBluetoothHeadset(audioService)
                }
                AudioManager.SCO_AUDIO_STATE_CONNECTING ->{
                    AudioManagerUtils.instance.logAudioState(context, "蓝牙SCO连接中")
                    AudioManagerUtils.instance.startBluetoothHeadset(audioService)
                }
                else ->{

                }
            }
        }
        // 蓝牙连接回调
        else if (TextUtils.equals(BluetoothDevice.ACTION_ACL_CONNECTED, action)) {
            LegacyLogger.info(
                tag,
                "BluetoothDevice.ACTION_ACL_CONNECTED：device connect state:"
            )
            // ACL link events reuse the same handlers as the A2DP connected and disconnected
            // states.
            handleHeadsetConnected(intent, context)
        } else if (TextUtils.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED, action)) {
            LegacyLogger.info(
                tag,
                "BluetoothDevice.ACTION_ACL_DISCONNECTED：device disconnect state:"
            )
            handleDisconnected(intent, context)
        }
        // 蓝牙开关状态回调
        else if (TextUtils.equals(BluetoothAdapter.ACTION_STATE_CHANGED, action)) {
            // A missing extra reads as 0, which matches neither STATE_ON nor STATE_OFF, so nothing
            // happens. The turning-on and turning-off states are ignored too.
            val state = intent.getIntExtra(
                BluetoothAdapter.EXTRA_STATE, 0
            )
            LegacyLogger.info(
                tag,
                "BluetoothAdapter.ACTION_STATE_CHANGED：device connect state:$state"
            )
            when (state) {
                BluetoothAdapter.STATE_ON -> {
                    // Switching the adapter on starts the Bluetooth headset through
                    // handleDirectConnected rather than routing through handleHeadsetConnected.
                    handleDirectConnected(intent, context)
                }
                BluetoothAdapter.STATE_OFF -> {
                    handleDisconnected(intent, context)
                }
            }
        }
    }

    /**
     * 蓝牙连接成功
     */
    private fun handleHeadsetConnected(intent: Intent, context: Context?) {
        // The device extra may be absent, so its name is read with a safe call and then logs as
        // null. The device is used only for the log, since routing receives just the context.
        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
        LegacyLogger.info(tag, "device: ${device?.name} connected")
        AudioManagerUtils.instance.logAudioState(context, "蓝牙检查连接")
        AudioManagerUtils.instance.routeAudioToBluetooth(context)
    }

    /**
     * 蓝牙直接连上
     */
    private fun handleDirectConnected(intent: Intent, context: Context?) {
        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
        LegacyLogger.info(tag, "device: ${device?.name} connected")
        AudioManagerUtils.instance.logAudioState(context, "蓝牙直接连接")
        // Starts the headset on the system AudioManager instead of calling routeAudioToBluetooth
        // as the connected handler does.
        val audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        AudioManagerUtils.instance.startBluetoothHeadset(audioManager)
    }

    /**
     * 蓝牙取消连接
     */
    private fun handleDisconnected(intent: Intent, context: Context?) {
        // Ends with the same routeAudioToBluetooth call as handleHeadsetConnected; only the log
        // labels differ.
        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
        LegacyLogger.info(tag, "device: " + if (device == null) "null" else "${device.name} disconnected")
        AudioManagerUtils.instance.logAudioState(context, "蓝牙断开")
        AudioManagerUtils.instance.routeAudioToBluetooth(context)
    }
}
