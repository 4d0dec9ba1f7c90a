package com.brivivan.shenhuo.util

import com.brivivan.shenhuo.model.bean.BusCodeDataBean
import unnamed.BUS_CODE_DATA
import unnamed.BUS_CODE_EXPIRED_TIME
import unnamed.BUS_CODE_PRIVATE_KEY
import unnamed.BUS_CODE_SYS_EXPIRED_TIME
import unnamed.BUS_DIFF_SEC
import unnamed.BUS_GEN_TIMES
import unnamed.BUS_HAVE_GEN_TIMES
import unnamed.BUS_TRANS_CARD_NO
import unnamed.BUS_VERSION
import unnamed.putMkvIntValue
import unnamed.putMkvStrValue

object BusCodeUtil {

    /**
     * Stores freshly pulled ride-code data, which BusFragmentV2.judgePullBusCode and
     * JTQrCodeUtil read back: code data and key, code lifetime (s), system expiry
     * ("yyyyMMddHHmmss"), server clock offset (s), allowed generations; the generation count
     * starts again at 0.
     */
    fun saveBusCodeData(data: BusCodeDataBean) {
        putMkvStrValue(BUS_CODE_DATA, data.bar_code_data)
        putMkvStrValue(BUS_CODE_PRIVATE_KEY, data.private_key)
        putMkvIntValue(BUS_CODE_EXPIRED_TIME, data.bar_code.bar_code_expired_time.toIntOrNull() ?: 0)
        putMkvStrValue(BUS_CODE_SYS_EXPIRED_TIME, data.bar_code.pay_sys_expired_time)
        putMkvIntValue(BUS_DIFF_SEC, data.diff_sec.toIntOrNull() ?: 0)
        putMkvIntValue(BUS_GEN_TIMES, data.gen_times.toIntOrNull() ?: 0)
        putMkvIntValue(BUS_HAVE_GEN_TIMES, 0)
        putMkvStrValue(BUS_TRANS_CARD_NO, data.bar_code.trans_card_no)
        putMkvStrValue(BUS_VERSION, data.bar_code.version)
    }
}
