/*
 * Renders a clickable text span whose colour and underline come from its fields. textColor is
 * passed through App.instance.color before it is applied. Clicks go to the optional
 * InterfaceOnClick listener, and a click with no listener does nothing.
 */
package com.brivivan.shenhuo.view

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.brivivan.shenhuo.App

import unnamed.color

class TextColorSpanSet(
    var textColor: Int,
    isShowUnderline: Boolean = true
) : ClickableSpan() {

    var isUnderline: Boolean = isShowUnderline

    private var mInterfaceClickListener: InterfaceOnClick? = null

    override fun onClick(widget: View) {
        mInterfaceClickListener?.let {
            it.onClick(widget)
        }
    }

    fun setOnClickListener(iOnClickInterface: InterfaceOnClick) {
        mInterfaceClickListener = iOnClickInterface
    }


    override fun updateDrawState(ds: TextPaint) {
        //设置是否显示下划线
        ds.isUnderlineText = isUnderline
        ds.color = App.instance.color(textColor)
    }

    /** 点击监听接口*/
    interface InterfaceOnClick {
        fun onClick(widget: View)
    }

}
