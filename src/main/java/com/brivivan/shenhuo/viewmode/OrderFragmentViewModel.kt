/*
 * Loads user info and an H5 token through a lazily created HomeFragmentRepository and posts each
 * reply to LiveData. Only the token call drives submitting. The user-info call's second block is
 * empty, so userInfoResult keeps its previous value then.
 */
package com.brivivan.shenhuo.viewmode

import androidx.lifecycle.MutableLiveData
import com.brivivan.shenhuo.base.BaseViewModel
import com.brivivan.shenhuo.model.bean.SandLifeH5KeyBean
import com.brivivan.shenhuo.model.bean.UserInfoBean
import com.brivivan.shenhuo.model.repository.HomeFragmentRepository

class OrderFragmentViewModel : BaseViewModel() {

    private val homeFragmentRepository: HomeFragmentRepository by lazy { HomeFragmentRepository() }
    val submitting = MutableLiveData<Boolean>()
    val userInfoResult = MutableLiveData<UserInfoBean>()
    val lifeSandTokenResult = MutableLiveData<SandLifeH5KeyBean>()

    fun postGetUserInfo(map: Map<String, Any?>) {
        launch({
            val mInfo: UserInfoBean = homeFragmentRepository.postGetUserInfo(map)
            userInfoResult.value = mInfo
        }, {

        })
    }

    fun getLifeSandToken(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            val request = homeFragmentRepository.getLifeSandToken(map)
            lifeSandTokenResult.value = request
            submitting.value = false
        }, {
            // Unlike userInfoResult, this field is cleared to null here, so its observers must
            // handle null.
            lifeSandTokenResult.value = null
            submitting.value = false
        })
    }
}
