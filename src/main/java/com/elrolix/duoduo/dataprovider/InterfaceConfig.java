/*
 * Holds the base URLs and path fragments that DataHelp combines into requests. It also holds four
 * mutable static URLs that stay null until the matching int-taking setter fills them. These static
 * fields are shared process-wide without synchronisation, so a set from any caller changes what
 * every later get returns.
 */
package com.elrolix.duoduo.dataprovider;

public class InterfaceConfig {
    /**
     * Stays null until setChannelUrl runs, and each later call overwrites it for all readers.
     */
    public static String CHANNEL_URL;

    public static String CHANNEL_INFO_URL;

    public static String PROGRAM_URL;

    public static String RANK_URL;

    /**
     * Unlike the fragments below, this is not final and can be reassigned at runtime. DataHelp
     * appends "apppackage=..." directly after it.
     */
    static public String UPDATE_URL = "https://api.appupdate.example/";

    static public final String SEARCH_BROADCAST_BASE_URL = "http://search.qingting.fm/api/";
    /**
     * This fragment already contains a query, which is why DataHelp adds its own parameters with
     * '&'.
     */
    static public final String SEARCH_BROADCAST_URL = "newsearch/findvt?groups=channel_live&categoryid=5&type=newcms";

    static public final String BASE_URL1 = "https://rapi.qingting.fm/";
    static public final String ALL_TYPE_CHANNEL = "categories?type=all";
    static public final String HOT_CHANNEL = "recommendations/0/channel_list?more=true&replay=false";
    /**
     * The trailing '?' lets DataHelp append "page=...&pagesize=..." with no separator of its own.
     */
    static public final String TYPE_CHANNEL = "channels?";
    static public final String PROGRAM = "programs/day/4/5/6";

    public static String getChannelUrl() {
        return CHANNEL_URL;
    }

    public static void setChannelUrl(int id) {
        // For id 23 this stores ".../categories/23/".
        CHANNEL_URL = String.format("https://rapi.qingting.fm/categories/%s/",id);
    }

    public static String getChannelInfoUrl() {
        return CHANNEL_INFO_URL;
    }

    public static void setChannelInfoUrl(int id) {
        CHANNEL_INFO_URL = String.format("http://api2.qingting.fm/v6/media/channellives/%s/", id);
    }

    public static String getProgramUrl() {
        return PROGRAM_URL;
    }

    public static void setProgramUrl(int id) {
        // This produces the same channel URL as setChannelInfoUrl; the PROGRAM suffix is not added
        // here.
        PROGRAM_URL = String.format("http://api2.qingting.fm/v6/media/channellives/%s/",id);
    }

    public static String getRankUrl() {
        return RANK_URL;
    }

    public static void setRankUrl(int id) {
        RANK_URL = String.format("https://rapi.qingting.fm/channels/%s/", id);
    }
}
