package core.ring.helper.setting.dialog

import android.app.Activity
import app.callshow.ui.ring.dialog.SetRingDialog
import com.calsadex.hjjuy.iiigfg.vnbng.ItemListResponse.Data
import com.mh.wallpapers.caixin.R

/**
 * The set-ring dialog as the column list calls it: download ([Listener.onDownload]), set as ringtone
 * ([Listener.onSetRingOnly]) and, in the third place, set as the call ringtone ([Listener.onSetRing]).
 */
class Frame(activity: Activity, data: Data) : SetRingDialog(activity, data, R.string.ring_choice_call_ring) {

    abstract class Listener : SetRingDialog.Listener {
        open fun onSetRing() {}

        open fun onSetRingOnly() {}

        open fun onDownload() {}

        final override fun onDownloadOnly() = onDownload()

        final override fun onSetRingtone() = onSetRingOnly()

        final override fun onCallShow() = onSetRing()
    }
}
