/*
 * Loads home index data and a life-service H5 token through two lazily created repositories, with
 * each request wrapped in the base launch helper's block and error lambdas, and exposes the
 * results as LiveData for the screen to observe.
 */
package com.brivivan.shenhuo.viewmode

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData

import com.brivivan.shenhuo.base.BaseViewModel
import com.brivivan.shenhuo.model.bean.HomeIndexBean
import com.brivivan.shenhuo.model.bean.SandLifeH5KeyBean
import com.brivivan.shenhuo.model.repository.AccountShenLifeRepository
import com.brivivan.shenhuo.model.repository.HomeFragmentRepository

import timber.log.Timber

class HomeFragmentViewModel : BaseViewModel() {


    private val homeFragmentRepository by lazy { HomeFragmentRepository() }
    private val accountShenLifeRepository by lazy { AccountShenLifeRepository() }

    val submitting = MutableLiveData<Boolean>()

    val homeIndexResult = MutableLiveData<HomeIndexBean>()

    /**
     * Nullable so that a failed token request can be signalled by posting null rather than leaving
     * observers waiting.
     */
    val lifeSandTokenResult = MutableLiveData<SandLifeH5KeyBean?>()

    fun getLifeSandToken(map: Map<String, Any?>) {
        launch(
            block = {
                lifeSandTokenResult.value = accountShenLifeRepository.getLifeSandToken(map)
            },
            error = {
                lifeSandTokenResult.value = null
            }
        )
    }

    /**
     * On failure, only submitting is set to false, and homeIndexResult keeps its last value.
     */
    fun postHomeIndex(map: Map<String, Any?>) {
        launch(
            block = {
                val index = homeFragmentRepository.postHomeIndex(map)
                Timber.e("首页分类，吃喝 $index")
                homeIndexResult.value = index
            },
            error = {
                submitting.value = false
            }
        )
    }


    fun postLoginBus(mContext: FragmentActivity, map: Map<String, String>) {

    }

}
