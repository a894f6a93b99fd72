/*
 * Exposes the repository's carIdenty call as a top-level suspend function.
 */
package com.app.viewmodel

import com.api.model.result.ApiResult
import com.ftuyj.hjnkj.CarIdentyResponse
import com.veldato.files.IdentifyViewModel

/**
 * Token and body pass through untouched, and the repository's ApiResult is returned as is.
 */
suspend fun fetchCarIdenty(viewModel: IdentifyViewModel, accessToken: String, body: HashMap<String, String>): ApiResult<CarIdentyResponse> =
    viewModel.repository.carIdenty(accessToken, body)
