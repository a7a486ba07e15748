/*
 * Shows the friend list to VIP users and a trial panel with demo entry points to everyone else,
 * with pull-to-refresh and paging for the list. Friend pages, add-friend results, friend-change
 * notices and location-request results arrive as EventBus events on the main thread after
 * FriendInterface or LocationInterface calls, so the fragment registers with the bus when its view
 * is created and unregisters when the view is destroyed. Tapping a friend first asks the server on
 * a background thread whether that friend shares location, and only then offers to send a location
 * request. pageIndex and LOAD_TYPE are set before each list request and read when the page
 * arrives, deciding whether it replaces or extends the adapter data.
 */
package com.elnorex.phonelocation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.SimulationExperienceActivity;
import com.elnorex.phonelocation.adapter.FriendAdapter;
import com.elnorex.phonelocation.bean.SimulationExperienceDataUtil;
import com.elnorex.phonelocation.bean.eventbus.PayResultEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestLocationEvent;
import com.elnorex.phonelocation.dialog.AddFriendDialog;
import com.elnorex.phonelocation.dialog.DialogAddFriendTip;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.util.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * @描述 好友
 */
public class FriendFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, AddFriendDialog.AddListener {

    private RecyclerView recycler;
    private FriendAdapter adapter;
    private String phoneNumber;
    /**
     * Zero-based page number sent in FriendListDto; refresh resets it to 0 and load-more adds 1
     * before requesting.
     */
    private int pageIndex = 0;
    private SmartRefreshLayout swipeToLoadLayout;
    private int REFRESH = 0;
    private int LOADMORE = 1;
    /**
     * Compared against REFRESH in friendEventBus: REFRESH replaces the adapter data, LOADMORE
     * appends to it.
     */
    private int LOAD_TYPE = REFRESH;
    private View addContainer, llExperience1;
    private AddFriendDialog addFriendDialog;

    /**
     * Callback run on the UI thread only when the server reports that the friend shares location.
     */
    interface AllowGetLocation {
        void allow();
    }

    /**
     * The phone number is stored under "phoneNumber", the key initData reads; a null phone means
     * no add-friend flow starts on open.
     */
    public static FriendFragment startIntent(String phone) {
        FriendFragment fragment = new FriendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_friend, container, false);
        // Registration comes before initData and isShowFriend because both can start requests
        // whose results come back only as bus events.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
        // initView must run before initData, which uses addFriendDialog created there.
        initView(rootView);
        initData();
        // Only VIP users get the list and the first page request; others see the trial panel and
        // no list request is made here.
        isShowFriend(AppValidationMgr.isVIP());
        return rootView;
    }

    private void initData() {
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("phoneNumber");
        }
        // With a phone passed in, non-VIP users go to the pay screen and VIP users to the
        // add-friend screen, and the dialog is prefilled with the number.
        if (phoneNumber != null) {
            openAddFriend();
            addFriendDialog.setPhone(phoneNumber);
        }
    }

    public void initView(View rootView) {
        recycler = rootView.findViewById(R.id.recycler);
        addContainer = rootView.findViewById(R.id.addContainer);
        swipeToLoadLayout = rootView.findViewById(R.id.swipeToLoadLayout);
        llExperience1 = rootView.findViewById(R.id.llExperience1);
        // The dialog reports the entered name and remark back through onFriendQuery.
        addFriendDialog = new AddFriendDialog(context).setListener(this);

        // Each row click passes the friend's phone through the chain share check, then
        // confirmation dialog, then location request.
        adapter = new FriendAdapter(context, phone -> requestGetShareApi(phone, () -> locationRequestDialog(phone)));
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        rootView.findViewById(R.id.ivAddFriend).setOnClickListener(this);
        rootView.findViewById(R.id.tvExperience1).setOnClickListener(this);
        rootView.findViewById(R.id.tvExperienceLocation).setOnClickListener(this);
        rootView.findViewById(R.id.tvAdd).setOnClickListener(this);
    }

    /**
     * 请求是否分享位置
     */
    private void requestGetShareApi(String phone, AllowGetLocation location) {
        showProgress();
        // The request runs off the UI thread and its result is posted back through the activity;
        // nothing is shown if the fragment has lost its activity by then.
        new Thread(() -> {
            // The call returns the response directly, so it runs on this worker thread rather than
            // the UI thread.
            DataResponse response = HttpUtils.getInstance().getService(CommonApiService.class).isUserLocationShared(new IsUserLocationSharedDto(phone));
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                hideProgress();
                // A null response is treated as a failed request and only a retry toast is shown.
                if (response == null) {
                    ToastUtil.s("请求失败，请重试");
                } else if (!response.success()) {
                    ToastUtil.s(response.getMessage());
                } else {
                    // The data is cast to Boolean: true runs the allow callback, false shows a
                    // dialog saying the friend has turned sharing off.
                    if ((Boolean) response.getData()) {
                        location.allow();
                    } else {
                        new DialogTextViewBuilder
                                .Builder(context, "无法查询数据",
                                        "该好友关闭了共享位置，所以您无法查看该好友的位置信息",
                                        "知道了")
                                .build(false);
                    }
                }
            });
        }).start();
    }

    private void locationRequestDialog(String phone) {
        new DialogTextViewBuilder
                .Builder(context, "温馨提示",
                        "查看好友位置需征求对方同意才能查看，是否发送请求信息",
                        "发送")
                .twoButton("取消")
                .isCancelable()
                .listener(new DialogTextViewBuilder.ListenerRealize() {
                    @Override
                    public void oneClick() {
                        // The outcome arrives later as a RequestLocationEvent handled by
                        // requestLocationEvent.
                        LocationInterface.requestGetLocation(phone, 0);
                    }
                })
                .build(false);
    }

    // 在主线程中处理请求位置eventBus
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestLocationEvent(RequestLocationEvent requestLocationEvent) {
        // Success shows a sent notice; otherwise the server's message is shown.
        if (requestLocationEvent.success()) {
            T.show(context, "已发送请求");
        } else {
            T.show(context, requestLocationEvent.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Switches between the trial panel and the list; also called after a successful payment so the
     * list appears without reopening the fragment.
     */
    private void isShowFriend(boolean isVip) {
        llExperience1.setVisibility(isVip ? View.GONE : View.VISIBLE);
        swipeToLoadLayout.setVisibility(isVip ? View.VISIBLE : View.GONE);
        if (isVip) {
            getData();
        }
    }

    /**
     * The progress shown here is hidden in friendEventBus when the page event arrives, not by this
     * call.
     */
    private void getData() {
        showProgress();
        FriendInterface.friendList(new FriendListDto(pageIndex));
    }

    // 刷新页面
    public void refresh() {
        // Marks the next page as a replacement and restarts from the first page.
        LOAD_TYPE = REFRESH;
        pageIndex = 0;
        getData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the following page and marks it to be appended.
        LOAD_TYPE = LOADMORE;
        pageIndex += 1;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivAddFriend:
            case R.id.tvAdd:
                // The add screen opens directly only when the config flag is false and the user is
                // not VIP; otherwise a tip dialog is shown first and its confirm button calls
                // openAddFriend, so a VIP user always sees the tip.
                if (!CacheUtils.getLoginData().getConfigBoolean("dw_show_addfriend_tip", false) && !AppValidationMgr.isVIP()) {
                    openAddFriend();
                } else {
                    new DialogAddFriendTip(context)
                            .setListener(() -> openAddFriend())
                            .show();
                }
                break;
            case R.id.tvExperience1:
            case R.id.tvExperienceLocation:
                // Opens the demo screen with fixed sample values and SimulationExperienceDataUtil
                // data instead of a real friend.
                SimulationExperienceActivity.startIntent(context, "158****0001", "北京市西城区大栅栏街道大栅栏西街87号", SimulationExperienceDataUtil.getOneData());
                break;
        }
    }

    private void openAddFriend() {
        // Non-VIP users are sent to payment; a successful payment comes back as a PayResultEvent
        // handled in payResultEvent.
        if (!AppValidationMgr.isVIP()) {
            startActivity(new Intent(context, PayActivity.class));
        } else {
            AddFriendActivity.startIntent(context,"");
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payResultEvent(PayResultEvent payResultEvent) {
        // Only a non-null successful result switches to the list, which also loads a page at once.
        if (payResultEvent != null && payResultEvent.isSuccess()) {
            isShowFriend(true);
        }
    }

    // 发送好友请求
    @Override
    public void onFriendQuery(String name, String remark) {
        // The hint is hidden before sending; requestFriend shows it again if the server answers
        // with code 101.
        addFriendDialog.setNotInstallHintShow(false);
        FriendInterface.requestFriend(new RequestFriendDto()
                .setOtherUserName(name)
                .setFriendRemark(remark));
    }

    // 添加好友结果
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiResponse response) {
        // Code 101 keeps the dialog open with the hint shown; any other code hides the hint and
        // toasts the result, and success also closes the dialog.
        if (response.getCode() == 101) {
            addFriendDialog.setNotInstallHintShow(true);
        } else {
            addFriendDialog.setNotInstallHintShow(false);
            Toast.makeText(context, response.success() ? "成功" : response.getMessage(), Toast.LENGTH_LONG).show();
            if (response.success()) {
                addFriendDialog.dismiss();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriend(RequestFriendEvent requestFriendEvent) {
        // Any friend change event reloads the list from the first page.
        refresh();
    }

    /**
     * 在主线程中处理
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void friendEventBus(PagedList<UserVO> events) {
        hideProgress();
        if (events != null) {
            // Load-more stays enabled only while pages remain: with 3 total pages, pageIndex 1
            // gives 1 < 2 and stays on, pageIndex 2 turns it off.
            swipeToLoadLayout.setEnableLoadMore(pageIndex < events.getTotalPages() - 1);
            if (LOAD_TYPE == REFRESH) {
                adapter.setDatas(events.getContent());
                swipeToLoadLayout.finishRefresh();
            } else {
                // The inserted range is taken from the sizes before and after: 20 existing rows
                // plus a page of 20 notifies 20 items starting at position 20.
                int oldSize = adapter.getDatas().size();
                adapter.getDatas().addAll(events.getContent());
                int newSize = adapter.getDatas().size();
                adapter.notifyItemRangeInserted(oldSize, newSize - oldSize);
                swipeToLoadLayout.finishLoadMore();
            }
            // The add-friend empty state is shown whenever the list ends up empty after either
            // path.
            addContainer.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView, so bus events stop reaching this fragment
        // once its view is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
