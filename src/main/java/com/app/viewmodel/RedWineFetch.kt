/*
 * Exposes the repository's redWine call as a top-level suspend function.
 */
package com.app.viewmodel

import com.api.model.result.ApiResult
import com.ftuyj.hjnkj.RedWineResponse
import com.veldato.files.IdentifyViewModel

/**
 * Token and body pass through untouched, and the ApiResult is returned as is.
 */
suspend fun fetchRedWine(viewModel: IdentifyViewModel, accessToken: String, body: HashMap<String, String>): ApiResult<RedWineResponse> =
    viewModel.repository.redWine(accessToken, body)
