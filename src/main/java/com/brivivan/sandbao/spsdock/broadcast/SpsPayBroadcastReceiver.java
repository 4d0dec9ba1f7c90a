/*
 * Receives a payment-result broadcast and acts only if it targets this app's own package and
 * carries the expected action. It then hands the serial number and response code to
 * MessageCallbackProxy.instance.spsReturn and unregisters itself, so later broadcasts need a fresh
 * registration.
 */
package com.brivivan.sandbao.spsdock.broadcast;

import spsdock.pay.callback.proxy.MessageCallbackProxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SpsPayBroadcastReceiver extends BroadcastReceiver {
    public static final String logTag = SpsPayBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(logTag, "-----------------SpsPayBroadcastReceiver.onReceive()");

        Log.d(logTag, "-----------------getAction = " + intent.getAction());
        Log.d(logTag, "-----------------getPackage = " + intent.getPackage());

        String action = intent.getAction();
        String packagename = intent.getPackage();
        // Both action and target package must be non-null and non-empty, so a broadcast sent
        // without an explicit package (setPackage) is dropped here.
        if (action != null && !"".equals(action)
                && packagename != null && !"".equals(packagename)) {
            // 校验应用本身发送的广播消息
            if (packagename.equals(context.getPackageName())) {

                // 校验支付结果返回的广播消息
                if ("com.brivivan.sandbao.sps.broadcast".equals(action)) {
                    Log.d(logTag, "-----------------GO-----------------------");
                    // 获取返回码
                    String respondCode = intent.getStringExtra("respCode");

                    // 获取支付流水号
                    String tn = intent.getStringExtra("tn");
                    // 消息回调
                    MessageCallbackProxy.instance.spsReturn(tn, respondCode);

                    // 注销广播接收器
                    context.unregisterReceiver(this);
                }
            }
        }

    }
}
