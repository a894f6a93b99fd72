// Stand-in for the ringtone catalogue (host type 4, api.kuyinyun.com), served from catalogue.json beside this
// file: columns (p/q_col_sub: the columns under a column), a column's ringtones (p/q_colres), search (p/search,
// word `w` in title or singer) and hot words (p/q_skw); lists page by `px` (from 0) and `ps`. Each ringtone's
// audiourl is /audio/<id>.wav on this host: a short WAV made for that id.
package standin

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.PI
import kotlin.math.sin

object Catalogue {
    private const val HOST = "api.kuyinyun.com"
    private val data: JsonObject by lazy {
        JsonParser.parseString(File("stubs/standin/catalogue.json").readText()).asJsonObject
    }

    /** A ringtone of the data file: id, title, singer. */
    class Ring(val id: String, val title: String, val singer: String)

    val rings: Map<String, Ring> by lazy {
        data.getAsJsonArray("rings").associate { e -> e.asJsonArray.let { it[0].asString to Ring(it[0].asString, it[1].asString, it[2].asString) } }
    }

    fun install() = StandInServer.route(HOST) { req ->
        when (req.path) {
            "/p/q_col_sub" -> {
                val cols = data.getAsJsonObject("columns").getAsJsonArray(req.query["id"]) ?: JsonArray()
                val page = page(req, cols.map { it.asJsonArray }).map { mapOf("id" to it[0].asString, "name" to it[1].asString) }
                json(mapOf("cols" to page))
            }
            "/p/q_colres" -> {
                val ids = data.getAsJsonObject("colres").getAsJsonArray(req.query["id"]) ?: JsonArray()
                json(page(req, ids.mapNotNull { rings[it.asString] }).map(::row))
            }
            "/p/search" -> {
                val word = req.query["w"].orEmpty().trim()
                val found = if (word.isEmpty()) emptyList() else rings.values.filter {
                    it.title.contains(word, ignoreCase = true) || it.singer.contains(word, ignoreCase = true)
                }
                json(page(req, found).map(::row))
            }
            "/p/q_skw" -> json(page(req, data.getAsJsonArray("hotwords").map { it.asString }))
            else -> if (req.path.startsWith("/audio/")) audio(req.path.removePrefix("/audio/").removeSuffix(".wav")) else null
        }
    }

    /** The page `px` (from 0) of `ps` items (all items when `ps` is missing). */
    private fun <T> page(req: Received, all: List<T>): List<T> {
        val size = req.query["ps"]?.toIntOrNull() ?: return all
        val from = (req.query["px"]?.toIntOrNull() ?: 0) * size
        return if (from >= all.size || size <= 0) emptyList() else all.subList(from, minOf(all.size, from + size))
    }

    private fun row(r: Ring) = mapOf("id" to r.id, "title" to r.title, "singer" to r.singer, "audiourl" to audioUrl(r.id))

    fun audioUrl(id: String) = "https://$HOST/audio/$id.wav"

    private fun json(data: Any) = Answer.json(Gson().toJson(mapOf("retcode" to "0000", "data" to data)))

    /** Half a second of a tone (8 kHz, 8 bit, mono) whose pitch follows the ringtone's id. */
    private fun audio(id: String): Answer? {
        if (id !in rings) return null
        val rate = 8000
        val samples = ByteArray(rate / 2) { i -> (128 + 60 * sin(2 * PI * (300 + id.hashCode().mod(500)) * i / rate)).toInt().toByte() }
        val out = ByteArrayOutputStream()
        fun int(v: Int, n: Int) = repeat(n) { out.write(v shr (8 * it) and 0xff) }
        out.write("RIFF".toByteArray()); int(36 + samples.size, 4); out.write("WAVEfmt ".toByteArray())
        int(16, 4); int(1, 2); int(1, 2); int(rate, 4); int(rate, 4); int(1, 2); int(8, 2)
        out.write("data".toByteArray()); int(samples.size, 4); out.write(samples)
        return Answer(200, "audio/wav", out.toByteArray())
    }
}
