package com.jalnelia.rtc.constant

/**
 * Limits of what one RTC send may carry.
 */
object RtcSendLimits {
    /**
     * Praise entries per KV value; longer lists are split over consecutive keys.
     */
    fun batchSize(): Int = 50
}
