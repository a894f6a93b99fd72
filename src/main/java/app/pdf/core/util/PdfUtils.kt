package app.pdf.core.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfDocument
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.File

object PdfUtils {
    /**
     * Adds the picture at [imagePath] as the last page of the PDF at [pdfPath] (made, with its folder,
     * when missing). A PDF cannot be appended to in place, so the pages already there are drawn again.
     */
    @JvmStatic
    fun savePdfPage(imagePath: String, pdfPath: String) {
        val image = BitmapFactory.decodeFile(imagePath) ?: return
        val file = File(pdfPath)
        file.parentFile?.mkdirs()
        val pages = ArrayList<Bitmap>()
        if (file.exists()) {
            PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)).use { old ->
                for (i in 0 until old.pageCount) old.openPage(i).use { page ->
                    val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
                    bitmap.eraseColor(android.graphics.Color.WHITE)
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT)
                    pages.add(bitmap)
                }
            }
        }
        pages.add(image)
        val document = PdfDocument()
        pages.forEachIndexed { i, bitmap ->
            val page = document.startPage(PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, i + 1).create())
            page.canvas.drawBitmap(bitmap, 0f, 0f, null)
            document.finishPage(page)
        }
        file.outputStream().use { document.writeTo(it) }
        document.close()
    }
}
