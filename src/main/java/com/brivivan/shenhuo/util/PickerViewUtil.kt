/*
 * Builds a one-column options picker over a list of PickerSelectBean. It preselects the entry
 * whose contentStr equals a given string, then reports the built picker and later the chosen
 * string through a callback interface. getCustomOptionPicker copies the list into cardItem and
 * configures PickerOptions with a custom layout whose finish and cancel buttons act on the stored
 * picker. It then fills the picker's wheel options by hand, so only the first wheel holds data and
 * the other two are hidden. The select listener reads cardItem by index, so that list must stay
 * unchanged until the user picks.
 */
package com.brivivan.shenhuo.util

import picker.view.configure.PickerOptions
import picker.view.listener.OnOptionsSelectListener
import picker.view.view.WheelOptions.FirstWheelListener
import picker.view.view.OptionsPickerView
import picker.view.view.WheelOptions.SecondWheelListener
import android.content.Context
import android.view.View
import android.widget.TextView
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.PickerSelectBean

class PickerViewUtil{
    private var pvCustomOptions: OptionsPickerView<PickerSelectBean>? = null
    /**
     * Cleared on every call, so building a second picker replaces the items that the first
     * picker's select listener indexes into.
     */
    private val  cardItem  = ArrayList<PickerSelectBean>()

    fun getCustomOptionPicker(
        context: Context?,
        showData:List<PickerSelectBean>,
        defaultSelect:String="",
        onClickListener: OnClickListener
    ){
        // Stays 0 when nothing matches. If several items match, the last wins: for contentStr
        // values A, B, A and defaultSelect A, it ends at 2.
        var isDefaultSelectDate = 0
        cardItem.clear()
        for(item in showData.indices){
            cardItem.add(showData[item])
            if(defaultSelect == showData[item].contentStr){
                isDefaultSelectDate = item
            }
        }
        // Only options1, the first-wheel index, is used. The !! throws if the chosen item's
        // contentStr is null.
        val optionsSelectListener =
            OnOptionsSelectListener { options1, options2, options3, v -> //返回的分别是三个级别的选中位置
                onClickListener.onClickReturn(cardItem[options1].contentStr!!)
            }
        val options = PickerOptions(1)
        options.context = context
        options.optionsSelectListener = optionsSelectListener
        options.layoutRes = R.layout.pickerview_custom_options
        options.customListener = picker.view.listener.CustomListener {
                view ->
            val tvSubmit : TextView = view.findViewById(R.id.tv_finish)
            val ivCancel : TextView = view.findViewById(R.id.iv_cancel)
            tvSubmit.setOnClickListener(object: View.OnClickListener{
                override fun onClick(p0: View?) {
                    pvCustomOptions?.returnData()
                    pvCustomOptions?.dismiss()
                }
            })
            ivCancel.setOnClickListener{
                pvCustomOptions?.dismiss()
            }
        }
        options.option1 = isDefaultSelectDate
        options.isDialog = false
        options.cancelable = false
        val pickerView = OptionsPickerView<PickerSelectBean>(options)
        pvCustomOptions = pickerView

        // Only the first wheel gets items; the second and third stay empty
        val items = cardItem
        // This is the same list object as cardItem, so the adapter and the select listener index
        // identical data.
        val wheelOptions = pickerView.wheelOptions
        wheelOptions.mOptions1Items = items
        wheelOptions.mOptions2Items = null
        wheelOptions.mOptions3Items = null
        wheelOptions.wv_option1.adapter = app.util.wrap.ListWrapper(items)
        wheelOptions.wv_option1.currentItem = 0
        val secondItems = wheelOptions.mOptions2Items
        if (secondItems != null) {
            wheelOptions.wv_option2.adapter = app.util.wrap.ListWrapper(secondItems[0] as List<*>)
        }
        val secondWheel = wheelOptions.wv_option2
        secondWheel.currentItem = secondWheel.currentItem
        val thirdItems = wheelOptions.mOptions3Items
        if (thirdItems != null) {
            wheelOptions.wv_option3.adapter =
                app.util.wrap.ListWrapper((thirdItems[0] as List<*>)[0] as List<*>)
        }
        val thirdWheel = wheelOptions.wv_option3
        thirdWheel.currentItem = thirdWheel.currentItem
        wheelOptions.wv_option1.setIsOptions(true)
        wheelOptions.wv_option2.setIsOptions(true)
        wheelOptions.wv_option3.setIsOptions(true)
        if (wheelOptions.mOptions2Items == null) {
            wheelOptions.wv_option2.visibility = View.GONE
        } else {
            wheelOptions.wv_option2.visibility = View.VISIBLE
        }
        if (wheelOptions.mOptions3Items == null) {
            wheelOptions.wv_option3.visibility = View.GONE
        } else {
            wheelOptions.wv_option3.visibility = View.VISIBLE
        }
        // Only the first wheel gets an item-selected listener, though both wheel listeners are
        // stored on wheelOptions.
        val firstWheelListener = FirstWheelListener(wheelOptions)
        wheelOptions.wheelListener_option1 = firstWheelListener
        wheelOptions.wheelListener_option2 = SecondWheelListener(wheelOptions)
        wheelOptions.wv_option1.setOnItemSelectedListener(firstWheelListener)

        // Move the wheels to the default selection
        val selectWheelOptions = pickerView.wheelOptions
        // The second- and third-wheel branches below are skipped here, since both lists are still
        // null.
        if (selectWheelOptions != null) {
            val selectedIndex = pickerView.mPickerOptions.option1
            if (selectWheelOptions.mOptions1Items != null) {
                selectWheelOptions.wv_option1.currentItem = selectedIndex
            }
            val selectSecondItems = selectWheelOptions.mOptions2Items
            if (selectSecondItems != null) {
                selectWheelOptions.wv_option2.adapter =
                    app.util.wrap.ListWrapper(selectSecondItems[selectedIndex] as List<*>)
                selectWheelOptions.wv_option2.currentItem = 0
            }
            val selectThirdItems = selectWheelOptions.mOptions3Items
            if (selectThirdItems != null) {
                selectWheelOptions.wv_option3.adapter =
                    app.util.wrap.ListWrapper((selectThirdItems[selectedIndex] as List<*>)[0] as List<*>)
                selectWheelOptions.wv_option3.currentItem = 0
            }
        }
        // The built picker goes to the caller; nothing in this method shows it.
        onClickListener.onClickClass(pickerView)
    }
    /**
     * onClickReturn receives the chosen contentStr, and onClickClass receives the picker once per
     * build.
     */
    interface OnClickListener {
        fun onClickReturn(date: String)
        fun onClickClass(pvCustomVisit:OptionsPickerView<PickerSelectBean>)
    }
}
