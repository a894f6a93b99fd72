package app.callshow.ui.ring.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.TextView
import com.calsadex.hjjuy.iiigfg.vnbng.ItemListResponse.Data
import com.mh.wallpapers.caixin.R

/**
 * The choices for one ringtone: download only, set as ringtone, and a third choice ([thirdLabel]: the
 * colour-ring page here). A choice closes the dialog and tells the listener; cancel only closes it.
 */
open class SetRingDialog @JvmOverloads constructor(
    activity: Activity,
    bean: Data,
    thirdLabel: Int = R.string.ring_choice_color_ring
) : Dialog(activity) {

    private var listener: Listener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_set_ring)
        findViewById<TextView>(R.id.tv_set_ring_name).text = bean.title
        findViewById<TextView>(R.id.tv_set_ring_third).setText(thirdLabel)
        choice(R.id.tv_set_ring_download) { it.onDownloadOnly() }
        choice(R.id.tv_set_ring_ringtone) { it.onSetRingtone() }
        choice(R.id.tv_set_ring_third) { it.onCallShow() }
        findViewById<TextView>(R.id.tv_set_ring_cancel).setOnClickListener { dismiss() }
    }

    private fun choice(id: Int, call: (Listener) -> Unit) = findViewById<TextView>(id).setOnClickListener {
        dismiss()
        listener?.let(call)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun onDownloadOnly()

        fun onSetRingtone()

        fun onCallShow()
    }
}
