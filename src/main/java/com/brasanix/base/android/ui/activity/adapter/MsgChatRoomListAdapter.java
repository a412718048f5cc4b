/*
 * Shows a conversation as plain text rows, one per message, reusing any recycled row. Each row's
 * text is aligned by comparing the message's sender id with myUserId. setMessageList swaps the
 * list that the count and rows are read from.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasanix.forum.android.model.HeartMsgModel;

import java.util.List;

/**
 * A conversation: one's own messages on the right, the other user's on the left.
 */
public class MsgChatRoomListAdapter extends BaseAdapter {

	private Context context;
	private List<HeartMsgModel> messageList;
	private long myUserId;

	public MsgChatRoomListAdapter(Context context, List<HeartMsgModel> messageList, long myUserId) {
		this.context = context;
		this.messageList = messageList;
		this.myUserId = myUserId;
	}

	public List<HeartMsgModel> getMessageList() {
		return messageList;
	}

	public void setMessageList(List<HeartMsgModel> messageList) {
		this.messageList = messageList;
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This adapter only ever makes TextViews, so a recycled view can be cast back to one.
		TextView text = convertView == null ? new TextView(context) : (TextView) convertView;
		HeartMsgModel model = messageList.get(position);
		// The padding is in pixels and is set again on each bind.
		text.setPadding(20, 10, 20, 10);
		text.setText(model.getContent());
		// With myUserId 7, a message from user 7 is aligned right and one from user 9 is aligned
		// left.
		text.setGravity(model.getFormUserId() == myUserId ? Gravity.RIGHT : Gravity.LEFT);
		return text;
	}
}
