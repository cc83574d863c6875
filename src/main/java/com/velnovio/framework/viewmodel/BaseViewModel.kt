package com.velnovio.framework.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnovio.base.executors.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    private val isLoading = MutableLiveData<Boolean>()

    /**
     *
     * viewModelScope 绑定了 Dispatchers.Main 结构化构建并发中 协程的父子关系， 绑定了生命周期。
     * 父子协程的 结构化取消和异常传播，防止 协程泄露引起资源泄露。
     * 这样调用者 只需关心 协程具体的业务逻辑本身和在恰当时机启动协程即可。
     * 不用过多分散精力 在 协程泄露构成的安全隐患上。
     *
     * 与主线程绑定了生命周期 申明周期能 减少线程泄露。
     * */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        // Runs on viewModelScope's default dispatcher and is cancelled when the ViewModel is
        // cleared.
        return viewModelScope.launch {
            block()
        }
    }

    //主动切换为 IO 线程
    fun launchIO(block: suspend CoroutineScope.() -> Unit): Job {
        // Same lifecycle as launch, but starts on the IO dispatcher from Executor; switch back
        // before touching LiveData with setValue.
        return viewModelScope.launch(Executor.instance.dispatchers().io()) {
            block()
        }
    }

    interface Callback {
        fun onDone()
    }

    /**
     * Extends Callback, so implementers must also provide onDone.
     */
    interface ResultCallback : Callback {
        fun onResult(mainResult: String?, subResult: String)
    }
}
