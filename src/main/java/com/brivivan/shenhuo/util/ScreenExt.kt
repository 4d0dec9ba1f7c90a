/*
 * Top-level getters that read the system Resources' metrics on every access, so they describe the
 * device screen, not an app configuration.
 */
package com.brivivan.shenhuo.util

import android.content.res.Resources

/**
 * Display metrics of the screen, without a Context.
 */
val density: Float
    get() = Resources.getSystem().displayMetrics.density

val scaledDensity: Float
    get() = Resources.getSystem().displayMetrics.scaledDensity

val screenWidthPx: Int
    get() = Resources.getSystem().displayMetrics.widthPixels

val screenHeightPx: Int
    get() = Resources.getSystem().displayMetrics.heightPixels
