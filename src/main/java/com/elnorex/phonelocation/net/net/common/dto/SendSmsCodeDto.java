/*
 * Sends one field, phone, fixed at construction; the code goes to that number.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * The phone that a registration SMS code is sent to.
 */
public class SendSmsCodeDto extends BaseDto {
    private String phone;

    public SendSmsCodeDto(String phone) {
        this.phone = phone;
    }
}
