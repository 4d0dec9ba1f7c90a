// Stands in for the synthetic view properties kotlin-android-extensions generated for layout activity_main.
package kotlinx.android.synthetic.main.activity_main

import com.brivivan.shenhuo.R
import android.app.Activity
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.viewpager2.widget.ViewPager2

/**
 * Typed as androidx ViewPager2, which does not extend the older ViewPager, so the layout must
 * declare ViewPager2 under this id or the read throws ClassCastException.
 */
val Activity.vp: ViewPager2 get() = findViewById(R.id.vp)!!
val Activity.tab_bus_img: ImageView get() = findViewById(R.id.tab_bus_img)!!
/**
 * Each access repeats the lookup and throws via `!!` if the current layout lacks the id.
 */
val Activity.radioGroup: RadioGroup get() = findViewById(R.id.radioGroup)!!
val Activity.home_tab: RadioButton get() = findViewById(R.id.home_tab)!!
val Activity.bus_tab: RadioButton get() = findViewById(R.id.bus_tab)!!
val Activity.order_tab: RadioButton get() = findViewById(R.id.order_tab)!!
val Activity.user_tab: RadioButton get() = findViewById(R.id.user_tab)!!
