/*
 * Binds FileEntry rows to item_folder and shows each entry's name only; the Context argument is
 * never read.
 */
package com.quararo.dialog

import android.content.Context
import app.data.entity.FileEntry
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mh.wallpapers.caixin.R

/** The folder picker's rows: each folder's name. */
class FolderListAdapter(context: Context) :
    BaseQuickAdapter<FileEntry, BaseViewHolder>(R.layout.item_folder) {

    override fun convert(holder: BaseViewHolder, item: FileEntry) {
        holder.setText(R.id.tv_folder_name, item.name)
    }
}
