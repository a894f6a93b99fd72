package com.veldato.files

import androidx.lifecycle.MutableLiveData
import app.camera.repository.FlagListener
import app.data.entity.FileEntry
import com.netapi.model.SealIdentyResponse
import com.netapi.model.response.ApiResult

class IdentifyViewModel {
    private val cameraRepository = FlagListener()
    val photoInfo = MutableLiveData<Any>()
    val statusMessage = MutableLiveData<String>()

    suspend fun sealIdenty(access_token: String, body: HashMap<String, String>): ApiResult<SealIdentyResponse> {
        return cameraRepository.sealIdenty(access_token, body)
    }

    suspend fun queryFile(id: Int) {
        // Assigning LiveData.value must happen on the main thread, so call this from a main-thread
        // coroutine.
        photoInfo.value = cameraRepository.queryFile(id)
    }

    suspend fun deleteFile(photoDaoBean: FileEntry, keyEvent: String) {
        // If the deletion throws, statusMessage keeps its previous value.
        cameraRepository.deleteFile(photoDaoBean)
        // Report the key of the removed file once deletion has finished
        statusMessage.value = keyEvent
    }
}
