package com.veldato.files

import app.data.entity.FileEntry

class PhotoUpdateTask(
    private val viewModel: IdentifyViewModel,
    private val photoDaoBean: FileEntry,
    private val keyEvent : String
) {
     suspend operator fun invoke() {
        viewModel.repository.feedback(photoDaoBean)
        // The status is posted only after savePhoto returns; a thrown exception skips it.
        viewModel.statusMessage.value = keyEvent
    }
}
