// Stands in for the synthetic view properties kotlin-android-extensions generated for layout venue_activity_enter_code.
package kotlinx.android.synthetic.main.venue_activity_enter_code

import com.brivivan.shenhuo.R
import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The Activity form searches the activity's window. Reading any of these for an id absent from the
 * current content view throws through the !! instead of yielding null.
 */
val Activity.iv_qrc: ImageView get() = findViewById(R.id.iv_qrc)!!
val Activity.title_activity: LinearLayout get() = findViewById(R.id.title_activity)!!
val Activity.tv_user_name: TextView get() = findViewById(R.id.tv_user_name)!!
val Activity.tv_user_phone: TextView get() = findViewById(R.id.tv_user_phone)!!
val Activity.tv_venue_name: TextView get() = findViewById(R.id.tv_venue_name)!!
val Activity.tv_date: TextView get() = findViewById(R.id.tv_date)!!
val Activity.tv_time: TextView get() = findViewById(R.id.tv_time)!!
val Activity.tv_no: TextView get() = findViewById(R.id.tv_no)!!
/**
 * Every read repeats the search, so code that reads one of these many times in a row can hold it
 * in a local.
 */
val Activity.tv_order_no: TextView get() = findViewById(R.id.tv_order_no)!!
