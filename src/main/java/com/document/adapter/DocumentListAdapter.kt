package com.document.adapter

import android.app.Activity
import app.data.entity.FileEntry
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mh.wallpapers.caixin.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The rows of the document list and of the search hits: a folder (its entry count, a "more"
 * button) or a document (its date), each with a check mark (child view iv_select).
 */
class DocumentListAdapter(activity: Activity) :
    BaseQuickAdapter<FileEntry, BaseViewHolder>(R.layout.item_document) {

    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    init {
        addChildClickViewIds(R.id.iv_select, R.id.iv_more)
    }

    override fun convert(holder: BaseViewHolder, item: FileEntry) {
        holder.setText(R.id.tv_name, item.name)
        holder.setImageResource(R.id.iv_icon, if (item.isFolder) R.mipmap.records_folder else R.mipmap.records_file)
        holder.setText(R.id.tv_info, if (item.isFolder) {
            context.getString(R.string.records_items, count(item.childrenJson))
        } else {
            format.format(Date(item.time))
        })
        holder.setGone(R.id.iv_more, !item.isFolder)
        holder.setImageResource(R.id.iv_select, if (item.isSelected) R.mipmap.records_check_on else R.mipmap.records_check_off)
    }

    private fun count(json: String?): Int =
        if (json.isNullOrEmpty()) 0 else Gson().fromJson<List<Any>>(json, object : TypeToken<List<Any>>() {}.type).size

    /** Checks every row (true) or clears every check (false). */
    fun setSelectMode(selected: Boolean) {
        data.forEach { it.isSelected = selected }
        notifyDataSetChanged()
    }

    fun setEditable(editable: Boolean) = setSelectMode(editable)

    fun toggleSelection(position: Int) {
        data[position].isSelected = !data[position].isSelected
        notifyItemChanged(position)
    }

    /** Shows [list] itself (later changes to it show after a notify); the list shown already is drawn again. */
    fun setData(list: MutableList<FileEntry>) {
        if (list === data) notifyDataSetChanged() else setNewInstance(list)
    }
}
