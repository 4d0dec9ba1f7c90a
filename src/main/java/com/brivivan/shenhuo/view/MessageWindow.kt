/*
 * Shows a centred, non-focusable popup with one line of text that dismisses itself two seconds
 * after show. A main-looper handler posts the delayed dismissal.
 */
package com.brivivan.shenhuo.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.brivivan.shenhuo.R

class MessageWindow(ctx: Context) : PopupWindow(ctx) {
    private var messageTv: TextView? = null

    private val mHandler: Handler = Handler(Looper.getMainLooper())
    private val mRunnable = Runnable {
        if (isShowing) {
            dismiss()
        }
    }

    init {
        init(ctx)
    }

    private fun init(ctx: Context) {
        val inflater = LayoutInflater.from(ctx)
        contentView = inflater.inflate(R.layout.view_pop_message, null)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = false
        isFocusable = false

        setBackgroundDrawable(ColorDrawable())
        // Removing the pending runnable on any dismiss stops an old timer from closing a later
        // showing early.
        setOnDismissListener {
            mHandler.removeCallbacks(mRunnable)
        }

        messageTv = contentView
            .findViewById(R.id.messageTv)
    }

    fun setText(text: String) {
        messageTv?.text = text
    }


    /**
     * Calls made while the popup is showing are ignored, so the two-second timer is not restarted.
     */
    fun show() {
        if (!isShowing) {
            showAtLocation(contentView, Gravity.CENTER, 0, 0)
            mHandler.postDelayed(mRunnable, 2 * 1000)
        }
    }
}
