package com.brivivan.shenhuo.util

import OooO0oO.OooO0O0.OooO00o.OooO0O0.OooO00o
import OooO0oO.OooO0O0.OooO00o.OooO0OO.OooO0OO_2
import OooO0oO.OooO0O0.OooO00o.OooO0Oo.OooOOO
import OooO0oO.OooO0O0.OooO00o.OooO0Oo.OooOOO0_2
import OooO0oO.OooO0O0.OooO00o.OooO0Oo.OooOOOO
import android.content.Context
import android.view.View
import android.widget.TextView
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.PickerSelectBean

class PickerViewUtil{
    private var pvCustomOptions: OooOOO0_2<PickerSelectBean>? = null
    private val  cardItem  = ArrayList<PickerSelectBean>()

    fun getCustomOptionPicker(
        context: Context?,
        showData:ArrayList<PickerSelectBean>,
        defaultSelect:String="",
        onClickListener: OnClickListener
    ){
        // Stays 0 when defaultSelect matches no item (including the empty default), so the first
        // item is preselected. With duplicate contentStr values the last match wins.
        var isDefaultSelectDate = 0
        // The select listener reads cardItem by index when a choice is confirmed, so it must hold
        // exactly this call's showData. Reusing one PickerViewUtil replaces the previous list.
        cardItem.clear()
        for(item in showData.indices){
            cardItem.add(showData[item])
            if(defaultSelect == showData[item].contentStr){
                isDefaultSelectDate = item
            }
        }
        // Only the first-level index is used. options2 and options3 are ignored because this
        // picker fills only one wheel.
        val optionsSelectListener =
            OooO0OO_2 { options1, options2, options3, v -> //返回的分别是三个级别的选中位置
                onClickListener.onClickReturn(cardItem[options1].contentStr)
            }
        val options = OooO00o(1)
        options.OooO0o = context
        options.OooO00o = optionsSelectListener
        options.OooO0Oo = R.layout.pickerview_custom_options
        options.OooO0O0_3 = OooO0oO.OooO0O0.OooO00o.OooO0OO.OooO00o {
                view ->
            val tvSubmit : TextView = view.findViewById(R.id.tv_finish)
            val ivCancel : TextView = view.findViewById(R.id.iv_cancel)
            tvSubmit.setOnClickListener(object: View.OnClickListener{
                override fun onClick(p0: View?) {
                    pvCustomOptions?.OooO0o0()
                    pvCustomOptions?.OooO00o()
                }
            })
            ivCancel.setOnClickListener{
                pvCustomOptions?.OooO00o()
            }
        }
        options.OooO0OO = isDefaultSelectDate
        options.OooO0oO = false
        options.OooO0oo = false
        val pickerView = OooOOO0_2<PickerSelectBean>(options)
        // The button handlers read this field when clicked, so they act on the picker most
        // recently built by this instance.
        pvCustomOptions = pickerView

        // Only the first wheel gets items; the second and third stay empty
        val items = cardItem
        val wheelOptions = pickerView.OooOOO
        wheelOptions.OooO0Oo = items
        // The second and third lists are set to null here, so the branches below that read them
        // are skipped and those two wheels end up hidden.
        wheelOptions.OooO0o0 = null
        wheelOptions.OooO0o = null
        wheelOptions.OooO00o.adapter = OooO0oO.OooO0O0.OooO00o.OooO00o.OooO00o(items)
        wheelOptions.OooO00o.currentItem = 0
        val secondItems = wheelOptions.OooO0o0
        if (secondItems != null) {
            wheelOptions.OooO0O0.adapter = OooO0oO.OooO0O0.OooO00o.OooO00o.OooO00o(secondItems[0] as List<*>)
        }
        val secondWheel = wheelOptions.OooO0O0
        secondWheel.currentItem = secondWheel.currentItem
        val thirdItems = wheelOptions.OooO0o
        if (thirdItems != null) {
            wheelOptions.OooO0OO.adapter =
                OooO0oO.OooO0O0.OooO00o.OooO00o.OooO00o((thirdItems[0] as List<*>)[0] as List<*>)
        }
        val thirdWheel = wheelOptions.OooO0OO
        thirdWheel.currentItem = thirdWheel.currentItem
        wheelOptions.OooO00o.setIsOptions(true)
        wheelOptions.OooO0O0.setIsOptions(true)
        wheelOptions.OooO0OO.setIsOptions(true)
        if (wheelOptions.OooO0o0 == null) {
            wheelOptions.OooO0O0.visibility = View.GONE
        } else {
            wheelOptions.OooO0O0.visibility = View.VISIBLE
        }
        if (wheelOptions.OooO0o == null) {
            wheelOptions.OooO0OO.visibility = View.GONE
        } else {
            wheelOptions.OooO0OO.visibility = View.VISIBLE
        }
        val firstWheelListener = OooOOO(wheelOptions)
        wheelOptions.OooO0oO = firstWheelListener
        wheelOptions.OooO0oo = OooOOOO(wheelOptions)
        wheelOptions.OooO00o.setOnItemSelectedListener(firstWheelListener)

        // Move the wheels to the default selection
        val selectWheelOptions = pickerView.OooOOO
        if (selectWheelOptions != null) {
            // Comes from the default index found in the loop above. On the first wheel it must be
            // a valid index into cardItem.
            val selectedIndex = pickerView.OooO0o.OooO0OO
            if (selectWheelOptions.OooO0Oo != null) {
                selectWheelOptions.OooO00o.currentItem = selectedIndex
            }
            val selectSecondItems = selectWheelOptions.OooO0o0
            if (selectSecondItems != null) {
                selectWheelOptions.OooO0O0.adapter =
                    OooO0oO.OooO0O0.OooO00o.OooO00o.OooO00o(selectSecondItems[selectedIndex] as List<*>)
                selectWheelOptions.OooO0O0.currentItem = 0
            }
            val selectThirdItems = selectWheelOptions.OooO0o
            if (selectThirdItems != null) {
                selectWheelOptions.OooO0OO.adapter =
                    OooO0oO.OooO0O0.OooO00o.OooO00o.OooO00o((selectThirdItems[selectedIndex] as List<*>)[0] as List<*>)
                selectWheelOptions.OooO0OO.currentItem = 0
            }
        }
        // The built picker is passed to the caller, which decides when to show it.
        onClickListener.onClickClass(pickerView)
    }
    interface OnClickListener {
        fun onClickReturn(date: String)
        fun onClickClass(pvCustomVisit:OooOOO0_2<PickerSelectBean>)
    }
}
