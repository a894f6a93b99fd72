// Stand-in for the recognition and translation API (host type 3, aip.baidubce.com): an access token for
// account keys, and each recognition answered from the picture it is sent (never a fixed reply).
package standin

import java.io.ByteArrayInputStream
import java.util.Base64
import java.util.zip.CRC32
import javax.imageio.ImageIO

object Recognition {
    private val tokens = HashSet<String>()

    fun install() = StandInServer.route("aip.baidubce.com") { req ->
        when (req.path) {
            "/oauth/2.0/token" -> token(req)
            "/file/2.0/mt/pictrans/v1" -> translate(req)
            "/rest/2.0/image-classify/v1/landmark", "/rest/2.0/image-classify/v1/car",
            "/rest/2.0/image-classify/v1/redwine", "/rest/2.0/ocr/v1/seal" -> recognise(req, "result")
            "/rest/2.0/ocr/v1/business_license", "/rest/2.0/ocr/v1/vehicle_certificate" -> recognise(req, "words_result")
            else -> null
        }
    }

    private fun token(req: Received): Answer {
        val id = req.query["client_id"].orEmpty()
        val secret = req.query["client_secret"].orEmpty()
        // Any non-empty id and secret are accepted here, whereas the real service issues tokens
        // only for registered application keys.
        if (req.query["grant_type"] != "client_credentials" || id.isEmpty() || secret.isEmpty()) {
            return Answer.json("""{"error":"invalid_client","error_description":"unknown client"}""", 401)
        }
        val token = "24." + crc("$id:$secret".toByteArray()) + "." + id
        // Tokens stay valid as long as the process runs; expires_in is only reported, while real
        // tokens lapse after it.
        tokens.add(token)
        return Answer.json("""{"access_token":"$token","expires_in":2592000}""")
    }

    private fun translate(req: Received): Answer {
        if (req.query["access_token"] !in tokens) return Answer.json("""{"code":110,"message":"Access token invalid"}""")
        val parts = multipart(req)
        val image = parts["image"]
        if (image == null || image.isEmpty()) return Answer.json("""{"code":69001,"message":"image is empty"}""")
        val from = parts["from"]?.let { String(it) }
        val to = parts["to"]?.let { String(it) }
        // The "translated" picture is the picture received; a blank (all white) page holds no text, so nothing
        // is pasted.
        val page = ImageIO.read(ByteArrayInputStream(image))
        val blank = page != null && (0 until page.width).all { x -> (0 until page.height).all { y -> page.getRGB(x, y) == -1 } }
        val pasted = if (blank) "" else Base64.getEncoder().encodeToString(image)
        return Answer.json("""{"code":0,"message":"success","data":{"from":"$from","to":"$to","pasteImg":"$pasted"}}""")
    }

    private fun recognise(req: Received, field: String): Answer {
        if (req.query["access_token"] !in tokens) return Answer.json("""{"error_code":110,"error_msg":"Access token invalid"}""")
        val image = req.form["image"]?.let { Base64.getMimeDecoder().decode(it) }
        if (image == null || image.isEmpty()) return Answer.json("""{"error_code":216100,"error_msg":"image is empty"}""")
        // The answer holds only the image's size and checksum, not the recognised content the real
        // API returns.
        return Answer.json("""{"log_id":${crc(image)},"$field":{"bytes":${image.size}}}""")
    }

    private fun crc(bytes: ByteArray) = CRC32().apply { update(bytes) }.value

    /** The parts of a multipart/form-data body by name. */
    private fun multipart(req: Received): Map<String, ByteArray> {
        val boundary = ("--" + req.contentType.substringAfter("boundary=", "").trim('"')).toByteArray(Charsets.ISO_8859_1)
        val body = String(req.body, Charsets.ISO_8859_1)
        return body.split(String(boundary, Charsets.ISO_8859_1)).mapNotNull { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }.toMap()
    }
}
