package app.di.modules

import app.camera.repository.CameraRepository
import com.veldato.files.FeedbackViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val ModuleStepFour = module {

    viewModel {
        // CameraRepository must be declared in a loaded module, else creation fails.
        FeedbackViewModel(get<CameraRepository>())
    }
}
