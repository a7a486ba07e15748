package com.elrolix.duoduo.dataprovider;

import android.content.Context;

import com.xly.sdk.DataProvider;

public class FMSDK implements DataProvider {

    private static final DataProvider privider = new DataProviderImpl();

    @Override
    public void init(Context context) {

    }

    @Override
    public String getPlayUrl(String id) {
        return privider.getPlayUrl(id);
    }

    @Override
    public String getPlayPath(String id, String title, String startTime, String endTime) {
        return privider.getPlayPath(id,title,startTime,endTime);
    }

    @Override
    public String getSearchResult(String key, int curPage, int pageSize) {
        return privider.getSearchResult(key, curPage, pageSize);
    }

    @Override
    public String getAllTypeChannel() {
        return privider.getAllTypeChannel();
    }

    @Override
    public String getHotChannel() {
        return privider.getHotChannel();
    }

    @Override
    public String getChannelById(String catId, int page, int pageSize) {
        return privider.getChannelById(catId, page, pageSize);
    }

    @Override
    public String getChannelInfo(String id) {
        return privider.getChannelInfo(id);
    }

    @Override
    public String getProgram(String id) {
        return privider.getProgram(id);
    }

    @Override
    public String getRank(String id) {
        return privider.getRank(id);
    }

    @Override
    public String getUpdateBean(String packageName, String versionCode) {
        return privider.getUpdateBean(packageName, versionCode);
    }
}
