/*
 * Another DataProvider front end that forwards each call to a single static DataProviderImpl.
 * Every request therefore runs FMSDK, then DataProviderImpl, then DataHelp, then HttpUtil.
 * Results, including "" or null on a failed fetch, pass back unchanged.
 */
package com.elrolix.duoduo.dataprovider;

import android.content.Context;

import com.xly.sdk.DataProvider;

public class FMSDK implements DataProvider {

    /**
     * Because this field is static, every FMSDK instance shares one provider, created when the
     * class is first initialised.
     */
    private static final DataProvider provider = new DataProviderImpl();

    /**
     * Nothing is set up here, and the shared provider's own init is never called.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public String getPlayUrl(String id) {
        return provider.getPlayUrl(id);
    }

    @Override
    public String getPlayPath(String id, String title, String startTime, String endTime) {
        // Times are forwarded exactly as received; DataHelp is what strips the colons.
        return provider.getPlayPath(id,title,startTime,endTime);
    }

    @Override
    public String getSearchResult(String key, int curPage, int pageSize) {
        return provider.getSearchResult(key, curPage, pageSize);
    }

    @Override
    public String getAllTypeChannel() {
        return provider.getAllTypeChannel();
    }

    @Override
    public String getHotChannel() {
        return provider.getHotChannel();
    }

    @Override
    public String getChannelById(String catId, int page, int pageSize) {
        return provider.getChannelById(catId, page, pageSize);
    }

    @Override
    public String getChannelInfo(String id) {
        return provider.getChannelInfo(id);
    }

    @Override
    public String getProgram(String id) {
        return provider.getProgram(id);
    }

    @Override
    public String getRank(String id) {
        return provider.getRank(id);
    }

    @Override
    public String getUpdateBean(String packageName, String versionCode) {
        return provider.getUpdateBean(packageName, versionCode);
    }
}
