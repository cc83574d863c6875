/*
 * Holds class-list and class-id query results as LiveData for observers. Each load method launches
 * a repository call and stores its response in the matching LiveData. Observers reach the data
 * through the getters.
 */
package com.jalnelia.aclass.view_model

import androidx.lifecycle.MutableLiveData
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.ClassList
import com.velnovio.data_module.enitiy.ClientUrlConfig
import com.velnovio.data_module.repository.ClassRepository
import com.velnovio.framework.viewmodel.BaseViewModel

class ClassViewModel : BaseViewModel() {
    /**
     * Built on first use, so no repository is created until a load method runs.
     */
    private val classRepository: ClassRepository by lazy { ClassRepository() }

    private val classList = MutableLiveData<ApiResponse<ClassList>>()
    private val classIdData = MutableLiveData<ApiResponse<ClassList>>()

    private val clientUrlConfig = MutableLiveData<ApiResponse<ClientUrlConfig>>()

    fun loadClassId(key: Array<Int>) {
        launch {
            // Each call overwrites the earlier response, so observers see only the latest query.
            classIdData.value = classRepository.queryClassIds(key)
        }
    }

    fun loadClassList() {
        launch {
            classList.value = classRepository.queryClassList()
        }
    }

    /**
     * Returns the mutable holder itself, so callers could also set values on it.
     */
    fun getClassList(): MutableLiveData<ApiResponse<ClassList>> {
        return classList
    }

    fun getClassIdData(): MutableLiveData<ApiResponse<ClassList>> {
        return classIdData
    }
}
