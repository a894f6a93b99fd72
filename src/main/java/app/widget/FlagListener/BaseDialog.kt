package app.widget.FlagListener

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.FragmentActivity

/**
 * A dialog at the bottom of the screen, full width, over a dimmed screen ([getDimAmount]). Its layout is
 * [getLayoutId]; [initView] runs once, after the layout is set. [getEnterAnimator] / [getExitAnimator], when
 * given, play on the layout's root as it shows and before it closes.
 */
abstract class BaseDialog(activity: FragmentActivity) : Dialog(activity) {

    private var closing = false

    abstract fun getLayoutId(): Int

    open fun initView() {}

    open fun getEnterAnimator(): AnimatorSet? = null

    open fun getExitAnimator(): AnimatorSet? = null

    open fun getDimAmount(): Float = 0.5f

    /** The root of the layout. */
    protected val contentView: View
        get() = (window!!.decorView.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            setDimAmount(getDimAmount())
        }
        initView()
    }

    override fun onStart() {
        super.onStart()
        closing = false
        getEnterAnimator()?.apply { setTarget(contentView) }?.start()
    }

    override fun dismiss() {
        val exit = getExitAnimator()
        if (exit == null || !isShowing) {
            super.dismiss()
            return
        }
        if (closing) return
        closing = true
        exit.setTarget(contentView)
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@BaseDialog.dismiss()
            }
        })
        exit.start()
    }
}
