/*
 * Maps a LoadMoreStatus onto the matching BaseLoadMoreModule call. Statuses not named here leave
 * the module unchanged.
 */
package unnamed

import com.chad.library.adapter.base.module.BaseLoadMoreModule

inline fun BaseLoadMoreModule.setLoadMoreStatus(loadMoreStatus: LoadMoreStatus) {
    return when (loadMoreStatus) {
        LoadMoreStatus.END -> loadMoreEnd()
        LoadMoreStatus.ERROR -> loadMoreFail()
        LoadMoreStatus.COMPLETED -> loadMoreComplete()
        else -> Unit
    }
}
