package com.brivivan.shenhuo.viewmode

import androidx.lifecycle.MutableLiveData
import com.brivivan.shenhuo.base.BaseViewModel
import com.brivivan.shenhuo.model.bean.H5PayResultBean
import com.brivivan.shenhuo.model.repository.AccountShenLifeRepository

class WebActivityViewModel : BaseViewModel() {
    private val accountShenLifeRepository by lazy { AccountShenLifeRepository() }
    val submitting = MutableLiveData<Boolean>()

    // Result of the order payment request; set to null when the request fails
    val lifeSandOrderPayResult = MutableLiveData<H5PayResultBean?>()

    /** Submits the order payment and publishes the result and the submitting state. */
    fun lifeSandOrderPay(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            lifeSandOrderPayResult.value = accountShenLifeRepository.lifeSandOrderPay(map)
            // Reached only when the repository call returns normally; the second block passed to
            // launch also resets submitting, so the failure path clears the flag as well.
            submitting.value = false
        }, {
            lifeSandOrderPayResult.value = null
            submitting.value = false
        })
    }
}
