/*
 * Loads an image into this ImageView by building a Coil request and enqueuing it on the global
 * loader set by CoilHelper.init. Options left at their defaults add nothing to the request.
 */
@file:JvmName("CoilHelperKt")

package unnamed

import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.lifecycle.Lifecycle
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import coil.transform.RoundedCornersTransformation

/**
 * ImageView 加载图片
 */
fun ImageView.load(
    lifecycle: Lifecycle? = null,
    url: String? = null,
    @DrawableRes placeholder: Int = 0,
    @DrawableRes fallback: Int = 0,
    @DrawableRes error: Int = 0,
    circleCrop: Boolean = false, // 是否裁剪为圆形
    cornerRadius: Float = 0f  // 圆角半径
) {
    val loader = Coil.imageLoader(context)
    val request = ImageRequest.Builder(context)
        .data(url)
        .target(this)
        .apply {
            lifecycle?.let { lifecycle(it) }
            // A resource id of 0 means not set, so it is skipped.
            if (placeholder != 0) placeholder(placeholder)
            if (fallback != 0) fallback(fallback)
            if (error != 0) error(error)
            if (circleCrop) transformations(CircleCropTransformation())
            // Each transformations call sets the whole list. If circleCrop and a positive radius
            // are both given, only the rounded corners apply.
            if (cornerRadius > 0) transformations(RoundedCornersTransformation(cornerRadius))
        }
        .build()
    // Runs asynchronously and returns at once. A given lifecycle governs when the request runs.
    loader.enqueue(request)
}
