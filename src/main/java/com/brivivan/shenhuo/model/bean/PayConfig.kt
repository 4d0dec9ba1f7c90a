/*
 * Holds one payment request's settings as twenty non-null String fields, with data-class equality,
 * copy and toString generated from all of them.
 */
package com.brivivan.shenhuo.model.bean

/**
 * Amounts, times and the sign are all kept as plain text, and the class checks none of them.
 */
data class PayConfig (val accsplit_flag : String, val clear_cycle :String,val create_ip : String,
                      val create_time : String,val expire_time : String,val goods_name  : String
                      ,val jump_scheme : String,val mer_key : String,val mer_no : String,
                      val mer_order_no : String,val meta_option : String,val notify_url : String,
                      val order_amt : String,val pay_extra : String,val product_code : String,
                      val return_url : String,val sign : String,val sign_type : String,
                      val store_id : String,val version : String)
