/*
 * Defines the sealed result of an image request: every subclass supplies the drawable and the
 * request it came from, and Metadata groups the cache key, sampling flag, data source and
 * placeholder-key flag.
 */
package coil.request

import android.graphics.drawable.Drawable
import coil.decode.DataSource
import coil.memory.MemoryCache

/**
 * The result of an [ImageRequest] execution.
 */
sealed class ImageResult {

    abstract val drawable: Drawable
    abstract val request: ImageRequest

    /** Additional image metadata. */
    data class Metadata(
        val memoryCacheKey: MemoryCache.Key?,
        val isSampled: Boolean,
        val dataSource: DataSource,
        val isPlaceholderMemoryCacheKeyPresent: Boolean
    )
}
