/*
 * Exposes the repository's locationIdenty call as a top-level suspend function.
 */
package com.app.viewmodel

import com.api.model.result.ApiResult
import com.ftuyj.hjnkj.LocationIdentyResponse
import com.veldato.files.IdentifyViewModel

/**
 * Token and body pass through untouched, and the repository's ApiResult is returned as is.
 */
suspend fun fetchLocationIdenty(viewModel: IdentifyViewModel, accessToken: String, body: HashMap<String, String>): ApiResult<LocationIdentyResponse> =
    viewModel.repository.locationIdenty(accessToken, body)
