package com.app.audiolist

import app.util.data.KvStore
import org.json.JSONArray

/** The words searched on the ring tab, oldest first, kept in the app's store (a word searched again moves to the end). */
class SearchHistory {
    private val key = "ring_search_history"

    /** A new list each time (the callers turn it round in place). */
    val list: List<String>
        get() = JSONArray(KvStore.getString(key).ifEmpty { "[]" }).let { a -> MutableList(a.length()) { a.getString(it) } }

    /** A blank word is not kept. */
    fun add(word: String) {
        if (word.isBlank()) return
        val words = list.filter { it != word } + word
        KvStore.put(key, JSONArray(words).toString())
    }

    fun save(word: String) = add(word)

    fun load(): List<String> = list
}
