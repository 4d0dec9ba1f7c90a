package com.brivivan.shenhuo.util

import java.math.BigDecimal
import java.math.RoundingMode

object MoneyUtil {

    /**
     * Money text with two decimals, e.g. "200" gives "200.00"; text that is not a number stays
     * as it is.
     */
    fun getDecimalFormat(money: String): String {
        return try {
            BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString()
        } catch (e: NumberFormatException) {
            money
        }
    }
}
