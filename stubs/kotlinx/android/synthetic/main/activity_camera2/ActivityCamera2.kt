// Stands in for the view properties that the Kotlin Android Extensions plugin (Gradle only, not in this build)
// would generate for res/layout/activity_camera2.xml: one extension property on Activity per view id, looking the
// view up by its id.
package kotlinx.android.synthetic.main.activity_camera2

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.view.PreviewView
import com.mh.wallpapers.caixin.R

val Activity.previewView: PreviewView get() = findViewById(R.id.previewView)
val Activity.iv_take_image_show: ImageView get() = findViewById(R.id.iv_take_image_show)
val Activity.rl_setting_take_camera: RelativeLayout get() = findViewById(R.id.rl_setting_take_camera)
val Activity.iv_close: ImageView get() = findViewById(R.id.iv_close)
val Activity.iv_light: ImageView get() = findViewById(R.id.iv_light)
val Activity.tv_switch_camera: TextView get() = findViewById(R.id.tv_switch_camera)
val Activity.rl_take_picture: RelativeLayout get() = findViewById(R.id.rl_take_picture)
val Activity.iv_gallery: ImageView get() = findViewById(R.id.iv_gallery)
val Activity.iv_take_picture: ImageView get() = findViewById(R.id.iv_take_picture)
