/*
 * Carries a single productId, set either by the one-argument constructor or by the no-argument
 * constructor plus the chaining setter; an id that is never set is sent as 0.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Orders one product.
 */
public class ConfirmOrderDto extends BaseDto {
    private long productId;

    public ConfirmOrderDto() {
    }

    public ConfirmOrderDto(long productId) {
        this.productId = productId;
    }

    public long getProductId() {
        return productId;
    }

    public ConfirmOrderDto setProductId(long productId) {
        this.productId = productId;
        return this;
    }
}
