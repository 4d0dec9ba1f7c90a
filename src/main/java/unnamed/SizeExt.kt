/*
 * Converts dp and sp to pixels and back via density and scaledDensity; a null receiver counts as
 * 0.
 */
package unnamed

import com.brivivan.shenhuo.util.density
import com.brivivan.shenhuo.util.scaledDensity

/**
 *
 * 转换单位
 */
fun Number?.dpToPx() = (this?.toFloat() ?: 0f) * density

fun Number?.pxToDp() = (this?.toFloat() ?: 0f).div(density)

fun Number?.pxToSp() = (this?.toFloat() ?: 0f).div(scaledDensity)

fun Number?.spToPx() = (this?.toFloat() ?: 0f) * scaledDensity
