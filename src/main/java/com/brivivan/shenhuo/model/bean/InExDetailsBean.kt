/*
 * Wraps one mutable balance string; equality and hashing follow its value.
 */
package com.brivivan.shenhuo.model.bean

public data class InExDetailsBean(
    var balance: String
)
