/*
 * Shows a small focusable popup of more actions, inflated from a layout and sized 168 by 90 dp.
 * Its close item reports tag 1 to the callback given in the constructor and then dismisses it,
 * while a tap on the container only dismisses it. Each call to dismiss also resets the host
 * activity's window alpha to 1.0.
 */
package com.brivivan.shenhuo.view

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.brivivan.shenhuo.R
import unnamed.dpToPx

/**
 * 火车票二维码更多操作
 */
class TrainCodeMorePopWindow(private val mActivity: Activity, private val fn: (tag: Int) -> Unit) : PopupWindow(mActivity) {

    init {
        init()
    }

    /**
     * init views
     */
    private fun init() {
        // The decor view is only the parent used to resolve the layout params; with attachToRoot
        // false, nothing is added to it.
        var returnCodeViews = mActivity.window.decorView as ViewGroup
        var contentView = LayoutInflater.from(mActivity).inflate(R.layout.popwindow_layout_train_code_top_more, returnCodeViews, false)
        this.contentView = contentView
        width = dpToPx(168).toInt()
        height = dpToPx(90).toInt()
        // A fully transparent background keeps the popup's window invisible behind the layout
        // while still giving it a non-null background.
        setBackgroundDrawable(ColorDrawable(0x00000000))
        isFocusable = true
        isOutsideTouchable = true
        // Applies the size and focus settings made above to the popup.
        update()

        // 回调 1 后关闭
        contentView.findViewById<TextView>(R.id.popup_close_tv).setOnClickListener {
            fn(1)
            dismiss()
        }

        //其他位置
        contentView.findViewById<LinearLayout>(R.id.pop_more_ll).setOnClickListener {
            dismiss()
        }
    }

    /**
     * 关闭
     */
    override fun dismiss() {
        super.dismiss()
        // The attributes object is changed and then assigned back, because only that assignment
        // makes the window apply the new alpha.
        val params = mActivity.window.attributes
        params.alpha = 1.0f
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        mActivity.window.attributes = params
    }

}
