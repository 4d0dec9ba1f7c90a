// Stands in for the synthetic view properties kotlin-android-extensions generated for layout dialog_payment_sign_way (View form).
package kotlinx.android.synthetic.main.dialog_payment_sign_way.view

import com.brivivan.shenhuo.R
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

val View.pay_way_back_img: ImageView get() = findViewById(R.id.pay_way_back_img)!!
val View.pay_way_ysf_rl: RelativeLayout get() = findViewById(R.id.pay_way_ysf_rl)!!
val View.pay_way_wechat_rl: RelativeLayout get() = findViewById(R.id.pay_way_wechat_rl)!!
val View.pay_way_ali_rl: RelativeLayout get() = findViewById(R.id.pay_way_ali_rl)!!
