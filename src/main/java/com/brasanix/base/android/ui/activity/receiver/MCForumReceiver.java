package com.brasanix.base.android.ui.activity.receiver;

import android.content.Context;
import android.content.IntentFilter;

import com.brasanix.update.android.ui.activity.receiver.UpdateNoticeReceiver;

/**
 * 注册弹出通知、更新通知等广播接收者
 */
public class MCForumReceiver {

    private PopNoticeReceiver popNoticeReceiver = null;
    private UpdateNoticeReceiver updateRecevier;
    private Context context;

    public MCForumReceiver(Context context) {
        this.context = context;
    }

    /**
     * 注册各种通知类Broadcastreceiver
     */
    public void regBroadcastReceiver() {
        if (popNoticeReceiver == null) {
            // 广播接收者
            popNoticeReceiver = new PopNoticeReceiver(context);
        }
        // 动态注册广播接收者
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(context.getPackageName() + ".forum.service.pop.notice.notify");
        context.registerReceiver(popNoticeReceiver, intentFilter);
        //更新
        updateRecevier = new UpdateNoticeReceiver();
        // 动态注册广播接收者
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction(context.getPackageName() + ".forum.service.update.notify");
        context.registerReceiver(updateRecevier, updateFilter);

    }

    /**
     * 取消注册各种通知类Broadcastreceiver
     */
    public void unregBroadcastReceiver() {
        if (popNoticeReceiver != null)
            context.unregisterReceiver(popNoticeReceiver);
        if (updateRecevier != null)
            context.unregisterReceiver(updateRecevier);

    }

}
