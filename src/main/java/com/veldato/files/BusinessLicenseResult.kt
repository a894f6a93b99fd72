/*
 * Delegates the business license lookup to the repository, returning its ApiResult as is.
 */
package com.veldato.files

import com.api.model.result.ApiResult
import com.ftuyj.hjnkj.BusinessLicenseResponse

suspend fun IdentifyViewModel.businessLicenseResult(access_token:String,body:HashMap<String,String>): ApiResult<BusinessLicenseResponse> {
    return repository.businessLicense(access_token,body)
}
