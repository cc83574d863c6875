/*
 * Bundles four RxJava schedulers, one for each kind of work, in a single value.
 */
package com.velnovio.base.executors

import io.reactivex.Scheduler

data class AppRxSchedulers(
    val db: Scheduler,
    val bg: Scheduler,
    val io: Scheduler,
    val main: Scheduler
)
