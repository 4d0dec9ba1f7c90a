/*
 * Both methods send their map to BindCardRechargeRepository inside launch, raise submitting around
 * the call and publish the returned bean only when it is not null.
 */
package com.brivivan.shenhuo.viewmode

import androidx.lifecycle.MutableLiveData
import com.brivivan.shenhuo.base.BaseViewModel
import com.brivivan.shenhuo.model.bean.CardBindBean
import com.brivivan.shenhuo.model.bean.CardQueryBean
import com.brivivan.shenhuo.model.repository.BindCardRechargeRepository

/**
 * 申活卡: bind a card to the account, query a card.
 */
class BindCardRechageViewModel : BaseViewModel() {

    private val bindCardRechargeRepository by lazy { BindCardRechargeRepository() }
    val submitting = MutableLiveData<Boolean>()
    val bindCardResult = MutableLiveData<CardBindBean>()
    val lifeCardQueryResult = MutableLiveData<CardQueryBean>()

    fun postBindLifeCard(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            // A null response skips the assignment, so bindCardResult keeps its old value and
            // observers get no callback; only the submitting true-then-false change shows that the
            // call ended.
            bindCardRechargeRepository.postBindLifeCard(map)?.let { bindCardResult.value = it }
            submitting.value = false
        }, {
            submitting.value = false
        })
    }

    fun postLifeCardInfoQuery(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            bindCardRechargeRepository.postLifeCardInfoQuery(map)?.let { lifeCardQueryResult.value = it }
            submitting.value = false
        }, {
            submitting.value = false
        })
    }
}
