/*
 * A private chat with one user. setChatUser must be called before the view is made, because
 * initViews reads the id and the nickname. initViews fills the adapter from the stored
 * conversation and sets queryDBStartNum to its size. onStart registers a MessageReceiver on the
 * heart-beat broadcast, bound to the same list and adapter, and unregBroadcastReceiver removes it.
 * SendMessageTask sends the typed text off the UI thread and appends the result on success.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.adapter.MsgChatRoomListAdapter;
import com.brasanix.base.android.ui.activity.receiver.MessageReceiver;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.util.AppUtil;

import java.util.List;

/**
 * The conversation with one user as the phone keeps it, a text box and send. While it shows, the
 * messages the heart beat brings from that user appear at once.
 */
public class MsgChatRoomFragment extends BaseFragment {

	/**
	 * How many messages of the conversation the list holds.
	 */
	public static int queryDBStartNum;

	private long chatUserId;
	private String chatUserNickname;
	private ListView chatListView;
	private EditText contentEdit;
	private MsgChatRoomListAdapter adapter;
	private HeartMsgService heartMsgService;
	private MessageReceiver messageReceiver;

	public void setChatUser(long chatUserId, String chatUserNickname) {
		this.chatUserId = chatUserId;
		this.chatUserNickname = chatUserNickname;
	}

	@Override
	protected void initData() {
		heartMsgService = new HeartMsgServiceImpl(activity);
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(mcResource.getLayoutId("mc_forum_msg_chat_room_fragment"), container, false);
		((TextView) root.findViewById(mcResource.getViewId("mc_forum_title_text"))).setText(chatUserNickname);
		chatListView = (ListView) root.findViewById(mcResource.getViewId("mc_forum_msg_chat_list"));
		contentEdit = (EditText) root.findViewById(mcResource.getViewId("mc_forum_msg_content_edit"));
		// updateMessage is given this user's getMessageList result before the conversation is read
		// from storage below.
		heartMsgService.updateMessage(heartMsgService.getMessageList(chatUserId));
		List<HeartMsgModel> messages = heartMsgService.getChatMessageList(chatUserId);
		// The count starts at the number of messages loaded. Being static, it is one value shared
		// by every instance of this class.
		queryDBStartNum = messages.size();
		adapter = new MsgChatRoomListAdapter(activity, messages, SharedPreferencesDB.getInstance(activity).getUserId());
		chatListView.setAdapter(adapter);
		// Scrolls to the newest message, the last one in the list.
		chatListView.setSelection(messages.size() - 1);
		return root;
	}

	@Override
	protected void initWidgetActions() {
		view.findViewById(mcResource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		view.findViewById(mcResource.getViewId("mc_forum_msg_send_btn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = contentEdit.getText().toString().trim();
				// The text is trimmed first, so blank or whitespace-only input sends nothing.
				if (content.length() > 0) {
					new SendMessageTask().execute(content);
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new receiver is made on each start and given this list, adapter and chat user id, so a
		// restart never reuses the one unregistered before.
		messageReceiver = new MessageReceiver(activity, chatListView, null);
		messageReceiver.setAdapter(adapter);
		messageReceiver.setChatUserId(chatUserId);
		// The action is built from the app's package name, so it must match the action the
		// heart-beat sender broadcasts.
		activity.registerReceiver(messageReceiver,
				new IntentFilter(AppUtil.getPackageName(activity) + ".forum.service.heart.beat.notify"));
	}

	@Override
	protected void unregBroadcastReceiver() {
		// Pairs with the registration in onStart.
		activity.unregisterReceiver(messageReceiver);
	}

	private class SendMessageTask extends AsyncTask<String, Void, HeartMsgModel> {

		@Override
		protected HeartMsgModel doInBackground(String... params) {
			return heartMsgService.sendMessage(chatUserId, chatUserNickname, params[0]);
		}

		@Override
		protected void onPostExecute(HeartMsgModel model) {
			// On failure the typed text stays in the box, so it can be sent again.
			if (model.getErrorCode() != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, model.getErrorCode()));
				return;
			}
			contentEdit.setText("");
			// The sent message is appended to the adapter's own list, and queryDBStartNum grows
			// with it so it keeps matching the messages shown. For example, 10 loaded plus one
			// sent gives 11.
			adapter.getMessageList().add(model);
			queryDBStartNum++;
			adapter.notifyDataSetChanged();
			chatListView.setSelection(adapter.getCount() - 1);
		}
	}
}
