/*
 * Copies originalPhoto's text content to the system clipboard as a plain-text clip and confirms
 * the copy with a short toast.
 */
package com.calsadex.hjjuy.yugjjh

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

class CopyTextAction(private val activity: HAHAWS) : () -> Unit {
    override fun invoke() {
        //复制到剪贴板
        val text: String? = activity.originalPhoto?.content
        // A missing photo or null content skips both the copy and the toast.
        if (text != null) {
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Label", text)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(activity.application, "复制成功", Toast.LENGTH_SHORT).show()
        }
    }

}
