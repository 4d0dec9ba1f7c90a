// Stands in for the synthetic view properties kotlin-android-extensions generated for layout venue_fragment_order_list.
package kotlinx.android.synthetic.main.venue_fragment_order_list

import com.brivivan.shenhuo.R
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * requireView() throws IllegalStateException while the fragment has no view. These can therefore
 * be read only between onCreateView returning a view and onDestroyView. Inside that span, a
 * missing id throws through the !!.
 */
val Fragment.venue_order_refresh: SmartRefreshLayout get() = requireView().findViewById(R.id.venue_order_refresh)!!
val Fragment.venue_order_rv: RecyclerView get() = requireView().findViewById(R.id.venue_order_rv)!!
val Fragment.in_ex_nothing_ll: LinearLayout get() = requireView().findViewById(R.id.in_ex_nothing_ll)!!
