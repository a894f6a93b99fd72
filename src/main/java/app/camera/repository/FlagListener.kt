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
 * Routes calls to two back ends: each recognition method passes the token and params to the
 * injected service, and each feedback method goes through the lazily built ApiClient's
 * recordService. When no service is supplied, each instance constructs its own.
 */
open class FlagListener(private val service: VehicleVerifyService = VehicleVerifyService()) {
    /**
     * ApiClient.create() runs only on the first client() call and at most once per instance;
     * Kotlin's default lazy is synchronized, so concurrent first calls share one client.
     */
    private val apiClient: Lazy<ApiClient> = lazy { ApiClient.create() }

    /**
     * Only the feedback methods call this, so an instance used only for recognition never creates
     * a client.
     */
    fun client(): ApiClient = apiClient.value

    /**
     * Token and params go through unchanged and the service's ApiResult is returned as is, with no
     * extra error handling here; the other recognition wrappers do the same.
     */
    suspend fun redWine(accessToken: String, params: HashMap<String, String>): ApiResult<RedWineResponse> {
        return service.redWine(accessToken, params)
    }

    suspend fun updateFeedback(feedback: Feedback) {
        client().recordService().updateFeedback(feedback)
    }

    suspend fun sealIdenty(accessToken: String, params: HashMap<String, String>): ApiResult<SealIdentyResponse> {
        return service.sealIdenty(accessToken, params)
    }

    suspend fun carIdenty(accessToken: String, params: HashMap<String, String>): ApiResult<CarIdentyResponse> {
        return service.carIdenty(accessToken, params)
    }

    suspend fun locationIdenty(accessToken: String, params: HashMap<String, String>): ApiResult<LocationIdentyResponse> {
        return service.locationIdenty(accessToken, params)
    }

    suspend fun feedbackList(): List<Feedback> {
        return client().recordService().feedbackList()
    }


    suspend fun carQuality(accessToken: String, params: HashMap<String, String>): ApiResult<CarQualityResponse> {
        return service.carQuality(accessToken, params)
    }

    /**
     * Unlike the other recognition calls, the map values and the image argument use their own
     * types and are passed through unchanged.
     */
    suspend fun getTranslation(accessToken: String, params: HashMap<String, RequestBody>, image: MultipartBody.Part): ApiResult<TranslationResponse> {
        return service.getTranslation(accessToken, params, image)
    }

    suspend fun businessLicense(accessToken: String, params: HashMap<String, String>): ApiResult<BusinessLicenseResponse> {
        return service.businessLicense(accessToken, params)
    }

    /**
     * The Long comes straight from recordService().insertFeedback with no checks.
     */
    suspend fun insertFeedback(feedback: Feedback): Long {
        return client().recordService().insertFeedback(feedback)
    }


    /**
     * Returns Unit, so callers cannot tell from this method whether a record was removed.
     */
    suspend fun deleteFeedback(feedback: Feedback) {
        client().recordService().deleteFeedback(feedback)
    }

    /**
     * Passes through recordService's nullable result, so callers must handle null.
     */
    suspend fun feedbackById(id: Int): Feedback? {
        return client().recordService().feedbackById(id)
    }
}
