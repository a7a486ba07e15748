/*
 * Serializable holder for four lists of ChannelBean entries: channel categories, program
 * categories, regions and regions map. Each setter stores the list it is given as is, and each
 * getter returns that same reference, so a caller's changes to a returned list show up in this
 * object. Every list stays null until its setter is called.
 */
package com.elnorex.phonelocation.bean;

import java.io.Serializable;
import java.util.List;

public class ChannelCategory implements Serializable {
    private List<ChannelBean> channel_categories;
    private List<ChannelBean> program_categories;
    private List<ChannelBean> regions;
    private List<ChannelBean> regions_map;

    public List<ChannelBean> getChannel_categories() {
        return channel_categories;
    }

    public void setChannel_categories(List<ChannelBean> channel_categories) {
        this.channel_categories = channel_categories;
    }

    public List<ChannelBean> getProgram_categories() {
        return program_categories;
    }

    public void setProgram_categories(List<ChannelBean> program_categories) {
        this.program_categories = program_categories;
    }

    public List<ChannelBean> getRegions() {
        return regions;
    }

    public void setRegions(List<ChannelBean> regions) {
        this.regions = regions;
    }

    public List<ChannelBean> getRegions_map() {
        return regions_map;
    }

    public void setRegions_map(List<ChannelBean> regions_map) {
        this.regions_map = regions_map;
    }
}
