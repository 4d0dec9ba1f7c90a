// Stand-in for UnionPay's payment control com.unionpay.UPPayAssistEx (the SDK is not served, and a
// real payment can't be made here). startPay pays nothing: it answers the calling activity the way
// the real control does when the user backs out, onActivityResult(10, RESULT_OK, data) with the
// extra pay_result = "cancel", so the caller shows "cancelled" and no payment is ever reported as
// done.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

public class UPPayAssistEx {
    private static final String TAG = "UPPayAssistEx";
    /** Request code the real control answers with. */
    private static final int REQUEST_CODE = 10;
    /** startPay's answer: no payment plug-in to hand the order to. */
    private static final int PLUGIN_NOT_FOUND = -1;

    /**
     * @param tn   the UnionPay trade number of the order
     * @param mode "00" production, "01" test
     * @return PLUGIN_NOT_FOUND (-1): the order is not handed to any payment app
     */
    public static int startPay(Context context, String spId, String sysProvide, String tn, String mode) {
        Log.i(TAG, "UnionPay is not available here; trade " + tn + " (mode " + mode + ") is not paid");
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            new Handler(Looper.getMainLooper()).post(() -> answerCancel(activity));
        }
        return PLUGIN_NOT_FOUND;
    }

    private static void answerCancel(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        Intent data = new Intent().putExtra("pay_result", "cancel");
        try {
            Method onResult = Activity.class.getDeclaredMethod(
                    "onActivityResult", int.class, int.class, Intent.class);
            onResult.setAccessible(true);
            onResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "could not answer the caller", e);
        }
    }
}
