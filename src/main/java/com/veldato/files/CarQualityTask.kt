/*
 * Bundles a token and request body and forwards them to the repository's carQuality call when
 * invoked.
 */
package com.veldato.files

import com.api.model.result.ApiResult
import com.ftuyj.hjnkj.CarQualityResponse
import java.util.HashMap

class CarQualityTask(
    private val viewModel: IdentifyViewModel,
    private val accessToken: String,
    private val body: HashMap<String, String>
) {
     suspend operator fun invoke(): ApiResult<CarQualityResponse> {
       // Returns the repository's ApiResult unchanged.
       return viewModel.repository.carQuality(accessToken, body)
    }
}
