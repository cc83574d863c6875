/*
 * Samples the microphone on its own thread as 16-bit PCM at 8000 Hz and turns each buffer read
 * into a coarse volume level for a VolumeListener. start sets the volatile running flag and
 * launches run, which starts recording, fires the start callback and loops while running, then
 * stops and releases the AudioRecord and fires the stop callback. stopRecording only clears the
 * flag, so the loop ends after its current read and wait. All callbacks run on the recorder
 * thread.
 */
package com.valnevik.utils

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.velnovio.proxy.AppConfig
import kotlin.math.log10

/**
 * 使用官方提供的AudioRecord录制音频
 */
@SuppressLint("MissingPermission")
class AudioVolumeRecorder : Thread() {
    private val bufferSize = AudioRecord.getMinBufferSize(8000, 1, AudioFormat.ENCODING_PCM_16BIT)
    private val audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, 8000, 1, AudioFormat.ENCODING_PCM_16BIT, bufferSize)
    @Volatile
    private var running = false
    private val lock = Object()
    private var volumeListener: VolumeListener? = null
    private var onStopCallback: (()->Unit)? = null
    private var onStartCallback: (()->Unit)? = null

    companion object
    interface VolumeListener {
        fun onVolumeChanged(volume: Int)
    }

    override fun run() {
        super.run()
        audioRecord.startRecording()
        val storage = ShortArray(bufferSize)
        onStartCallback?.invoke()
        while (running) {
            val read = audioRecord.read(storage, 0, bufferSize)
            var v = 0L
            // 将 buffer 内容取出，进行平方和运算
            for (i in 0 until read) {
                // Short times Int gives an Int, and the largest square, 32768 × 32768 =
                // 1,073,741,824, still fits; the running sum is a Long.
                v += (storage[i] * storage[i].toInt()).toLong()
            }
            // 平方和除以数据总长度，得到音量大小。
            val mean = v.toFloat() / read.toFloat()
            // Mean power in decibels: a mean square of 1,000,000 gives 60.
            val volume = 10 * log10(mean.toDouble())
            AppConfig.logSink.d("recordVolumeRead", "read:$read   v:$v")
            AppConfig.logSink.d("recordVolumeMean", mean.toString())
            AppConfig.logSink.d("recordVolumeVolume", "volume$volume")
            // Shifts and scales the decibels: 60 → 60 − 50 = 10 → 10 / 3 = 3 by integer division,
            // and values under 50 give negative levels.
            volumeListener?.onVolumeChanged(((volume - 50).toInt() / 3))
            // 每次读取后等待100毫秒
            synchronized(lock) {
                try {
                    // Nothing shown notifies lock, so this works as a pause of about 100 ms
                    // between reads.
                    lock.wait(100)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
        audioRecord.stop()
        audioRecord.release()
        onStopCallback?.invoke()
    }

    override fun start() {
        // The running flag keeps a second start call from starting the thread again while it is
        // still recording.
        if (!running){
            running = true
            super.start()
        }
    }

    fun stopRecording() {
        running = false
    }

    fun setOnStopCallback(onStopCallback: (() -> Unit)?) {
        this.onStopCallback = onStopCallback
    }

    fun setOnStartCallback(onStartCallback: (() -> Unit)?) {
        this.onStartCallback = onStartCallback
    }

    fun setVolumeListener(volumeListener: VolumeListener?) {
        this.volumeListener = volumeListener
    }
}
