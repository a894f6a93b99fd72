/*
 * Shows a Photo from the intent read only: its title goes in the header, its images go to a
 * ChooseAdapter list, and the back arrow finishes the screen.
 */
package com.valvono.search

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.adapter.photo.ChooseAdapter
import com.mh.wallpapers.caixin.R
import com.photo.bean.Photo

/** A record's pictures, read only: the title and each picture of the "photos" extra. */
class PhotoPreviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_preview)
        // Without the extra, photo is null. The title is then set to null and the adapter gets an
        // empty list, so the screen opens empty instead of failing.
        val photo = intent.getParcelableExtra<Photo>("photos")
        findViewById<ImageView>(R.id.iv_preview_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_preview_title).text = photo?.title
        val adapter = ChooseAdapter(this)
        findViewById<RecyclerView>(R.id.rv_preview).adapter = adapter
        adapter.setNewInstance(photo?.images ?: mutableListOf())
    }
}
