/*
 * Page holder that Gson fills: content and totalPages come from the JSON, and a missing totalPages
 * stays 0.
 */
package com.elnorex.phonelocation.net.net;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged answer: the page's items and how many pages there are.
 */
public class PagedList<T> {
    private List<T> content;
    private int totalPages;

    public PagedList() {
    }

    public PagedList(List<T> content, int totalPages) {
        this.content = content;
        this.totalPages = totalPages;
    }

    /**
     * Never null: a page without items gives an empty list.
     */
    public List<T> getContent() {
        if (content == null) {
            // The new list is kept, so items added to it later stay in the page.
            content = new ArrayList<>();
        }
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
