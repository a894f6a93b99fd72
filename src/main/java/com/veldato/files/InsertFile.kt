package com.veldato.files

import app.data.entity.FileEntry

suspend fun IdentifyViewModel.insertFile(keyEvent:String,photoDaoBean: FileEntry){

    // These events publish the insert result; all others publish the event key itself
    if(keyEvent=="save_id_insert"||keyEvent=="complate_insert_flod"||keyEvent=="save_tensile_insert"){

        insertedId.value = repository.feedbackFor(photoDaoBean)

    }else{
        // The insert's return value is dropped here; observers only receive the event key.
        repository.feedbackFor(photoDaoBean)
        statusMessage.value = keyEvent
    }
}
