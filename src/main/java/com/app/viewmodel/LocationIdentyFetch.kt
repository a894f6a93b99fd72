package com.app.viewmodel

import com.network.response.LocationIdentyResponse
import com.network.response.result.ApiResult

/**
 * The body map is forwarded as given, so callers supply every request field.
 */
suspend fun fetchLocationIdenty(viewModel: IdentifyViewModel, accessToken: String, body: HashMap<String, String>): ApiResult<LocationIdentyResponse> =
    viewModel.service.locationIdenty(accessToken, body)
