/*
 * Sets a MutableLiveData value through ThreadUtils.runOnMainThread instead of on the calling
 * thread.
 */
@file:JvmName("LiveDataPostKt")

package com.velnovio.courseware

import androidx.lifecycle.MutableLiveData
import com.velnovio.utils.ThreadUtils

fun <T> MutableLiveData<T>.postSync(value: T){
    ThreadUtils.runOnMainThread {
       setValue(value)
    }
}
