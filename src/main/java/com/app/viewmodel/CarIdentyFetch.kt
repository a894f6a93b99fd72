package com.app.viewmodel

import com.network.response.CarIdentyResponse
import com.network.response.result.ApiResult

/**
 * Suspends until viewModel.service answers; nothing is retried or mapped here.
 */
suspend fun fetchCarIdenty(viewModel: IdentifyViewModel, accessToken: String, body: HashMap<String, String>): ApiResult<CarIdentyResponse> =
    viewModel.service.carIdenty(accessToken, body)
