/*
 * Replaces photoList's value with the repository's feedback list once fetched.
 */
package com.veldato.files

suspend fun IdentifyViewModel.queryFileList(){

    photoList.value = repository.feedbackList()

}
