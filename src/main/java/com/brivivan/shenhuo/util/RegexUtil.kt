package com.brivivan.shenhuo.util

/**
 * Input checks; true means valid.
 */
object RegexUtil {

    /**
     * 手机号: 11 digits starting with 13-19
     */
    fun isMobile(mobile: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(mobile)

    /**
     * 密码: 8-20 letters and digits, not all digits and not all letters, no special characters
     */
    fun isPassword(password: String): Boolean =
        Regex("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,20}$").matches(password)

    /**
     * 支付密码: false for consecutive digits such as 123456 or 654321
     */
    fun isNumberDiscontinuity(number: String): Boolean {
        if (number.length < 2 || !number.all { it.isDigit() }) return true
        val ascending = (1 until number.length).all { number[it] - number[it - 1] == 1 }
        val descending = (1 until number.length).all { number[it - 1] - number[it] == 1 }
        return !ascending && !descending
    }

    /**
     * 支付密码: false when every digit is the same, such as 111111
     */
    fun isNumberNoRepetition(number: String): Boolean {
        if (number.length < 2) return true
        return !number.all { it == number[0] }
    }

    /**
     * 身份证号: 15 digits, or 18 characters (birth date and check digit verified)
     */
    fun isIDCard(idCard: String): Boolean {
        if (Regex("^[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$").matches(idCard)) {
            return true
        }
        if (!Regex("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$")
                .matches(idCard)
        ) {
            return false
        }
        val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        val checkCodes = "10X98765432"
        var sum = 0
        for (i in 0 until 17) {
            sum += (idCard[i] - '0') * weights[i]
        }
        return checkCodes[sum % 11] == idCard[17].uppercaseChar()
    }
}
