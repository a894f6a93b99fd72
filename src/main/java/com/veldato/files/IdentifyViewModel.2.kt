package com.veldato.files

import app.camera.repository.TranslationRepository
import com.remote.model.TranslationResponse
import com.remote.model.result.ApiResult
import java.util.HashMap
import okhttp3.MultipartBody
import okhttp3.RequestBody

class IdentifyViewModel(private val repository: TranslationRepository) {

    /**
     * Passes all three arguments straight to businessLicense and returns its ApiResult unchanged;
     * no state is kept between calls.
     */
    suspend fun translationResult(
            accessToken: String,
            requestBody: HashMap<String, RequestBody>,
            imagePart: MultipartBody.Part
        ): ApiResult<TranslationResponse> {

            return repository.businessLicense(accessToken, requestBody, imagePart)

        }
}
