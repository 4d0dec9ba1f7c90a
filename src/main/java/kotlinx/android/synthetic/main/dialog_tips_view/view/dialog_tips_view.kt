// Stands in for the synthetic view properties kotlin-android-extensions generated for layout dialog_tips_view (View form).
package kotlinx.android.synthetic.main.dialog_tips_view.view

import com.brivivan.shenhuo.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView

val View.tips_content_tv: TextView get() = findViewById(R.id.tips_content_tv)!!
val View.tips_confirm_tv: TextView get() = findViewById(R.id.tips_confirm_tv)!!
val View.close_dialog_img: ImageView get() = findViewById(R.id.close_dialog_img)!!
