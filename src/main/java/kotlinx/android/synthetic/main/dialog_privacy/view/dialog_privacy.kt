// Stands in for the synthetic view properties kotlin-android-extensions generated for layout dialog_privacy (View form).
package kotlinx.android.synthetic.main.dialog_privacy.view

import com.brivivan.shenhuo.R
import android.view.View
import android.widget.TextView

val View.btn_agree: TextView get() = findViewById(R.id.btn_agree)!!
val View.tv_disagree: TextView get() = findViewById(R.id.tv_disagree)!!
val View.dialog_privacy_one_tv: TextView get() = findViewById(R.id.dialog_privacy_one_tv)!!
val View.dialog_privacy_two_tv: TextView get() = findViewById(R.id.dialog_privacy_two_tv)!!
