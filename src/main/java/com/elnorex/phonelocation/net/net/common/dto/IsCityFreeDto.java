package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Request body of a CommonApiService call that the app never makes; no caller sets fields.
 */
public class IsCityFreeDto extends BaseDto {
}
