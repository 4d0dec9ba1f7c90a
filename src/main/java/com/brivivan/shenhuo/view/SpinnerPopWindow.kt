/*
 * Shows a dropdown listing strings in a RecyclerView with vertical dividers. Clicking a row
 * dismisses the popup and then calls fn with that row's position. The height allows one 35dp row
 * per item, capped at five rows, so longer lists scroll inside it.
 */
package com.brivivan.shenhuo.view

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.adapter.SpinnerAdapter

import java.util.ArrayList

import unnamed.dpToPx

class SpinnerPopWindow(
    activity: Activity, private val dataList: ArrayList<String>,
    private val fn: (position: Int) -> Unit
) : PopupWindow(activity) {

    private val mActivity: Activity = activity

    init {
        init()
    }

    private fun init() {
        val rootContainer = mActivity.window
            .decorView as ViewGroup
        val contentView: View = LayoutInflater.from(mActivity)
            .inflate(R.layout.view_spinner_window, rootContainer, false)

        val dataAdapter = SpinnerAdapter(list = dataList)

        this.contentView = contentView
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        // The dp value is converted to an Int before multiplying. For example, 3 items give 3 rows
        // and 8 items give 5 rows, while an empty list gives a height of 0.
        this.height =
            dpToPx(35).toInt() * (if (dataList.size <= 5) dataList.size else 5)
        // A focusable popup takes key input such as back away from the activity while it is shown.
        isFocusable = true
        //实例化一个ColorDrawable颜色为透明
        val dw = ColorDrawable(0x00000000)
        //设置弹出窗体的背景
        setBackgroundDrawable(dw)

        val layoutManager = LinearLayoutManager(mActivity, LinearLayout.VERTICAL, false)
        contentView.findViewById<RecyclerView>(R.id.spinner_lv).layoutManager = layoutManager
        contentView.findViewById<RecyclerView>(R.id.spinner_lv).adapter = dataAdapter

        //设置分割线
        val decoration = SimpleItemDecoration(
            mActivity,
            ContextCompat.getDrawable(mActivity, R.drawable.divider_gap1px),
            LinearLayout.VERTICAL
        )
        contentView.findViewById<RecyclerView>(R.id.spinner_lv).addItemDecoration(decoration)

        // dismiss runs before fn, so the callback sees the popup already closed.
        dataAdapter.setOnItemClickListener { _, _, position ->
            dismiss()
            fn.invoke(position)
        }

    }
}
