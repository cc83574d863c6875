package com.cydalor

/**
 * The global stroke-log switch and its stages, keyed by stage number.
 */
interface LogSwitch {
    fun isOn(): Boolean

    val items: Map<Int, PLogItem>?
}
