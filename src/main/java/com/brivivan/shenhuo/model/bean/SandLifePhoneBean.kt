/*
 * Wraps one mutable phone string whose default allows construction without arguments.
 */
package com.brivivan.shenhuo.model.bean

data class SandLifePhoneBean(
        var phone: String = ""
)
