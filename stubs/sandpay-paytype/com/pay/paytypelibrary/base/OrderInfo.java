// Stand-in for the Sandpay cashier library's com.pay.paytypelibrary.base.OrderInfo (the library is
// not served): what the cashier answers for an accepted order, read by the app to go on with
// Sandbao (sandTn), UnionPay (tradeNo) or a WeChat mini program (wxAppId, ghOriId, pathUrl,
// tokenId, miniProgramType). The stand-in cashier never accepts an order, so none is ever made.
package com.pay.paytypelibrary.base;

public class OrderInfo {
    private String wxAppId;
    private String ghOriId;
    private String pathUrl;
    private String tokenId;
    private String miniProgramType;
    private String sandTn;
    private String tradeNo;

    public String getWxAppId() {
        return wxAppId;
    }

    public String getGhOriId() {
        return ghOriId;
    }

    public String getPathUrl() {
        return pathUrl;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getMiniProgramType() {
        return miniProgramType;
    }

    public String getSandTn() {
        return sandTn;
    }

    public String getTradeNo() {
        return tradeNo;
    }
}
