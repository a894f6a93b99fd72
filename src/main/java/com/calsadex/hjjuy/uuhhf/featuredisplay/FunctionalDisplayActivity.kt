/*
 * Shows an introduction screen for one photo feature, chosen by the "displayType" int extra, by
 * setting a title, a message and either a Lottie animation loaded from assets or a static image.
 * The "use now" button starts a chain: a camera permission request through AdUtils, then a storage
 * permission check, then PhotoEditActivity opens with the same type and this screen finishes.
 * onActivityResult re-enters the storage step when a result arrives with AdUtils' permission
 * request code. The lifecycle callbacks look up the animation view by id to pause, resume and
 * cancel it.
 */
package com.calsadex.hjjuy.uuhhf.featuredisplay

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.net.network.ClickHelper
import app.util.data.KvStore as SpUtils
import app.net.network.StatusBarUtils
import app.util.FlagListener.AdUtils
import com.airbnb.lottie.LottieAnimationView
import com.welbeno.camera.base.BaseActivity
import com.welbeno.camera.ui.edit.PhotoEditActivity
import com.mh.wallpapers.caixin.R

class FunctionalDisplayActivity : BaseActivity() {
    /**
     * Defaults to 0 and is read once in initView, then forwarded to the editor as "type"; a value
     * with no when branch, such as 0, keeps the layout's own texts and sets no animation.
     */
    private var displayType = 0


    /**
     * Returns a raw resource integer instead of an R.layout constant, so that layout has to
     * contain every id looked up with findViewById in this class.
     */
    override fun getLayoutId(): Int {
        // 布局资源ID
        return 2131427364
    }

    override fun initData() {

    }


    override fun initView(savedInstanceState: Bundle?) {
        // Both flags are written as true each time this screen is created, before any view setup.
        SpUtils.put("isFirst", true)
        SpUtils.put("isFirst1", true)
        // Adjusts the top bar (rl_top) to fit under the status bar.
        StatusBarUtils.fitTitleBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { v: View? -> finish() }
        // Only type 25 hides the Lottie view and shows the static image; every other value,
        // including the default 0, shows the Lottie view. When the intent is null, the defaults
        // from the layout stay in place.
        if (intent != null) {
            displayType = intent.getIntExtra("displayType", 0)
            if (displayType == 25) {
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_functional_display).visibility = View.VISIBLE
            } else {
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_functional_display).visibility = View.GONE
            }
        }
        //根据displayType获取对应的文案
        when (displayType) {
            // Each animated branch sets the image folder before loading the JSON from the same
            // asset directory and then starts playback. For example, type 6 loads
            // display_rxkt/data.json with images from display_rxkt/images.
            1 -> {
                findViewById<TextView>(R.id.tv_title).text = "漫画脸"
                findViewById<TextView>(R.id.functional_display_message).text = "一键生成专属你的漫画神颜"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_xqkk/images"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_xqkk/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }

            4 -> {
                findViewById<TextView>(R.id.tv_title).text = "人像年龄变换"
                findViewById<TextView>(R.id.functional_display_message).text = "时光穿梭机，搭乘AI算法遇见不同时期的你"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_nlbh/images"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_nlbh/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }

            6 -> {
                findViewById<TextView>(R.id.tv_title).text = "人像抠图"
                findViewById<TextView>(R.id.functional_display_message).text = "智能抠图，发丝级细节处理"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_rxkt/images"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxkt/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }

            9 -> {
                findViewById<TextView>(R.id.tv_title).text = "希区柯克"
                // Type 9 blanks the message text and keeps only the title.
                findViewById<TextView>(R.id.functional_display_message).text = ""
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_xqkk/images"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_xqkk/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }

            10 -> {
                findViewById<TextView>(R.id.tv_title).text = "图片流动"
                findViewById<TextView>(R.id.functional_display_message).text = "让图片动起来，焕发自然活力"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_tpld/images"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_tpld/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }

            11 -> {
                findViewById<TextView>(R.id.tv_title).text = "图片拉伸修复"
                findViewById<TextView>(R.id.functional_display_message).text = "自动识别图像，修复过度拉伸"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_fgzh/images"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_fgzh/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }

            22 -> {
                findViewById<TextView>(R.id.tv_title).text = "人像特效"
                findViewById<TextView>(R.id.functional_display_message).text = "多种风格特效，自拍更吸睛"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_rxtx/images"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxtx/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }

            23 -> {
                findViewById<TextView>(R.id.tv_title).text = "风格转换"
                findViewById<TextView>(R.id.functional_display_message).text = "转换图片风格，打造艺术效果"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_fgzh/images"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_fgzh/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }

            // Type 25 sets only the texts and loads no animation, which matches the static image
            // shown above.
            25 -> {
                findViewById<TextView>(R.id.tv_title).text = "图片评分"
                findViewById<TextView>(R.id.functional_display_message).text = "AI智能打分，精确解析图片质量"
            }
        }

        // Tapping the button starts the permission chain. The editor opens only after both the
        // camera callback and the storage callback have run.
        ClickHelper.setOnClickListener(findViewById(R.id.tv_functional_display_immediate_use), object : ClickHelper.OnEvent {
            override fun run() {
                requestCameraPermission()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results carrying AdUtils' permission request code go on to the storage step;
        // results with any other code are passed to super and otherwise ignored.
        if (requestCode == AdUtils.permissionRequestCode()) {
            AdUtils.storagePermissions { requestStoragePermission() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call skips cancelling when the view lookup returns null.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.cancelAnimation()
    }

    override fun onPause() {
        super.onPause()
        findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.pauseAnimation()
    }

    /**
     * onResume also runs after the first initView, so playAnimation is called again on a view that
     * is already playing. For type 25 it is called on the hidden view, which has no animation
     * loaded.
     */
    override fun onResume() {
        super.onResume()
        findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.playAnimation()
    }


    /**
     * 申请权限，通过后再申请存储权限
     */
    @SuppressLint("CheckResult")
    private fun requestCameraPermission() {
        // Requests the camera permissions with request code 1, and on success moves on to the
        // storage check.
        AdUtils.requestCode(
            this,
            AdUtils.cameraPermissions(),
            1
        ) {
            requestStoragePermission()
        }
    }


    private fun requestStoragePermission() {
        // The editor is launched only through this callback, so a denied storage permission leaves
        // the user on this screen.
        AdUtils.checkStoragePermission(this) {
            startPhotoEditActivity()
        }
    }

    /**
     * 启动图片编辑页面
     */
    private fun startPhotoEditActivity() {
        // The editor receives the display type as "type" and isCameraToGallery set to false.
        // Calling finish after startActivity removes this screen from the back stack, so going
        // back from the editor does not return here.
        val intent = Intent(this, PhotoEditActivity::class.java)
        intent.putExtra("type", displayType)
        intent.putExtra("isCameraToGallery", false)
        startActivity(intent)
        finish()
    }

}
