/*
 * Each method wraps one SecurityCenterRepository call in launch, with submitting set true before
 * the call and false after it. The SMS send result is a Boolean that the second block sets to
 * false. The two reset requests share the ForgetLoginPwdBean type but publish on separate
 * LiveData, so the login password and pay password flows observe different fields.
 */
package com.brivivan.shenhuo.viewmode

import androidx.lifecycle.MutableLiveData
import com.brivivan.shenhuo.base.BaseViewModel
import com.brivivan.shenhuo.model.bean.ForgetLoginPwdBean
import com.brivivan.shenhuo.model.repository.SecurityCenterRepository

/**
 * 忘记密码: SMS code, then the reset token for the login password or the pay password.
 */
class SecurityCenterViewModel : BaseViewModel() {

    private val securityCenterRepository by lazy { SecurityCenterRepository() }
    val submitting = MutableLiveData<Boolean>()
    val sendSmsResult = MutableLiveData<Boolean>()
    val forgetLoginPwdResult = MutableLiveData<ForgetLoginPwdBean>()
    val forgetPayPwdResult = MutableLiveData<ForgetLoginPwdBean>()

    fun postSendSms(map: Map<String, Any>) {
        launch({
            submitting.value = true
            securityCenterRepository.postSendSms(map)
            submitting.value = false
            // Set only after the call returned without throwing; the repository's return value is
            // ignored.
            sendSmsResult.value = true
        }, {
            submitting.value = false
            // false resets the send button
            sendSmsResult.value = false
        })
    }

    fun postForgetLoginPwd(map: Map<String, Any>) {
        launch({
            submitting.value = true
            forgetLoginPwdResult.value = securityCenterRepository.postForgetLoginPwd(map)
            submitting.value = false
        }, {
            // On failure forgetLoginPwdResult keeps its previous value; only the flag changes.
            submitting.value = false
        })
    }

    fun postForgetPayPwd(map: Map<String, Any>) {
        launch({
            submitting.value = true
            forgetPayPwdResult.value = securityCenterRepository.postForgetPayPwd(map)
            submitting.value = false
        }, {
            submitting.value = false
        })
    }
}
