/*
 * Function forms of the screen-size getters, read from the system Resources.
 */
package com.brivivan.shenhuo.util

import android.content.res.Resources

fun getScreenWidthPx(): Int = Resources.getSystem().displayMetrics.widthPixels

fun getScreenHeightPx(): Int = Resources.getSystem().displayMetrics.heightPixels
