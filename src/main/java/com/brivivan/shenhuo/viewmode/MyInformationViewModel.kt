/*
 * Three methods each wrap a MyInformationRepository call in launch with submitting around it.
 * Logout and certification post the repository's nullable String after clearing the flag, while
 * user info is posted before it. The second block only clears submitting, so on failure no result
 * LiveData changes.
 */
package com.brivivan.shenhuo.viewmode

import androidx.lifecycle.MutableLiveData
import com.brivivan.shenhuo.base.BaseViewModel
import com.brivivan.shenhuo.model.bean.UserInfoBean
import com.brivivan.shenhuo.model.repository.MyInformationRepository

/**
 * 我的信息: logout, real-name certification, user info.
 */
class MyInformationViewModel : BaseViewModel() {

    private val myInformationRepository by lazy { MyInformationRepository() }
    val submitting = MutableLiveData<Boolean>()
    /**
     * String? so a null returned by postLogOut is passed on to observers as is.
     */
    val logOutResult = MutableLiveData<String?>()
    val userCertificationResult = MutableLiveData<String?>()
    val userInfoResult = MutableLiveData<UserInfoBean>()

    fun postLogOut(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            val result = myInformationRepository.postLogOut(map)
            submitting.value = false
            logOutResult.value = result
        }, {
            submitting.value = false
        })
    }

    /**
     * Takes Map<String, Any>, while postLogOut accepts null values in its map.
     */
    fun postUserCertification(map: Map<String, Any>) {
        launch({
            submitting.value = true
            val result = myInformationRepository.postUserCertification(map)
            submitting.value = false
            userCertificationResult.value = result
        }, {
            submitting.value = false
        })
    }

    fun postGetUserInfo(map: Map<String, Any>) {
        launch({
            submitting.value = true
            userInfoResult.value = myInformationRepository.postGetUserInfo(map)
            submitting.value = false
        }, {
            submitting.value = false
        })
    }
}
