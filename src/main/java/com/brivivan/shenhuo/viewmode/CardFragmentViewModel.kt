/*
 * Fetches user info through a lazily created repository inside the base launch helper and
 * publishes the bean on userInfoResult for observers.
 */
package com.brivivan.shenhuo.viewmode

import androidx.lifecycle.MutableLiveData

import com.brivivan.shenhuo.base.BaseViewModel
import com.brivivan.shenhuo.model.bean.UserInfoBean
import com.brivivan.shenhuo.model.repository.HomeFragmentRepository

class CardFragmentViewModel : BaseViewModel() {

    private val homeFragmentRepository by lazy { HomeFragmentRepository() }

    val userInfoResult = MutableLiveData<UserInfoBean>()


    /**
     * A failure runs the empty error handler, so observers get no update at all.
     */
    fun postGetUserInfo(map: Map<String, Any>) {
        launch(
            block = {
                val userInfoBean = homeFragmentRepository.postGetUserInfo(map)
                userInfoResult.value = userInfoBean
            },
            error = {}
        )
    }

}
