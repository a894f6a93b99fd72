package app.util.common

import android.os.Environment
import java.io.File

object FileUtils {
    /** Where pictures are exported: the shared Pictures folder. */
    @JvmStatic
    fun exportDir(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
}
