package com.app.audiolist

import app.api.client.ImpReq
import app.util.data.KvStore
import com.calsadex.hjjuy.iiigfg.vnbng.ItemListResponse.Data
import java.util.UUID

/** The catalogue requests of the ring tab and its screens (host type 4), with the key and stamp every request carries. */
object RingCatalogue {
    /** The column whose children are the song lists, and the one of the four ranks. */
    const val SONG_LISTS = "324821"
    const val RANKS = "324820"

    private fun params(vararg pairs: Pair<String, Any>) = hashMapOf<String, Any>(
        "a" to KvStore.getString("callshow_key"),
        "tc" to UUID.randomUUID().toString().replace("-", "")
    ).apply { putAll(pairs) }

    /** The ids of the columns under [parent], by name. */
    suspend fun columns(parent: String): Map<String, String> =
        ImpReq(4).service().queryCollectionSub(params("id" to parent, "px" to 0, "ps" to 20))
            .data?.cols.orEmpty().associate { it.name to it.id }

    /** Page [page] (from 0) of the column [id]. */
    suspend fun rings(id: String, page: Int = 0, size: Int = 20): List<Data> =
        ImpReq(4).service().queryCollectionResult(params("id" to id, "px" to page, "ps" to size)).data.orEmpty()

    /** The ringtones found for [word] (first page). */
    suspend fun search(word: String): List<Data> =
        ImpReq(4).service().search(params("w" to word, "px" to 0, "ps" to 20)).data.orEmpty()

    suspend fun hotWords() = ImpReq(4).service().queryKeywords(params())
}
