package com.velnovio.framework.ktx

import androidx.lifecycle.MutableLiveData

/**
 * LiveData holding the latest result of a request; each new result replaces the previous one.
 */
class ResultLiveData<T> : MutableLiveData<T>()
