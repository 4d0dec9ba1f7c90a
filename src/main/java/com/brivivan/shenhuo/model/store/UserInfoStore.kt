/*
 * Flattens a UserInfoBean into key-value storage, writing most fields as strings under fixed keys
 * and the VIP info as an object; nothing is read back here.
 */
package com.brivivan.shenhuo.model.store

import com.brivivan.shenhuo.model.bean.UserInfoBean
import com.brivivan.shenhuo.model.bean.VipInfoBean
import unnamed.putMkvObjectValue
import unnamed.putMkvStrValue

object UserInfoStore {

    /**
     * 存储用户数据 --mkv
     */
    fun saveUserInfoMkv(info: UserInfoBean) {
        // 使用 mkv 进行存储  --start
        putMkvStrValue("USER_UID", info.uid)
        putMkvStrValue("USER_ACCOUNT", info.account)
        putMkvStrValue("USER_NAME", info.name)
        putMkvStrValue("USER_CARD_NO", info.card_no)
        // The open flag is turned into its string form because every other value in this method
        // also goes through the string writer.
        putMkvStrValue("USER_SHEN_HUO_ACCOUNT_IS_OPEN", info.sh_account.open.toString())
        putMkvStrValue("USER_SHEN_HUO_SET_PAY_PWD", info.sh_account.pay)
        putMkvStrValue("USER_SHEN_HUO_ACCOUNT_BALANCE", info.sh_account.balance)
        putMkvStrValue("USER_TRAIN_CODE_IS_OPEN", info.car_code.open)
        putMkvStrValue("USER_IDENTITY_COMPLIANCE", info.identify_pass)
        putMkvStrValue("USER_PHONE_SHOW", info.phone)
        // user_key and car_code.user_id are written only when non-null, so a null leaves whatever
        // those keys already hold.
        info.user_key?.let { putMkvStrValue("USER_KEY", it) }
        putMkvStrValue("BUS_ACCESS_TOKEN", info.car_code.access_token)
        putMkvStrValue("BUS_IS_PAY_WAY", info.car_code.bus_pay_way)
        info.car_code.user_id?.let { putMkvStrValue("BUS_USER_ID", it) }

        // A null vip_info is replaced by a VipInfoBean with false and empty fields, so this key is
        // overwritten on every save.
        if (info.vip_info != null) {
            putMkvObjectValue("USER_VIP_INFO", info.vip_info)
        } else {
            putMkvObjectValue("USER_VIP_INFO", VipInfoBean(false, "", "", emptyList(),""))
        }
        // --end
    }
}
