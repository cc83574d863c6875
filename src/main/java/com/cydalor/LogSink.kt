package com.cydalor

/**
 * Switch of one log stage.
 */
interface LogSink {
    fun isOn(): Boolean
}
