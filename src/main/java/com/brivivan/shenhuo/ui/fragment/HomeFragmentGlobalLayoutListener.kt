/*
 * Wraps a Kotlin lambda as a global layout listener and runs it on each layout pass while it is
 * registered.
 */
package com.brivivan.shenhuo.ui.fragment

import android.view.ViewTreeObserver

class HomeFragmentGlobalLayoutListener(private val function: () -> Unit) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        function()
    }

}
