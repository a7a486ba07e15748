/*
 * Lists radio channel classes. onCreate registers with EventBus, then asks FmInterface for the
 * categories. The ChannelCategory reply is delivered on the main thread to getFmChannelData, which
 * appends regions and then channel categories to datas and hands the list to the class adapter.
 */
package com.elnorex.phonelocation.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FmInterface;
import com.elnorex.phonelocation.adapter.FmClassAdapter;
import com.elnorex.phonelocation.bean.ChannelBean;
import com.elnorex.phonelocation.bean.ChannelCategory;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class FMActivity extends BaseActivity implements FmClassAdapter.FmClassListener {
    private RecyclerView recyclerClass;
    private FmClassAdapter fmClassAdapter;
    private RecyclerView recyclerChannel;
    /**
     * Holds regions followed by channel categories, both as ChannelBean, in one list for the
     * adapter.
     */
    private List<ChannelBean> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the request means a reply posted at any point after the call already
        // has a subscriber.
        EventBus.getDefault().register(this);
        FmInterface.requestChannelCategory();
    }

    @Override
    protected void initView() {
        recyclerClass = findViewById(R.id.recyclerClass);
        fmClassAdapter = new FmClassAdapter(context, this);
        recyclerClass.setAdapter(fmClassAdapter);
        recyclerClass.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        recyclerChannel = findViewById(R.id.recyclerChannel);
    }


    /**
     * Runs on the main thread whatever thread posts the event, so the adapter can be updated
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void getFmChannelData(ChannelCategory channelCategory) {
        if (channelCategory != null) {
            //找到了返回的结果
            datas.addAll(channelCategory.getRegions());
            datas.addAll(channelCategory.getChannel_categories());
            fmClassAdapter.setDatas(datas);
        } else {
            // A null event is treated as a failed fetch and only shown as a toast.
            T.showShort(context, "获取电台信息失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_fm;
    }


    @Override
    public void onCheck(ChannelBean channelBean) {

    }
}
