package com.base.utils

/**
 * Timed note for performance tracking in timeline logger.
 * Tracks checkpoint markers with nanosecond timestamps.
 */
data class FunTime(val note: String, val ts: Long)
