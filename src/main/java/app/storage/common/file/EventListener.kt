package app.storage.common.file

import android.content.Context
import android.os.Environment
import java.io.File

/** Files of the app's own picture folder (app-specific external storage, else internal). */
object EventListener {
    /** The file [name] in the picture folder; the folder is made if missing, the file is not. */
    fun createImageFile(context: Context, name: String): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(context.filesDir, "pictures")
        dir.mkdirs()
        return File(dir, name)
    }

    fun createFile(context: Context, name: String): File = createImageFile(context, name)
}
