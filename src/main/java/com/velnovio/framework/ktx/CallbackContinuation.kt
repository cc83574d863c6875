package com.velnovio.framework.ktx

import kotlin.coroutines.Continuation

/**
 * Lets Java code call a suspend function: the result comes to onSuccess, a thrown error to
 * onFailure, on the context the subclass gives.
 */
abstract class CallbackContinuation<T> : Continuation<T> {

    abstract fun onSuccess(result: T)

    abstract fun onFailure(t: Throwable)

    override fun resumeWith(result: Result<T>) {
        result.fold({ onSuccess(it) }, { onFailure(it) })
    }
}
