// Stand-in for the radio SDK's com.xly.sdk.DataProvider interface (the SDK is not served by any registry).
package com.xly.sdk;

import android.content.Context;

/**
 * The radio catalogue source: each method answers with the catalogue server's reply (JSON text)
 * or a media URL.
 */
public interface DataProvider {
    void init(Context context);

    /** Live stream URL of a channel. */
    String getPlayUrl(String id);

    /** URL of a recorded programme of a channel, between two times of day. */
    String getPlayPath(String id, String title, String startTime, String endTime);

    String getSearchResult(String key, int curPage, int pageSize);

    /** Every category: regions and channel categories. */
    String getAllTypeChannel();

    String getHotChannel();

    String getChannelById(String catId, int page, int pageSize);

    String getChannelInfo(String id);

    String getProgram(String id);

    String getRank(String id);

    String getUpdateBean(String packageName, String versionCode);
}
