/*
 * Holds the state for an identification screen and starts the work behind it: a fixed list of card
 * types, remote identification requests, and lookups and changes to file records. Each public
 * method hands its work to execute from BaseViewModel. Remote requests run on Dispatchers.IO and
 * publish their data into the matching LiveData field only on ApiResult.Success. Only
 * getTranslation reacts to a failure, by setting hasError. The file operations first replace the
 * statusMessage, insertedId or currentPhoto field with a fresh LiveData, so observers must read
 * those fields again after each such call.
 */
package com.veldato.files

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import app.camera.repository.FlagListener
import app.data.entity.FileEntry
import com.api.model.result.ApiResult
import com.app.viewmodel.fetchCarIdenty
import com.app.viewmodel.fetchLocationIdenty
import com.app.viewmodel.fetchRedWine
import com.ftuyj.hjnkj.BusinessLicenseResponse
import com.ftuyj.hjnkj.CardItem
import com.ftuyj.hjnkj.CarIdentyResponse
import com.ftuyj.hjnkj.CarQualityResponse
import com.ftuyj.hjnkj.LocationIdentyResponse
import com.ftuyj.hjnkj.RedWineResponse
import com.ftuyj.hjnkj.SealIdentyResponse
import com.ftuyj.hjnkj.TranslationResponse
import com.veldato.files.base.BaseViewModel
import com.veldato.files.queryFileList as fileListTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * repository defaults to a new FlagListener, so each view model created without an argument gets
 * its own instance.
 */
class IdentifyViewModel(val repository: FlagListener = FlagListener()) : BaseViewModel() {

    var functionNames = MutableLiveData<List<String>>()

    var photoList = MutableLiveData<List<FileEntry>>()

    var cardTypes = MutableLiveData<List<CardItem>>()

    /**
     * statusMessage, insertedId and currentPhoto are var because the file operations replace them.
     * An observer bound before such a call stays on the old instance and gets no later values.
     */
    var statusMessage = MutableLiveData<String>()

    var insertedId = MutableLiveData<Long>()

    var currentPhoto = MutableLiveData<FileEntry>()

    /**
     * hasError is only ever set to true, by getTranslation, and nothing here sets it back.
     */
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
        // Builds nine fixed entries in this order, and only the first gets true as its second
        // argument. The whole list is published with a single assignment.
        val list = ArrayList<CardItem>()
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
        requestBody: HashMap<String, RequestBody>,
        imagePart: MultipartBody.Part
    ) = execute {
        // The request runs on Dispatchers.IO. The LiveData assignments happen after withContext
        // returns, back in the context that execute runs the block in.
        val result = withContext(Dispatchers.IO) {
            translationResult(access_token, requestBody, imagePart)
        }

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
            fetchLocationIdenty(this@IdentifyViewModel, access_token, body)
        }

        if (result is ApiResult.Success) {
            location.value = result.data
        }
    }

    fun queryFileList(path: String? = null) = execute {
        // fileListTask is the package-level queryFileList imported under another name, which keeps
        // it apart from this member function.
        fileListTask()
    }

    fun businessLicense(
        access_token: String, body: HashMap<String, String>
    ) = execute {
        val result = withContext(Dispatchers.IO) {
            // The response is used only if it is ApiResult.Success. Any failure leaves
            // businessLicense unchanged and signals nothing.
            businessLicenseResult(access_token, body)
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
            fetchCarIdenty(this@IdentifyViewModel, access_token, body)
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
            fetchRedWine(this@IdentifyViewModel, access_token, body)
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
            // CarQualityTask is built with this view model and the arguments, then called through
            // invoke. Its result is checked the same way as in the other requests.
            CarQualityTask(this@IdentifyViewModel, access_token, body)()
        }

        if (result is ApiResult.Success) {
            carQuality.value = result.data
        }
    }

    fun queryFile(id: Int) = execute {
        // currentPhoto is replaced before the lookup, so the record reaches only observers
        // attached to the field after this call.
        currentPhoto = MutableLiveData()
        queryFileTask(id)
    }
    fun deleteFile(entry: FileEntry, tag: String) = execute {
        // A fresh statusMessage is created before deleteFileTask posts tag into it.
        statusMessage = MutableLiveData()
        deleteFileTask(entry, tag)
    }


    fun updateFile(entry: FileEntry, tag: String) = execute {
        statusMessage = MutableLiveData()
        PhotoUpdateTask(this@IdentifyViewModel, entry, tag)()
    }
    fun insertFile(entry: FileEntry, tag: String) = execute {
        statusMessage = MutableLiveData()
        insertedId = MutableLiveData()
        // The arguments come in tag-then-entry order. This matches a different insertFile
        // overload, not this method, so the call does not recurse.
        insertFile(tag, entry)
    }

    /**
     * FunctionDataTask is given isAgain, contentType and this view model, then invoked at once
     * inside execute.
     */
    fun queryFunctionNames(isAgain : Int,contentType : Int) = execute { FunctionDataTask(isAgain,contentType,this@IdentifyViewModel)() }

    /**
     * Returns the repository's result without looking at it. The Success check happens in
     * sealIdenty.
     */
    suspend fun sealIdentyTask(access_token: String, body: HashMap<String, String>): ApiResult<SealIdentyResponse> {
        return repository.sealIdenty(access_token, body)
    }

    suspend fun queryFileTask(id: Int) {
        // Reads the record for id from the repository and publishes it into whichever currentPhoto
        // instance the field holds at that moment.
        currentPhoto.value = repository.feedbackById(id)
    }

    suspend fun deleteFileTask(entry: FileEntry, tag: String) {
        repository.deleteFeedback(entry)
        // Report the key of the removed file once deletion has finished
        statusMessage.value = tag
    }

    /**
     * Passes all three arguments straight to getTranslation and returns its ApiResult unchanged;
     * no state is kept between calls.
     */
    suspend fun translationResult(
            accessToken: String,
            requestBody: HashMap<String, RequestBody>,
            imagePart: MultipartBody.Part
        ): ApiResult<TranslationResponse> {

            return repository.getTranslation(accessToken, requestBody, imagePart)

        }
}
