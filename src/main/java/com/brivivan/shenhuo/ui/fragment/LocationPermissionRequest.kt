/*
 * Requests location, storage and phone-state permissions for a HomeFragment and takes one of three
 * paths. If they are granted, it marks the view model busy, records AMap privacy consent and
 * starts location through initLocation. If they are refused but the system can still show a
 * rationale, it adds the user key to the web page URL and opens SandLifeWebActivity without
 * location. Otherwise a dialog offers the same page or the app's settings screen. Because the
 * class is itself a () -> Unit, it can be passed wherever a plain callback is expected.
 */
package com.brivivan.shenhuo.ui.fragment

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.amap.api.location.AMapLocationClient
import com.brivivan.shenhuo.ui.account.SandLifeWebActivity
import com.brivivan.shenhuo.util.SystemUtil
import timber.log.Timber
import permission.request.core.PermissionRequester

/**
 * 请求定位权限
 */
class LocationPermissionRequest(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        // 请求权限
        PermissionRequester(fragment)
            .request(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
            )
            .subscribe {
                if (it.granted) {
                    // Sets submitting to true before location starts.
                    fragment.mViewModel.submitting.value = true
                    // 高德定位隐私合规
                    AMapLocationClient.updatePrivacyShow(fragment.context, true, true)
                    // The AMap SDK expects these privacy calls before a location client is used,
                    // so they run ahead of initLocation.
                    AMapLocationClient.updatePrivacyAgree(fragment.context, true)
                    // 刷新定位
                    fragment.initLocation()
                } else if (it.shouldShowRequestPermissionRationale) {
                    // 用户拒绝权限
                    Timber.e("拒绝定位权限")
                    // Appends the key as an extra query parameter: a webUrl of "page?x=1" with a
                    // userkey of "k" becomes "page?x=1&user_key=k".
                    fragment.webDataBean?.webUrl = "${fragment.webDataBean?.webUrl}&user_key=${fragment.webDataBean?.userkey}"
                    SandLifeWebActivity.goPage(fragment.parentFragmentManager, fragment.webDataBean!!)
                } else {
                    // Reached when the permission is denied for good. One callback opens
                    // the page without location, and the other opens app settings.
                    fragment.showConfirmDialog("温馨提示", "大众点评需要获取您的当前位置，是否去设置中开启相关权限？", "取消", "确认", {
                        // This is the same URL change as in the rationale branch, run when the
                        // user picks the cancel side of the dialog.
                        fragment.webDataBean?.webUrl =
                            "${fragment.webDataBean?.webUrl}&user_key=${fragment.webDataBean?.userkey}"
                        SandLifeWebActivity.goPage(fragment.parentFragmentManager, fragment.webDataBean!!)
                    }, {
                        //  跳转到应用详情
                        SystemUtil.openAppDetailsInSetting(
                            fragment.activity as FragmentActivity
                        )
                    })
                }
            }
    }
}
