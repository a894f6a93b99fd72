/*
 * Shows the device's images from MediaStore, lets the user tick photos up to a cap, and hands the
 * chosen paths back to the calling screen. setupViews reads the intent extras, wires the checkbox
 * and next-step handlers, and asks for storage access; the permission callback runs loadPhotos,
 * which fills photoList and passes it to the adapter. Checkbox clicks toggle a row through the
 * adapter and adjust selectedCount. The next-step button runs collectSelectedPaths, then
 * returnResult, which picks the result code by contentType and closes the screen.
 */
package com.welbeno.camera

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import app.net.network.ClickHelper
import app.net.network.StatusBarUtils as TitleBarHelper
import app.util.FlagListener.AdUtils

import com.welbeno.camera.base.BaseActivity
import com.mh.wallpapers.caixin.R

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar

class PhotoPickerActivity:BaseActivity() {
    /**
     * Read from the "isSelectorqNumber" extra and set to 5 when contentType is 4; the selection
     * cap is 6 minus this value.
     */
    var maxSelectCount  = 0
    /**
     * Changed only in the checkbox handler, and the next-step button checks only this count, so it
     * must stay in step with the isSelected flags in photoList.
     */
    var selectedCount  = 0
    /**
     * After adapter.toggle the click handler reads isSelected back from this list, and
     * collectSelectedPaths scans it for the ticked rows.
     */
    var photoList = mutableListOf<PhotoPickResult>()
    val adapter: PhotoAdapter by lazy { PhotoAdapter(this) }
    var selectedPaths : MutableList<String> = mutableListOf()

    /**
     * A value of 4 picks the bundled result in returnResult; any other value, null included,
     * returns the plain path list.
     */
    var  contentType:Int? = 0
    override fun getLayoutResId(): Int {
        return 2131427369
    }

    override fun onPostLoad() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AdUtils.requestCode) {
            AdUtils.runWithStoragePermission {
                loadPhotos(this)
            }
        }
    }

    /**
     * The list is cleared first, so running this again from onActivityResult and from the
     * permission callback does not add duplicate rows.
     */
    fun loadPhotos(context: Context) {
        photoList.clear()
        val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI; //获取图片
        val cursor = context.contentResolver.query(imageUri, null, null, null, null)
        if (cursor == null || cursor.getCount() <= 0) {
            try {
                if (Build.VERSION.SDK.toInt() < 14) {
                    cursor?.close(); //当sdk版本小于14时要带代cursor关闭
                    return;
                }
            } catch (e: Exception) {

            }
        }
        // Rows with a null path are skipped. A row is kept only if its lowercased extension is
        // jpg, png, jpeg or bmp and the file exists: "a/IMG.JPG" yields "jpg" and passes.
        while (cursor != null && cursor.moveToNext()) {
            //获取图片的路径
            val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) ?: continue;
            var extension = path.substring(path.lastIndexOf(".") + 1, path.length).lowercase();
            if (extension.equals("jpg") || extension.equals("png") || extension.equals("jpeg") || extension.equals("bmp")) {
                val file = File(path);
                if (file.exists()) {
                    val photoResult = PhotoPickResult()
                    photoResult.path = path
                    photoList.add(photoResult)
                }
            }
        }
        cursor?.close()
        // The adapter is attached only after the list is filled.
        val rvPhotoAlbum = findViewById<RecyclerView>(R.id.rv_photo_album)
        rvPhotoAlbum.setAdapter(adapter)
        adapter.setData(photoList)

    }

    @SuppressLint("CheckResult")
    fun requestStoragePermission() {
        AdUtils.requestPermission(this, AdUtils.permissionArray(),
            requestPermissionCode = 2) {
            loadPhotos(this)
        }

    }


    @SuppressLint("SuspiciousIndentation")
    fun collectSelectedPaths() {
        AdUtils.runWithPermission(this) {
            // A new list on each call keeps repeated presses from piling up paths.
            selectedPaths = mutableListOf()
                for (photo in photoList) {
                    if (photo.isSelected && !photo.path.isNullOrEmpty()) {
                        selectedPaths.add(photo.path!!)
                    }
                }

            returnResult()
        }

    }

    fun returnResult() {
        val intent = Intent()
        if(contentType == null || contentType != 4) {

            // 将选中的图片路径列表存入 Intent
            intent.putStringArrayListExtra("photos", selectedPaths as ArrayList<String>)

            // Result code 101 carries the list of path strings under "photos".
            setResult(101, intent)
        }else{
            println("选中数据的个数"+selectedPaths.get(0))
            val timestamp = System.currentTimeMillis() // 获取当前时间戳
            // pageTitle is the fixed label followed by the formatted time of this call.
            val photo = PhotoPickResult(paths = selectedPaths, pageTitle = "拍照翻译"+formatTimestamp(timestamp))
            intent.putExtra("photos",photo)
            // Result code 701 carries one PhotoPickResult that holds every selected path.
            setResult(701, intent)
        }
        finish()
    }

    override fun setupViews(savedInstanceState: Bundle?) {
        val flContainer = findViewById<FrameLayout>(R.id.fl_container)
        AdUtils.showAd(this, flContainer)
        val back = findViewById<ImageView>(R.id.iv_back)
        back.setOnClickListener {
            finish()
        }
        if (intent != null) {
            // A missing extra gives 0, which makes the cap 6.
            maxSelectCount = intent.getIntExtra("isSelectorqNumber", 0)
            contentType = intent.getIntExtra("contentType", 0)
            if(contentType != null && contentType == 4){
                maxSelectCount = 5
            }
        }
        val selectorNumber = findViewById<TextView>(R.id.tv_selector_number)
        val topTitle = findViewById<View>(R.id.ly_top_title)
        TitleBarHelper.bind(this, topTitle)
        requestStoragePermission()

        adapter.setOnChildClick { _, v, pos ->
            when (v.id) {
                R.id.ck_check -> {
                    // With maxSelectCount 0 the cap is 6. With contentType 4 it is 6 - 5 = 1. Only
                    // a new tick is refused at the cap; unticking is always allowed.
                    if (selectedCount == 6 - maxSelectCount && !photoList[pos].isSelected) {  // 如果已达到可选上限，且当前图片未选中，则阻止选中
                        Toast.makeText(
                            this@PhotoPickerActivity,
                            "最多支持选择${6-maxSelectCount}张",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        adapter.toggle(pos)
                        if (photoList[pos].isSelected) {
                            selectedCount++  // 如果是选中状态，增加计数
                        } else {
                            selectedCount--  // 否则减少计数
                        }
                    }
                    // The label is refreshed on every checkbox click, including a refused one.
                    selectorNumber.text = "已选择图片${selectedCount}张"
                }
            }
        }



        val nextStep = findViewById<TextView>(R.id.tv_next_step)
        ClickHelper.bind(nextStep, object : ClickHelper.OnEvent {
            override fun run() {
                // With nothing ticked, a toast is shown and the screen stays open.
                if(selectedCount>0){
                    collectSelectedPaths()
                }else{
                    Toast.makeText(this@PhotoPickerActivity,"请选择图片",Toast.LENGTH_SHORT).show()
                }

            }
        })
    }
    /**
     * 格式化时间戳为年-月-日 时:分:秒
     * @param timestamp long 时间戳
     * @return String 格式化后的时间
     */
    fun formatTimestamp(timestamp: Long?): String {
        // The timestamp must be non-null, because !! throws on null. The output pattern is
        // year-month-day, then hours on the 24-hour clock, minutes and seconds.
        val dateObject = Date(timestamp!!)
        val calendar = GregorianCalendar()
        calendar.setTime(dateObject)
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sdf.format(calendar.time)
    }

}
