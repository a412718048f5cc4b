package com.brasanix.base.android.ui.activity.receiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.forum.android.util.MCPhoneUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.application.McForumApplication;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.PushMessageModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.helper.HeartMsgServiceImplHelper;
import com.brasanix.forum.android.util.AppUtil;
import com.brasanix.forum.android.util.MCLogUtil;

import java.util.List;

public class HeartBeatReceiver extends BroadcastReceiver implements MCConstant {
    /**
     * 未读消息数提醒消息的id
     */
    public static final int MSG_TOTAL_NUM_ID = 1;
    /**
     * 回复消息提醒消息的id
     */
    public static final int REPLY_NOTICE_NUM_ID = 2;

    /**
     * at我的未读消息回复消息的id
     */
    public static final int RELATIONAL_NOTICE_NUM_ID = 3;
    /**
     * push消息id
     */
    public static final int PUSH_NUM_ID = 4;
    public static final String PUSH = "push";
    public static final String PUSH_MSG_MODEL = "pushMessageModel";
    private final String TAG = "HeartBeatReceiver";
    private final int NONE_MESSAGE_NONE_USER = 1;
    private final int SOME_MESSAGE_ONE_USER = 2;
    private final int SOME_MESSAGE_SOME_USER = 3;
    private Notification replyNotification;
    private NotificationManager myNotificationManager;
    private Notification msgNotification;
    private Notification atNotification;// @我的未读信息提醒
    private HeartMsgService heartMsgService;
    private PostsService postsService;
    private int icon;
    private boolean showReplyNotification = true;
    private boolean showRelationalNotification = true;

    private int getMsgContentIntent(List<HeartMsgModel> heartBeatList) {
        if (heartBeatList.size() == 0) {
            return NONE_MESSAGE_NONE_USER;
        }
        HeartMsgModel firstMsg = heartBeatList.get(0);
        for (HeartMsgModel msg : heartBeatList) {
            //有超过一个人发短信
            if (msg.getFormUserId() != firstMsg
                    .getFormUserId())
                return SOME_MESSAGE_SOME_USER;
        }
        return SOME_MESSAGE_ONE_USER;
    }

    private void setNetNotification(final Context context, boolean mobileNet) {
        // A dialog needs a screen's window, so it is shown over the screen opened last.
        Activity screen = McForumApplication.getInstance().getTopActivity();
        if (mobileNet && !MCForumHelper.onNoPicModel(context) && screen != null) {
            MCResource resource = MCResource.getInstance(context);
            AlertDialog.Builder builder = new AlertDialog.Builder(screen)
                    .setTitle(resource.getStringId("mc_forum_dialog_tip"))
                    .setMessage(resource.getStringId("mc_forum_warn_net_title"));
            builder.setPositiveButton(resource.getStringId("mc_forum_warn_net_ok"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            SharedPreferencesDB.getInstance(context).setPicModeFlag(false);
                        }
                    });
            builder.setNegativeButton(resource.getStringId("mc_forum_warn_net_cancel"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                        }
                    }).create();
            builder.setCancelable(false);
            builder.show();
        }
    }

    private void setPushMsgNotification(Context context, int heartBeatNum) {
        String pushMsgListJson = SharedPreferencesDB.getInstance(context).getPushMsgListJson();
        List<PushMessageModel> list = HeartMsgServiceImplHelper.getPushMsgList(pushMsgListJson);

        MCLogUtil.e(TAG, "----------" + (list != null ? list.size() : null));
        if (list == null || list.size() <= 0) {
            return;
        }
        // Each push has its own notification id and request code, from PUSH_NUM_ID on.
        for (int i = 0; i < list.size(); i++) {
            myNotificationManager.cancel(PUSH_NUM_ID + i);
            String title = list.get(i).getTitle();

            if (context == null) {
                MCLogUtil.e(TAG, "context == null");
            }
            Intent intent = new Intent();
            intent.setAction(AppUtil.getPackageName(context) + ".forum.service.heart.beat.notify");

            Bundle bundle = new Bundle();
            bundle.putSerializable(PUSH_MSG_MODEL, list.get(i));
            intent.putExtras(bundle);

            PendingIntent contentIntent = PendingIntent
                    .getBroadcast(context, PUSH_NUM_ID + i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification pushMsgNotification = new Notification(0, "", System.currentTimeMillis());
            pushMsgNotification.flags = Notification.FLAG_AUTO_CANCEL;
            pushMsgNotification.icon = icon;
            pushMsgNotification.tickerText = title;
            pushMsgNotification.when = System.currentTimeMillis();
            pushMsgNotification.defaults = Notification.DEFAULT_SOUND;

            pushMsgNotification.setLatestEventInfo(context, title, list.get(i).getPushDesc(), contentIntent);
            myNotificationManager.notify(PUSH_NUM_ID + i, pushMsgNotification);
        }
    }

    private void setRelationalNotification(Context context, int num) {
        if (showRelationalNotification && num > 0) {
            String appName = MCPhoneUtil.getAppName(context);
            Intent intent = MCForumHelper.onBeatClickListener(context, 1);
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    RELATIONAL_NOTICE_NUM_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            MCResource resource = MCResource.getInstance(context);
            String atContent = MCStringBundleUtil.resolveString(
                    resource.getStringId("mc_forum_heart_beat_at_content"),
                    num + "", context);

            atNotification.flags = Notification.FLAG_AUTO_CANCEL;
            atNotification.icon = icon;
            atNotification.tickerText = atContent;
            atNotification.when = System.currentTimeMillis();
            if (postsService.getMessageVoiceFlag()) {
                atNotification.defaults = Notification.DEFAULT_SOUND;
            }

            atNotification.setLatestEventInfo(context, appName, atContent,
                    contentIntent);
            myNotificationManager.notify(RELATIONAL_NOTICE_NUM_ID, atNotification);
        }
    }

    private void setReplyNotification(Context context, int num) {
        if (showReplyNotification && num > 0) {
            String appName = MCPhoneUtil.getAppName(context);
            Intent intent = MCForumHelper.onBeatClickListener(context, 0);
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    REPLY_NOTICE_NUM_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            MCResource resource = MCResource.getInstance(context);
            String replyContent = MCStringBundleUtil.resolveString(
                    resource.getStringId("mc_forum_heart_beat_reply_content"),
                    num + "", context);

            replyNotification.flags = Notification.FLAG_AUTO_CANCEL;
            replyNotification.icon = icon;
            replyNotification.tickerText = replyContent;
            replyNotification.when = System.currentTimeMillis();

            replyNotification.setLatestEventInfo(context, appName,
                    replyContent, contentIntent);

            if (postsService.getMessageVoiceFlag()) {
                replyNotification.defaults = Notification.DEFAULT_SOUND;
            }

            myNotificationManager.notify(REPLY_NOTICE_NUM_ID, replyNotification);
        }
    }

    public void clearMsgNotification() {
        myNotificationManager.cancel(MSG_TOTAL_NUM_ID);
    }

    public void clearRelationNotification() {
        myNotificationManager.cancel(RELATIONAL_NOTICE_NUM_ID);
    }

    public void clearReplyNotification() {
        myNotificationManager.cancel(REPLY_NOTICE_NUM_ID);
    }

    public boolean isShowRelationalNotification() {
        return showRelationalNotification;
    }

    public boolean isShowReplyNotification() {
        return showReplyNotification;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (msgNotification == null) {
            myNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            msgNotification = new Notification(0, "", System.currentTimeMillis());
            replyNotification = new Notification(0, "", System.currentTimeMillis());
            atNotification = new Notification(0, "", System.currentTimeMillis());

            postsService = new PostsServiceImpl(context);
            heartMsgService = new HeartMsgServiceImpl(context);
        }

        PushMessageModel pushMessageModel = (PushMessageModel) intent.getSerializableExtra(PUSH_MSG_MODEL);
        if (pushMessageModel != null) {
            MCForumHelper.setPushMsgIntent(context, pushMessageModel);
            return;
        }

        if (intent.getExtras() == null) {
            return;
        }
        boolean netCheck = intent.getBooleanExtra("netCheck", false);
        MCLogUtil.e("test", "netCheck==" + netCheck);
        if (netCheck) {
            boolean mobileNet = intent.getBooleanExtra("mobileNet", false);
            setNetNotification(context, mobileNet);
        } else {
            int replyNum = intent.getIntExtra("reply_notice_num", 0);
            int msgNum = intent.getIntExtra("msg_total_num", 0);
            int relationNum = intent.getIntExtra("relational_notice_num", 0);
            int pushNum = intent.getIntExtra("push_notice_num", 0);
            icon = intent.getIntExtra("receiver_app_icon", 0);
            if (icon <= 0) {
                icon = MCResource.getInstance(context).getDrawableId("mc_forum_msg");
            }

            if (postsService.getReplyNotificationFlag()) {
                setReplyNotification(context, replyNum);
            }

            if (postsService.getMentionFriendNotificationFlag()) {
                setRelationalNotification(context, relationNum);
            }

            if (msgNum > 0) {
                setMsgNotification(context, msgNum);
            }

            if (pushNum > 0) {
                setPushMsgNotification(context, msgNum);
            }
        }
    }

    public void setMsgNotification(Context context, int msgNum) {
        List<HeartMsgModel> heartBeatList = heartMsgService.getHeartBeatListLocally();
        MCLogUtil.i(TAG, "update heart beat:" + msgNum);
        if (msgNum == 0) {
            if (heartBeatList.size() <= 0) {
                myNotificationManager.cancel(MSG_TOTAL_NUM_ID);
                return;
            }
            msgNum = heartBeatList.size();
            MCLogUtil.i(TAG, "update heart beat:" + msgNum);
        }
        MCResource resource = MCResource.getInstance(context);
        String msgContent = MCStringBundleUtil.resolveString(
                resource.getStringId("mc_forum_heart_beat_msg_content"),
                msgNum + "", context);
        String appName = MCPhoneUtil.getAppName(context);
        Intent intent = null;
        int msgCase = getMsgContentIntent(heartBeatList);
        if (msgCase == SOME_MESSAGE_ONE_USER) {
            MCLogUtil.i(TAG, "SOME_MESSAGE_ONE_USER"
                    + heartBeatList.get(0).getFormUserId() + ":");
            intent = MCForumHelper.onBeatClickListener(context, 2);
        } else if (msgCase == SOME_MESSAGE_SOME_USER) {
            MCLogUtil.i(TAG, "SOME_MSG_SOME_USER");
            intent = MCForumHelper.onBeatClickListener(context, 2);
        }
        PendingIntent contentIntent = null;
        if (intent != null) {
            contentIntent = PendingIntent.getActivity(context, MSG_TOTAL_NUM_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (contentIntent != null) {
            msgNotification.flags = Notification.FLAG_AUTO_CANCEL;
            msgNotification.icon = icon;
            msgNotification.tickerText = msgContent;
            msgNotification.when = System.currentTimeMillis();
            if (postsService.getMessageVoiceFlag()) {
                msgNotification.defaults = Notification.DEFAULT_SOUND;
            }
            msgNotification.setLatestEventInfo(context, appName, msgContent,
                    contentIntent);
            myNotificationManager.notify(MSG_TOTAL_NUM_ID, msgNotification);
        }
    }

    public void setShowRelationalNotification(boolean showRelationalNotification) {
        this.showRelationalNotification = showRelationalNotification;
    }

    public void setShowReplyNotification(boolean showReplyNotification) {
        this.showReplyNotification = showReplyNotification;
    }
}
