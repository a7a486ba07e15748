/*
 * Holds the answer to confirming an order: the order number plus the signed fields a payment
 * request is built from. It has no setters or constructor, so only reflection-based
 * deserialization such as Gson's fills its private fields.
 */
package com.elnorex.phonelocation.net.net.common.vo;

/**
 * An unpaid order and the WeChat pay fields that a PayReq needs.
 */
public class ConfirmOrderVO {
    private String orderNo;
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    /**
     * sign is passed on as received; nothing in this class computes or checks it.
     */
    private String sign;

    public String getOrderNo() {
        return orderNo;
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
