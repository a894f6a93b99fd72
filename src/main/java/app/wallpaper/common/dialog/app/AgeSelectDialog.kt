/*
 * Offers a wheel of age choices in a dimmed dialog and reports the pick through FlagListener: the
 * wheel's selection callback keeps the latest parsed value in age, the confirm button passes it to
 * onAgeSelected, and cancel calls cancel; both buttons then dismiss. Set listener before a tap for
 * it to be told.
 */
package app.wallpaper.common.dialog.app

import app.base.common.BaseDialog
import com.ui.widget.wheel.WheelView
import com.mh.wallpapers.caixin.R
import android.content.Context
import android.widget.TextView

class AgeSelectDialog(context: Context) : BaseDialog(context) {
    /**
     * Starts at 5, the first wheel item, so confirming without scrolling reports 5.
     */
    private var age: Int = 5
    private val ages: List<String>

    init {
        ages = listOf("5", "70")
    }

    override fun getPresenter(): Nothing? {
        return null
    }



    override val layoutId: Int
        get() = R.layout.dialog_age_select

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun getTitleView(): Nothing? {
        return null
    }



    override fun initViews() {
        val scrollAge = findViewById<WheelView>(R.id.scroll_age_select_age)
        scrollAge.setItems(ages)
        scrollAge.setOnWheelViewListener(object : WheelView.OnWheelItemListener {
            override fun onItemSelected(position: Int, item: String) {
                age = Integer.parseInt(item)
            }
        })
        val tvSure = findViewById<TextView>(R.id.tv_age_select_sure)
        tvSure.setOnClickListener {
            listener?.onAgeSelected(age)
            dismiss()
        }

        val tvCancel = findViewById<TextView>(R.id.tv_age_select_cancel)
        tvCancel.setOnClickListener {
            listener?.cancel()
            dismiss()
        }
    }

    /**
     * Scrolls the wheel by index into ages, so position 1 points at "70".
     */
    fun selectAge(position: Int) {
        val scrollAge = findViewById<WheelView>(R.id.scroll_age_select_age)
        scrollAge.setSelection(position)
    }

    var listener: FlagListener? = null

    interface FlagListener {
        fun onAgeSelected(age: Int)
        fun cancel()
    }
}
