// Stands in for the synthetic view properties kotlin-android-extensions generated for layout activity_venueorder_detail.
package kotlinx.android.synthetic.main.activity_venueorder_detail

import com.brivivan.shenhuo.R
import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * rv_venue, tv_venue_name, tv_venue_address, tv_venue_type, tv_user_phone and tv_money_all are
 * also declared in the acitivity_venue_create_order package with the same receiver; importing both
 * packages makes these bare names ambiguous.
 */
val Activity.rv_venue: RecyclerView get() = findViewById(R.id.rv_venue)!!
val Activity.tv_order_pay: TextView get() = findViewById(R.id.tv_order_pay)!!
/**
 * Each read repeats findViewById and asserts non-null with `!!`, so it throws from an Activity
 * whose layout lacks the id.
 */
val Activity.tv_order_refund: TextView get() = findViewById(R.id.tv_order_refund)!!
val Activity.tv_order_status: TextView get() = findViewById(R.id.tv_order_status)!!
val Activity.tv_venue_name: TextView get() = findViewById(R.id.tv_venue_name)!!
val Activity.tv_venue_address: TextView get() = findViewById(R.id.tv_venue_address)!!
val Activity.tv_venue_type: TextView get() = findViewById(R.id.tv_venue_type)!!
val Activity.tv_user_name: TextView get() = findViewById(R.id.tv_user_name)!!
val Activity.tv_user_phone: TextView get() = findViewById(R.id.tv_user_phone)!!
val Activity.tv_money_all: TextView get() = findViewById(R.id.tv_money_all)!!
/**
 * Declared as TextView, so the view under this id is cast on each read, and a view of another
 * class throws ClassCastException.
 */
val Activity.tv_money_result: TextView get() = findViewById(R.id.tv_money_result)!!
