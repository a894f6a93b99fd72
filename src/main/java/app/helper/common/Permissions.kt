package app.helper.common

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** True when every permission of the array is granted. */
fun Array<String>.hasPermissions(context: Context): Boolean =
    all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
