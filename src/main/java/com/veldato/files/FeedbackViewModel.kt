/*
 * Submits a feedback request through CameraRepository in the view model's coroutine scope and
 * posts one text per submission to a LiveData that the screen observes.
 */
package com.veldato.files

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.camera.repository.core.CameraRepository
import com.api.model.result.ApiResult
import com.ftuyj.hjnkj.FeedbackRequest
import com.veldato.files.base.BaseViewModel

/** The feedback form: submits it to the app's backend and reports the outcome as text. */
class FeedbackViewModel(private val repository: CameraRepository = CameraRepository()) : BaseViewModel() {
    private val submitResult = MutableLiveData<String>()

    fun getSubmitResult(): LiveData<String> = submitResult

    fun submitFeedback(request: FeedbackRequest) = execute {
        // Each ApiResult case gives one string: the success payload, the exception's message or
        // the error message. The last two can be null, and null is posted as it is.
        submitResult.value = when (val result = repository.submitFeedback(request)) {
            is ApiResult.Success -> result.data
            is ApiResult.Error -> result.exception.message
            is ApiResult.ErrorMessage -> result.message
        }
    }
}
