package com.valvono.search

import app.data.entity.FileEntry
import com.base.app.App
import com.google.gson.Gson
import com.network.client.ApiClient
import kotlinx.coroutines.runBlocking
import java.io.File

/** Records stored before a screen starts (pictures: small files), and the store read back. */
object Records {
    private var client: Pair<Any, ApiClient.RecordService>? = null
    private val store get() = client?.takeIf { it.first === App.getContext() }?.second
        ?: ApiClient.create().verifyService().also { client = App.getContext() to it }
    private var clock = 1_000L

    fun picture(name: String): String = File(App.getContext().filesDir, name).apply { writeBytes(byteArrayOf(1)) }.path

    fun doc(name: String, id: Int = 0, level: Int = 0, type: Int = 2, pics: List<String> = listOf(picture("$name.jpg"))) =
        FileEntry().apply { this.id = id; this.name = name; this.level = level; this.type = type; imagesJson = Gson().toJson(pics); time = clock++ }

    fun folder(name: String, level: Int, vararg entries: FileEntry) =
        FileEntry().apply { this.name = name; this.level = level; isFolder = true; childrenJson = Gson().toJson(entries.toList()); time = clock++ }

    fun save(vararg entries: FileEntry) = entries.onEach { runBlocking { store.feedbackFor(it) } }

    fun all(): List<FileEntry> = runBlocking { store.feedbackList() }

    fun children(e: FileEntry): List<FileEntry> = Gson().fromJson(e.childrenJson, FolderTypeToken().type)
}
