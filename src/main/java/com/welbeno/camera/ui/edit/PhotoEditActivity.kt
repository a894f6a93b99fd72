package com.welbeno.camera.ui.edit

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.mh.wallpapers.caixin.R
import com.welbeno.camera.base.BaseActivity
import com.welbeno.camera2.ComicCameraActivity
import java.io.File

/**
 * The picture of a feature from the intro page: extra `type` (the intro's displayType) chooses where it comes
 * from, the second camera for the portrait features and an album pick for the others; `isCameraToGallery`
 * puts a taken picture in the gallery too. The screen shows the picture; going back without one closes it.
 */
class PhotoEditActivity : BaseActivity() {
    private var type = 0
    private var isCameraToGallery = false

    override fun getLayoutId(): Int = R.layout.activity_photo_edit

    override fun initView(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 0)
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        if (savedInstanceState == null) choosePicture()
    }

    private fun choosePicture() {
        if (type in CAMERA_TYPES) {
            val camera = Intent(this, ComicCameraActivity::class.java)
                .putExtra("type", type)
                .putExtra("isTake", isCameraToGallery)
            startActivityForResult(camera, REQUEST_CAMERA)
        } else {
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) return
        val chosen = when {
            resultCode != RESULT_OK -> null
            // The camera answers with the picture's file path.
            requestCode == REQUEST_CAMERA -> data?.getStringExtra("imageUri")?.let { Uri.fromFile(File(it)) }
            else -> data?.data
        }
        if (chosen == null) finish() else show(chosen)
    }

    private fun show(uri: Uri) {
        Glide.with(this).load(uri).into(findViewById<ImageView>(R.id.iv_photo))
    }

    companion object {
        /** Portrait features (comic face, age change, portrait cutout, portrait effects): a picture of a face. */
        private val CAMERA_TYPES = setOf(1, 4, 6, 22)
        private const val REQUEST_CAMERA = 801
        private const val REQUEST_ALBUM = 802
    }
}
