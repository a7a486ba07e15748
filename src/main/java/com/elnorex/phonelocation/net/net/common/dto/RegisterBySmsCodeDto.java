/*
 * Immutable body; Gson sends the three constructor values under the keys userName, password and
 * smsCode, and the code should be the one sent to this same phone.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Account (phone), password and the SMS code sent to that phone.
 */
public class RegisterBySmsCodeDto extends BaseDto {
    private String userName;
    private String password;
    private String smsCode;

    public RegisterBySmsCodeDto(String userName, String password, String smsCode) {
        this.userName = userName;
        this.password = password;
        this.smsCode = smsCode;
    }
}
