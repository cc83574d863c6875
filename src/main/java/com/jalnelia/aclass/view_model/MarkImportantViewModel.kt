/*
 * Keeps the state for a course's marked-important items. Each action runs a repository call inside
 * launch and publishes the ApiResponse to its own LiveData. The exception is fetchMarkImportant,
 * which suspends and hands its result straight back to the caller.
 */
package com.jalnelia.aclass.view_model

import androidx.lifecycle.MutableLiveData
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.MarkImportantData
import com.velnovio.data_module.enitiy.MarkImportantList
import com.velnovio.data_module.repository.MarkImportantRepository
import com.velnovio.framework.viewmodel.BaseViewModel
import com.velnovio.model.BaseResponse

class MarkImportantViewModel : BaseViewModel() {

    /**
     * The lazy delegate builds the repository on first use, not when the view model is
     * constructed.
     */
    private val markImportantRepository by lazy { MarkImportantRepository() }

    val markImportantListLiveData = MutableLiveData<ApiResponse<MarkImportantList>>()

    /**
     * The private setter lets callers observe this LiveData but never swap the instance.
     */
    var deleteResult = MutableLiveData<ApiResponse<BaseResponse>>()
        private set

    var updateUrlResult = MutableLiveData<ApiResponse<BaseResponse>>()
        private set

    suspend fun fetchMarkImportant(courseId: String, uid: Int, url: String): ApiResponse<MarkImportantData> {
        return markImportantRepository.createMarkImportant(courseId, uid, url)
    }

    fun deleteMarkImportant(courseId: String, id: Int) {
        launch {
            deleteResult.value = markImportantRepository.deleteMarkImportant(courseId, id)
        }
    }

    fun getMarkImportantList(courseId: String, uid: Int) {
        launch {
            // The requested uid is copied onto the response data before observers see it; if data
            // is null, nothing is set.
            markImportantListLiveData.value = markImportantRepository.getMarkImportantList(courseId, uid).also {
                it.data?.uid = uid
            }
        }
    }

    fun updateMarkUrl(courseId: String, id: Int, url: String) {
        launch {
            updateUrlResult.value = markImportantRepository.updateMarkUrl(courseId, id, url)
        }
    }
}
