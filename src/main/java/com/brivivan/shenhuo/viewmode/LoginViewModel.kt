/*
 * Every method wraps one LoginRepository call in launch, sets submitting true before it and false
 * after, and posts the result on a LiveData of its own. Password login, SMS login and registration
 * each have separate LoginResutBean LiveData, so an observer of one path is not triggered by the
 * others. On failure the second block only clears the flag, apart from the SMS send, which also
 * posts false.
 */
package com.brivivan.shenhuo.viewmode

import androidx.lifecycle.MutableLiveData
import com.brivivan.shenhuo.base.BaseViewModel
import com.brivivan.shenhuo.model.bean.LoginResutBean
import com.brivivan.shenhuo.model.bean.UserInfoBean
import com.brivivan.shenhuo.model.repository.LoginRepository

/**
 * 登录注册: SMS code, password / SMS login, registration, user info.
 */
class LoginViewModel : BaseViewModel() {

    private val loginRepository by lazy { LoginRepository() }
    val submitting = MutableLiveData<Boolean>()
    /**
     * Null until the first send; true after a send that did not throw, false from the second
     * block.
     */
    val sendSmsResult = MutableLiveData<Boolean>()
    val loginPwdResult = MutableLiveData<LoginResutBean>()
    val loginSmsResult = MutableLiveData<LoginResutBean>()
    val loginRegisterResult = MutableLiveData<LoginResutBean>()
    val userInfoResult = MutableLiveData<UserInfoBean>()

    fun postSendSms(map: Map<String, Any>) {
        launch({
            submitting.value = true
            loginRepository.postSendSms(map)
            submitting.value = false
            // Set after submitting goes false, while the bean results below are published with
            // submitting still true.
            sendSmsResult.value = true
        }, {
            submitting.value = false
            // false resets the send button
            sendSmsResult.value = false
        })
    }

    fun postLoginPwd(map: Map<String, Any>) {
        launch({
            submitting.value = true
            loginPwdResult.value = loginRepository.postLoginPwd(map)
            submitting.value = false
        }, {
            submitting.value = false
        })
    }

    fun postLoginSms(map: Map<String, Any>) {
        launch({
            submitting.value = true
            loginSmsResult.value = loginRepository.postLoginSms(map)
            submitting.value = false
        }, {
            submitting.value = false
        })
    }

    fun postLoginRegister(map: Map<String, Any>) {
        launch({
            submitting.value = true
            loginRegisterResult.value = loginRepository.postLoginRegister(map)
            submitting.value = false
        }, {
            submitting.value = false
        })
    }

    /**
     * Takes Map<String, Any>, so callers cannot put null values into the request map, unlike the
     * Map<String, Any?> methods of AccountShenLifeViewModel.
     */
    fun postGetUserInfo(map: Map<String, Any>) {
        launch({
            submitting.value = true
            userInfoResult.value = loginRepository.postGetUserInfo(map)
            submitting.value = false
        }, {
            submitting.value = false
        })
    }
}
