/*
 * Fetches version-update and client-config data from a repository that is created on first use and
 * shared by both requests. Each request starts a coroutine through launchIO, waits for the
 * repository response, then switches to the executor's dispatcher. There it passes that response
 * and the caller's ResultBuilder block to parseData. The two requests need no particular call
 * order.
 */
package com.jalnelia.aclass.view_model

import com.velnovio.base.executors.Executor
import com.velnovio.data_module.ResultBuilder
import com.velnovio.data_module.enitiy.ClientConfig
import com.velnovio.data_module.enitiy.VersionUpdate
import com.velnovio.data_module.parseData
import com.velnovio.data_module.repository.StartupRepository
import com.velnovio.framework.viewmodel.BaseViewModel
import kotlinx.coroutines.withContext

/**
 *
 * ClassName:      UpdateViewModel
 */
class UpdateViewModel : BaseViewModel() {
    /*
     仓库
    */
    private val startupRepository by lazy { StartupRepository() }


    /**
     * 检测更新
     */
    fun checkUpdate(listenerBuilder: ResultBuilder<VersionUpdate>.() -> Unit) {
        launchIO {
            val response = startupRepository.checkUpdate()

            // The switch happens only after the repository call returns, so parseData always
            // receives the finished response.
            withContext(Executor.instance().dispatcher()) {
                parseData(response, listenerBuilder)
            }
        }
    }

    /**
     * 客户端配置
     */
    fun getClientConfig(listenerBuilder: ResultBuilder<ClientConfig>.() -> Unit) {
        launchIO {
            val response = startupRepository.getClientConfig()

            // This is the same hand-off as in checkUpdate: the config response is parsed under the
            // executor's dispatcher.
            withContext(Executor.instance().dispatcher()) {
                parseData(response, listenerBuilder)
            }
        }
    }

}
