package com.cydalor

/**
 * A registered on/off switch.
 */
interface FlagProvider {
    fun isOn(): Boolean
}
