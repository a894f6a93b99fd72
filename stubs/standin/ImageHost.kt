// Stand-in for the wallpaper image host (static.example): a plain picture for each path asked, a PNG of one
// colour that comes from the path (so different wallpapers look different and one path always looks the same).
package standin

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.zip.CRC32
import javax.imageio.ImageIO

object ImageHost {
    fun install() = StandInServer.route("static.example") { req ->
        if (req.method == "GET" && req.path.length > 1) Answer(200, "image/png", picture(req.path)) else null
    }

    /** A 90x160 (portrait, like a phone screen) PNG in the colour of [path]. */
    fun picture(path: String): ByteArray {
        val rgb = (CRC32().apply { update(path.toByteArray()) }.value and 0xFFFFFF).toInt()
        val image = BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color(rgb)
            fillRect(0, 0, image.width, image.height)
            dispose()
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
