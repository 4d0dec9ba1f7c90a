package com.brivivan.shenhuo.util

import java.math.BigDecimal

object MoneyUtil {

    /**
     * Money text without trailing zero decimals, e.g. "200.00" gives "200" (the form the amount
     * pickers match); text that is not a number stays as it is.
     */
    fun getDecimalFormat(money: String): String {
        return try {
            BigDecimal(money.trim()).stripTrailingZeros().toPlainString()
        } catch (e: NumberFormatException) {
            money
        }
    }
}
