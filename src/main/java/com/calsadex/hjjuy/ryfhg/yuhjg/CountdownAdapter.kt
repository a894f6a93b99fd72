package com.calsadex.hjjuy.ryfhg.yuhjg

import androidx.lifecycle.Observer
import com.calsadex.hjjuy.ryfhg.tuuuy.CountdownEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mh.wallpapers.caixin.R

/** The event rows: title, day, and the detail / delete / done buttons (child clicks). */
class CountdownAdapter : BaseQuickAdapter<CountdownEvent, BaseViewHolder>(R.layout.item_countdown) {

    /** Told the id of an event that was opened, deleted or marked done. */
    var listener: Observer<String>? = null

    init {
        addChildClickViewIds(R.id.iv_detail, R.id.iv_delete, R.id.iv_done)
    }

    override fun convert(holder: BaseViewHolder, item: CountdownEvent) {
        holder.setText(R.id.tv_event_title, item.mTitle)
            .setText(R.id.tv_event_date, context.getString(R.string.countdown_date, item.mYear, item.mMonth, item.mDay))
            .setGone(R.id.iv_done, item.mDone)
            .setGone(R.id.tv_event_done, !item.mDone)
    }
}
