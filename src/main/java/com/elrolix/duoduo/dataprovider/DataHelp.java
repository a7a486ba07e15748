/*
 * Builds request URLs for a radio service's live, replay, search, category, channel, program and
 * update endpoints, and fetches them with HttpUtil.get. The class keeps no state, so one instance
 * can serve any number of calls. Each fetch method catches IOException, prints the stack trace and
 * returns a fallback instead of throwing. The fallback is "" for getSearchResult and
 * getAllTypeChannel and null for the others, so callers must handle both.
 */
package com.elrolix.duoduo.dataprovider;

import android.net.Uri;

import com.xly.net.HttpUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DataHelp {

    public String getPlayUrl(String channelId) {

        // This only formats a URL and makes no request. For example, channel "386" gives
        // ".../live/386/24k.m3u8".
        return  String.format("http://ls.qingting.fm/live/%s/24k.m3u8",channelId);
    }

    public String getPlayPath(String channelId ,String title,String start,String end) {
        Date date;
        // Going back one day from the device clock means a replay path always points at
        // yesterday's cache folder, never at today or any earlier day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        date = calendar.getTime();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        String strDate = format.format(date);
        // "yyyy-MM-dd" with the dashes removed gives an eight-digit yyyyMMdd string, used both as
        // the folder name and inside the file name.
        strDate = strDate.replaceAll("-","");
        // Clock times lose their colons, so "07:30:00" becomes "073000" in the file name.
        start = start.replaceAll(":","");
        end = end.replaceAll(":","");
        // lcache.qingting.fm/cache/20180103/220/220_20180103_165541_165900_24_0.m4a
        String urlPart1 = "http://lcache.qingting.fm/cache/";
        // The channel id appears twice, once as a folder and once as the file-name prefix. For
        // example, channel "386" from "07:30:00" to "08:00:00" gives
        // "<date>/386/386_<date>_073000_080000_24_0.m4a".
        String urlPart2 = String.format("%s/%s/%s_%s_%s_%s_24_0.m4a",strDate,channelId,channelId,strDate,start,end);
        return urlPart1 + urlPart2;
    }

    //http://search.qingting.fm/api/newsearch/findvt?groups=channel_live&categoryid=5&type=newcms&k=与&curpage=1&pagesize=24
    public String getSearchResult(String key, int curPage, int pageSize) {
        String url = InterfaceConfig.SEARCH_BROADCAST_BASE_URL + InterfaceConfig.SEARCH_BROADCAST_URL;
        StringBuilder urlBuilder = new StringBuilder(url);
        // The base URL already carries a query string, so these parameters start with '&'.
        // Uri.encode keeps spaces and non-ASCII keywords intact in the query.
        urlBuilder.append(String.format("&k=%s&curpage=%s&pagesize=%s", Uri.encode(key), curPage, pageSize));
        // On an IOException this empty string is returned, not null.
        String result = "";
        try {
            result = HttpUtil.get(urlBuilder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    //https://rapi.qingting.fm/categories?type=all
    public String getAllTypeChannel() {
        String url = InterfaceConfig.BASE_URL1 + InterfaceConfig.ALL_TYPE_CHANNEL;
        String result = "";
        try {
            result = HttpUtil.get(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    //https://rapi.qingting.fm/recommendations/0/channel_list?more=true&replay=false
    public String getHotChannel() {
        String url = InterfaceConfig.BASE_URL1 + InterfaceConfig.HOT_CHANNEL;
        // Unlike getAllTypeChannel, a failed fetch here returns null.
        String result = null;
        try {
            result = HttpUtil.get(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    //https://rapi.qingting.fm/categories/23/channels
    public String getChannelById(String catId, int page, int pageSize) {
        StringBuilder sb = new StringBuilder();
        // For catId "23", page 1 and pageSize 20, this builds
        // ".../categories/23/channels?page=1&pagesize=20". TYPE_CHANNEL supplies the trailing '?',
        // so the page parameters follow it directly.
        sb.append(String.format("https://rapi.qingting.fm/categories/%s/",catId));
        sb.append(InterfaceConfig.TYPE_CHANNEL);
        sb.append(String.format("page=%s&pagesize=%s", page, pageSize));
        String result = null;
        try {
            result = HttpUtil.get(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getChannelInfo(String id) {
        String url = String.format("http://api2.qingting.fm/v6/media/channellives/%s/",id);
        String result = null;

        try {
            result = HttpUtil.get(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getProgram(String id) {
        // getProgram uses the same channel base URL as getChannelInfo, then appends the fixed
        // PROGRAM path segment.
        String url = String.format("http://api2.qingting.fm/v6/media/channellives/%s/",id);
        StringBuilder builder = new StringBuilder(url);
        builder.append(InterfaceConfig.PROGRAM);
        String result = null;
        try {
            result = HttpUtil.get(builder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    //https://rapi.qingting.fm/channels/441/
    public String getRank(String id) {
        String url = String.format("https://rapi.qingting.fm/channels/%s/",id);
        String result = null;
        try {
            result = HttpUtil.get(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getUpdateBean(String packageName, String versionCode) {
        // packageName and versionCode are appended as given, without URI encoding.
        StringBuilder builder = new StringBuilder(InterfaceConfig.UPDATE_URL);
        builder.append("apppackage=").append(packageName);
        builder.append("&appversioncode=").append(versionCode);
        String result = null;
        try {
            result = HttpUtil.get(builder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
