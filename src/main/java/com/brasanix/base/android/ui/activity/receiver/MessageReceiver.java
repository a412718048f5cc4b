package com.brasanix.base.android.ui.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.brasanix.base.android.ui.activity.adapter.MsgChatRoomListAdapter;
import com.brasanix.base.android.ui.activity.fragment.MsgChatRoomFragment;
import com.brasanix.base.android.ui.activity.fragment.MsgUserListFragment;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;

import java.util.List;

public class MessageReceiver extends BroadcastReceiver {
    private ListView chatRoomListView;
    private MsgUserListFragment leftFragment;
    private MsgChatRoomListAdapter adapter;
    private long chatUserId;
    private List<HeartMsgModel> unReadMessageList;
    private HeartMsgService heartMsgService;
    private HeartBeatReceiver heartbeatReceiver;

    public MessageReceiver(Context context, ListView chatRoomListView,
                           HeartBeatReceiver heartbeatReceiver) {
        this.chatRoomListView = chatRoomListView;
        heartMsgService = new HeartMsgServiceImpl(context);
        this.heartbeatReceiver = heartbeatReceiver;
    }

    public MsgChatRoomListAdapter getAdapter() {
        return adapter;
    }

    public long getChatUserId() {
        return chatUserId;
    }

    public MsgUserListFragment getLeftFragment() {
        return leftFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() == null) {
            return;
        }
        int msgNum = intent.getIntExtra("msg_total_num", 0);
        if (msgNum > 0) {
            unReadMessageList = heartMsgService.getMessageList(chatUserId);
            if (unReadMessageList == null || unReadMessageList.isEmpty()) {
                return;
            }
            MsgChatRoomFragment.queryDBStartNum += unReadMessageList.size();
            List<HeartMsgModel> heartMessageList = adapter.getMessageList();
            heartMessageList.addAll(unReadMessageList);
            adapter.setMessageList(heartMessageList);

            adapter.notifyDataSetInvalidated();
            adapter.notifyDataSetChanged();
            chatRoomListView.setSelection(heartMessageList.size() - 1);
            // 修改数据库
            heartMsgService.updateMessage(unReadMessageList);
            if (leftFragment != null) {
                leftFragment.invalidateUserList();
            }
            if (heartbeatReceiver != null)
                heartbeatReceiver.setMsgNotification(context, 0);
        }
    }

    public void setAdapter(MsgChatRoomListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setChatUserId(long chatUserId) {
        this.chatUserId = chatUserId;
    }

    public void setLeftFragment(MsgUserListFragment leftFragment) {
        this.leftFragment = leftFragment;
    }

}
