/*
 * Handles the result of an HMS scan screen and acts only on RESULT_OK, so a cancelled scan does
 * nothing. It reads the HmsScan from the "scanResult" extra and accepts only QR codes. It takes
 * the "code" query parameter and opens BindCardRechargeActivity with it under "scan_result". Each
 * failure on the way shows a toast and stops.
 */
package com.brivivan.shenhuo.ui.fragment

import android.app.Activity
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanBase
import com.brivivan.shenhuo.App
import timber.log.Timber
import unnamed.showToast

object ScanResultCallback : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            if (result.data == null) {
                Timber.e("data 为空")
                App.instance.showToast("识别错误")
                return
            }
            // The result is an HmsScan object.
            val hmsScan = result.data?.getParcelableExtra<HmsScan>("scanResult")
            if (hmsScan == null) {
                Timber.e("hmsScan 为空")
                App.instance.showToast("识别错误")
                return
            }
            if (hmsScan.scanType == HmsScanBase.QRCODE_SCAN_TYPE) {
                val uri = Uri.parse(hmsScan.originalValue)
                // 卡绑定，获取二维码中的 code
                val scanResult = if (uri.isHierarchical) uri.getQueryParameter("code") else null
                if (scanResult != null) {
                    unnamed.ActivityHelper.startActivity(
                            com.brivivan.shenhuo.ui.cardbind.BindCardRechargeActivity::class.java,
                            mapOf(Pair("scan_result", scanResult))
                    )
                } else {
                    App.instance.showToast("您扫描的二维码不正确")
                }
            } else {
                App.instance.showToast("您扫描的非二维码")
            }
        }
    }
}
