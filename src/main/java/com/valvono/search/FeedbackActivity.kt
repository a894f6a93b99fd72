/*
 * Collects a free-text opinion, an 11-character phone contact and a numeric feedback category,
 * then hands them to FeedbackViewModel as a FeedbackRequest. initView wires every listener. The
 * radio group keeps feedbackType in step with the highlighted button. handleSubmit validates the
 * fields and calls submitFeedback, but the screen stays open until the result observed in
 * observeViewModel arrives; handleSubmitResult then shows that string and finishes. A contact
 * dialog is built lazily, kept in feedbackDialog and reused; it lets the user copy a fixed string
 * to the clipboard.
 */
package com.valvono.search

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.valvono.search.base.BaseTranslateActivity
import com.ftuyj.hjnkj.FeedbackRequest
import com.mh.wallpapers.caixin.R
import com.veldato.files.FeedbackViewModel

import app.util.FlagListener.AdUtils
import app.net.network.ResponseChecks
import app.net.network.DeviceUtils
import app.net.network.ListUtils
import app.util.data.KvStore as SpUtils
import app.net.network.StatusBarUtils
import app.net.network.ToastUtils

import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivity : BaseTranslateActivity<FeedbackViewModel>() {
    /**
     * Null until showContactDialog first runs; after that the same Dialog instance is reused for
     * every later call.
     */
    private var feedbackDialog: Dialog? = null
    /**
     * Category code sent with the request. It starts at 1, the same value the rb_jy branch sets,
     * and the radio listener changes it to 1, 2, 3 or 99.
     */
    private var feedbackType = 1

    private fun handleBackClick(view: View) {
        finish()
    }

    private fun handleContactClick(view: View) {
        showContactDialog()
    }

    private fun handleDialogCancel(view: View) {
        // The only caller is the dialog's own tv_cancel listener, which is attached after the
        // dialog is created, so the non-null assertion holds on that path.
        feedbackDialog!!.dismiss()
    }

    private fun handleSubmit(view: View) {
        // First gate: the raw phone text must be exactly 11 characters and pass
        // AdUtils.isPhoneNumber, otherwise the phone-format toast at the end is shown. Length is
        // counted before trimming, so a leading space counts toward the 11.
        if (findViewById<EditText>(R.id.et_phone).text.toString().length == 11 && AdUtils.isPhoneNumber(
                findViewById<EditText>(
                    R.id.et_phone
                ).text.toString()
            )
        ) {
            // Second gate: the trimmed opinion and trimmed phone must both be non-empty and the
            // phone length must be 11 again; failing any of these shows the empty-content toast
            // instead. The predicate it <= ' ' strips spaces and control characters.
            if (!ResponseChecks.isEmpty(
                    findViewById<EditText>(
                        R.id.et_idea
                    ).text.toString().trim { it <= ' ' }
                ) && !ResponseChecks.isEmpty(
                    findViewById<EditText>(
                        R.id.et_phone
                    ).text.toString().trim { it <= ' ' }
                ) && findViewById<EditText>(
                    R.id.et_phone
                ).text.toString().length == 11
            ) {
                // appSource is a fixed literal; version and device id come from the helper objects
                // at the moment of submission.
                val feedbackRequest =
                    FeedbackRequest().apply {
                        appSource = "cxbz"
                        appVersion = ListUtils.getAppVersion()
                        deviceId = DeviceUtils.getDeviceId()
                        content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
                    }
                feedbackRequest.contactInformation =
                    findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                // Holds the last radio selection, or 1 if the user never changed it.
                feedbackRequest.feedbackType = feedbackType
                // Returns without finishing; the activity closes only when handleSubmitResult
                // receives the view model's result.
                requireViewModel().submitFeedback(feedbackRequest)
                return
            }
            ToastUtils.showToast("反馈内容或者联系人不能为空")
            return
        }
        ToastUtils.showToast("请输入正确的手机号码")
    }

    /**
     * i is the newly checked button id. Each branch sets the code and colours the selected button
     * all_bg and the other three all_bg_jy; for example rb_ts gives feedbackType 2 and only rb_ts
     * turns all_bg. An id matching no branch leaves both the type and the colours unchanged.
     */
    private fun onFeedbackTypeChanged(group: RadioGroup, i: Int) {
        when (i) {
            R.id.rb_gz -> {
                feedbackType = 3
                findViewById<RadioButton>(R.id.rb_jy).textColor =
                    resources.getColor(R.color.all_bg_jy)
                findViewById<RadioButton>(R.id.rb_ts).textColor =
                    resources.getColor(R.color.all_bg_jy)
                findViewById<RadioButton>(R.id.rb_gz).textColor =
                    resources.getColor(R.color.all_bg)
                findViewById<RadioButton>(R.id.rb_qt).textColor =
                    resources.getColor(R.color.all_bg_jy)
            }

            R.id.rb_jy -> {
                feedbackType = 1
                findViewById<RadioButton>(R.id.rb_jy).textColor =
                    resources.getColor(R.color.all_bg)
                findViewById<RadioButton>(R.id.rb_ts).textColor =
                    resources.getColor(R.color.all_bg_jy)
                findViewById<RadioButton>(R.id.rb_gz).textColor =
                    resources.getColor(R.color.all_bg_jy)
                findViewById<RadioButton>(R.id.rb_qt).textColor =
                    resources.getColor(R.color.all_bg_jy)
            }

            R.id.rb_qt -> {
                feedbackType = 99
                findViewById<RadioButton>(R.id.rb_jy).textColor =
                    resources.getColor(R.color.all_bg_jy)
                findViewById<RadioButton>(R.id.rb_ts).textColor =
                    resources.getColor(R.color.all_bg_jy)
                findViewById<RadioButton>(R.id.rb_gz).textColor =
                    resources.getColor(R.color.all_bg_jy)
                findViewById<RadioButton>(R.id.rb_qt).textColor =
                    resources.getColor(R.color.all_bg)
            }

            R.id.rb_ts -> {
                feedbackType = 2
                findViewById<RadioButton>(R.id.rb_jy).textColor =
                    resources.getColor(R.color.all_bg_jy)
                findViewById<RadioButton>(R.id.rb_ts).textColor =
                    resources.getColor(R.color.all_bg)
                findViewById<RadioButton>(R.id.rb_gz).textColor =
                    resources.getColor(R.color.all_bg_jy)
                findViewById<RadioButton>(R.id.rb_qt).textColor =
                    resources.getColor(R.color.all_bg_jy)
            }
        }
    }

    /**
     * Puts a fixed plain-text clip under the label "Label", then confirms with a short toast
     * through the application context.
     */
    private fun handleCopyQq(view: View) {
        (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
            ClipData.newPlainText(
                "Label",
                "123456789"
            )
        )
        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
    }

    /**
     * Runs for every value the view model emits. Whatever the string says, it is toasted and the
     * activity finishes.
     */
    private fun handleSubmitResult(s: String) {
        ToastUtils.showToast(s)
        finish()
    }

    private fun handleCancelClick(view: View) {
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun createViewModel(): FeedbackViewModel =
        getViewModel(
            FeedbackViewModel::class
        )

    /**
     * The content view and both listeners are set again on every call, so the reused dialog always
     * has a freshly inflated layout. Touching outside dismisses it.
     */
    fun showContactDialog() {
        if (feedbackDialog == null) {
            feedbackDialog = Dialog(this, R.style.Dialog)
        }
        feedbackDialog!!.setContentView(R.layout.dialog_feedback)
        feedbackDialog!!.findViewById<View>(R.id.tv_cancel)
            .setOnClickListener { view: View -> this.handleDialogCancel(view) }
        feedbackDialog!!.findViewById<View>(R.id.tv_lxs)
            .setOnClickListener { view: View -> this.handleCopyQq(view) }
        feedbackDialog!!.setCanceledOnTouchOutside(true)
        feedbackDialog!!.show()
    }

    override fun observeViewModel() {
        // The observer is tied to this activity's lifecycle, so results are delivered only while
        // it is active.
        requireViewModel().getSubmitResult().observe(this) { s -> this.handleSubmitResult(s) }
    }

    override fun initView(bundle: Bundle?) {
        // Both flags are written as true on every open of this screen; nothing here reads them.
        SpUtils.put("isFirst", true)
        SpUtils.put("isFirst1", true)
        StatusBarUtils.fitStatusBar(
            this,
            findViewById<RelativeLayout>(R.id.rl_top)
        )
        StatusBarUtils.setStatusBarDarkMode(this, false)
        findViewById<ImageView>(R.id.iv_back)
            .setOnClickListener { view: View -> this.handleBackClick(view) }
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        // The title first gets a default; a non-empty feedbackTitle extra replaces it, while a
        // null intent, a missing extra or an empty string keeps the default.
        val stringExtra = intent?.getStringExtra("feedbackTitle")
        if (!stringExtra.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_title)
                .setText(intent?.getStringExtra("feedbackTitle"))
        } else {
            findViewById<TextView>(R.id.tv_title).setText("意见反馈")
        }
        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i2: Int,
                i3: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                // The limit check uses the untrimmed length and toasts on every change at or above
                // 200. The counter shows the trimmed length, so "  abc" displays 3/200, and the
                // two numbers can differ.
                if (findViewById<EditText>(R.id.et_idea).getText().length >= 200) {
                    ToastUtils.showToast("已达到最大输入限制")
                }
                findViewById<TextView>(R.id.tv_number).text =
                    findViewById<EditText>(R.id.et_idea).getText().toString().trim().length.toString() + "/200"
            }
        })
        // Every callback of this watcher is empty; the phone is checked only in handleSubmit.
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i2: Int,
                i3: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
            }
        })
        findViewById<RadioGroup>(R.id.rg_feedback)
            .setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group: RadioGroup, i: Int ->
                this.onFeedbackTypeChanged(
                    group,
                    i
                )
            })
        // Replaces the iv_back listener set earlier in this method; both handlers just finish.
        findViewById<ImageView>(R.id.iv_back)
            .setOnClickListener { view: View -> this.handleCancelClick(view) }
        findViewById<TextView>(R.id.tv_commit)
            .setOnClickListener { view: View -> this.handleSubmit(view) }
        findViewById<TextView>(R.id.tv_lxkf)
            .setOnClickListener { view: View -> this.handleContactClick(view) }
    }

    /**
     * No intent extras are read here; the title extra is handled in initView.
     */
    override fun initExtra() {
    }
}
