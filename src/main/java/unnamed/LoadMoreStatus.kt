package unnamed

/**
 * State of a list's load-more footer (see setLoadMoreStatus).
 */
enum class LoadMoreStatus {
    COMPLETED, LOADING, ERROR, END
}
