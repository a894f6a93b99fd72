package com.veldato.files

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.camera.repository.FlagListener
import app.repository.repository.FileEntry
import com.recognition.model.BusinessLicenseResponse
import com.recognition.model.CardItem
import com.recognition.model.CarIdentyResponse
import com.recognition.model.CarQualityResponse
import com.recognition.model.LocationIdentyResponse
import com.recognition.model.RedWineResponse
import com.recognition.model.SealIdentyResponse
import com.recognition.model.TranslationResponse
import com.recognition.model.network.ApiResult
import com.veldato.files.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

class IdentifyViewModel(private val cameraRepository: FlagListener) : BaseViewModel() {

    var textList = MutableLiveData<List<String>>()

    var photoList = MutableLiveData<List<FileEntry>>()

    var cardTypes = MutableLiveData<List<CardItem>>()

    var statusMessage = MutableLiveData<String>()

    var insertedId = MutableLiveData<Long>()

    var currentPhoto = MutableLiveData<FileEntry>()

    var hasError = MutableLiveData<Boolean>()

    val redWine = MutableLiveData<RedWineResponse>()

    val carQuality = MutableLiveData<CarQualityResponse>()

    val location = MutableLiveData<LocationIdentyResponse>()

    val carIdenty = MutableLiveData<CarIdentyResponse>()

    val seal = MutableLiveData<SealIdentyResponse>()

    val businessLicense = MutableLiveData<BusinessLicenseResponse>()

    val translation = MutableLiveData<TranslationResponse>()


    @SuppressLint("SuspiciousIndentation")
    fun getCardType() = execute {
        val list = ArrayList<CardItem>()
        // Only the first entry is created with `true`; the rest start as `false`.
        list.add(CardItem("银行卡", true))
        list.add(CardItem("身份证", false))
        list.add(CardItem("户口本", false))
        list.add(CardItem("户口本(双拼)", false))
        list.add(CardItem("护照", false))
        list.add(CardItem("驾驶证", false))
        list.add(CardItem("行驶证", false))
        list.add(CardItem("卡证", false))
        list.add(CardItem("卡证(双拼)", false))
        cardTypes.value = list
    }

    fun getTranslation(
        access_token: String,
        mRequstBody: HashMap<String, RequestBody>,
        request_img_part: MultipartBody.Part
    ) = execute {
        // The request runs on the IO dispatcher; execution returns to the caller's context before
        // `.value` is set, because LiveData's `setValue` must run on the main thread.
        val result = withContext(Dispatchers.IO) {
            translationTask(access_token, mRequstBody, request_img_part)
        }

        // Only an ErrorMessage result sets hasError; a result of any other type updates nothing.
        if (result is ApiResult.Success) {
            translation.value = result.data
        } else if (result is ApiResult.ErrorMessage) {
            hasError.value = true
        }
    }

    fun locationIdenty(
        access_token: String,
        body: HashMap<String, String>
    ) = execute {
        val result = withContext(Dispatchers.IO) {
            locationTask(access_token, body)
        }

        // Unlike getTranslation, a failed result here updates no LiveData, so observers get no
        // signal on failure.
        if (result is ApiResult.Success) {
            location.value = result.data
        }
    }

    fun queryFileList(path: String? = null) = execute {
        viewModelScope.launch {
            FileListTask(cameraRepository)
        }

    }

    fun businessLicense(
        access_token: String, body: HashMap<String, String>
    ) = execute {
        val result = withContext(Dispatchers.IO) {
            businessLicenseTask(access_token, body)
        }
        if (result is ApiResult.Success) {
            businessLicense.value = result.data
        }
    }


    fun sealIdenty(
        access_token: String, body: HashMap<String, String>
    ) = execute {
        val result = withContext(Dispatchers.IO) {
            sealIdentyTask(access_token, body)
        }
        if (result is ApiResult.Success) {
            seal.value = result.data
        }
    }


    fun carIdenty(
        access_token: String, body: HashMap<String, String>
    ) = execute {
        val result = withContext(Dispatchers.IO) {
            carIdentyTask(access_token, body)
        }
        if (result is ApiResult.Success) {
            carIdenty.value = result.data
        }
    }


    fun redWine(
        access_token: String,
        body: HashMap<String, String>
    ) = execute {
        val result = withContext(Dispatchers.IO) {
            redWineTask(access_token, body)
        }

        if (result is ApiResult.Success) {
            redWine.value = result.data
        }
    }

    fun carQuality(
        access_token: String,
        body: HashMap<String, String>
    ) = execute {
        val result = withContext(Dispatchers.IO) {
            carQualityTask(access_token, body)
        }

        if (result is ApiResult.Success) {
            carQuality.value = result.data
        }
    }

    fun queryFile(id: Int) = execute {
        // Assigning a new instance drops observers on the previous one, so observers of
        // currentPhoto must attach after this call to receive the result.
        currentPhoto = MutableLiveData()
        viewModelScope.launch {
            FileTask(cameraRepository, id)
        }
    }
    fun deleteFile(photoDaoBean: FileEntry, keyEvent: String) = execute {
        // statusMessage is replaced with an empty instance before the delete runs, so any earlier
        // message is not replayed to observers that attach afterwards.
        statusMessage = MutableLiveData()
        viewModelScope.launch {
            DeleteFileTask(cameraRepository, photoDaoBean, keyEvent)
        }
    }


    fun updateFile(photoDaoBean: FileEntry, keyEvent: String) = execute {
        statusMessage = MutableLiveData()
        viewModelScope.launch {
            PhotoUpdateTask(cameraRepository, photoDaoBean, keyEvent)
        }
    }
    fun insertFile(photoDaoBean: FileEntry, keyEvent: String) = execute {
        statusMessage = MutableLiveData()
        // Both statusMessage and insertedId start empty for each insert, so observers only see
        // values from this insert.
        insertedId = MutableLiveData()
        viewModelScope.launch {
            InsertFileTask(cameraRepository, photoDaoBean, keyEvent)
        }

    }

    /**
     * The task object is passed straight to `execute` rather than launched inside its block.
     */
    fun queryPage(pager : Int,pageSize : Int) = execute(FunctionDataTask(pager,pageSize,cameraRepository))
}
