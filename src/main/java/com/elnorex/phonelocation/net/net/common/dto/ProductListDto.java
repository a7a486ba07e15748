package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Request body of product/list; it has no fields.
 */
public class ProductListDto extends BaseDto {
}
