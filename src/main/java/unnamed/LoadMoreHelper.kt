package unnamed

import com.chad.library.adapter.base.module.LoadMoreModuleConfig

/**
 * Sets the shared LoadMoreModuleConfig default load-more view to a new CommonLoadMoreView.
 */
object LoadMoreHelper {
    @JvmStatic
    fun init() {
        LoadMoreModuleConfig.defLoadMoreView = CommonLoadMoreView()
    }
}
