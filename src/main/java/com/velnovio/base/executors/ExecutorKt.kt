/*
 * Runs tasks on the app's dispatchers through two scopes that share one supervisor job, so one
 * failing task leaves the others running. Each run helper goes through runInDispatcher, which
 * launches in the background scope, switches dispatcher for the task and hands its result or
 * failure to callbacks.
 */
@file:JvmName("ExecutorKt")

package com.velnovio.base.executors

import android.os.Looper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private var job = SupervisorJob()

private val backgroundScope =
    CoroutineScope(Executor.loadAppCoroutineDispatchers().io + job + BackgroundErrorHandler(CoroutineExceptionHandler))

private val mainScope =
    CoroutineScope(Executor.loadAppCoroutineDispatchers().main + job + MainErrorHandler(CoroutineExceptionHandler))

fun getMainScope(): CoroutineScope = mainScope

// Runs the task after the given delay; a task scheduled from the main thread runs on the main thread again.
fun delay(time: Long, task: () -> Unit): Job {
    // This is checked here, because inside the coroutine the current thread is a background one.
    val mainThread = Looper.getMainLooper().thread == Thread.currentThread()
    return runInBg {
        kotlinx.coroutines.delay(time)
        if (mainThread) {
            // This starts a separate job, so cancelling the returned job after the delay has
            // passed no longer stops the task.
            runInMain { task.invoke() }
        } else {
            task.invoke()
        }
    }
}

fun <T> runInBg(task: suspend () -> T): Job =
    runInDispatcher(task, Executor.loadAppCoroutineDispatchers().bg, {}, {})


/**
 * success runs back on the io dispatcher of the background scope, not on the given one.
 */
fun <T> runInDispatcher(
    task: suspend () -> T,
    dispatcher: CoroutineDispatcher,
    success: (T) -> Unit,
    error: () -> Unit
) =
    backgroundScope.launch {
        try {
            val result = withContext(dispatcher) { task.invoke() }
            success.invoke(result)
        } catch (ex: Exception) {
            // Cancellation still reaches error; only its stack trace is skipped.
            if (ex !is CancellationException) ex.printStackTrace()
            error.invoke()
        }
    }

fun <T> runInIO(task: suspend () -> T): Job =
    runInDispatcher(task, Executor.loadAppCoroutineDispatchers().io, {}, {})

fun <T> runInMain(task: suspend () -> T): Job =
    runInDispatcher(task, Executor.loadAppCoroutineDispatchers().main, {}, {})

/**
 * Prints only failures that escape runInDispatcher's catch, such as non-Exception throwables or
 * ones thrown by error.
 */
private class BackgroundErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}

private class MainErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}
