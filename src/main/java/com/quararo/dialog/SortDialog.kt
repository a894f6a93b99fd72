/*
 * Lists sort choices as radio buttons and hands the chosen button's view id to a listener before
 * closing. Once initView runs, bindListeners attaches one click handler per button plus cancel.
 * Each handler looks its button up again, passes that id on and dismisses. Callers therefore
 * compare the value against the layout's R.id constants, not against an index.
 */
package com.quararo.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mh.wallpapers.caixin.R

class SortDialog() : BaseDialogFragment() {
    constructor(mContext: Context) : this()

    interface OnSortSelectedListener {
        fun onSortSelected(sortType: Int)
    }

    /**
     * This is not kept in the arguments, so after the framework recreates the dialog it is null
     * and the choice buttons do nothing.
     */
    var sortListener: OnSortSelectedListener? = null

    fun setOnSortSelectedListener(listener: OnSortSelectedListener?) {
        this.sortListener = listener
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NO_TITLE,
            R.style.Theme_D1NoTitleDim
        )
    }

    fun bindListeners() {
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener { onCancelClicked(it) }
        requireView().findViewById<RadioButton>(R.id.rv_sort_creat).setOnClickListener { this.onSortCreatClicked(it) }
        requireView().findViewById<RadioButton>(R.id.rv_sort_creat_u).setOnClickListener { this.onSortCreatUClicked(it) }
        requireView().findViewById<RadioButton>(R.id.rv_sort_update_u).setOnClickListener { this.onSortUpdateUClicked(it) }
        requireView().findViewById<RadioButton>(R.id.rv_sort_update).setOnClickListener { this.onSortUpdateClicked(it) }
        requireView().findViewById<RadioButton>(R.id.rb_sort_a).setOnClickListener { this.onSortAClicked(it) }
        requireView().findViewById<RadioButton>(R.id.rb_sort_z).setOnClickListener { this.onSortZClicked(it) }
    }

    /**
     * Only checks rv_sort_creat. Passing false leaves the current state, and nothing happens
     * before the view exists.
     */
    fun setDefaultChecked(checked: Boolean) {
        if(checked) view?.findViewById<RadioButton>(R.id.rv_sort_creat)?.isChecked = true
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        bindListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int = R.layout.dialog_sort_option


    /**
     * dismiss is inside let, so with no listener the click changes the radio selection but the
     * dialog stays open. The id sent equals R.id.rv_sort_update_u, and the other handlers follow
     * the same pattern.
     */
    private fun onSortUpdateUClicked(view: View) {
        sortListener?.let {
            it.onSortSelected(requireView().findViewById<RadioButton>(R.id.rv_sort_update_u).id)
            dismiss()
        }
    }
    private fun onSortCreatClicked(view: View) {
        sortListener?.let {
            it.onSortSelected(requireView().findViewById<RadioButton>(R.id.rv_sort_creat).id)
            dismiss()
        }
    }

    private fun onSortCreatUClicked(view: View) {
        sortListener?.let {
            it.onSortSelected(requireView().findViewById<RadioButton>(R.id.rv_sort_creat_u).id)
            dismiss()
        }
    }

    private fun onSortUpdateClicked(view: View) {
        sortListener?.let {
            it.onSortSelected(requireView().findViewById<RadioButton>(R.id.rv_sort_update).id)
            dismiss()
        }
    }

    private fun onSortAClicked(view: View) {
        sortListener?.let {
            it.onSortSelected(requireView().findViewById<RadioButton>(R.id.rb_sort_a).id)
            dismiss()
        }
    }

    private fun onSortZClicked(view: View) {
        sortListener?.let {
            it.onSortSelected(requireView().findViewById<RadioButton>(R.id.rb_sort_z).id)
            dismiss()
        }
    }

    /**
     * Closes the dialog whether or not a listener is set, and reports nothing.
     */
    private fun onCancelClicked(view: View) {
        // 取消按钮逻辑
        dismiss()
    }
}
