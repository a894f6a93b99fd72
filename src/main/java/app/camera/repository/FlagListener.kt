package app.camera.repository

import app.verify.remote.VehicleVerifyService
import app.data.entity.Feedback
import com.network.client.ApiClient
import com.recognition.model.BusinessLicenseResponse
import com.recognition.model.CarIdentyResponse
import com.recognition.model.CarQualityResponse
import com.recognition.model.LocationIdentyResponse
import com.recognition.model.RedWineResponse
import com.recognition.model.SealIdentyResponse
import com.recognition.model.TranslationResponse
import com.recognition.model.result.ApiResult
import uc2a4uc2a4uc9c0uc9c0uc9c0ub7ecuc2a4uc2a4uc2a4uc2a4.uc2a4uc2a4ub7ecuc9c0uc9c0uc2a4uc2a4uc2a4
import uc2a4uc2a4uc9c0uc9c0uc9c0ub7ecuc2a4uc2a4uc2a4uc2a4.uc2a4uc9c0uc2a4ub7ecuceecuc2a4uc9c0uc2a4

/**
 * Recognition calls go through the injected service and come back wrapped in ApiResult. Feedback
 * calls go through the shared ApiClient and return bare values.
 */
class FlagListener(private val cameraRepositor: VehicleVerifyService) {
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
    suspend fun getTranslation(base64Image: String, verifyList: HashMap<String, uc2a4uc2a4ub7ecuc9c0uc9c0uc2a4uc2a4uc2a4>, language: uc2a4uc9c0uc2a4ub7ecuceecuc2a4uc9c0uc2a4.uc9c0uc2a4uceecuc2a4uc2a4): ApiResult<TranslationResponse> {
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

    suspend fun feedbackById(id: Int): Feedback {
        return client().verifyService().feedbackById(id)
    }
}
