/*
 * Lists chat partners from the heart-message service, one plain TextView row each. userList is the
 * single list the ArrayAdapter wraps, so invalidateUserList refills it in place, and
 * notifyDataSetChanged makes the rows follow. It runs on every resume, so coming back from a chat
 * room shows the current read state. A tap passes the row's user id and nickname to
 * MsgChatRoomFragmentActivity.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.fragmentActivity.MsgChatRoomFragmentActivity;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The users one has private messages with, the latest conversation first, those with unread
 * messages marked; a tap opens the chat room.
 */
public class MsgUserListFragment extends BaseFragment {

	private List<HeartMsgModel> userList = new ArrayList<HeartMsgModel>();
	private HeartMsgService heartMsgService;
	private ArrayAdapter<HeartMsgModel> adapter;

	@Override
	protected void initData() {
		heartMsgService = new HeartMsgServiceImpl(activity);
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView userListView = (ListView) inflater.inflate(mcResource.getLayoutId("mc_forum_msg_user_list_fragment"),
				container, false);
		// Layout resource 0 is never inflated, because getView is overridden and builds its own
		// TextView.
		adapter = new ArrayAdapter<HeartMsgModel>(activity, 0, userList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is cast back to TextView, which holds because every row this
				// adapter makes is one.
				TextView text = convertView == null ? new TextView(activity) : (TextView) convertView;
				HeartMsgModel model = userList.get(position);
				text.setPadding(20, 20, 20, 20);
				// An unread partner gets the nickname inside a string resource, and a read one
				// just the nickname.
				text.setText(model.isRead() ? model.getChatNickname() : MCStringBundleUtil.resolveString(
						mcResource.getStringId("mc_forum_msg_user_unread"), model.getChatNickname(), activity));
				return text;
			}
		};
		userListView.setAdapter(adapter);
		return userListView;
	}

	@Override
	protected void initWidgetActions() {
		((ListView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position indexes userList directly, since the adapter shows exactly that
				// list.
				HeartMsgModel model = userList.get(position);
				startActivity(new Intent(activity, MsgChatRoomFragmentActivity.class)
						.putExtra("chatUserId", model.getChatUserId())
						.putExtra("chatUserNickname", model.getChatNickname()));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		invalidateUserList();
	}

	public void invalidateUserList() {
		// The list is cleared and refilled rather than reassigned, since the adapter holds this
		// very list object.
		userList.clear();
		userList.addAll(heartMsgService.getChatUserList());
		adapter.notifyDataSetChanged();
	}
}
