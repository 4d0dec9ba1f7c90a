/*
 * Carries a single non-null url string and nothing else.
 */
package com.brivivan.shenhuo.model.bean

data class ExitEnterUnableBean(
        val url :String
)
