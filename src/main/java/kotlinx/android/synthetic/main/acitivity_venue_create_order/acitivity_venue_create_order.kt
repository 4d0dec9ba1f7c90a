// Stands in for the synthetic view properties kotlin-android-extensions generated for layout acitivity_venue_create_order.
package kotlinx.android.synthetic.main.acitivity_venue_create_order

import com.brivivan.shenhuo.R
import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

/**
 * Extension property on any Activity: each read calls findViewById again, and the `!!` throws
 * NullPointerException when the current content view has no view with this id, including before
 * setContentView.
 */
val Activity.title_activity: LinearLayout get() = findViewById(R.id.title_activity)!!
/**
 * Typed as androidx.appcompat.widget.Toolbar, so the view under this id must be that class or a
 * subclass, or the read fails with ClassCastException; a platform android.widget.Toolbar does not
 * qualify.
 */
val Activity.tool_bar: Toolbar get() = findViewById(R.id.tool_bar)!!
/**
 * The lookup is repeated on every access, so code that touches the adapter or layout manager
 * several times can hold the RecyclerView in a local.
 */
val Activity.rv_venue: RecyclerView get() = findViewById(R.id.rv_venue)!!
val Activity.ss_venue_field_rv: RecyclerView get() = findViewById(R.id.ss_venue_field_rv)!!
val Activity.venue_order_type_ll: LinearLayout get() = findViewById(R.id.venue_order_type_ll)!!
val Activity.rl_coup: RelativeLayout get() = findViewById(R.id.rl_coup)!!
val Activity.jiushi_booking_agreement_ll: LinearLayout get() = findViewById(R.id.jiushi_booking_agreement_ll)!!
val Activity.ss_unsubscribe_agreement_ll: LinearLayout get() = findViewById(R.id.ss_unsubscribe_agreement_ll)!!
val Activity.refund_time_tv: TextView get() = findViewById(R.id.refund_time_tv)!!
/**
 * protocol_check_img, tool_bar and title_activity are declared with the same Activity receiver in
 * other layout packages, so importing two such packages makes the bare names ambiguous where both
 * are visible.
 */
val Activity.protocol_check_img: ImageView get() = findViewById(R.id.protocol_check_img)!!
val Activity.ss_protocol_check_img: ImageView get() = findViewById(R.id.ss_protocol_check_img)!!
val Activity.tv_agreement: TextView get() = findViewById(R.id.tv_agreement)!!
val Activity.ss_tv_agreement: TextView get() = findViewById(R.id.ss_tv_agreement)!!
val Activity.tv_confirm_submit: TextView get() = findViewById(R.id.tv_confirm_submit)!!
val Activity.user_name_et: EditText get() = findViewById(R.id.user_name_et)!!
val Activity.tv_venue_name: TextView get() = findViewById(R.id.tv_venue_name)!!
val Activity.tv_venue_address: TextView get() = findViewById(R.id.tv_venue_address)!!
val Activity.tv_venue_type: TextView get() = findViewById(R.id.tv_venue_type)!!
val Activity.tv_user_phone: TextView get() = findViewById(R.id.tv_user_phone)!!
val Activity.tv_money_all: TextView get() = findViewById(R.id.tv_money_all)!!
val Activity.tv_money: TextView get() = findViewById(R.id.tv_money)!!
