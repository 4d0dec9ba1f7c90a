// Stands in for the synthetic view properties kotlin-android-extensions generated for layout activity_membership.
package kotlinx.android.synthetic.main.activity_membership

import com.brivivan.shenhuo.R
import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import cn.mtjsoft.www.gridviewpager_recycleview.GridViewPager

val Activity.tool_bar: Toolbar get() = findViewById(R.id.tool_bar)!!
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)!!
/**
 * Each access repeats findViewById and asserts the result with `!!`, so it throws
 * NullPointerException from an Activity whose layout lacks this id.
 */
val Activity.membership_member_rv: RecyclerView get() = findViewById(R.id.membership_member_rv)!!
val Activity.title_activity: LinearLayout get() = findViewById(R.id.title_activity)!!
/**
 * Typed as androidx.cardview CardView; a view of another class under this id makes reads throw
 * ClassCastException.
 */
val Activity.membership_go_cv: CardView get() = findViewById(R.id.membership_go_cv)!!
val Activity.member_users_agreement_tv: TextView get() = findViewById(R.id.member_users_agreement_tv)!!
val Activity.vip_gold_tv: TextView get() = findViewById(R.id.vip_gold_tv)!!
val Activity.membership_des_tv: TextView get() = findViewById(R.id.membership_des_tv)!!
val Activity.membership_pay_tv: TextView get() = findViewById(R.id.membership_pay_tv)!!
val Activity.vip_gold_end_time_tv: TextView get() = findViewById(R.id.vip_gold_end_time_tv)!!
/**
 * Typed as the GridViewPager class from cn.mtjsoft, so the layout must use that widget for this id
 * for the cast on each read to pass.
 */
val Activity.membership_member_grid_viewpager: GridViewPager get() = findViewById(R.id.membership_member_grid_viewpager)!!
