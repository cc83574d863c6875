/*
 * Sends a replay's id and progress, both zero by default.
 */
package com.velnovio.data_module.enitiy

/**
 * @Description: 回放上报
 */
data class ReplayReport(val replay_id: Int = 0, val replay_progress: Int = 0) : BaseEntity() {
    val replayId: Int
        get() = replay_id
}
