package com.veldato.files

import app.camera.repository.FileEntry

suspend fun IdentifyViewModel.insertFile(keyEvent:String,photoDaoBean: FileEntry){

    // These events publish the insert result; all others publish the event key itself
    if(keyEvent=="save_id_insert"||keyEvent=="complate_insert_flod"||keyEvent=="save_tensile_insert"){

        timestamp.value = repository.insertPhoto(photoDaoBean)

    }else{
        // The insert's return value is dropped here; observers only receive the event key.
        repository.insertPhoto(photoDaoBean)
        statusMessage.value = keyEvent
    }
}
