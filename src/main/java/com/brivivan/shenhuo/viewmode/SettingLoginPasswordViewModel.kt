/*
 * Both methods call SetLoginPwdRepository inside launch and report the outcome as a Boolean. The
 * result is true once the call returns without throwing and false from the second block, and
 * submitting is cleared first in both cases.
 */
package com.brivivan.shenhuo.viewmode

import androidx.lifecycle.MutableLiveData
import com.brivivan.shenhuo.base.BaseViewModel
import com.brivivan.shenhuo.model.repository.SetLoginPwdRepository

/**
 * 设置密码: first login password and pay password.
 */
class SettingLoginPasswordViewModel : BaseViewModel() {

    private val setLoginPwdRepository by lazy { SetLoginPwdRepository() }
    val submitting = MutableLiveData<Boolean>()
    val setLoginPwdResult = MutableLiveData<Boolean>()
    val setPayPwdResult = MutableLiveData<Boolean>()

    fun postSetLoginPwd(map: Map<String, Any>) {
        launch({
            submitting.value = true
            // The repository's return value is not read; success is inferred from the absence of
            // an exception.
            setLoginPwdRepository.postSetLoginPwd(map)
            submitting.value = false
            setLoginPwdResult.value = true
        }, {
            submitting.value = false
            setLoginPwdResult.value = false
        })
    }

    fun postSetPayPwd(map: Map<String, Any>) {
        launch({
            submitting.value = true
            // If postSetPayPwd throws, the next two lines are skipped, and only the second block's
            // false reaches setPayPwdResult.
            setLoginPwdRepository.postSetPayPwd(map)
            submitting.value = false
            setPayPwdResult.value = true
        }, {
            submitting.value = false
            setPayPwdResult.value = false
        })
    }
}
