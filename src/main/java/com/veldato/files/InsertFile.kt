package com.veldato.files

import app.data.entity.FileEntry

suspend fun IdentifyViewModel.insertFile(tag:String,entry: FileEntry){

    // These events publish the insert result; all others publish the event key itself
    if(tag=="save_id_insert"||tag=="complate_insert_flod"||tag=="save_tensile_insert"){

        insertedId.value = repository.insertFeedback(entry)

    }else{
        // The insert's return value is dropped here; observers only receive the event key.
        repository.insertFeedback(entry)
        statusMessage.value = tag
    }
}
