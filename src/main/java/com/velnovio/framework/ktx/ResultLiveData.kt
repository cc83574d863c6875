package com.velnovio.framework.ktx

import androidx.lifecycle.MutableLiveData

/**
 * LiveData carrying the result of a request; observers get the latest one.
 */
class ResultLiveData<T> : MutableLiveData<T>()
