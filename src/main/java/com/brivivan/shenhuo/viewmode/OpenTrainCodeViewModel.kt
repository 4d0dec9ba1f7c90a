/*
 * Connects the ride-code screens to the repository through LiveData. Each public method runs one
 * request through the base class's launch or launchForSdk helper. It writes the outcome into its
 * own result field and sets the shared submitting flag around the request. The first block passed
 * to a helper does the work. The second block only resets state, and for the pay-way, open-code
 * and state-update calls it also publishes false. Observers see submitting go true, then a result,
 * then false, because each result is written before the flag is cleared.
 */
package com.brivivan.shenhuo.viewmode

import androidx.lifecycle.MutableLiveData
import com.brivivan.shenhuo.base.BaseViewModel
import com.brivivan.shenhuo.model.bean.BusAesBean
import com.brivivan.shenhuo.model.bean.BusRegisterAesBean
import com.brivivan.shenhuo.model.bean.BusUserIdBean
import com.brivivan.shenhuo.model.bean.PreRescindQueryBean
import com.brivivan.shenhuo.model.bean.TravelRecordAllBean
import com.brivivan.shenhuo.model.bean.TravelRecordBean
import com.brivivan.shenhuo.model.bean.UserInfoBean
import com.brivivan.shenhuo.model.repository.OpenTrainCodeRepository
import timber.log.Timber

class OpenTrainCodeViewModel : BaseViewModel() {
    /**
     * This flag is shared by all methods, so its latest write wins no matter which request made
     * it.
     */
    val submitting = MutableLiveData<Boolean>()
    val userInfoResult = MutableLiveData<UserInfoBean>()
    val upTCStateResult = MutableLiveData<Boolean>()
    val busPayWaySetResult = MutableLiveData<Boolean>()
    val openBusCodeResult = MutableLiveData<Boolean>()
    val busCodeRegsterResult = MutableLiveData<BusRegisterAesBean>()
    val busRegisterAesResult = MutableLiveData<BusAesBean>()
    val busRegisterAesDecryptResult = MutableLiveData<BusAesBean>()
    val busUserIdResult = MutableLiveData<BusUserIdBean>()
    val busTravelRecordResult = MutableLiveData<TravelRecordBean>()
    val busTravelRecordAllResult = MutableLiveData<TravelRecordAllBean?>()
    val preRescindQueryResult = MutableLiveData<PreRescindQueryBean?>()

    /**
     * The repository is built on first use, so a view model whose methods are never called creates
     * none.
     */
    private val openTrainCodeRepository: OpenTrainCodeRepository by lazy {
        OpenTrainCodeRepository()
    }

    fun postBusRegister(map: Map<String, Any?>) {
        // This body and the other launchForSdk bodies use postValue, which LiveData accepts from
        // any thread. The launch bodies assign value directly, which LiveData allows only on the
        // main thread.
        launchForSdk({
            submitting.postValue(true)
            busSDKChannelJudge()
        }, {
            submitting.postValue(false)
        })
    }

    fun postBusSetPayWay(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            val result = openTrainCodeRepository.postBusSetPayWay(map)
            Timber.e("乘车码扣款方式设置 " + result)
            // True is published without looking at result, so reaching this line after the
            // repository call returns is what counts as success. The second block publishes false
            // instead.
            busPayWaySetResult.value = true
            submitting.value = false
        }, {
            busPayWaySetResult.value = false
            submitting.value = false
        })
    }

    fun postBusTravelRecord(map: MutableMap<String, String>) {
        launchForSdk({
            submitting.postValue(true)
            val result = openTrainCodeRepository.postBusCodeRecord(map)
            Timber.e("乘车记录  " + result)
            // The nullable field lets a null record response pass through to observers unchanged.
            busTravelRecordAllResult.postValue(result)
            submitting.postValue(false)
        }, {
            submitting.postValue(false)
        })
    }

    fun postGetAesData(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            val result = openTrainCodeRepository.postGetAesData(map)
            Timber.e("加密 " + result)
            busRegisterAesResult.value = result
            submitting.value = false
        }, {
            submitting.value = false
        })
    }

    fun postGetAesDecryptData(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            // This calls the same repository method as postGetAesData. The two differ only in
            // which LiveData receives the response, so observers can tell encrypt and decrypt
            // replies apart only by the field they watch.
            val result = openTrainCodeRepository.postGetAesData(map)
            Timber.e("解密 " + result)
            busRegisterAesDecryptResult.value = result
            submitting.value = false
        }, {
            submitting.value = false
        })
    }

    fun postGetBusUserId(map: MutableMap<String, String>) {
        launchForSdk({
            submitting.postValue(true)
            busSDKChannelJudge()
        }, {
            submitting.postValue(false)
        })
    }

    fun postGetUserInfo(
        map: Map<String, Any?>,
    ) {
        launch({
            submitting.value = false
            val result = openTrainCodeRepository.postGetUserInfo(map)
            userInfoResult.value = result
        }, {
            submitting.value = false
        })
    }

    fun postOpenTrainCode(
        map: Map<String, Any?>,
    ) {
        launch({
            submitting.value = true
            val result = openTrainCodeRepository.postOpenTrainCodeV2(map)
            Timber.e("开通乘车码 " + result)
            openBusCodeResult.value = true
            submitting.value = false
        }, {
            openBusCodeResult.value = false
            submitting.value = false
        })
    }

    fun postPreRescindQuery(map: Map<String, Any?>) {
        launch({
            submitting.value = true
            val result = openTrainCodeRepository.postPreRescindQuery(map)
            Timber.e("预解约状态 " + result)
            // This field is nullable, so a null pre-rescind answer reaches observers as null
            // rather than being dropped.
            preRescindQueryResult.value = result
            submitting.value = false
        }, {
            submitting.value = false
        })
    }

    fun postUpdateTrainCodeState(map: Map<String, Any>) {
        launch({
            submitting.value = true
            val result = openTrainCodeRepository.postUpdateTrainCodeState(map)
            Timber.e("更新乘车码开通状态 " + result)
            // This follows the same pattern as the pay-way and open-code calls: true once the
            // repository call returns, and false from the second block.
            upTCStateResult.value = true
            submitting.value = false
        }, {
            upTCStateResult.value = false
            submitting.value = false
        })
    }

    private fun busSDKChannelJudge() {
    }
}
