/*
 * Lets the user pick a source and a target language on two wheel pickers and hands the choice to a
 * FlagListener. setupViews fills both wheels from languageList, with the target copy missing its
 * "auto" entry, and the wheel callbacks keep fromIndex and toIndex current. Confirm reads the
 * items at those indexes and reports codes and display text together. Cancel, the down arrow and
 * confirm all dismiss the dialog.
 */
package app.ui.language.picker

import android.animation.AnimatorSet
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.widget.FlagListener.BaseDialog
import com.mh.wallpapers.caixin.R
import com.ui.widget.wheel.WheelView

/**
 * The base-dialog hooks below supply the layout, view setup through initView, no enter or exit
 * animators and a dim amount of 1.0.
 */
class LanguagePickerDialog : BaseDialog {

    /**
     * Each call passes the language codes (label) first and their display text (content) second,
     * source before target.
     */
    interface FlagListener {
        fun onResult(fromLabel: String, toLabel: String, fromContent: String, toContent: String)
    }

    val activity: FragmentActivity
    constructor(context: FragmentActivity) : super(context) {
        this.activity = context
    }

    /**
     * Both lists are replaced and refilled on each setupViews call, and outside code can read them
     * but not assign them.
     */
    var fromList = mutableListOf<LanguageItem>()
        private set
    var toList= mutableListOf<LanguageItem>()
        private set
    /**
     * Starts at 1, which is the "auto" entry of fromList until the wheel is scrolled.
     */
    var fromIndex = 1
        private set
    /**
     * Starts at 1, which in toList is "en", because the removal in setupViews shifts every later
     * entry down one slot.
     */
    var toIndex = 1
        private set
    private val layoutRes = R.layout.language_picker_dialog

    /**
     * Nullable, and when unset, confirm only dismisses.
     */
    private var listener: FlagListener? = null
    fun setOnResultListener(listener: FlagListener?) {
        this.listener = listener
    }

    override fun initView() {
        setupViews()
    }

    override fun getLayoutId(): Int {
        return layoutRes
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun getDimAmount(): Float {
        return 1.0f
    }

    private fun setupViews() {
        fromList = mutableListOf<LanguageItem>()
        toList = mutableListOf<LanguageItem>()
        val languages = languageList()

        // Both wheels share one languageList result, but toList gets its own elements through
        // addAll, so the removal below leaves fromList intact.
        findViewById<WheelView>(R.id.ry_form).run {
            setSelectedTextColor(activity.resources.getColor(com.baidu.ocr.ui.R.color.colorAccent))
            fromList.addAll(languages)
            setItems(fromList)
        }

        findViewById<WheelView>(R.id.ry_to).run {
            setSelectedTextColor(activity.resources.getColor(com.baidu.ocr.ui.R.color.colorAccent))
            toList.addAll(languages)
            // The target list has no "auto" entry
            toList.removeAt(1)
            setItems(toList)
        }

        // The wheel index is stored as is and used directly as a list index on confirm.
        findViewById<WheelView>(R.id.ry_form).setOnWheelViewListener{ index, value ->
                this.fromIndex = index
        }
        findViewById<WheelView>(R.id.ry_to).setOnWheelViewListener { i, item ->
            this.toIndex = i
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
                this.dismiss()
        }

        findViewById<ImageView>(R.id.iv_down).setOnClickListener{
                this.dismiss()
        }

        // The result goes out only when a listener is set and both lists are non-empty, and the
        // dialog closes either way.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
               listener?.let {
                   if (fromList.size > 0 && toList.size > 0) {
                        it.onResult(
                            fromList[fromIndex].label,
                            toList[toIndex].label,
                            fromList[fromIndex].content,
                            toList[toIndex].content
                        )
                   }
               }
            this.dismiss()
        }
    }

    // Empty entries at both ends of the list
    fun languageList(): List<LanguageItem> {
        // Index 0 and the last index hold blank items, and index 1 holds the "auto" code that the
        // target wheel drops.
        val list = mutableListOf<LanguageItem>()
        list.add(LanguageItem("", ""))
        list.add(LanguageItem("\u81ea\u52a8\u68c0\u6d4b", "auto"))
        list.add(LanguageItem("\u82f1\u8bed", "en"))
        list.add(LanguageItem("\u4e2d\u6587", "zh"))
        list.add(LanguageItem("\u65e5\u8bed", "jp"))
        list.add(LanguageItem("\u97e9\u8bed", "kor"))
        list.add(LanguageItem("\u8461\u8404\u7259\u8bed", "pt"))
        list.add(LanguageItem("\u6cd5\u8bed", "fra"))
        list.add(LanguageItem("\u5fb7\u8bed", "de"))
        list.add(LanguageItem("\u610f\u5927\u5229\u8bed", "it"))
        list.add(LanguageItem("\u897f\u73ed\u7259", "spa"))
        list.add(LanguageItem("\u4fc4\u8bed", "ru"))
        list.add(LanguageItem("\u8377\u5170\u8bed", "nl"))
        list.add(LanguageItem("\u9a6c\u6765\u8bed", "may"))
        list.add(LanguageItem("\u745e\u5178\u8bed", "swe"))
        list.add(LanguageItem("\u5370\u5c3c\u8bed", "id"))
        list.add(LanguageItem("\u6ce2\u5170\u8bed", "pl"))
        list.add(LanguageItem("\u7f57\u9a6c\u5c3c\u4e9a\u8bed", "rom"))
        list.add(LanguageItem("\u571f\u8033\u5176\u8bed", "tr"))
        list.add(LanguageItem("\u5e0c\u814a\u8bed", "el"))
        list.add(LanguageItem("\u5308\u7259\u5229\u8bed", "hu"))
        list.add(LanguageItem("", ""))
        return list
    }
}
