/*
 * Offers d, e, i, v and w calls, each with and without a tag.
 */
package unnamed

// Logging is disabled: every call is a no-op.
object Logger {
    private const val defaultTag = "Logger"

    private const val nullStr = "__NULL__"

    /**
     * Each one-argument overload passes a null tag to the two-argument overload of the same level,
     * whose body is empty.
     */
    @JvmStatic
    fun d(msg: String) {
        d(null, msg)
    }

    @JvmStatic
    fun d(tag: String? = null, msg: String) {
    }

    @JvmStatic
    fun e(msg: String) {
        e(null, msg)
    }

    @JvmStatic
    fun e(tag: String? = null, msg: String) {
    }

    @JvmStatic
    fun i(msg: String) {
        i(null, msg)
    }

    @JvmStatic
    fun i(tag: String? = null, msg: String) {
    }

    @JvmStatic
    fun v(msg: String) {
        v(null, msg)
    }

    @JvmStatic
    fun v(tag: String? = null, msg: String) {
    }

    @JvmStatic
    fun w(msg: String) {
        w(null, msg)
    }

    @JvmStatic
    fun w(tag: String? = null, msg: String) {
    }
}
