/*
 * Holds five public observable slots, each carrying an ApiResult of any payload type, with the
 * repository defaulting to a new AdUtils instance.
 */
package com.veldato.files

import androidx.lifecycle.MutableLiveData
import app.camera.repository.AdUtils
import com.api.model.result.ApiResult
import com.veldato.files.base.BaseViewModel

class MainViewModel(private val mainRepository: AdUtils = AdUtils()) : BaseViewModel() {
    /**
     * Being public MutableLiveData, any holder of this view model can post values here, not only
     * the view model itself.
     */
    val speakResult = MutableLiveData<ApiResult<*>>()
    val greetingsEntry = MutableLiveData<ApiResult<*>>()
    val languageEntry = MutableLiveData<ApiResult<*>>()
    val voiceEntry = MutableLiveData<ApiResult<*>>()
    val imageEntry = MutableLiveData<ApiResult<*>>()
}
