/*
 * Each method runs one ModifyPwdRepository call in launch and brackets it with submitting. Results
 * come in three forms: Booleans for the SMS send and the login password confirmation, where the
 * second block posts false; ModifyLoginBean for the two update steps; and the String returned by
 * the pay password confirmation, which a failure leaves unset. The update results are posted while
 * submitting is still true, the Boolean and String results after it is cleared.
 */
package com.brivivan.shenhuo.viewmode

import androidx.lifecycle.MutableLiveData
import com.brivivan.shenhuo.base.BaseViewModel
import com.brivivan.shenhuo.model.bean.ModifyLoginBean
import com.brivivan.shenhuo.model.repository.ModifyPwdRepository

/**
 * 修改密码: step one (SMS code, old password → token) and the confirmation of the new login
 * password or pay password.
 */
class ModifyPwdViewModel : BaseViewModel() {

    private val modifyPwdRepository by lazy { ModifyPwdRepository() }
    val submitting = MutableLiveData<Boolean>()
    /**
     * Null before any confirmation, then true on success or false from the second block; the
     * repository's return value is not read.
     */
    val updataLoginPwdConfirmResult = MutableLiveData<Boolean>()
    /**
     * Set only on success; on failure observers see just submitting going false.
     */
    val loginPayPwdConfirmResult = MutableLiveData<String>()
    val sendSmsResult = MutableLiveData<Boolean>()
    val updateLoginPwdResult = MutableLiveData<ModifyLoginBean>()
    val updatePayPwdResult = MutableLiveData<ModifyLoginBean>()

    fun postSendSms(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            modifyPwdRepository.postSendSms(map)
            submitting.value = false
            sendSmsResult.value = true
        }, {
            submitting.value = false
            // false resets the send button
            sendSmsResult.value = false
        })
    }

    fun postUpdateLoginPwd(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            updateLoginPwdResult.value = modifyPwdRepository.postUpdateLoginPwd(map)
            submitting.value = false
        }, {
            submitting.value = false
        })
    }

    fun postUpdatePayPwd(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            updatePayPwdResult.value = modifyPwdRepository.postUpdatePayPwd(map)
            submitting.value = false
        }, {
            submitting.value = false
        })
    }

    fun postLoginPwdConfirm(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            // Its return value is discarded; reaching the next lines without an exception is what
            // makes the result true.
            modifyPwdRepository.postLoginPwdConfirm(map)
            submitting.value = false
            updataLoginPwdConfirmResult.value = true
        }, {
            submitting.value = false
            updataLoginPwdConfirmResult.value = false
        })
    }

    fun postLoginPayConfirm(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            val result = modifyPwdRepository.postLoginPayConfirm(map)
            // The flag is cleared before the String is posted, so an observer reacting to
            // loginPayPwdConfirmResult already sees submitting false.
            submitting.value = false
            loginPayPwdConfirmResult.value = result
        }, {
            submitting.value = false
        })
    }
}
