package com.app.viewmodel

import com.network.response.RedWineResponse
import com.network.response.result.ApiResult

/**
 * Passes token and body unchanged; the result comes straight from the service call.
 */
suspend fun fetchRedWine(viewModel: IdentifyViewModel, accessToken: String, body: HashMap<String, String>): ApiResult<RedWineResponse> =
    viewModel.service.redWine(accessToken, body)
