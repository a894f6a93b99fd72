package com.veldato.files.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {
    /** Runs the block in the view model's scope; called on the main thread, it starts at once. */
    fun execute(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch { block() }
}
