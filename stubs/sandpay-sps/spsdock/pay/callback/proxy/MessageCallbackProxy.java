// Stand-in for the Sandbao "spsdock" pay SDK's callback proxy (a vendor AAR not served here): it
// forwards the result broadcast to the listener of the pay started last.
package spsdock.pay.callback.proxy;

import lib.sandpay.sps.core.SpsReturnListener;

public class MessageCallbackProxy implements SpsReturnListener {

    public static MessageCallbackProxy instance = new MessageCallbackProxy();

    private SpsReturnListener listener;

    public void setListener(SpsReturnListener listener) {
        this.listener = listener;
    }

    @Override
    public void spsReturn(String tn, String respCode) {
        if (listener != null) {
            listener.spsReturn(tn, respCode);
        }
    }
}
