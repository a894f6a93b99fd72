package com.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mh.wallpapers.caixin.R

class MessageDialogFragment : DialogFragment() {
    /**
     * Set this before the view is created. When it is null, a default string resource is shown
     * instead. It is kept in the arguments, so a recreated dialog shows it again.
     */
    var messageResId: Int?
        get() = arguments?.getInt("messageResId")?.takeIf { it != 0 }
        set(value) { arguments = Bundle().apply { putInt("messageResId", value ?: 0) } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(2131427451, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The message text is read once, when the view is created. Changing messageResId later
        // does not update it.
        super.onViewCreated(view, savedInstanceState)
        // 未指定消息时使用默认文字
        requireView().findViewById<TextView>(R.id.tvMessage).text = getString(messageResId ?: 2131689520)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
