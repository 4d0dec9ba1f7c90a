/*
 * Supplies the load-more footer for the adapter library. It inflates layout_load_more and hands
 * back its four state views, and the BaseLoadMoreView base class switches their visibility as the
 * loading state changes.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R

class CommonLoadMoreView : BaseLoadMoreView() {
    /**
     * Inflated against the parent so its layout params resolve.
     */
    override fun getRootView(parent: ViewGroup): View {
        return parent.getItemView(R.layout.layout_load_more)
    }

    /**
     * Each id returned here and below must exist in layout_load_more, or getView throws.
     */
    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_loading_view)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }
}
