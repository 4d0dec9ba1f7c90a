// Stands in for the synthetic view properties kotlin-android-extensions generated for layout activity_check_code.
package kotlinx.android.synthetic.main.activity_check_code

import com.brivivan.shenhuo.R
import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

/**
 * Same name and receiver as tool_bar in other layout packages; where this package and one of those
 * are both imported, the bare name becomes ambiguous.
 */
val Activity.tool_bar: Toolbar get() = findViewById(R.id.tool_bar)!!
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)!!
val Activity.pay_code_account_tv: TextView get() = findViewById(R.id.pay_code_account_tv)!!
/**
 * The declared ImageView type is checked on each read; a view of another class under this id makes
 * the access throw ClassCastException.
 */
val Activity.pay_bar_code_show_img: ImageView get() = findViewById(R.id.pay_bar_code_show_img)!!
val Activity.pay_qr_code_show_img: ImageView get() = findViewById(R.id.pay_qr_code_show_img)!!
val Activity.check_code_refresh_tv: TextView get() = findViewById(R.id.check_code_refresh_tv)!!
val Activity.train_code_refresh_tv: TextView get() = findViewById(R.id.train_code_refresh_tv)!!
val Activity.title_activity: LinearLayout get() = findViewById(R.id.title_activity)!!
/**
 * Like every property here, it throws via `!!` when the current Activity's layout lacks the id, so
 * it works only from an Activity showing a layout that has it.
 */
val Activity.check_code_err_ll: LinearLayout get() = findViewById(R.id.check_code_err_ll)!!
val Activity.check_code_success_ll: LinearLayout get() = findViewById(R.id.check_code_success_ll)!!
