/*
 * Account-screen view model that runs repository calls inside coroutines started by launch and
 * delivers their results in one of two ways. Cancellation, the org list and the institution update
 * store their ApiResponse in public LiveData for observers. Name and photo updates instead pass
 * the response to parseData on the main dispatcher, together with the caller's listener builder.
 * Photo upload turns a file path into compressed PNG bytes and names the upload with a hash.
 */
package com.jalnelia.aclass.view_model

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.base.view.BitmapUtils
import com.velnovio.base.encryption.Encryption
import com.jalnelia.rtc.pellemex.LegacyLogger
import com.velnovio.data_module.ResultBuilder
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.OrgData
import com.velnovio.data_module.enitiy.PhotoUpload
import com.velnovio.data_module.parseData
import com.velnovio.data_module.repository.LoginRepository
import com.velnovio.framework.viewmodel.BaseViewModel
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MineViewModel : BaseViewModel() {
    /**
     * Lazy, so the repository is created only when the first request runs.
     */
    private val loginRepository by lazy { LoginRepository() }


    val orgListResult = MutableLiveData<ApiResponse<OrgData>>()

    val institutionsResult = MutableLiveData<ApiResponse<Any>>()

    val cancellationResult = MutableLiveData<ApiResponse<Any>>()

    fun requestCancellation(){
        launch {
            cancellationResult.value = loginRepository.cancel()
        }
    }

    fun getOrgList() {
        launch {
            orgListResult.value = loginRepository.getOrgList()
        }
    }

    fun updateInstitutions(org_id:Int){
        launch {
            institutionsResult.value = loginRepository.updateInstitutions(org_id)
        }
    }

    fun updateUserName(nick_name:String,listenerBuilder: ((ResultBuilder<*>) -> Unit)){
        launch {
            val data = loginRepository.updateUserName(nick_name)
            // Switching to Main makes the listener callbacks that parseData triggers run on the
            // main thread.
            withContext(Dispatchers.Main){
                parseData(data,listenerBuilder)
            }
        }
    }

    fun uploadUserPhoto(path:String,listenerBuilder:((ResultBuilder<PhotoUpload>)->Unit)){
        launch {
            val bitmap = BitmapUtils.loadScaledBitmap(path)
            val baos = ByteArrayOutputStream()
            // If the bitmap cannot be loaded, only the path is logged and the coroutine ends, so
            // the listener is never called.
            if(bitmap == null){
                LegacyLogger.debug("MineViewModel","userPhotoUpload  bitmap==null path :"+path)
                return@launch
            }
            // PNG is lossless, so Bitmap.compress ignores the quality value of 60.
            bitmap.compress(Bitmap.CompressFormat.PNG, 60, baos);
            val imgName = "avatar_${System.currentTimeMillis()}"
            // The upload name is the MD5 hex of "avatar_" plus the current milliseconds, so each
            // call sends a different name.
            val data = loginRepository.userPhotoUpload(baos.toByteArray(),Encryption.md5HexOfBytes(imgName.toByteArray()))
            withContext(Dispatchers.Main){
                parseData(data,listenerBuilder)
            }
        }

    }
}
