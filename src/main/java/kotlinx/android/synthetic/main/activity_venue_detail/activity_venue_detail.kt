// Stands in for the synthetic view properties kotlin-android-extensions generated for layout activity_venue_detail.
package kotlinx.android.synthetic.main.activity_venue_detail

import com.brivivan.shenhuo.R
import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

/**
 * Typed as androidx.appcompat Toolbar; the cast on each read fails with ClassCastException if the
 * layout uses another class for this id.
 */
val Activity.tool_bar_top: Toolbar get() = findViewById(R.id.tool_bar_top)!!
val Activity.tv_map: TextView get() = findViewById(R.id.tv_map)!!
/**
 * Typed as androidx.core NestedScrollView; each access repeats the lookup, so scroll listeners
 * that read it often can keep it in a local.
 */
val Activity.nsv_detail: NestedScrollView get() = findViewById(R.id.nsv_detail)!!
val Activity.tool_bar_close_iv: ImageView get() = findViewById(R.id.tool_bar_close_iv)!!
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)!!
val Activity.iv_cover: ImageView get() = findViewById(R.id.iv_cover)!!
val Activity.rv_venue_type: RecyclerView get() = findViewById(R.id.rv_venue_type)!!
/**
 * rv_venue_type and rv_venue_type2 are distinct ids; each access throws via `!!` when the current
 * layout has no view with that id.
 */
val Activity.rv_venue_type2: RecyclerView get() = findViewById(R.id.rv_venue_type2)!!
val Activity.tv_phone: TextView get() = findViewById(R.id.tv_phone)!!
val Activity.tv_buy: TextView get() = findViewById(R.id.tv_buy)!!
val Activity.tv_name: TextView get() = findViewById(R.id.tv_name)!!
val Activity.tv_distance: TextView get() = findViewById(R.id.tv_distance)!!
val Activity.tv_address: TextView get() = findViewById(R.id.tv_address)!!
val Activity.tv_info: TextView get() = findViewById(R.id.tv_info)!!
