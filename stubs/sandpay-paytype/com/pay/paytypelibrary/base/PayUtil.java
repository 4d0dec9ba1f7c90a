// Stand-in for the Sandpay cashier library's com.pay.paytypelibrary.base.PayUtil (the library is
// not served, and its cashier service can't be reached). CashierPaySingle never takes an order:
// it answers onError, "order is not valid JSON" for a malformed order and "cashier not available"
// otherwise. It never answers onSuccess, so nothing is ever paid.
package com.pay.paytypelibrary.base;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil {

    /**
     * Hands the order (JSON text of the server's pay_config) to the cashier of a single pay type.
     */
    public static void CashierPaySingle(Activity activity, String orderJson, OnPayResultListener listener) {
        String error;
        try {
            new JSONObject(orderJson == null ? "" : orderJson);
            error = "cashier not available";
        } catch (JSONException e) {
            error = "order is not valid JSON";
        }
        if (listener != null) {
            listener.onError(error);
        }
    }
}
