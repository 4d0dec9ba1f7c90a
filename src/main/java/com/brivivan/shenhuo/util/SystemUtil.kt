/*
 * Helpers with no state: the device model name, and a jump to this app's page in the system
 * settings.
 */
package com.brivivan.shenhuo.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

object SystemUtil {

    /**
     * 手机型号
     */
    fun getSystemModel(): String = Build.MODEL

    /**
     * Opens this app's page in the system settings (permissions).
     */
    fun openAppDetailsInSetting(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", context.packageName, null)
        // A Context that is not an Activity cannot start an activity without this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
