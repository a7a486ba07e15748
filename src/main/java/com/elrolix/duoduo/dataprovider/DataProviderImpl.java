/*
 * Fulfils the DataProvider contract by passing every call unchanged to one DataHelp instance.
 * Because of that, URLs, fetched bodies and the ""/null failure values all come straight from
 * DataHelp. init does no setup, so the query methods need no call order.
 */
package com.elrolix.duoduo.dataprovider;

import android.content.Context;

import com.xly.sdk.DataProvider;

public class DataProviderImpl implements DataProvider {

    private static final String SDKNAME = "gpcsdk";
    private static final int SDKVERSION = 1;
    /**
     * DataHelp holds no fields, so one instance per provider is enough and is safe to reuse across
     * calls.
     */
    DataHelp dataHelp = new DataHelp();

    /**
     * The context is ignored, so the other methods work whether or not init has been called.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public String getPlayUrl(String id) {
        return dataHelp.getPlayUrl(id);
    }

    @Override
    public String getPlayPath(String id, String title, String startTime, String endTime) {
        // The arguments keep their order: id, title, start time, end time.
        return dataHelp.getPlayPath(id,title,startTime,endTime);
    }

    @Override
    public String getSearchResult(String key, int curPage, int pageSize) {
        return dataHelp.getSearchResult(key, curPage, pageSize);
    }

    @Override
    public String getAllTypeChannel() {
        return dataHelp.getAllTypeChannel();
    }

    @Override
    public String getHotChannel() {
        return dataHelp.getHotChannel();
    }

    @Override
    public String getChannelById(String catId, int page, int pageSize) {
        return dataHelp.getChannelById(catId,page,pageSize);
    }

    @Override
    public String getChannelInfo(String id) {
        return dataHelp.getChannelInfo(id);
    }

    @Override
    public String getProgram(String id) {
        return dataHelp.getProgram(id);
    }

    @Override
    public String getRank(String id) {
        return dataHelp.getRank(id);
    }

    @Override
    public String getUpdateBean(String packageName, String versionCode) {
        return dataHelp.getUpdateBean(packageName, versionCode);
    }
}
