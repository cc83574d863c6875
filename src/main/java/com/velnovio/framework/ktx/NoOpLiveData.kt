/*
 * A MutableLiveData whose observe, observeForever and removal methods do nothing. Values can still
 * be set, but no observer passed in is registered or notified.
 */
package com.velnovio.framework.ktx

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class NoOpLiveData<T>: MutableLiveData<T>(){
    override fun removeObservers(owner: LifecycleOwner) {
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
    }

    override fun observeForever(observer: Observer<in T>) {
    }

    override fun removeObserver(observer: Observer<in T>) {
    }
}
