/*
 * Fetches user info, app config, the splash ad, version info and a LifeSand token through one
 * repository, and publishes each result on its own LiveData for the UI to observe. Every request
 * method hands a block and an error handler to a launcher from BaseViewModel. The block stores the
 * repository result in the matching LiveData. Only the ad, version and token requests post null
 * from their error branch.
 */
package com.brivivan.shenhuo.viewmode

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.brivivan.shenhuo.base.BaseViewModel
import com.brivivan.shenhuo.model.bean.AdBean
import com.brivivan.shenhuo.model.bean.AppConfigBean
import com.brivivan.shenhuo.model.bean.BusCodeInit
import com.brivivan.shenhuo.model.bean.SandLifeH5KeyBean
import com.brivivan.shenhuo.model.bean.UserInfoBean
import com.brivivan.shenhuo.model.bean.VersionBean
import com.brivivan.shenhuo.model.repository.MainActivityRepository
import timber.log.Timber

class MainActivityViewModel : BaseViewModel() {

    /**
     * Built on the first request and then shared by every request method, so a ViewModel that
     * never fetches anything never creates it.
     */
    private val mainActivityRepository by lazy { MainActivityRepository() }
    val submitting = MutableLiveData<Boolean>()
    val userInfoResult = MutableLiveData<UserInfoBean>()
    val busSDKinitResult = MutableLiveData<BusCodeInit>()
    val appConfigResult = MutableLiveData<AppConfigBean>()
    /**
     * This field and the two below are nullable so their error branches can post null, which tells
     * observers the request failed rather than leaving them with no emission.
     */
    val appSpreadResult = MutableLiveData<AdBean?>()
    val appVersionResult = MutableLiveData<VersionBean?>()
    val lifeSandTokenResult = MutableLiveData<SandLifeH5KeyBean?>()

    /**
     * BusCode初始化（目前不做任何处理）
     */
    fun postInitBusCode(mContext: Activity,map:MutableMap<String, String>) {
        launchForSdk(
            block = {

            },
            error = {

            }
        )
    }

    /**
     * 获取用户信息
     */
    fun postGetUserInfo(map: Map<String, Any>) {
        // The error branch is empty, so a failed request leaves userInfoResult at its previous
        // value and observers get no signal.
        launch(
            block = {
               val userInfo = mainActivityRepository.postGetUserInfo(map)
                userInfoResult.value = userInfo
            },
            error = {

            }
        )
    }

    fun postGetAppConfig(map:Map<String, Any>) {
        // As with user info, a failure posts nothing. The result is logged at error level before
        // it is published.
        launch(
            block = {
                val result = mainActivityRepository.postGetAppConfig(map)
                Timber.e("app配置 $result")
                appConfigResult.value = result
            },
            error = {

            }
        )
    }

    /**
     * 开屏广告
     */
    fun postSpreadConfig(map:Map<String, Any?>) {
        // On failure this posts null, so observers hear back on both the success and the error
        // path.
        launch(
            block = {
                val result = mainActivityRepository.postSpreadConfig(map)
                Timber.e("开屏广告 $result")
                appSpreadResult.value = result
            },
            error = {
                appSpreadResult.value = null
            }
        )
    }

    /**
     * 检查app版本
     */
    fun benchmarkVersion(map:Map<String, Any?>) {
        launch(
            block = {
                val result = mainActivityRepository.benchmarkVersion(map)
                Timber.e("app版本更新 $result")
                appVersionResult.value = result
            },
            error = {
                appVersionResult.value = null
            }
        )
    }

    /**
     * 获取LifeSandToken
     */
    fun getLifeSandToken(map:Map<String, Any?>) {
        // The repository result is assigned directly. The error branch posts null, as in the
        // version check.
        launch(
            block = {
                lifeSandTokenResult.value = mainActivityRepository.getLifeSandToken(map)
            },
            error = {
                lifeSandTokenResult.value = null
            }
        )
    }



}
