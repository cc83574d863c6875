/*
 * Exposes cloud-drive operations to the UI by running CloudRepository calls inside coroutines
 * started with launch. Listing calls (dirCd, moveDirList, searchCloudFile) store their responses
 * in observable result fields, and each new call overwrites the previous value. Operations such as
 * addDir, rename, moveFileAndDir and deleteFileAndDir instead take a ResultBuilder block. They
 * pass the response to parseData on Dispatchers.Main, so the caller's callbacks run on the main
 * thread. Every call shares one lazily created repository.
 */
package com.velnovio.cloud.viewmodel

import androidx.lifecycle.MutableLiveData
import com.velnovio.data_module.ResultBuilder
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.ClientUrlConfig
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.data_module.enitiy.CloudList
import com.velnovio.data_module.enitiy.CloudMoveFilResponse
import com.velnovio.data_module.enitiy.CloudOperationFile
import com.velnovio.data_module.enitiy.MoveCloudFolderResponse
import com.velnovio.data_module.enitiy.SearchCloudFileResponse
import com.velnovio.data_module.parseData
import com.velnovio.data_module.repository.CloudRepository
import com.velnovio.framework.ktx.ResultLiveData
import com.velnovio.framework.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CloudViewModel : BaseViewModel() {
    /**
     * Created on first use and then reused for the lifetime of this view model.
     */
    private val cloudRepository by lazy { CloudRepository() }

    /**
     * Filled by dirCd with whatever ApiResponse the repository returns, so observers must handle
     * both success and failure.
     */
    val cloudListResult = ResultLiveData<ApiResponse<CloudList>>()

    //移到列表
    val moveFolderResult = ResultLiveData<ApiResponse<MoveCloudFolderResponse>>()

    /**
     * Filled by searchCloudFile, separately from the folder listing.
     */
    val searchResult = ResultLiveData<ApiResponse<SearchCloudFileResponse>>()
    val diverFileList = MutableLiveData<List<CloudDiverFile>>()
    private var intLiveData = MutableLiveData<Int>()

    private val clientUrlConfig = MutableLiveData<ApiResponse<ClientUrlConfig>>()

    /**
     * 创建文件夹
     */
    fun addDir(
        dir_id: Int,
        dir_name: String,
        listenerBuilder: ResultBuilder<*>.() -> Unit
    ) {
        // Only parseData is moved to the main dispatcher; the repository call itself runs in the
        // launched coroutine.
        launch {
            val response = cloudRepository.addDir(dir_id, dir_name)
            withContext(Dispatchers.Main) {
                parseData(response, listenerBuilder)
            }
        }
    }

    /**
     * 课件更新
     */
    fun coursewareUpdate(
        operate_type: Int,
        course_id: String,
        file_id: Int,
        listenerBuilder: ResultBuilder<*>.() -> Unit
    ) {
        launch {
            val response = cloudRepository.coursewareUpdate(operate_type, course_id, file_id)
            withContext(Dispatchers.Main) {
                parseData(response, listenerBuilder)
            }
        }
    }

    /**
     * 删除文件管理
     */
    fun deleteFileAndDir(
        delList: List<CloudOperationFile>?,
        listenerBuilder: ResultBuilder<*>.() -> Unit
    ) {
        launch {
            val response = cloudRepository.deleteFileAndDir(delList)
            withContext(Dispatchers.Main) {
                parseData(response, listenerBuilder)
            }
        }
    }

    fun dirCd(dir_id: Int, publicMode: Int) {
        launch {
            // A later dirCd replaces any earlier listing, so observers only see the most recent
            // folder.
            cloudListResult.value = cloudRepository.dirCd(dir_id, publicMode)
        }
    }

    /**
     * 获取文件上传信息
     */
    fun getUploadFileInfo(
        dir_id: Int,
        file_name: String,
        file_md5: String,
        file_size: Long,
        listenerBuilder: ResultBuilder<*>.() -> Unit
    ) {
        launch {
            // Passes the directory, name, MD5 and size to the repository's uploadFile, and the
            // response reaches the caller through listenerBuilder rather than a LiveData field.
            val response = cloudRepository.uploadFile(dir_id, file_name, file_md5, file_size)
            withContext(Dispatchers.Main) {
                parseData(response, listenerBuilder)
            }
        }
    }

    fun moveDirList(dir_id: Int, publicMode: Int) {
        launch {
            // Uses its own result field, so loading a move target does not replace the listing
            // held in cloudListResult.
            moveFolderResult.value = cloudRepository.moveDirList(dir_id, publicMode)
        }
    }

    /**
     *  移动文件
     */
    fun moveFileAndDir(
        moveList: List<CloudOperationFile>?,
        dest_dir_id: Int,
        publicMode: Int,
        listenerBuilder: ResultBuilder<CloudMoveFilResponse>.() -> Unit
    ) {
        // Unlike the other operations, the builder is typed with CloudMoveFilResponse, so the
        // listener receives a typed move result.
        launch {
            val response = cloudRepository.moveFileAndDir(moveList, dest_dir_id, publicMode)
            withContext(Dispatchers.Main) {
                parseData(response, listenerBuilder)
            }
        }
    }

    /**
     *  重命名
     */
    fun rename(
        type: Int,
        id: Int,
        name: String,//名称
        listenerBuilder: ResultBuilder<*>.() -> Unit
    ) {
        launch {
            val response = cloudRepository.rename(type, id, name)
            withContext(Dispatchers.Main) {
                parseData(response, listenerBuilder)
            }
        }
    }

    fun searchCloudFile(
        key: String?,
        publicMode: Int
    ) {
        launch {
            // A null key is passed to the repository unchanged.
            searchResult.value = cloudRepository.searchCloudFile(key, publicMode)
        }
    }

}
