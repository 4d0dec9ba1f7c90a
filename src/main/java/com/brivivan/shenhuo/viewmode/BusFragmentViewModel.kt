/*
 * Holds state for the bus ride screen. Each public method sends its request map to
 * BusFragmentRepository inside launch, puts the returned bean into its own LiveData and sets the
 * shared submitting flag around the call. All five requests share that one flag, so if calls
 * overlap, whichever finishes first clears it while the others are still pending.
 */
package com.brivivan.shenhuo.viewmode

import androidx.lifecycle.MutableLiveData
import com.brivivan.shenhuo.base.BaseViewModel
import com.brivivan.shenhuo.model.bean.BusCodeDataBean
import com.brivivan.shenhuo.model.bean.BusSignBean
import com.brivivan.shenhuo.model.bean.ExitEnterUnableBean
import com.brivivan.shenhuo.model.bean.PreRescindQueryBean
import com.brivivan.shenhuo.model.bean.TrainCodeIsShowBean
import com.brivivan.shenhuo.model.bean.UserInfoBean
import com.brivivan.shenhuo.model.repository.BusFragmentRepository
import timber.log.Timber

class BusFragmentViewModel : BaseViewModel() {

    /**
     * The repository is created on the first request, not when the ViewModel is built.
     */
    private val busFragmentRepository: BusFragmentRepository by lazy { BusFragmentRepository() }
    /**
     * Set to true before each repository call and back to false after the result is published, or
     * in the second lambda passed to launch.
     */
    val submitting = MutableLiveData<Boolean>()
    val preRescindQueryResult = MutableLiveData<PreRescindQueryBean>()
    val exitEnterUnableBean = MutableLiveData<ExitEnterUnableBean>()
    val busCodePullResult = MutableLiveData<BusCodeDataBean>()
    val isShowQrCodeResult = MutableLiveData<TrainCodeIsShowBean>()
    val userInfoResult = MutableLiveData<UserInfoBean>()
    val busSignResult = MutableLiveData<BusSignBean>()

    /**
     * 预解约状态
     */
    fun postPreRescindQuery (map:MutableMap<String, String>) {
        launch({
            // These blocks assign LiveData.value, which is only allowed on the main thread, so
            // they rely on launch running them there.
            submitting.value = true
            val resultBean =
                busFragmentRepository.postPreRescindQuery(map)
            Timber.e("预解约状态 $resultBean")
            preRescindQueryResult.value = resultBean
            submitting.value = false
        }, {
            // Unlike the three requests that publish null here, this leaves preRescindQueryResult
            // unchanged, so observers keep the previous value.
            submitting.value = false
        })
    }
    /**
     * 进出站异常H5
     */
    fun postExitEnterUrl (map:MutableMap<String, String>) {
        launch({
            submitting.value = true
            val resultBean =
                busFragmentRepository.postExitEnterUrl(map)
            Timber.e("进出站异常H5 $resultBean")
            exitEnterUnableBean.value = resultBean
            submitting.value = false
        }, {
            // Publishing null lets observers see that the request ended without a bean, so they
            // must handle a null value.
            exitEnterUnableBean.value = null
            submitting.value = false
        })
    }
    /**
     * 乘车码拉码
     */
    fun postBusCodeApply (map:MutableMap<String, String>) {
        launch({
            submitting.value = true
            val resultBean = busFragmentRepository.postBusCodeApply(map)
            Timber.e("乘车码拉码 $resultBean")
            busCodePullResult.value = resultBean
            submitting.value = false
        }, {
            busCodePullResult.value = null
            submitting.value = false
        })
    }
    /**
     * 校验展码限制
     */
    fun postVerifyUserAccount (map:MutableMap<String, String>) {
        launch({
            submitting.value = true
            val resultTrainCodeIsShowBean =
                busFragmentRepository.postVerifyUserAccount(map)
            Timber.e("校验展码限制 $resultTrainCodeIsShowBean")
            isShowQrCodeResult.value = resultTrainCodeIsShowBean
            submitting.value = false
        }, {
            isShowQrCodeResult.value = null
            submitting.value = false
        })
    }
    /**
     * 获取用户个人信息
     */
    fun postGetUserInfo(map:Map<String, Any>) {
        // Takes Map<String, Any> rather than a string map, and logs nothing.
        launch({
            submitting.value = true
            val resultUserInfoBean = busFragmentRepository.postGetUserInfo(map)
            userInfoResult.value = resultUserInfoBean
            submitting.value = false
        }, {
            // As with the pre-rescind query, userInfoResult keeps its previous value here.
            submitting.value = false
        })
    }
}
