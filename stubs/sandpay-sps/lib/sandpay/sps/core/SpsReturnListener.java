// Stand-in for the Sandbao "spsdock" pay SDK's result callback (a vendor AAR not served here).
package lib.sandpay.sps.core;

/** Receives the pay result: the trade number and the response code ("0000" paid). */
public interface SpsReturnListener {
    void spsReturn(String tn, String respCode);
}
