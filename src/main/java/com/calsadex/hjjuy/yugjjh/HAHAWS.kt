package com.calsadex.hjjuy.yugjjh

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.dialog.common.ConfirmDialog
import com.baidu.ocr.ui.crop.CropView
import com.baidu.ocr.ui.crop.FrameOverlayView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mh.wallpapers.caixin.R
import com.photo.bean.Photo
import com.welbeno.camera.base.BaseActivity

/**
 * Page editor. Extras: "photos" (a [Photo]: the pages and their recognised text), `contentType`, `cardType`.
 * The pager shows one page at a time with a counter; below are the first two pages as previews and a strip
 * of all pages. Crop (to the frame), rotate, remove, copy the text and retake (through the picker, 600 → 701)
 * act on the page shown.
 */
class HAHAWS : BaseActivity() {

    var contentType = 0

    var cardType: String? = null

    /** The Photo handed in: its text, and its pages as they came (a removed page goes from them too). */
    var originalPhoto: Photo? = null

    /** The same pages as handed in, kept aligned with [photo] by position. */
    var otherPhoto: Photo? = null

    /** The pages being edited, which the pager shows. */
    var photo: Photo? = null

    /** The edited pages as the previews read them (= [photo]). */
    var editedPhoto: Photo? = null

    /** The pages of the strip. */
    var displayPhoto: Photo? = null

    /** The strip's pages as crop, rotate and remove keep them in step (= [displayPhoto]). */
    var thirdPhoto: Photo? = null

    /** True while a crop runs. */
    var isLoading = false

    var confirmDialog: ConfirmDialog? = null

    val adapter = PageAdapter()

    val photoAdapter = StripAdapter()

    private var selectedIndex = 0

    override fun getLayoutId(): Int = R.layout.activity_page_editor

    override fun initView(savedInstanceState: Bundle?) {
        contentType = intent.getIntExtra("contentType", 0)
        cardType = intent.getStringExtra("cardType")
        val given = intent.getParcelableExtra<Photo>("photos") ?: Photo(ArrayList(), null, null, null, 0, 0)
        originalPhoto = given
        otherPhoto = given
        photo = copyOf(given)
        editedPhoto = photo
        displayPhoto = copyOf(given)
        thirdPhoto = displayPhoto
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val pager = findViewById<ViewPager2>(R.id.imgs_viewpager)
        pager.adapter = adapter
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = updateIndicator()
        })
        findViewById<RecyclerView>(R.id.rv_pages).adapter = photoAdapter
        photoAdapter.setOnItemClickListener { _, _, position -> pager.currentItem = position }
        findViewById<TextView>(R.id.tv_crop).setOnClickListener { crop() }
        findViewById<TextView>(R.id.tv_rotate).setOnClickListener {
            RotatePhotoAction(this)()
            pagesChanged()
        }
        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            RemovePhotoAction(this)()
            if (!isFinishing) pagesChanged()
        }
        findViewById<TextView>(R.id.tv_copy).setOnClickListener { CopyTextAction(this)() }
        findViewById<TextView>(R.id.tv_retake).setOnClickListener { ShowRetakeDialogAction(this)() }
        if (photo!!.pages.isNullOrEmpty()) finish() else MergePhotosAction(this)()
    }

    /** The first tap lays the frame over the page shown; the second crops the page to it. */
    private fun crop() {
        val cropView = findViewById<CropView>(R.id.crop_view)
        val overlay = findViewById<FrameOverlayView>(R.id.overlay_view)
        if (cropView.visibility != View.VISIBLE) {
            cropView.setFilePath(photo!!.pages!![findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem])
            cropView.visibility = View.VISIBLE
            overlay.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_crop).setText(R.string.editor_crop_done)
        } else if (!isLoading) {
            isLoading = true
            CropPhotoAction(this)()
            cropView.visibility = View.GONE
            overlay.visibility = View.GONE
            findViewById<TextView>(R.id.tv_crop).setText(R.string.editor_crop)
            pagesChanged()
        }
    }

    /** The page of the pager that a retake replaces. */
    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    /** Shows the strip's pages in the previews and the counter. */
    fun refreshPreview() = LoadPreviewAction(this)()

    fun updateIndicator() {
        val size = photo?.pages?.size ?: 0
        val current = findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem
        findViewById<TextView>(R.id.tv_photo_number).text = "${minOf(current, size - 1) + 1}/$size"
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun pagesChanged() {
        photoAdapter.notifyDataSetChanged()
        refreshPreview()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picked picture replaces the page chosen for the retake, in every list.
        if (requestCode == 600 && resultCode == 701) {
            val picked = data?.getParcelableExtra<Photo>("photos")?.images?.firstOrNull() ?: return
            for (list in listOf(photo, otherPhoto, thirdPhoto).mapNotNull { it?.pages }) {
                if (selectedIndex < list.size) list[selectedIndex] = picked
            }
            adapter.notifyItemChanged(selectedIndex)
            pagesChanged()
        }
    }

    private fun copyOf(photo: Photo) =
        Photo(ArrayList(photo.images ?: emptyList()), photo.typeName, photo.title, photo.content, photo.type, photo.id)

    /** The pager's pages: [photo]'s pictures, one a page. */
    inner class PageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = photo?.pages?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val image = ImageView(parent.context)
            image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            Glide.with(this@HAHAWS).load(photo!!.pages!![position]).into(holder.itemView as ImageView)
        }
    }

    /** The strip of all pages. */
    class StripAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_page_thumb) {
        override fun convert(holder: BaseViewHolder, item: String) {
            Glide.with(context).load(item).into(holder.getView<ImageView>(R.id.iv_page))
        }
    }
}
