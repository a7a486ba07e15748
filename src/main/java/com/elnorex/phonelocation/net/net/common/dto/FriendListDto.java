/*
 * Sends the page number as its only key, page, where 0 asks for the first page.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * One page (zero-based) of the friend list or of the pending requests.
 */
public class FriendListDto extends BaseDto {
    private int page;

    public FriendListDto(int page) {
        this.page = page;
    }
}
