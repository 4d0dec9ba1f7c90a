/*
 * Each request method here hands its parameter map to one AccountShenLifeRepository call inside
 * launch and publishes the returned bean on a MutableLiveData of its own, which a screen observes.
 * Nine of the ten methods raise the shared submitting flag before the call and lower it after, so
 * one observer can drive a loading indicator for all of them. The four methods whose LiveData is
 * nullable also post null from the second block, so the screen can react to a failure.
 * MutableLiveData.setValue throws off the main thread, so both blocks given to launch must run
 * there.
 */
package com.brivivan.shenhuo.viewmode

import androidx.lifecycle.MutableLiveData
import com.brivivan.shenhuo.base.BaseViewModel
import com.brivivan.shenhuo.model.bean.AccountIndexListBean
import com.brivivan.shenhuo.model.bean.AccountRechargeBean
import com.brivivan.shenhuo.model.bean.BaseListBean
import com.brivivan.shenhuo.model.bean.CreateOrderQueryBean
import com.brivivan.shenhuo.model.bean.PayCodeBean
import com.brivivan.shenhuo.model.bean.PreOrderPayCancelBean
import com.brivivan.shenhuo.model.bean.PreOrderPayResultBean
import com.brivivan.shenhuo.model.bean.SandLifeH5KeyBean
import com.brivivan.shenhuo.model.bean.SandLifePhoneBean
import com.brivivan.shenhuo.model.bean.SandPerIdentityVerBean
import com.brivivan.shenhuo.model.bean.UserInfoBean
import com.brivivan.shenhuo.model.repository.AccountShenLifeRepository

/**
 * 申活账户: user info, trade list, recharge, pay code and pre-orders, Sand life account.
 */
class AccountShenLifeViewModel : BaseViewModel() {

    /**
     * Built on the first request and then reused for the life of this ViewModel; lazy's default
     * mode synchronizes that first creation.
     */
    private val accountShenLifeRepository by lazy { AccountShenLifeRepository() }
    /**
     * Holds null until the first request sets it, so an observer registered earlier gets no
     * callback before then.
     */
    val submitting = MutableLiveData<Boolean>()
    val userInfoResult = MutableLiveData<UserInfoBean>()
    val accountIndexListResult = MutableLiveData<BaseListBean<AccountIndexListBean>>()
    val accountRechargeResult = MutableLiveData<AccountRechargeBean>()
    val personalIdentityVerifyResult = MutableLiveData<SandPerIdentityVerBean>()
    /**
     * Nullable so the second block can post null; a null returned by the repository reaches
     * observers the same way, so they cannot tell the two apart.
     */
    val payCheckCodeResult = MutableLiveData<PayCodeBean?>()
    val preOrderQueryResult = MutableLiveData<CreateOrderQueryBean>()
    val payOderResult = MutableLiveData<PreOrderPayResultBean?>()
    val payOderCancelResult = MutableLiveData<PreOrderPayCancelBean>()
    val lifeSandUserListResult = MutableLiveData<BaseListBean<SandLifePhoneBean>?>()
    val lifeSandTokenResult = MutableLiveData<SandLifeH5KeyBean?>()

    fun postGetUserInfo(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            // If the repository call throws, the lines after it are skipped, so submitting stays
            // true and userInfoResult keeps its previous value until the second block clears the
            // flag.
            userInfoResult.value = accountShenLifeRepository.postGetUserInfo(map)
            submitting.value = false
        }, {
            submitting.value = false
        })
    }

    fun postIndexList(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            accountIndexListResult.value = accountShenLifeRepository.postIndexList(map)
            submitting.value = false
        }, {
            submitting.value = false
        })
    }

    fun postAccountRecharge(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            accountRechargeResult.value = accountShenLifeRepository.postAccountRecharge(map)
            submitting.value = false
        }, {
            submitting.value = false
        })
    }

    fun postPersonalIdentityVerify(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            personalIdentityVerifyResult.value =
                accountShenLifeRepository.postPersonalIdentityVerify(map)
            submitting.value = false
        }, {
            submitting.value = false
        })
    }

    fun postPayCreatePrepareOrder(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            payCheckCodeResult.value = accountShenLifeRepository.postPayCreatePrepareOrder(map)
            submitting.value = false
        }, {
            submitting.value = false
            // null shows the error panel
            payCheckCodeResult.value = null
        })
    }

    fun postPrepareOrderQuery(map: Map<String, Any?>) {
        launch({
            // Called with only the request block and without touching submitting, so the loading
            // state does not change during this query and no reset runs here if it fails.
            preOrderQueryResult.value = accountShenLifeRepository.postPrepareOrderQuery(map)
        })
    }

    fun postPayPrePareOrder(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            // setValue notifies active observers synchronously, so they receive payOderResult
            // while submitting is still true; the flag drops only on the next line.
            payOderResult.value = accountShenLifeRepository.postPayPrePareOrder(map)
            submitting.value = false
        }, {
            submitting.value = false
            // null clears the typed password
            payOderResult.value = null
        })
    }

    fun postPrePareOrderCancel(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            payOderCancelResult.value = accountShenLifeRepository.postPrePareOrderCancel(map)
            submitting.value = false
        }, {
            submitting.value = false
        })
    }

    fun getLifeSandUserList(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            lifeSandUserListResult.value = accountShenLifeRepository.getLifeSandUserList(map)
            submitting.value = false
        }, {
            submitting.value = false
            // Posting null gives observers a change to react to; without it the previous list, if
            // any, would stay the current value.
            lifeSandUserListResult.value = null
        })
    }

    fun getLifeSandToken(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            lifeSandTokenResult.value = accountShenLifeRepository.getLifeSandToken(map)
            submitting.value = false
        }, {
            submitting.value = false
            lifeSandTokenResult.value = null
        })
    }
}
