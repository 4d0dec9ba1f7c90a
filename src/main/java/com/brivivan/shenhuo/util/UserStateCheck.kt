/*
 * Gates an action behind the login and pay-password state, and returns true only when both checks
 * pass.
 */
package com.brivivan.shenhuo.util

import androidx.fragment.app.FragmentManager

import com.brivivan.shenhuo.ui.login.LoginActivity
import com.brivivan.shenhuo.ui.login.SettingLoginPasswordActivity

import app.util.ops.OpsUtil
import unnamed.ActivityHelper
import unnamed.getMkvStrValue

object UserStateCheck {
    fun checkUserState(manager: FragmentManager): Boolean {
        //1.判断是否登录
        val token = getMkvStrValue("ACCESS_TOKEN")
        // An empty stored token counts as logged out, so the login screen opens.
        if (token.isEmpty()) {
            ActivityHelper.startActivity(LoginActivity::class.java)
            return false
        }

        //2.判断是否设置了支付密码
        val setPayPwd = getMkvStrValue("USER_SHEN_HUO_SET_PAY_PWD")
        // Only the exact string "0" blocks here. Any other stored value, including an empty one,
        // passes.
        if (setPayPwd == "0") {
            ActivityHelper.showConfirmDialog(
                manager,
                "提示",
                "请先设置支付密码",
                "取消",
                "去设置",
                {},
                {
                    // The confirm button opens the password settings screen with extra
                    // uiOfSetPwdType = 1. The cancel callback does nothing.
                    OpsUtil.startActivityWithExtra(
                        1,
                        "uiOfSetPwdType",
                        ActivityHelper,
                        SettingLoginPasswordActivity::class.java
                    )
                }
            )
            return false
        }

        return true
    }
}
