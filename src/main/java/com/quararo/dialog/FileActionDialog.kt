/*
 * Shows a file's title and item count with rename, move, delete and cancel buttons, and reports
 * the chosen action to a listener as a number. The constructor stores title and size in the
 * arguments. initView then calls bindListeners, which fills in the text from those arguments and
 * wires each button. While the view exists, updateInfo can refresh the text later.
 */
package com.quararo.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.data.entity.FileEntry
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mh.wallpapers.caixin.R

/**
 * The title and size text are kept in the arguments so that bindListeners can show them once the
 * view exists, also in a dialog that the framework makes again after a restart.
 */
class FileActionDialog() : BaseDialogFragment() {
    constructor(mContext: Context, title: String, size: String) : this() {
        arguments = bundleOf("title" to title, "size" to size)
    }

    /**
     * This is a plain field, so it is null again in a dialog the framework recreates, and action
     * clicks then do nothing.
     */
    var actionListener: OnFileActionListener? = null

    /**
     * Both getters read the arguments, so they throw if the dialog was built with the no-argument
     * constructor and no arguments were set. A missing key gives an empty string.
     */
    val fileTitle: String get() = requireArguments().getString("title", "")
    val fileSize: String get() = requireArguments().getString("size", "")

    interface OnFileActionListener {
        fun onActionSelected(actionId: Int)
    }

    fun setOnActionListener(listener: OnFileActionListener?) {
        this.actionListener = listener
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
        showFileInfo(fileTitle, fileSize)
        requireView().findViewById<TextView>(R.id.tv_rename).setOnClickListener { this.onRenameClicked(it) }
        requireView().findViewById<TextView>(R.id.tv_move).setOnClickListener { this.onMoveClicked(it) }
        requireView().findViewById<TextView>(R.id.tv_delete).setOnClickListener { this.onDeleteClicked(it) }
    }

    fun showFileInfo(title: String ,size: String) {
        view?.findViewById<TextView>(R.id.tv_title)?.let {
            it.text = title
            val listType = object : TypeToken<List<FileEntry>>() {}.type

            // 解析Json，获取对象
            val fileList: List<FileEntry>? = Gson().fromJson(size, listType)
            fileList?.let {
                requireView().findViewById<TextView>(R.id.tv_size).text = "${fileList.size}项"
            }

        }
    }

    /**
     * This changes only the views; the arguments keep the constructor values, so a recreated
     * dialog shows those.
     */
    fun updateInfo(title: String ,size: String) {
        showFileInfo(title, size)
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        bindListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int = R.layout.dialog_file_actions


    /**
     * Rename sends 0, move sends 1 and delete sends 2. None of them closes the dialog; only cancel
     * does.
     */
    private fun onRenameClicked(view: View) {
        actionListener?.onActionSelected(0)
    }
    private fun onMoveClicked(view: View) {
        actionListener?.onActionSelected(1)
    }

    private fun onDeleteClicked(view: View) {
        actionListener?.onActionSelected(2)
    }

    private fun onCancelClicked(view: View) {
        // 取消按钮逻辑
        dismiss()
    }
}
