// Stand-in for the Sandpay cashier library's com.pay.paytypelibrary.base.PayUtil (the library is
// not served, and its cashier service can't be reached). CashierPaySingle never takes an order:
// it answers onError, "order is not valid JSON" for a malformed order and "cashier not available"
// otherwise. It never answers onSuccess, so nothing is ever paid. Tests alone may set testCashier
// to take the order in its place (to reach the pay SDK that follows an accepted order).
package com.pay.paytypelibrary.base;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil {

    /** Set by tests only: takes the order instead of this stand-in; null (always, in the app) = the stand-in answers. */
    public static Cashier testCashier;

    public interface Cashier {
        void pay(Activity activity, String orderJson, OnPayResultListener listener);
    }

    /**
     * Hands the order (JSON text of the server's pay_config) to the cashier of a single pay type.
     */
    public static void CashierPaySingle(Activity activity, String orderJson, OnPayResultListener listener) {
        if (testCashier != null) {
            testCashier.pay(activity, orderJson, listener);
            return;
        }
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
