/*
 * Turns an RxJava observer into a request lifecycle. Subscribing can show a progress dialog. Each
 * emitted item is passed to the subclass's onNextRealize. An error or completion dismisses the
 * dialog and disposes the subscription. Before the subclass's two-argument onError runs,
 * showConnectError turns the error into a message and toasts it. The dialog and the Disposable are
 * per-instance state set in onSubscribe, so each instance serves one subscription.
 */
package com.elnorex.phonelocation.net;

import android.content.Context;

import com.elnorex.phonelocation.dialog.ProgressDialogUtil;
import com.elnorex.phonelocation.util.LogUtil;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.NetWorkNotHint;
import com.elnorex.phonelocation.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class MyObserver<T> implements Observer<T> {

    private ProgressDialogUtil dialogUtil;
    private Context ctx;
    private boolean isShowLoadDialog ;
    private Disposable disposable;
    private static final String TAG = "MyObserver";

    public MyObserver(Context ctx, boolean isShowLoadDialog) {
        this.ctx = ctx;
        this.isShowLoadDialog = isShowLoadDialog;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Kept so disposeIt can cancel the upstream once the stream ends.
        disposable = d;
        if (isShowLoadDialog) {
            dialogUtil = new ProgressDialogUtil();
            dialogUtil.showDialog(ctx, true);
        }
        LogUtil.i(TAG, "Disposable");
    }

    @Override
    public void onNext(T t) {
        onNextRealize(t);
        LogUtil.d(TAG,"onNext: ");

    }

    @Override
    public void onError(Throwable e) {
        // The message is built and toasted before the subclass callback runs, so subclasses
        // receive text the user has already seen.
        String errMsg = showConnectError(e);
        onError(e,errMsg);
        dismissDialog();
        disposeIt();
    }


    @Override
    public void onComplete() {
        dismissDialog();
        disposeIt();
        LogUtil.i(TAG,"onComplete");
    }

    /**回调方法*/
    public abstract void onNextRealize(T t);
    /**错误回调方法*/
    public abstract void onError(Throwable e,String errMsg);


    /**
     * dialogUtil stays null when no dialog was requested, so this does nothing in that case.
     */
    private void dismissDialog() {
        if (dialogUtil != null) {
            dialogUtil.dismissDialog();
        }
    }

    private void disposeIt() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * 联网错误的统一判断
     */
    public String showConnectError(Throwable e) {
        String errorStr;
        // Connectivity is checked first, so any error while offline, even a timeout, reports no
        // connection. SocketTimeoutException is tested before its superclass IOException so
        // timeouts get their own message.
        if (!NetUtil.isNetWorkAvailable(ctx)) {
            NetWorkNotHint.getInstance().show(ctx);
            errorStr = "网络未连接";
        } else if(e instanceof SocketTimeoutException){
            errorStr = "连接超时，请重试";
        } else if (e instanceof HttpException) {
            errorStr = "网络请求出错，请重试";
        } else if( e instanceof IOException){
            errorStr = "网络出错，请重试";
        } else if( e instanceof ParseException || e instanceof JSONException){
            errorStr = "数据解析错误";
        }else {
            errorStr = "连接失败，请重试,";
        }
        ToastUtil.s(errorStr);
        return errorStr;
    }

}
