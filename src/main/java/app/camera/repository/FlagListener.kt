package app.camera.repository

import app.verify.remote.repository.FlagListener as VehicleVerifyService
import app.data.entity.FileEntry as Feedback
import com.network.client.ApiClient
import com.ftuyj.hjnkj.BusinessLicenseResponse
import com.ftuyj.hjnkj.CarIdentyResponse
import com.ftuyj.hjnkj.CarQualityResponse
import com.ftuyj.hjnkj.LocationIdentyResponse
import com.ftuyj.hjnkj.RedWineResponse
import com.ftuyj.hjnkj.SealIdentyResponse
import com.ftuyj.hjnkj.TranslationResponse
import com.api.model.result.ApiResult
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Recognition calls go through the injected service and come back wrapped in ApiResult. Feedback
 * calls go through the shared ApiClient and return bare values.
 */
open class FlagListener(private val cameraRepositor: VehicleVerifyService = VehicleVerifyService()) {
    /**
     * Created on the first client() call, not at construction. The default lazy mode is
     * synchronized, so concurrent first calls still get a single ApiClient.
     */
    private val apiClient: Lazy<ApiClient> = lazy { ApiClient.create() }

    /**
     * Every feedback method reuses this one instance.
     */
    fun client(): ApiClient = apiClient.value

    suspend fun redWine(base64Image: String, verifyList: HashMap<String, String>): ApiResult<RedWineResponse> {
        return cameraRepositor.redWine(base64Image, verifyList)
    }

    suspend fun feedback(feedback: Feedback) {
        client().verifyService().feedback(feedback)
    }

    suspend fun sealIdenty(base64Image: String, verifyList: HashMap<String, String>): ApiResult<SealIdentyResponse> {
        return cameraRepositor.sealIdenty(base64Image, verifyList)
    }

    suspend fun carIdenty(base64Image: String, verifyList: HashMap<String, String>): ApiResult<CarIdentyResponse> {
        return cameraRepositor.carIdenty(base64Image, verifyList)
    }

    suspend fun locationIdenty(base64Image: String, verifyList: HashMap<String, String>): ApiResult<LocationIdentyResponse> {
        return cameraRepositor.locationIdenty(base64Image, verifyList)
    }

    suspend fun feedbackList(): List<Feedback> {
        return client().verifyService().feedbackList()
    }


    suspend fun carQuality(base64Image: String, verifyList: HashMap<String, String>): ApiResult<CarQualityResponse> {
        return cameraRepositor.carQuality(base64Image, verifyList)
    }

    /**
     * Unlike the other recognition calls, the map values and the language argument use their own
     * types and are passed through unchanged.
     */
    suspend fun getTranslation(base64Image: String, verifyList: HashMap<String, RequestBody>, language: MultipartBody.Part): ApiResult<TranslationResponse> {
        return cameraRepositor.getTranslation(base64Image, verifyList, language)
    }

    suspend fun businessLicense(base64Image: String, verifyList: HashMap<String, String>): ApiResult<BusinessLicenseResponse> {
        return cameraRepositor.businessLicense(base64Image, verifyList)
    }

    suspend fun feedbackFor(feedback: Feedback): Long {
        return client().verifyService().feedbackFor(feedback)
    }


    suspend fun requestFeedback(feedback: Feedback) {
        client().verifyService().requestFeedback(feedback)
    }

    suspend fun feedbackById(id: Int): Feedback? {
        return client().verifyService().feedbackById(id)
    }
}
