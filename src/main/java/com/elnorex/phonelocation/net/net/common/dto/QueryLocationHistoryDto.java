/*
 * Filled through three chaining setters, e.g. new
 * QueryLocationHistoryDto().setDay(day).setOtherUserName(phone).setPage(0).
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * A friend's track on one day (the text TimeUtils.getMonthAndDayTimeFormat gives), a page at a
 * time (zero-based).
 */
public class QueryLocationHistoryDto extends BaseDto {
    private String day;
    private String otherUserName;
    /**
     * Stays 0, the first page, when setPage is not called; an unset day or friend is null, and
     * Gson leaves it out.
     */
    private int page;

    public QueryLocationHistoryDto setDay(String day) {
        this.day = day;
        return this;
    }

    public QueryLocationHistoryDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }

    public QueryLocationHistoryDto setPage(int page) {
        this.page = page;
        return this;
    }
}
