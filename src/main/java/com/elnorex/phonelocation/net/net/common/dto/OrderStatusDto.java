/*
 * Holds the order number, sent as orderNo. It can be given to the constructor or set later through
 * the setter, which returns this for chaining.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks the state of one order.
 */
public class OrderStatusDto extends BaseDto {
    private String orderNo;

    public OrderStatusDto() {
    }

    public OrderStatusDto(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public OrderStatusDto setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }
}
