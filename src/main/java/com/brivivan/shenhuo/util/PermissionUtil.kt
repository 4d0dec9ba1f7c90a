/*
 * Asks for one or more Android runtime permissions, first showing a full-screen, animated tip
 * dialog that explains why each missing permission is needed. The request is then made through
 * PermissionRequester, and the result takes one of three paths: full grant calls the caller's
 * callback, a denial that can still be asked again shows a toast, and any other denial offers a
 * confirm dialog that leads to the app's system settings page. The shared dialog field carries the
 * tip dialog from checkPermission into the coroutine and the result callbacks, and each of those
 * paths dismisses it and sets it back to null.
 */
package com.brivivan.shenhuo.util

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.view.dialog.BaseDialogFragment
import com.brivivan.shenhuo.view.dialog.ConfirmDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import permission.request.core.PermissionRequester
import unnamed.showToast

/*
权限申请公共
 */
object PermissionUtil {

    /**
     * Each permission maps to one sentence; permissions with no case here map to an empty string
     * and are filtered out. For example, CAMERA, ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION
     * give two tips, camera and location, joined with "；" after the prefix and closed with "。".
     */
    private fun getRequestPermissionTip(vararg permissionStr: String): String {
        // Set by the first location permission, so the second one yields an empty tip and the
        // location sentence appears once.
        var isLocationQuestionFlag = false;
        val tipList = permissionStr.asList().map {
            var tip = ""
            when (it) {
                Manifest.permission.CALL_PHONE -> tip = "需要通过拨打电话权限用于快速联系商户或代理商"
                Manifest.permission.CAMERA -> tip = "想使用您的相机权限，主要用于“扫一扫”识别所扫二维码的相关信息"
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> tip = "想使用您的文件读取/写入文件储存空间功能，主要用于上传/下载图片、商家认证、复制信息、保存信息等功能"
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION -> {
                    // 定位权限的提示只显示一次
                    if (!isLocationQuestionFlag) {
                        isLocationQuestionFlag = true;
                        tip = "需要通过定位权限获取门店所在地和经纬度"
                    }
                }
            }
            tip
        }.filter { it.isNotEmpty() }
        // With exactly one tip it is used as is; with several they are joined.
        return "示例应用" + (if (tipList.size > 1) tipList.joinToString("；") else tipList[0]) + "。"
    }

    /**
     * Holds the tip dialog between checkPermission and its asynchronous result handling.
     */
    private var dialog: Dialog? = null

    /**
     * 一次性可能请求多个权限
     */
    private fun shouldShowRequestPermissionDialog(
        mContext: FragmentActivity,
        vararg permissionStr: String
    ): Boolean {
        // Returns true at the first permission not yet granted; an empty argument list returns
        // false.
        permissionStr.forEach {
            if (ContextCompat.checkSelfPermission(mContext, it) != PackageManager.PERMISSION_GRANTED) {
                return true
            }
        }
        return false
    }

    /**
     * Builds a ConfirmDialog from a bundle of boolean flags, shows it, and then attaches the two
     * button listeners, which wrap the Kotlin lambdas; cancelFn may be null.
     */
    private fun showMessageSpanConfirmDialog(
        fragmentActivity: FragmentActivity,
        title: String,
        message: String,
        cancelText: String,
        confirmText: String,
        cancelFn: (() -> Unit)? = null,
        confirmFn: () -> Unit
    ) {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", false)
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)
        bundle.putBoolean("dialog_title_message_margin", true)
        val confirmDialog = BaseDialogFragment.newInstance(ConfirmDialog::class.java, bundle) as ConfirmDialog?
        confirmDialog?.setText(title, message, cancelText, confirmText, "text_style_bold")
        confirmDialog?.show(fragmentActivity.supportFragmentManager, "confirm_dialog")
        confirmDialog?.setOnCancelClick(object : ConfirmDialog.OnIconClick {
            override fun onClick() {
                cancelFn?.invoke()
            }
        })
        confirmDialog?.setOnConfirmClick(object : ConfirmDialog.OnIconClick {
            override fun onClick() {
                confirmFn()
            }
        })
    }

    /**
     * 申请多个权限
     */
    fun checkPermission(
        iPermissionGrantResult: IPermissionGrantResult,
        mContext: FragmentActivity,
        vararg permissionStr: String
    ) {
        // The tip dialog is shown only when some permission is still missing; the request below
        // runs in either case.
        if (shouldShowRequestPermissionDialog(mContext, *permissionStr)) {
            val dialog = Dialog(mContext)
            PermissionUtil.dialog = dialog
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_permission_tip, null)
            val tip = inflate.findViewById<TextView>(R.id.tip)
            tip.text = getRequestPermissionTip(*permissionStr)
            dialog.setContentView(inflate)
            // A transparent background and a full-screen layout let the inflated view supply the
            // whole visible look.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Fades and scales the content from 0 to full size together, over 350 ms.
            val alphaAnim = ObjectAnimator.ofFloat(inflate, "alpha", 0f, 1F)
            val animX = ObjectAnimator.ofFloat(inflate, "scaleX", 0f, 1F)
            val animY = ObjectAnimator.ofFloat(inflate, "scaleY", 0f, 1F)
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(alphaAnim, animX, animY)
            animatorSet.duration = 350
            animatorSet.start()
            dialog.show()
        }
        // Runs in the activity's lifecycle scope, so it is cancelled if the activity is destroyed.
        mContext.lifecycleScope.launch {
            // 等待提示框动画结束后再申请权限
            if (dialog != null) {
                // Matches the 350 ms animation duration; change the two values together.
                delay(350)
            }
            PermissionRequester(mContext)
                .request(*permissionStr)
                .subscribe {
                    // The granted flag covers the whole requested set, so onGranted is called only
                    // when every permission is granted.
                    if (it.granted) {
                        // 权限都申请通过
                        dialog?.dismiss()
                        dialog = null
                        iPermissionGrantResult.onGranted()
                    } else {
                        // A true value means the user denied but can still be asked again; false
                        // after a denial means the system will no longer show its prompt, so only
                        // the settings page can grant the permission.
                        if (it.shouldShowRequestPermissionRationale) {
                            // 失败回调，拒绝申请的权限
                            dialog?.dismiss()
                            dialog = null
                            App.getInstance().showToast("拒绝权限不能使用相应功能")
                        } else {
                            // 失败回调
                            // 跳转到设置界面去手动打开权限
                            showMessageSpanConfirmDialog(
                                mContext,
                                "温馨提示",
                                "该权限是必须的，否则将无法正常使用该功能",
                                "取消",
                                "去设置",
                                cancelFn = {
                                    dialog?.dismiss()
                                    dialog = null
                                },
                                confirmFn = {
                                    dialog?.dismiss()
                                    dialog = null
                                    goIntentSetting(mContext)
                                }
                            )
                        }
                    }
                }
        }
    }

    /**
     * 跳转到系统定义的打开权限页面
     */
    private fun goIntentSetting(mContext: Activity) {
        // Opens this app's own details page in system settings, where permissions can be switched
        // on by hand.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", mContext.packageName, null)
        intent.data = uri
        // Any failure to start the settings screen is printed and otherwise ignored.
        try {
            mContext.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called only on full grant; denial outcomes do not notify the caller.
     */
    interface IPermissionGrantResult {
        fun onGranted()
    }
}
