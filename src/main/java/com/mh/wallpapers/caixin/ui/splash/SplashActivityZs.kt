/*
 * Shows a splash screen that stores agreement links, asks for agreement consent if it was not
 * given yet, and then opens the main screen after a delay. initData stores the links first and
 * then checks consent. If consent is already stored, it goes straight to the delayed step.
 * Otherwise a dialog either closes the splash or saves consent and then goes to that step. The
 * delayed step starts an account-key lookup and posts a 2000 ms runnable that opens MainActivity.
 * onDestroy removes that runnable, and the back key is swallowed while the splash is shown.
 */
package com.mh.wallpapers.caixin.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import app.config.agreement.AgreementStore
import app.dialog.common.agreement.FileEntry
import app.api.client.ImpReq
import com.quararo.dialog.LoadingDialog
import app.util.data.ChannelUtils
import app.util.data.KvStore
import com.app.main.MainActivity
import com.base.app.App
import com.welbeno.camera.base.BaseActivity
import com.mh.wallpapers.caixin.R
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 闪屏页
 */
class SplashActivityZs : BaseActivity() {

    private val delayHandler = Handler()
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int = R.layout.activity_splash_zs

    override fun setupViews() {

    }

    var loadingDialog: LoadingDialog? = null

    override fun initData(savedInstanceState: Bundle?) {
        // Links are stored before the consent check. For non-baidu channels the fetch is launched
        // without waiting, so the check and the dialog proceed before the fetched links arrive.
        loadAgreementUrls()
        checkAgreementAndProceed()
    }

    private fun checkAgreementAndProceed() {
        if (AgreementStore.isAgreed()) {
            scheduleMainDelayed()
        } else {
            // Reject finishes the activity without calling setAgreed. Accept stores consent and
            // calls agreeAndInit before taking the same delayed path as the already-agreed case.
            FileEntry.showAgreementDialog(this, object : FileEntry.AgeSelectDialog() {
                override fun onReject() {
                    finish()
                }

                override fun onAccept() {
                    AgreementStore.setAgreed(true)
                    App.instance.agreeAndInit()
                    scheduleMainDelayed()
                }
            })

        }
    }

    private fun scheduleMainDelayed() {
        // The lookup is only started here and not awaited. The 2000 ms timer begins at once, so
        // navigation never waits for the account callbacks.
        loadAccountInfo()
        // 关闭加载对话框
        loadingDialog?.dismiss()
        delayHandler.postDelayed(openMainRunnable, 2000L)
    }

    private val openMainRunnable = Runnable {
        navigateToMain()
    }

    private fun navigateToMain() {
        val intent = Intent(this@SplashActivityZs, MainActivity::class.java)
        // With CLEAR_TOP, if a MainActivity is already in the task, the activities above it are
        // cleared. Finishing the splash keeps it out of the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("tag", "splash")
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
        // 取消尚未执行的跳转
        delayHandler.removeCallbacks(openMainRunnable)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 闪屏期间拦截返回键，不关闭页面
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back press, so the splash cannot be closed with it.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun loadAccountInfo(){
        KeyInfro.getAcccount("YOUR_APP_ID", false, "examplecorp",
            object : AccountCallBack() {
                // Each callback writes its values to fixed KvStore keys as received, with no null
                // check.
                override fun zijieInfro(ak: String?, sk: String?) {
                    KvStore.put("huoshan_ak", ak)
                    KvStore.put("huoshan_sk", sk)
                }

                override fun baiduInfro(ak: String?, sk: String?) {
                    KvStore.put("baidu_ak", ak)
                    KvStore.put("baidu_sk", sk)
                }

                override fun callshowInfro(key: String?) {
                    KvStore.put("callshow_key", key)
                }

            })
    }

    /** 缓存协议地址 */
    private fun loadAgreementUrls() {
        // The baidu channel stores four fixed links and returns before any network request.
        if (ChannelUtils.getChannel(this) == "baidu") {
            KvStore.put("privacy_agreement",
                "https://h5.agreement-host.example/protocol/privacy.html")
            KvStore.put("user_agreement",
                "https://h5.agreement-host.example/protocol/user.html")
            KvStore.put("sdk_list_agreement",
                "https://h5.agreement-host.example/protocol/sdk-list.html")
            KvStore.put("detailed_list_agreement",
                "https://h5.agreement-host.example/protocol/detailed-list.html")
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val api = ImpReq(1).service()
                api.getConfig().let { resp ->
                    if (resp.code == 200 && resp.data != null) {
                        val list = resp.data
                        list!!.forEach { item ->
                            if (item == null) return@forEach
                            val type = item.protocolType
                            val url = item.protocolUrl
                            // Types map to keys: 1 to privacy, 2 to user, 7 to SDK list and 8 to
                            // detailed list; any other type is skipped. Keys are overwritten only
                            // on a code-200 response with data, and any exception leaves the
                            // stored values unchanged.
                            if (type != null && type == 1) { // 隐私
                                KvStore.put("privacy_agreement", url)
                            }
                            if (type != null && type == 2) { // 用户
                                KvStore.put("user_agreement", url)
                            }
                            if (type != null && type == 7) { // SDK列表
                                KvStore.put("sdk_list_agreement", url)
                            }
                            if (type != null && type == 8) { // 详细列表
                                KvStore.put("detailed_list_agreement", url)
                            }
                        }
                    }
                }
            } catch (_: Exception) {
                // 保持降级值
            }
        }
    }
}
