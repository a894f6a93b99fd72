package com.veldato.files

import com.common.data.CarQualityResponse
import com.common.data.network.ApiResult
import java.util.HashMap

class CarQualityTask(
    private val viewModel: IdentifyViewModel,
    private val accessToken: String,
    private val body: HashMap<String, String>
) {
     /**
      * Adds no checks of its own: the token and body go straight to the repository.
      */
     suspend operator fun invoke(): ApiResult<CarQualityResponse> {
       return viewModel.repository.carQuality(accessToken, body)
    }
}
