// Stand-in for the Sandpay cashier library's com.pay.paytypelibrary.base.OnPayResultListener (the
// library is not served): the answer of PayUtil.CashierPaySingle.
package com.pay.paytypelibrary.base;

public interface OnPayResultListener {
    /** The cashier could not take the order; the text says why. */
    void onError(String errStr);

    /** The cashier accepted the order; the OrderInfo says how to go on paying. */
    void onSuccess(OrderInfo orderInfo);
}
