/*
 * Both methods run one LogOffRepository call inside launch with submitting around it; the SMS send
 * is reported as a Boolean and the cancellation as the repository's String.
 */
package com.brivivan.shenhuo.viewmode

import androidx.lifecycle.MutableLiveData
import com.brivivan.shenhuo.base.BaseViewModel
import com.brivivan.shenhuo.model.repository.LogOffRepository

/**
 * 注销账户: SMS code, then the account cancellation.
 */
class LogOffViewModel : BaseViewModel() {

    private val logOffRepository by lazy { LogOffRepository() }
    val submitting = MutableLiveData<Boolean>()
    val sendSmsResult = MutableLiveData<Boolean>()
    val logOffResult = MutableLiveData<String>()

    fun postSendSms(map: Map<String, Any>) {
        launch({
            submitting.value = true
            logOffRepository.postSendSms(map)
            submitting.value = false
            // Set only after the call returned without throwing; whatever postSendSms returns is
            // not read, so true means only that no exception came out.
            sendSmsResult.value = true
        }, {
            submitting.value = false
            // false resets the send button
            sendSmsResult.value = false
        })
    }

    fun postLogOff(map: Map<String, Any>) {
        launch({
            submitting.value = true
            val result = logOffRepository.postLogOff(map)
            // submitting is cleared before logOffResult is set, so the result observer already
            // sees the flag false.
            submitting.value = false
            logOffResult.value = result
        }, {
            submitting.value = false
        })
    }
}
