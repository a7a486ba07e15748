/*
 * Supplies the shared skeleton for the app's screens. onCreate inflates the layout a subclass
 * returns from layoutId(), registers the activity with MyApplication, wires the optional title
 * bar, then calls the subclass's initView() before binding to NoticeManager for push notices.
 * Because initView() runs after initToolbar(), a subclass may call setTitle() or showBack() from
 * there, while calls made before onCreate reach initToolbar find the title views still null and do
 * nothing. The notice callbacks turn friend and location messages into dialogs whose buttons call
 * FriendInterface or LocationInterface. onDestroy undoes the registration and binding and drops
 * the progress dialog.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.bean.FriendRequestStatusEnum;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.ReplyAskForFriendLocationMsg;
import com.elnorex.phonelocation.bean.RequestAskForFriendLocationMsg;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.jutil.NoticeManager;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, NoticeManager.NoticeNotify {

    /**
     * Each activity's own dialog, built on this activity's window until destroyProgress() sets it
     * to null.
     */
    private ProgressDialog loadingDialog;

    /**
     * ivReturn, tvTitle and rlTitleLayout are looked up by id in initToolbar and stay null when a
     * layout lacks them, so every method that touches them checks for null first.
     */
    private ImageView ivReturn;
    private TextView tvTitle;
    /**
     * Set to this in onCreate before initView runs, so subclasses and the dialog builders can use
     * it from initView onward.
     */
    protected Activity context;
    /**
     * A static set once when the class is loaded, so every subclass shares the same value rather
     * than getting one per activity.
     */
    public static long time = System.currentTimeMillis();
    private RelativeLayout rlTitleLayout;


    /**
     * Empty default so subclasses that handle clicks can call super.onClick without effect, as
     * FeedbackActivity does.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initToolbar, because its findViewById calls search the content view set
        // here and would return null without it.
        setContentView(layoutId());
        // Paired with removeActivity in onDestroy.
        MyApplication.addActivity(this);
        context = this;
        initToolbar();
        initView();
        // From here until unBindNotify in onDestroy, the notice callbacks below may be called for
        // this activity.
        NoticeManager.getInstance().bindNotify(this);

    }

    private void initToolbar() {
        rlTitleLayout = findViewById(R.id.rlTitleLayout);
        ivReturn = findViewById(R.id.ivReturn);
        tvTitle = findViewById(R.id.toolbar_title);
        if (tvTitle != null) {
            // The app name is only a default; subclasses replace it through setTitle from
            // initView.
            tvTitle.setText(PublicUtil.getAppName());
        }
        if (ivReturn != null) {
            // The arrow delegates to onBackPressed, so a subclass overriding onBackPressed also
            // changes what the arrow does; setReturnOnClickListenerCancel removes this listener.
            ivReturn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Only changes visibility; the click listener was already attached in initToolbar.
     */
    public void showBack() {
        if (ivReturn != null) {
            ivReturn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示加载框
     */
    protected void showProgress() {
        // Uses an empty title, the standard loading message and lets the back key cancel the
        // dialog.
        showProgress("", "加载中...", true);
    }


    /**
     * 显示加载框
     */
    protected void showProgress(String title, String message, boolean canCancel) {
        // The same dialog is reused across calls and only its text and cancelability are updated,
        // until destroyProgress clears it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setTitle(title);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(canCancel);
        // Skips show() when already visible, so repeated calls just update the text of the dialog
        // on screen.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏加载框
     */
    protected void hideProgress() {
        // The null check lets this run before any showProgress call, or after destroyProgress.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Clearing the reference makes the next showProgress() build a new dialog.
     */
    protected void destroyProgress() {
        hideProgress();
        loadingDialog = null;
    }


    @Override
    public void setTitle(CharSequence title) {
        // Routes titles to the custom title TextView instead of the window title; nothing happens
        // if the layout has no toolbar_title.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }


    @Override
    public void setTitle(int titleId) {
        if (tvTitle != null) {
            tvTitle.setText(titleId);
        }
    }


    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        try {
            // Acts only when a view holds focus and has a window token; any exception is printed
            // and swallowed so callers never see it.
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm.isActive() && getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //子类初始化视图
    protected abstract void initView();

    //子类布局
    protected abstract int layoutId();

    protected void showAlertDialog(final String title, final String message,
                                   DialogInterface.OnClickListener sureListener,
                                   DialogInterface.OnClickListener cancelListener) {
        // Same as the five-argument form with cancelable set to true.
        showAlertDialog(title, message, sureListener, cancelListener, true);
    }

    /**
     * @param sureListener   确定按钮监听事件
     * @param cancelListener 取消按钮监听事件
     */
    protected void showAlertDialog(final String title, final String message,
                                   DialogInterface.OnClickListener sureListener,
                                   DialogInterface.OnClickListener cancelListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);

        // A null listener leaves that button out, so passing null for both shows a dialog with no
        // buttons.
        if (sureListener != null) {
            builder.setPositiveButton("确定", sureListener);
        }
        if (cancelListener != null) {
            builder.setNegativeButton("取消", cancelListener);
        }
        builder.create().show();
    }

    @Override
    public void onNoticeArrived(JPushBean jPushBean) {
        // ACCEPT posts a RequestFriendEvent so subscribers can refresh the friend list, then shows
        // a notice; DENIED only shows a notice; any other status is ignored.
        if (jPushBean != null) {
            if (jPushBean.getRequestStatus() == FriendRequestStatusEnum.ACCEPT) {
                //发送刷新好友列表的消息
                EventBus.getDefault().post(new RequestFriendEvent());
                //弹出提示框
                new DialogTextViewBuilder.Builder(this, "通知", jPushBean.getOtherUserName() + "\t通过好友请求", "确定").build(false);
            } else if (jPushBean.getRequestStatus() == FriendRequestStatusEnum.DENIED) {
                //弹出提示框
                new DialogTextViewBuilder.Builder(this, "通知", jPushBean.getOtherUserName() + "\t拒绝好友请求", "确定").build(false);
            }
        }
    }

    @Override
    public void onNoticeRequest(JPushBean jPushBean) {
        // Null notices are ignored; otherwise the user is asked to accept or refuse.
        if (jPushBean != null) {
            showRequestFriendDialog(jPushBean);
        }
    }


    /**
     * "Allow" replies true and "Deny" replies false, each echoing the friend's user name and the
     * request code from the message.
     */
    @Override
    public void onNoticeRequestLocation(RequestAskForFriendLocationMsg requestAskForFriendLocationMsg) {
        //收到好友的请求获取位置后提示用户
        new DialogTextViewBuilder.Builder(context, "请求获取位置提示", "(" + requestAskForFriendLocationMsg.getFriendUserName() + ")请求获取您的位置，是否允许", "允许")
                .twoButton("拒绝").isCancelable().listener(new DialogTextViewBuilder.DialogOnClickListener() {
                    @Override
                    public void oneClick() {
                        //同意的回复
                        LocationInterface.replyGetLocation(requestAskForFriendLocationMsg.getFriendUserName(), requestAskForFriendLocationMsg.getRequestCode(), true);
                    }

                    @Override
                    public void twoClick() {
                        //拒绝的回复
                        LocationInterface.replyGetLocation(requestAskForFriendLocationMsg.getFriendUserName(), requestAskForFriendLocationMsg.getRequestCode(), false);
                    }
                }).build(false);
    }

    /**
     * When the friend agreed, the dialog's button opens LocationActivity for that friend's name
     * and remark; when refused, the dialog only informs and offers the user the option to ask
     * again.
     */
    @Override
    public void onNoticeReplyLocation(ReplyAskForFriendLocationMsg replyAskForFriendLocationMsg) {
        //被人回复位置请求，要判断对方同意还是拒绝了
        if (replyAskForFriendLocationMsg.getAgreement()) {
            //同意，就弹窗提示对方同意了，并且你可以立即查看位置啦
            new DialogTextViewBuilder.Builder(context, "请求获取位置答复", "(" + replyAskForFriendLocationMsg.getFriendUserName() + ")同意了您的查看位置请求，您可以立即查看他的位置", "立即查看").isCancelable().listener(new DialogTextViewBuilder.ListenerRealize() {
                @Override
                public void oneClick() {
                    LocationActivity.startIntent(context, replyAskForFriendLocationMsg.getFriendUserName(), replyAskForFriendLocationMsg.getFriendRemark());
                }
            }).build(false);
        } else {
            //拒绝，就弹窗提示对方拒绝了
            new DialogTextViewBuilder.Builder(context, "请求获取位置答复", "(" + replyAskForFriendLocationMsg.getFriendUserName() + ")拒绝了您的查看位置请求，您不能查看他的位置信息，您也可以再次请求查看位置", "我知道了").isCancelable().build(false);
        }
    }


    /**
     * Either button sends the notice's id back as the request id, with accept set to true or
     * false.
     */
    private void showRequestFriendDialog(final JPushBean jPushBean) {
        //确认是否同意好友请求，显示请求的用户名
        new DialogTextViewBuilder.Builder(context, "通知", jPushBean.getUserName() + "\t请求添加好友", "同意").isCancelable().twoButton("拒绝").listener(new DialogTextViewBuilder.DialogOnClickListener() {
            @Override
            public void oneClick() {
                FriendInterface.processRequest(new ProcessRequestFriendDto().setRequestId(jPushBean.getId()).setAccept(true));
            }

            @Override
            public void twoClick() {
                FriendInterface.processRequest(new ProcessRequestFriendDto().setRequestId(jPushBean.getId()).setAccept(false));
            }
        }).build(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides and drops this activity's dialog.
        destroyProgress();
        // Undoes the addActivity and bindNotify calls made in onCreate.
        MyApplication.removeActivity(this);
        NoticeManager.getInstance().unBindNotify(this);
    }

    /**
     * Removes the back arrow's listener so tapping it does nothing; the arrow itself stays as
     * shown.
     */
    public void setReturnOnClickListenerCancel() {
        if (ivReturn != null) {
            ivReturn.setOnClickListener(null);
        }
    }

    /**
     * Takes a drawable or colour resource id and applies it as the title bar background.
     */
    public void setTitleRootColor(int colorDrawable) {
        if (rlTitleLayout != null) {
            rlTitleLayout.setBackgroundResource(colorDrawable);
        }
    }
}
