// Stands in for what the Kotlin Android Extensions plugin (gone since Kotlin 1.8) generated for
// res/layout/activity_file_search.xml: one property per view id, looking the view up by that id.
@file:Suppress("ObjectPropertyName", "PackageDirectoryMismatch")

package kotlinx.android.synthetic.main.activity_file_search

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mh.wallpapers.caixin.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Each access runs findViewById again, whereas the plugin's synthetic properties on an Activity
 * keep the view in a cache after the first lookup.
 */
val Activity.sry_content: SmartRefreshLayout get() = findViewById(R.id.sry_content)
val Activity.ly_search: LinearLayout get() = findViewById(R.id.ly_search)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.tv_cancle: TextView get() = findViewById(R.id.tv_cancle)
val Activity.tv_cancel: TextView get() = findViewById(R.id.tv_cancel)
val Activity.tv_all_selector: TextView get() = findViewById(R.id.tv_all_selector)
val Activity.et_search_content: EditText get() = findViewById(R.id.et_search_content)
val Activity.tv_share: TextView get() = findViewById(R.id.tv_share)
val Activity.tv_delete: TextView get() = findViewById(R.id.tv_delete)
val Activity.tv_rename: TextView get() = findViewById(R.id.tv_rename)
val Activity.rv_document: RecyclerView get() = findViewById(R.id.rv_document)
val Activity.ly_buttom_action: LinearLayout get() = findViewById(R.id.ly_buttom_action)
val Activity.ly_top_file: LinearLayout get() = findViewById(R.id.ly_top_file)
