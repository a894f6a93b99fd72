package app.di.modules

import app.camera.repository.core.CameraRepository
import com.veldato.files.FeedbackViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

// Loaded after ModuleInstaller: this FeedbackViewModel definition takes the place of the no-argument one.
val ModuleStepFour = module(override = true) {

    viewModel {
        // CameraRepository must be declared in a loaded module, else creation fails.
        FeedbackViewModel(get<CameraRepository>())
    }
}
