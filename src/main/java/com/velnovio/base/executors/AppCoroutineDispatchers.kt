/*
 * Groups the four coroutine dispatchers that the executor helpers choose between by kind of work.
 */
package com.velnovio.base.executors

import kotlinx.coroutines.CoroutineDispatcher

data class AppCoroutineDispatchers(
    val db: CoroutineDispatcher,
    val bg: CoroutineDispatcher,
    val io: CoroutineDispatcher,
    val main: CoroutineDispatcher
)
