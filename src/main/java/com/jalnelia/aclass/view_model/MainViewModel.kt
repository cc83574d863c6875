/*
 * Loads client URL configuration for the main screen. loadUrlConfig launches a coroutine that asks
 * MainRepository for settings matching the given keys and publishes the ApiResponse through
 * urlConfigResult.
 */
package com.jalnelia.aclass.view_model

import androidx.lifecycle.MutableLiveData

import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.ClassList
import com.velnovio.data_module.enitiy.ClientConfig
import com.velnovio.data_module.enitiy.ClientUrlConfig
import com.velnovio.data_module.repository.MainRepository
import com.velnovio.framework.viewmodel.BaseViewModel

class MainViewModel : BaseViewModel() {
    private val mainRepository by lazy { MainRepository() }

    /**
     * Unlike the other results, its type argument is non-null, so getUrlConfig's result must fit
     * ApiResponse<ClientUrlConfig>.
     */
    val urlConfigResult = MutableLiveData<ApiResponse<ClientUrlConfig>>()
    private val classListResult = MutableLiveData<ApiResponse<ClassList?>>()
    private val clientConfigResult = MutableLiveData<ApiResponse<ClientConfig?>>()

    fun loadUrlConfig(key: Array<String>) {
        launch {
            urlConfigResult.value = mainRepository.getUrlConfig(key)
        }
    }
}
