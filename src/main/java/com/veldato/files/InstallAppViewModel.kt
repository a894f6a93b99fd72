/*
 * Declares a view model extending BaseViewModel whose constructor takes an EventListener,
 * defaulting to a new instance.
 */
package com.veldato.files

import android.os.Bundle
import androidx.lifecycle.MutableLiveData

import com.veldato.files.base.BaseViewModel

import app.camera.repository.EventListener

/**
 * Without val, installAppRepository exists only during construction.
 */
class InstallAppViewModel(installAppRepository: EventListener = EventListener(),
                          ) : BaseViewModel() {
    init {
        MutableLiveData<Bundle>()
    }
}
