// Stands in for the synthetic view properties kotlin-android-extensions generated for layout dialog_payment (View form).
package kotlinx.android.synthetic.main.dialog_payment.view

import com.brivivan.shenhuo.R
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * Each property searches again on every read and keeps nothing. The !! turns a missing id into a
 * NullPointerException at the read. A view of another type fails with a ClassCastException.
 */
val View.dialog_payment_sh_account_tv: TextView get() = findViewById(R.id.dialog_payment_sh_account_tv)!!
val View.pay_way_back_img: ImageView get() = findViewById(R.id.pay_way_back_img)!!
/**
 * The search starts at the View the property is read on. It matches only that view or its
 * descendants, so reading it on an unrelated root throws.
 */
val View.pay_way_sand_rl: RelativeLayout get() = findViewById(R.id.pay_way_sand_rl)!!
val View.pay_way_ysf_rl: RelativeLayout get() = findViewById(R.id.pay_way_ysf_rl)!!
val View.pay_way_shenhuo_rl: RelativeLayout get() = findViewById(R.id.pay_way_shenhuo_rl)!!
val View.pay_way_wechat_rl: RelativeLayout get() = findViewById(R.id.pay_way_wechat_rl)!!
val View.pay_way_ali_rl: RelativeLayout get() = findViewById(R.id.pay_way_ali_rl)!!
val View.sand_check_img: ImageView get() = findViewById(R.id.sand_check_img)!!
val View.union_check_img: ImageView get() = findViewById(R.id.union_check_img)!!
val View.shenhuo_check_img: ImageView get() = findViewById(R.id.shenhuo_check_img)!!
val View.wechat_check_img: ImageView get() = findViewById(R.id.wechat_check_img)!!
val View.alipay_check_img: ImageView get() = findViewById(R.id.alipay_check_img)!!
