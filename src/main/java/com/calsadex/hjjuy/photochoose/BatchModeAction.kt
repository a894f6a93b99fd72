/*
 * Runs the batch-selection toolbar of PhotoDetailActivity, working directly on its views,
 * photoAdapter, dataList and selectedCount. The first call shows the selection list, relabels the
 * toolbar and rebuilds dataList from the photo's paths; later calls select every item. Clicks on
 * an item's choose icon then adjust selectedCount and the title.
 */
package com.calsadex.hjjuy.photochoose

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ftuyj.hjnkj.PhotoItem
import com.mh.wallpapers.caixin.R

class BatchModeAction(private val activity: PhotoDetailActivity) : () -> Unit {
    override fun invoke() {
        toggleBatchMode()
    }

    private fun toggleBatchMode() {
        // Enter batch selection mode, or select every photo when already in it
        if (activity.findViewById<TextView>(R.id.tv_right).text.toString().trim() == "批量") {

            activity.findViewById<View>(R.id.ry_photo_choose).visibility = View.VISIBLE
            activity.findViewById<View>(R.id.rly_photo).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_left).text = "取消"
            activity.findViewById<TextView>(R.id.tv_left).visibility = View.VISIBLE
            activity.findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_title).text = "已选择0项"
            activity.findViewById<TextView>(R.id.tv_right).text = "全选"
            activity.findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE

            activity.findViewById<RecyclerView>(R.id.ry_photo_choose).adapter = activity.photoAdapter
            // The selected count starts at 0 because every item below is
            // created unchosen.
            activity.selectedCount = 0
            // A fresh list replaces any earlier one, so choices left from a previous round do not
            // carry over.
            activity.dataList = ArrayList()

            // photo must be non-null here or this throws; a null pathList just leaves the list
            // empty.
            val pathList = activity.photo!!.pathList

            pathList?.let { paths ->
                for (i in 0 until paths.size) {
                    PhotoItem().apply {
                        path = paths[i]
                        isChoose = false
                        isShowChoose = false
                    }.also {
                        activity.dataList.add(it)
                    }
                }
            }
            activity.photoAdapter.setNewData(activity.dataList)

            activity.photoAdapter.setOnItemChildClickListener { adapter, view, position ->
                onItemChildClick(activity, adapter, view, position)
            }

        } else {
            // The count becomes the full list size, e.g. 7 photos gives 7, whatever was chosen
            // before.
            activity.selectedCount = activity.dataList.size
            activity.findViewById<TextView>(R.id.tv_title).text = "已选择${activity.selectedCount}项"
            activity.photoAdapter.setAllChoose(true)
        }

    }

    companion object {
        private fun onItemChildClick(activity : PhotoDetailActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            if (view.id == R.id.iv_choose) {
                // The flag is read after changeChoose, so the counter follows the item's resulting
                // state: with a count of 2 and the item ending chosen, it becomes 3.
                activity.photoAdapter.changeChoose(position)
                if (activity.dataList[position].isChoose) {
                    activity.selectedCount++
                } else {
                    activity.selectedCount--
                }
                activity.findViewById<TextView>(R.id.tv_title).text = "已选择图片${activity.selectedCount}张"
            }
        }
    }
}
