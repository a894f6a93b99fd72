/*
 * Home screen whose buttons each open a camera activity after an ad step, and which places an ad
 * in a container once per view setup. setupViews wires four click targets and raises a stored
 * flag, and onResume reads and clears that flag before placing the ad. Three buttons go through
 * openContent, each with its own integer that reaches the started activity as the "contentType"
 * extra.
 */
package com.calsadex.hjjuy.photochoose

import android.content.Intent
import app.net.network.ClickHelper
import app.util.data.KvStore as PrefsHelper
import app.net.network.StatusBarUtils as StatusBarHelper
import app.util.FlagListener.AdUtils
import com.calsadex.hjjuy.fhhgh.BaseFragment2
import com.welbeno.camera.ComicCameraActivity
import com.camera.capture.ui.CameraActivity as ContentActivity
import com.mh.wallpapers.caixin.R

class HomeFragment : BaseFragment2() {
    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // "isFirst1" is set in setupViews; the ad is shown once on the following resume
        if (PrefsHelper.getBoolean("isFirst1")) {
            // The flag is cleared before the ad is placed, so later resumes skip it until
            // setupViews raises it again.
            PrefsHelper.put("isFirst1", false)
            AdUtils.showAdInContainer(requireActivity(),requireView().findViewById(R.id.fl_a_c))
        }
    }

    override fun setupViews() {
        StatusBarHelper.fitTopView(requireActivity(), requireView().findViewById(R.id.ll_home_top))
        // This runs on every view setup, so a recreated view makes the ad eligible again.
        PrefsHelper.put("isFirst1", true)
        ClickHelper.setClickListener(requireView().findViewById(R.id.im_pzfy), object :
            ClickHelper.OnEvent {
            override fun run() {
                // The activity is started only from the block given to runAfterAd, never directly.
                AdUtils.runAfterAd(requireActivity()) {
                    startActivity(Intent(requireActivity(), ComicCameraActivity::class.java))
                }
            }
        })
        ClickHelper.setClickListener(requireView().findViewById(R.id.im_dbsb), object :
            ClickHelper.OnEvent {
            override fun run() {
                openContent(8)
            }
        })
        ClickHelper.setClickListener(requireView().findViewById(R.id.im_er), object :
            ClickHelper.OnEvent {
            override fun run() {
                openContent(4)
            }
        })
        ClickHelper.setClickListener(requireView().findViewById(R.id.im_wztq), object :
            ClickHelper.OnEvent {
            override fun run() {
                openContent(2)
            }
        })

    }

    /**
     * Buttons pass 8, 4 or 2, and the value is forwarded unchanged under "contentType".
     */
    fun openContent(type: Int) {
        AdUtils.runAfterAd(requireActivity()) {
            startActivity(
                Intent(
                    requireContext(),
                    ContentActivity::class.java
                ).putExtra("contentType",type)
            )
        }
    }

}
