/*
 * Mutable event whose setters return this, so it is built in one chain, for example new
 * PayEvent().setSucceed(true).setOrderNo(no). A new instance has succeed false and orderNo null.
 */
package com.elnorex.phonelocation.bean.eventbus;

/**
 * Posted by WXPayEntryActivity when WeChat reports a payment.
 */
public class PayEvent {
    private boolean succeed;
    private String orderNo;

    public boolean isSucceed() {
        return succeed;
    }

    public PayEvent setSucceed(boolean succeed) {
        this.succeed = succeed;
        return this;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public PayEvent setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }
}
