/*
 * Shows centred toasts one at a time: the single stored Toast is cancelled before a new one is
 * made, so rapid calls replace the message instead of queueing. The resource-id overload resolves
 * the text and delegates.
 */
package com.brivivan.shenhuo.util

import android.content.Context
import android.view.Gravity
import android.widget.Toast

import androidx.annotation.StringRes

object ToastUtil {

    private var mToast: Toast? = null

    fun showToast(context: Context, message: CharSequence, duration: Int) {
        // mToast用来显示Toast提示
        // 如果当前的Toast不为空就先取消当前Toast的显示
        if (mToast != null) {
            mToast!!.cancel()
            mToast = null
        }
        mToast = Toast.makeText(context, message, duration)
        // 设置Toast在屏幕正中央显示
        mToast?.setGravity(Gravity.CENTER, 0, 0)

        mToast!!.show()
    }

    fun showToast(context: Context, @StringRes message: Int, duration: Int) {
        showToast(context, context.resources.getText(message), duration)
    }
}
