/*
 * Holds three non-null Strings, with equality and copy generated from all three.
 */
package com.brivivan.shenhuo.model.bean

data class PayState(val UUID : String, val payType : String, val state : String)
