/*
 * Tests for the FM screen and for DataHelp's stream URLs. One test waits for the category list to
 * load, forces a layout and reads each row's title in order. The other checks the live URL and the
 * replay URL that DataHelp builds for a channel and a time range from yesterday.
 */
package com.elnorex.phonelocation.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.TestBackend;
import com.elrolix.duoduo.dataprovider.DataHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FMActivityTest {

    @Test
    public void listsRegionsAndCategoriesByTitle() {
        TestBackend.server();
        ActivityController<FMActivity> fm = Robolectric.buildActivity(FMActivity.class).setup();
        RecyclerView list = fm.get().findViewById(R.id.recyclerClass);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // A RecyclerView creates child views only during layout, so the list is measured and laid
        // out at 9000 px, which gives room for every row before the children are read.
        int size = View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 9000, 9000);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.append(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText()).append(',');
        }
        // The loop adds a comma after every title, so the expected string ends with one.
        assertEquals("北京,天津,上海,广东,浙江,江苏,四川,资讯,音乐,交通,经济,文艺,体育,", titles.toString());
        fm.destroy();
    }

    @Test
    public void buildsLiveAndYesterdaysReplayUrls() {
        DataHelp help = new DataHelp();
        assertEquals("http://ls.qingting.fm/live/386/24k.m3u8", help.getPlayUrl("386"));
        // BASIC_ISO_DATE formats yesterday as yyyyMMdd. The times "16:55:41" and "16:59:00" appear
        // in the path with their colons removed, as 165541 and 165900.
        String day = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        assertEquals("http://lcache.qingting.fm/cache/" + day + "/386/386_" + day + "_165541_165900_24_0.m4a",
                help.getPlayPath("386", "t", "16:55:41", "16:59:00"));
    }
}
