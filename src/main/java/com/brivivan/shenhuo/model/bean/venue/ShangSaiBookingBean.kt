/*
 * Holds one site's booking data; getBlocList returns the field list wrapped as a type-1 Block
 * first, followed by the other blocks.
 */
package com.brivivan.shenhuo.model.bean.venue

data class ShangSaiBookingBean(
    var block_list: List<Block> = emptyList(),
    var field_list: List<ShangsaiBlockItemBean> = emptyList(),
    val site_id: Int,
    val time_list: List<String> = emptyList()
) {

    fun getBlocList(selectDate: String?): List<Block> {
        val list = mutableListOf<Block>()
        val field = Block()
        field.list.addAll(field_list)
        field.type = 1
        list.add(field)
       for (i in 0 until block_list.size){
           selectDate?.let {
               // Alters the shared blocks in place, keeping characters 5 to 9; shorter strings
               // throw.
               block_list[i].selectDate = it.substring(5, 10)
           }
       }
        list.addAll(block_list)
        return list
    }
}
