/*
 * Exposes three repository requests to a screen through LiveData. Each method runs its request
 * inside BaseViewModel's launch and writes the returned bean to its own LiveData. The token and
 * pay-limit calls also raise and lower the shared submitting flag around the request; the
 * user-info call never touches it.
 */
package com.brivivan.shenhuo.viewmode

import androidx.lifecycle.MutableLiveData
import com.brivivan.shenhuo.base.BaseViewModel
import com.brivivan.shenhuo.model.bean.PayCodeLimitBean
import com.brivivan.shenhuo.model.bean.SandLifeH5KeyBean
import com.brivivan.shenhuo.model.bean.UserInfoBean
import com.brivivan.shenhuo.model.repository.HomeFragmentRepository

class MyFragmentViewModel : BaseViewModel() {

    /**
     * Built lazily, so the repository is created on the first request rather than with the view
     * model.
     */
    private val homeFragmentRepository: HomeFragmentRepository by lazy { HomeFragmentRepository() }

    /**
     * Both the token and pay-limit calls write this flag, so when their requests overlap,
     * whichever finishes first sets it false while the other is still pending.
     */
    val submitting = MutableLiveData<Boolean>()

    val userInfoResult: MutableLiveData<UserInfoBean> = MutableLiveData()
    val lifeSandTokenResult: MutableLiveData<SandLifeH5KeyBean> = MutableLiveData()

    val checkPayCodeLimitResult: MutableLiveData<PayCodeLimitBean> = MutableLiveData()

    /**
     * 获取生活 H5 令牌
     */
    fun getLifeSandToken(map: Map<String, Any>) {
        launch({
            submitting.value = true
            lifeSandTokenResult.value = homeFragmentRepository.getLifeSandToken(map)
            submitting.value = false
        }, {
            // The second block passed to launch posts null, so observers receive an explicit empty
            // value, then clears submitting.
            lifeSandTokenResult.value = null
            submitting.value = false
        })
    }

    /**
     * 检查是否开启 限制付款
     */
    fun postCheckOpenPayCodeLimit(map: Map<String, Any>) {
        launch({
            submitting.value = true
            checkPayCodeLimitResult.value = homeFragmentRepository.postCheckOpenPayCodeLimit(map)
            submitting.value = false
        }, {
            // Unlike the token call, this block leaves checkPayCodeLimitResult holding whatever
            // value it had before.
            submitting.value = false
        })
    }


    /**
     * 获取用户信息
     */
    fun postGetUserInfo(map: Map<String, Any>) {
        launch({
            userInfoResult.value = homeFragmentRepository.postGetUserInfo(map)
        }, {
            // Observers get null here, and submitting is never set for this request.
            userInfoResult.value = null
        })
    }

}
