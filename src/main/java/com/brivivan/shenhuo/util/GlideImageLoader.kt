package com.brivivan.shenhuo.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

object GlideImageLoader {

    /**
     * Loads url into iv. With showErrorImage and an errorResId, that image stands in while
     * loading and when loading fails.
     */
    fun displayImage(url: String?, iv: ImageView, showErrorImage: Boolean = true, errorResId: Int = 0) {
        var request = Glide.with(iv).load(url)
        if (showErrorImage && errorResId != 0) {
            request = request.placeholder(errorResId).error(errorResId)
        }
        request.into(iv)
    }

    /**
     * Loads url with all four corners rounded; radius in dp.
     */
    fun displayRoundedImage(ctx: Context, url: String?, iv: ImageView, radius: Int = 10) {
        Glide.with(iv).load(url)
            .transform(RoundedCornersTransform(ctx, radius * density))
            .into(iv)
    }

    /**
     * Loads url with the top corners rounded (10 dp); roundBottom rounds the bottom ones too.
     */
    fun displayRoundedTopImage(ctx: Context, url: String?, iv: ImageView, roundBottom: Boolean) {
        Glide.with(iv).load(url)
            .transform(RoundedCornersTransform(ctx, 10 * density, true, true, roundBottom, roundBottom))
            .into(iv)
    }
}
