/*
 * Turns image recognition, image translation and feedback calls on the service from ImpReq into
 * ApiResult values. Each method fetches the service through networkService.service(), awaits one
 * suspend call and maps the reply. The recognition methods wrap the reply in Success without
 * inspecting it, while translation and feedback first check a status code. No state is held
 * between calls apart from the injected ImpReq.
 */
package app.verify.remote.repository

import app.api.client.ImpReq
import app.net.network.NetworkUtils
import app.net.network.ResponseChecks
import com.ftuyj.hjnkj.BusinessLicenseResponse
import com.ftuyj.hjnkj.CarIdentyResponse
import com.ftuyj.hjnkj.CarQualityResponse
import com.ftuyj.hjnkj.FeedbackRequest
import com.ftuyj.hjnkj.LocationIdentyResponse
import com.ftuyj.hjnkj.RedWineResponse
import com.ftuyj.hjnkj.SealIdentyResponse
import com.ftuyj.hjnkj.TranslationResponse
import com.api.model.result.ApiResult
import com.api.model.result.ApiResult.Error
import com.api.model.result.ApiResult.ErrorMessage
import com.api.model.result.ApiResult.Success
import okhttp3.MultipartBody as MultipartForm
import okhttp3.RequestBody as FormField
import java.io.IOException
import java.util.HashMap

/**
 * Every call goes through this ImpReq, so passing a different instance reroutes all methods at
 * once.
 */
class FlagListener(private val networkService: ImpReq = ImpReq(1)) {


    /**
     * The reply is returned as Success with no code or content check, and nothing here catches an
     * exception thrown by the call, so it reaches the caller.
     */
    suspend fun businessLicense(accessToken: String, config: HashMap<String, String>): ApiResult<BusinessLicenseResponse> {
        return networkService.service().recognizeBusinessLicense(accessToken, config).let {
            Success(it)
        }
    }

    /**
     * Delegates to requestFeedback, running it inside NetworkUtils.safeApiCall.
     */
    suspend fun feedback(feedback: FeedbackRequest): ApiResult<String> =
        NetworkUtils.safeApiCall { requestFeedback(feedback) }

    suspend fun getTranslation(accessToken: String, config: HashMap<String, FormField>, req: MultipartForm.Part): ApiResult<TranslationResponse> {
        // Translation counts code 0 as success, unlike the 200 expected by requestFeedback.
        return networkService.service().translateImage(accessToken, config, req).let { resp ->
            if (resp.code == 0) { // 成功
                // A success code alone is not enough: code 0 with data that ResponseChecks.isEmpty
                // reports as empty still gives ErrorMessage.
                if (!ResponseChecks.isEmpty(resp.data)) Success(resp.data)
                else ErrorMessage("failed to translation")
            } else {
                ErrorMessage(resp.message)
            }
        }
    }

    suspend fun requestFeedback(request: FeedbackRequest): ApiResult<String> {
        return networkService.service().addFeedback(request).let { resp ->
            if (resp.code == 200) {
                Success(resp.data)
            } else {
                // The message is appended with no separator, so "timeout" gives "Failed to get
                // feedbacktimeout".
                Error(IOException("Failed to get feedback" + resp.message))
            }
        }
    }

    /**
     * Like businessLicense, this and the recognition methods below wrap the raw reply in Success
     * unchecked.
     */
    suspend fun redWine(accessToken: String, config: HashMap<String, String>): ApiResult<RedWineResponse> {
        return networkService.service().recognizeRedWine(accessToken,config).let {
            Success(it)
        }
    }

    suspend fun carIdenty(accessToken: String, config: HashMap<String, String>): ApiResult<CarIdentyResponse> {
        return networkService.service().recognizeCar(accessToken,config).let {
            Success(it)
        }
    }
    suspend fun carQuality(accessToken: String, config: HashMap<String, String>): ApiResult<CarQualityResponse> {
        return networkService.service().recognizeVehicleCertificate(accessToken, config).let {
            Success(it)
        }
    }
    suspend fun locationIdenty(accessToken: String, config: HashMap<String, String>): ApiResult<LocationIdentyResponse> {
        return networkService.service().recognizeLandmark(accessToken,config).let {
            Success(it)
        }
    }

    suspend fun sealIdenty(accessToken: String, config: HashMap<String, String>): ApiResult<SealIdentyResponse> {
        return networkService.service().recognizeSeal(accessToken,config).let {
            Success(it)
        }
    }

}
