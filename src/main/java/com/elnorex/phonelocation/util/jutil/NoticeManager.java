/*
 * Keeps receivers in bind order. bindNotify moves a receiver to the end and unBindNotify drops it.
 * Each notify method asks top for the last entry and calls the matching callback on that receiver
 * alone. The list is guarded by the instance lock, but callbacks run outside it, so a receiver may
 * bind or unbind from inside its own callback.
 */
package com.elnorex.phonelocation.util.jutil;

import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.ReplyAskForFriendLocationMsg;
import com.elnorex.phonelocation.bean.RequestAskForFriendLocationMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands push messages to the screen on top: screens bind while they live (BaseActivity), and each
 * notice goes to the last one bound. A notice that arrives while no screen is bound is dropped.
 * Deliver on the main thread (a push receiver's onReceive is).
 */
public class NoticeManager {
    private static NoticeManager instance;
    /**
     * Receivers are held strongly, so a bound screen that never unbinds stays reachable and can
     * keep receiving notices.
     */
    private final List<NoticeNotify> notifies = new ArrayList<>();

    private NoticeManager() {
    }

    public static synchronized NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    /**
     * The screen that receives notices; BaseActivity implements it.
     */
    public interface NoticeNotify {
        /**
         * My friend request was accepted or denied.
         */
        void onNoticeArrived(JPushBean jPushBean);

        /**
         * Someone asks to be my friend.
         */
        void onNoticeRequest(JPushBean jPushBean);

        /**
         * A friend asks for my location.
         */
        void onNoticeRequestLocation(RequestAskForFriendLocationMsg msg);

        /**
         * A friend answered my request for their location.
         */
        void onNoticeReplyLocation(ReplyAskForFriendLocationMsg msg);
    }

    public synchronized void bindNotify(NoticeNotify notify) {
        if (notify == null) {
            return;
        }
        // Removing first keeps each receiver in the list once and moves a rebound one to the top:
        // binding A, then B, then A again leaves [B, A], so A receives.
        notifies.remove(notify);
        notifies.add(notify);
    }

    public synchronized void unBindNotify(NoticeNotify notify) {
        // Unbinding a receiver that isn't bound changes nothing; unbinding the top one passes
        // notices to the one bound before it.
        notifies.remove(notify);
    }

    /**
     * The last bound screen, or null.
     */
    private synchronized NoticeNotify top() {
        // Only the last entry is chosen: with [A, B], B gets every notice and A gets none.
        return notifies.isEmpty() ? null : notifies.get(notifies.size() - 1);
    }

    public void notifyArrived(JPushBean jPushBean) {
        // top is read under the lock, which is released before the callback runs.
        NoticeNotify notify = top();
        if (notify != null) {
            notify.onNoticeArrived(jPushBean);
        }
    }

    public void notifyRequest(JPushBean jPushBean) {
        NoticeNotify notify = top();
        if (notify != null) {
            notify.onNoticeRequest(jPushBean);
        }
    }

    public void notifyRequestLocation(RequestAskForFriendLocationMsg msg) {
        NoticeNotify notify = top();
        if (notify != null) {
            notify.onNoticeRequestLocation(msg);
        }
    }

    public void notifyReplyLocation(ReplyAskForFriendLocationMsg msg) {
        NoticeNotify notify = top();
        if (notify != null) {
            notify.onNoticeReplyLocation(msg);
        }
    }
}
