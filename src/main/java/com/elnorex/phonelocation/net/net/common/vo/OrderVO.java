/*
 * The state of one order: its number and whether payment has arrived, filled only by
 * deserialization since it has no setters.
 */
package com.elnorex.phonelocation.net.net.common.vo;

/**
 * An order's state.
 */
public class OrderVO {
    private String orderNo;
    private boolean paid;

    public String getOrderNo() {
        return orderNo;
    }

    public boolean isPaid() {
        return paid;
    }
}
