/*
 * Lets an id and label pair act as a PickerViewItem, with contentStr as each item's displayed
 * text; both default to empty.
 */
package com.brivivan.shenhuo.model.bean

import picker.view.interfaces.PickerViewItem

data class PickerSelectBean(
    var id: String? = "",
    var contentStr: String? = ""
) : PickerViewItem {
    override fun getPickerViewText(): String? = contentStr
    override fun toString(): String {
        return "PickerSelectBean(id=$id, contentStr=$contentStr)"
    }
}
