/*
 * A dialog fragment that shows a list of text results one page at a time in an editable field,
 * with paging, copy, share, a toggle for the content area and a completion action. The shared
 * state is the 1-based currentIndex. bindViews loads page currentIndex into the EditText.
 * previousPhoto and nextPhoto move it by one, reload the field and call updatePhotoButtons. A
 * TextWatcher writes each edit back into the bean at currentIndex - 1. The host learns of events
 * through ActionCallback.onAction with codes 0 (back), 1 (complete), 3 (previous) and 4 (next).
 */
package com.calvaro.eedfs

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.FlagListener.AdUtils
import com.share.util.ShareUtils
import app.net.network.ToastUtils
import com.ftuyj.hjnkj.WordsResultBean
import com.mh.wallpapers.caixin.R
import com.quararo.dialog.BaseDialogFragment

/**
 * The list is held by reference, so edits written back from the field change the caller's
 * WordsResultBean objects directly.
 */
class WordsResultFragment(val hostActivity: Activity, var wordsResults: List<WordsResultBean>?) :
    BaseDialogFragment() {

    /**
     * Set by the host after construction; while it is null, back, previous and next still do their
     * local work, and complete never dismisses.
     */
    var callback: ActionCallback? = null

    /**
     * 1-based page number: the bean shown is wordsResults[currentIndex - 1], so with three results
     * it runs from 1 to 3 and the counter reads, for example, 2/3.
     */
    private var currentIndex = 1

    override fun getLayoutId(): Int =
        2131427414

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every listener is wired here, once the fragment view exists, because each lookup goes
        // through requireView.
        bindViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("SuspiciousIndentation")
    fun bindViews() {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener { goBack(it) }
        val words = wordsResults
        if (words != null) {
            requireView().findViewById<EditText>(R.id.et_content)
                .setText(words[currentIndex - 1].words)
            // The selector row and counter text are set only with more than one result; with a
            // single result the selector keeps the visibility it has in the layout.
            if (words.size > 1) {
                requireView().findViewById<LinearLayout>(R.id.ly_selector_index).visibility =
                    View.VISIBLE

                requireView().findViewById<TextView>(R.id.tv_photo_number).text =
                    "$currentIndex/${words.size}"
            }

            requireView().findViewById<TextView>(R.id.tv_photo_number).isSelected = false
            requireView().findViewById<TextView>(R.id.tv_check_photo)
                .setOnClickListener { tab -> toggleVerify(tab) }

            requireView().findViewById<ImageView>(R.id.iv_back_photo)
                .setOnClickListener { back -> previousPhoto(back) }
            requireView().findViewById<ImageView>(R.id.iv_next_photo)
                .setOnClickListener { next -> nextPhoto(next) }
            // The first page starts with "previous" off, so it cannot step to index 0.
            updatePhotoButtons()
        }
        requireView().findViewById<TextView>(R.id.tv_copy).setOnClickListener { copy -> copyText(copy) }
        requireView().findViewById<TextView>(R.id.tv_share).setOnClickListener { share -> shareText(share) }
        requireView().findViewById<LinearLayout>(R.id.ly_complte)
            .setOnClickListener { complete -> complete(complete) }

        // Registered after the first setText, so loading the first page does not write back; later
        // setText calls from paging do fire afterTextChanged, which stores the newly shown text,
        // trimmed, into its bean.
        requireView().findViewById<EditText>(R.id.et_content).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The bean gets the trimmed text, so leading and trailing whitespace stays visible
                // in the field but is dropped from the stored words.
                wordsResults!![currentIndex - 1].words = s.toString().trim()
            }
        })
    }

    /**
     * Picks the enabled state and icon of both arrows from currentIndex: page 1 disables previous,
     * the last page disables next, and any middle page enables both. Page 1 is tested first, so
     * with a single result the first branch applies; with three results, index 2 falls to the else
     * branch.
     */
    fun updatePhotoButtons() {
        if (currentIndex == 1) {
            // Disable the prev_photo button and set icon for first image
            requireView().findViewById<ImageView>(R.id.iv_back_photo).isEnabled = false
            requireView().findViewById<ImageView>(R.id.iv_back_photo)
                .setImageResource(2131492890)

            requireView().findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_next_photo).setImageResource(2131492936)

        } else if (currentIndex == wordsResults!!.size) {
            // Disable the next_photo button and set icon for last image
            requireView().findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_back_photo).setImageResource(2131492889)
            requireView().findViewById<ImageView>(R.id.iv_next_photo).isEnabled = false
            requireView().findViewById<ImageView>(R.id.iv_next_photo)
                .setImageResource(2131492937)

        } else {
            // Enable both buttons and set their original icons
            requireView().findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_back_photo)
                .setImageResource(2131492889)

            requireView().findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_next_photo).setImageResource(2131492936)

        }
    }

    private fun previousPhoto(view: View) {
        // Relies on updatePhotoButtons having disabled this arrow on page 1 to keep currentIndex
        // at 1 or above.
        currentIndex -= 1
        requireView().findViewById<TextView>(R.id.tv_photo_number).text =
            "$currentIndex/${wordsResults!!.size}"
        requireView().findViewById<EditText>(R.id.et_content)
            .setText(wordsResults!![currentIndex - 1].words)
        updatePhotoButtons()
        callback?.onAction(3)
    }

    private fun nextPhoto(view: View) {
        // On the last page of two or more results, updatePhotoButtons has disabled this arrow,
        // which holds currentIndex at the list size.
        currentIndex += 1
        requireView().findViewById<TextView>(R.id.tv_photo_number).text =
            "$currentIndex/${wordsResults!!.size}"
        requireView().findViewById<EditText>(R.id.et_content)
            .setText(wordsResults!![currentIndex - 1].words)
        updatePhotoButtons()
        callback?.onAction(4)
    }

    private fun copyText(view: View) {
        // Copies the current field contents, trimmed, rather than the stored bean text, inside the
        // block passed to AdUtils.runWithAd.
        AdUtils.runWithAd(hostActivity) {
            val clipboard = hostActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(
                "文字提取",
                requireView().findViewById<EditText>(R.id.et_content).text.toString().trim()
            )
            clipboard.setPrimaryClip(clip)
            ToastUtils.showToast("复制成功")
        }
    }

    private fun toggleVerify(view: View) {
        val tab = requireView().findViewById<TextView>(R.id.tv_check_photo)
        // The selection state is flipped first and then picks the branch: selected hides
        // ly_content and swaps the label and end drawable, unselected restores them.
        tab.isSelected = !tab.isSelected
        if (tab.isSelected) {
            // Only the hiding path goes through AdUtils.runWithAd; the else branch shows the
            // content again at once.
            AdUtils.runWithAd(hostActivity) {
                tab.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    resources.getDrawable(2131492951),
                    null
                )
                tab.text = "隐藏图片"
                requireView().findViewById<LinearLayout>(R.id.ly_content).visibility = View.GONE
                AdUtils.showView(requireView().findViewById<TextView>(R.id.tv_check_photo))
            }
        } else {
            tab.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                resources.getDrawable(2131492915),
                null
            )
            tab.text = "校验图片"
            requireView().findViewById<LinearLayout>(R.id.ly_content).visibility = View.VISIBLE
        }
    }

    private fun shareText(view: View) {
        // Like copy, this shares the trimmed text currently in the field, not the stored bean
        // text.
        AdUtils.runWithAd(hostActivity) {
            ShareUtils.share(
                hostActivity,
                requireView().findViewById<EditText>(R.id.et_content).text.toString().trim()
            )
        }
    }

    private fun goBack(view: View) {
        callback?.onAction(0)
    }

    private fun complete(view: View) {
        // dismiss is called only inside callback?.let, so the dialog closes only when a callback
        // is set, right after it receives code 1.
        AdUtils.finishWithAd(hostActivity) {
            callback?.let {
                it.onAction(1)
                dismiss()
            }
        }
    }

    /**
     * 添加回调
     * */
    interface ActionCallback {
        /**
         * Receives the codes this fragment sends: 0 from back, 1 from complete, 3 from previous
         * and 4 from next.
         */
        fun onAction(status: Int)
    }
}
