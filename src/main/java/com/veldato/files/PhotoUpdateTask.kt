/*
 * Submits a file entry's feedback update through the repository, then posts the tag as status.
 */
package com.veldato.files

import app.data.entity.FileEntry

class PhotoUpdateTask(
    private val viewModel: IdentifyViewModel,
    private val entry: FileEntry,
    private val tag : String
) {
     suspend operator fun invoke() {
        viewModel.repository.updateFeedback(entry)
        // Runs only after updateFeedback returns without throwing.
        viewModel.statusMessage.value = tag
    }
}
