/*
 * Read-only id and title pair. It is Serializable, so it can travel in an Intent or a Bundle. With
 * no setters, a new instance holds 0 and null.
 */
package com.elnorex.phonelocation.bean;

import java.io.Serializable;

/**
 * One item of the radio catalogue's categories (a region or a channel category).
 */
public class ChannelBean implements Serializable {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
