/*
 * Wraps cloud-drive remote calls as suspend functions, each running one service request inside
 * executeHttp, which is inherited from BaseRemoteRepository. Delete and move build a JSON request
 * body by hand from the type and id of each CloudOperationFile. The other calls pass their
 * arguments straight to the service. All calls share one lazily created Retrofit service.
 */
package com.velnovio.data_module.repository

import com.velnovio.data_module.BaseRemoteRepository
import com.velnovio.data_module.BaseRetrofitClient
import com.velnovio.data_module.api.CourseApiService
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.CloudList
import com.velnovio.data_module.enitiy.CloudOperationFile
import com.velnovio.data_module.enitiy.UpdateCloudCourseware
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * 云盘模块
 */
class CloudRepository : BaseRemoteRepository() {

    /**
     * Built on first access by Kotlin's default synchronized lazy, so concurrent first calls still
     * get a single service instance.
     */
    private val service by lazy {
        BaseRetrofitClient().createService(CourseApiService::class.java)
    }

    //删除
    suspend fun deleteFileAndDir(delList: List<CloudOperationFile>?) =
        executeHttp {
            val json = JSONObject()
            val listArr = JSONArray()
            // A null or empty list adds no entries here.
            delList?.forEach {
                val jsonObject = JSONObject()
                jsonObject.put("type", it.type)
                jsonObject.put("id", it.id)
                listArr.put(jsonObject)
            }
            // The "list" key is left out entirely when there are no entries, so a null or empty
            // delList sends "{}". Two items give {"list":[{"type":1,"id":5},{"type":2,"id":9}]}.
            if (listArr.length() > 0) {
                json.put("list", listArr)
            }
            // The body is the serialized JSON text, sent with a JSON media type in UTF-8.
            val body =
                json.toString().toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull())
            service.deleteCloudFile(body)
        }

    //移动
    suspend fun moveFileAndDir(moveList: List<CloudOperationFile>?, destDirId: Int, publicMode: Int) =
        executeHttp {
            val json = JSONObject()
            val listArr = JSONArray()
            moveList?.forEach {
                val jsonObject = JSONObject()
                jsonObject.put("type", it.type)
                jsonObject.put("id", it.id)
                listArr.put(jsonObject)
            }
            // The list key is dropped only when it would be empty, as in the delete request.
            if (listArr.length() > 0) {
                json.put("list", listArr)
            }
            // These two fields are always sent. An empty moveList with destDirId 3 and publicMode
            // 0 produces {"dest_dir_id":3,"public_mode":0}.
            json.put("dest_dir_id", destDirId)
            json.put("public_mode", publicMode)
            val body =
                json.toString().toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull())
            service.moveCloudFile(body)
        }

    //获取移动列表
    suspend fun moveDirList(dirId: Int, publicMode: Int) = executeHttp {
        service.getMoveCloudFolders(dirId, publicMode)
    }

    //进入指定文件夹
    suspend fun dirCd(dirId: Int,publicMode: Int): ApiResponse<CloudList> = executeHttp {
        service.enterCloudDir(dirId, publicMode)
    }

    //课件
    suspend fun coursewareUpdate(operateType: Int, courseId: String, fileId: Int): ApiResponse<UpdateCloudCourseware> =
        executeHttp {
            service.updateCourseware(operateType, courseId, fileId)
        }

    //重命名
    suspend fun rename(type: Int, id: Int, name: String) = executeHttp {
        service.renameCloudFile(type, id, name)
    }

    //新建文件夹
    suspend fun addDir(dirId: Int, dirName: String) = executeHttp {
        service.createCloudDir(dirId, dirName)
    }

    //上传
    suspend fun uploadFile(dirId: Int, fileName: String, fileMd5: String, fileSize: Long) =
        executeHttp {
            service.uploadCloudFile(dirId, fileName, fileMd5, fileSize)
        }

    //搜索
    suspend fun searchCloudFile(key: String?, publicMode: Int) = executeHttp {
        service.searchCloudFile(key, publicMode)
    }
}
