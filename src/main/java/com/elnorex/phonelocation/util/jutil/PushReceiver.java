/*
 * Routes push broadcasts by the type of their JSON message. The four friend and location types are
 * bound to beans and handed to NoticeManager, which passes them to the screen on top.
 * "sharing_off" becomes a bus event for any subscriber.
 */
package com.elnorex.phonelocation.util.jutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.ReplyAskForFriendLocationMsg;
import com.elnorex.phonelocation.bean.RequestAskForFriendLocationMsg;
import com.elnorex.phonelocation.bean.SetSharingLocationMsg;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

/**
 * Receives the push service's messages (the manifest registers it for ACTION): the extra
 * "message" is a JSON object whose "type" tells which notice it is. Notices go to the screen on
 * top through NoticeManager; a friend stopping to share is posted on the bus.
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.elnorex.phonelocation.PUSH_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A new Gson is made for each broadcast; nothing carries over between messages.
        Gson gson = new Gson();
        // The message is parsed once as a tree, then bound to each bean type, so every bean reads
        // its fields from the same top-level keys as "type".
        JsonObject message = gson.fromJson(intent.getStringExtra("message"), JsonObject.class);
        // A type not listed below falls to default and is ignored.
        switch (message.get("type").getAsString()) {
            case "friend_request":
                // friend_request and friend_reply share JPushBean but reach different callbacks:
                // the first is someone asking to be my friend, the second the answer to my own
                // request.
                NoticeManager.getInstance().notifyRequest(gson.fromJson(message, JPushBean.class));
                break;
            case "friend_reply":
                NoticeManager.getInstance().notifyArrived(gson.fromJson(message, JPushBean.class));
                break;
            case "location_request":
                NoticeManager.getInstance().notifyRequestLocation(gson.fromJson(message, RequestAskForFriendLocationMsg.class));
                break;
            case "location_reply":
                NoticeManager.getInstance().notifyReplyLocation(gson.fromJson(message, ReplyAskForFriendLocationMsg.class));
                break;
            case "sharing_off":
                // This goes to every registered subscriber of SetSharingLocationMsg, not only to
                // the screen on top.
                EventBus.getDefault().post(gson.fromJson(message, SetSharingLocationMsg.class));
                break;
            default:
                break;
        }
    }
}
