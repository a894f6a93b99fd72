package app.helper.common

import android.util.TypedValue
import com.base.app.App

object DimensionUtils {
    /** [value] in sp, as pixels of this device. */
    @JvmStatic
    fun sp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, App.getContext().resources.displayMetrics)
}
