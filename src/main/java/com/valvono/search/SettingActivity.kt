package com.valvono.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.net.network.StatusBarUtils
import app.util.data.KvStore
import app.web.core.web.EventListener
import com.mh.wallpapers.caixin.R

/**
 * Settings: where the screens that nothing else opens are reached. The agreement rows open the
 * agreement pages whose URLs the splash screen stored, in the in-app web page; the feedback row
 * opens the feedback screen.
 */
class SettingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        StatusBarUtils.fitStatusBar(this, findViewById(R.id.rl_setting_top))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.ll_user_agreement).setOnClickListener {
            openAgreement("user_agreement", R.string.setting_user_agreement)
        }
        findViewById<View>(R.id.ll_privacy_agreement).setOnClickListener {
            openAgreement("privacy_agreement", R.string.setting_privacy_agreement)
        }
        findViewById<View>(R.id.ll_feedback).setOnClickListener {
            startActivity(Intent(this, FeedbackActivity::class.java))
        }
    }

    private fun openAgreement(key: String, title: Int) {
        EventListener.openUrl(this, KvStore.getString(key), getString(title), 1)
    }
}
