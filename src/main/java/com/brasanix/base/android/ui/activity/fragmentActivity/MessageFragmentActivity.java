/*
 * One screen with three tabs that share a notice ListView and a box holding MsgUserListFragment.
 * selectTab marks the chosen tab and shows the list for tabs 0 and 1 or the box for tab 2. It also
 * clears the notices and cancels any running NoticeTask before starting one for the new tab.
 * NoticeTask fetches that tab's notices off the UI thread and appends them to noticeList, which
 * NoticeAdapter reads directly. Taps on a notice and on its reply button are handed to the forum
 * config from MCForumHelper.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.adapter.holder.PostsNoticeAdapterHolder;
import com.brasanix.base.android.ui.activity.fragment.MsgUserListFragment;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages in three tabs, the extra "messageTap" naming the first shown: 0 replies to one's
 * topics, 1 posts that @mention one, 2 the users one has private messages with. A notice opens
 * its topic, its reply button the reply screen.
 */
public class MessageFragmentActivity extends BaseFragmentActivity {

	/**
	 * Resource names of the tab views, in tab order. A tab's index is the number passed to
	 * selectTab and to getNoticeList.
	 */
	private static final String[] TABS = {"mc_forum_reply_notice_tab", "mc_forum_at_notice_tab", "mc_forum_msg_tab"};
	private TextView[] tabs = new TextView[TABS.length];
	private ListView noticeListView;
	private View msgUserBox;
	private List<PostsNoticeModel> noticeList = new ArrayList<PostsNoticeModel>();
	/**
	 * Created with the field, so it exists before initViews sets it on the list. It reads
	 * noticeList directly, so there is no data to hand it.
	 */
	private NoticeAdapter adapter = new NoticeAdapter();
	private HeartMsgService heartMsgService;
	private NoticeTask noticeTask;

	@Override
	protected List<String> getAllImageURL() {
		return null;
	}

	@Override
	protected void initData() {
		heartMsgService = new HeartMsgServiceImpl(this);
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_message_fragment_activity"));
		((TextView) findViewById(resource.getViewId("mc_forum_title_text"))).setText(resource
				.getStringId("mc_forum_user_messages"));
		for (int i = 0; i < TABS.length; i++) {
			tabs[i] = (TextView) findViewById(resource.getViewId(TABS[i]));
		}
		noticeListView = (ListView) findViewById(resource.getViewId("mc_forum_notice_list"));
		noticeListView.setAdapter(adapter);
		msgUserBox = findViewById(resource.getViewId("mc_forum_msg_user_box"));
		// The user list fragment is added once here. Hiding the box for tabs 0 and 1 leaves it in
		// place, so it is not rebuilt on each switch.
		getSupportFragmentManager().beginTransaction()
				.add(resource.getViewId("mc_forum_msg_user_box"), new MsgUserListFragment()).commit();
		// An absent extra gives tab 0. With a value such as 5, no tab is marked and both the list
		// and the box are hidden.
		selectTab(getIntent().getIntExtra("messageTap", 0));
	}

	@Override
	protected void initWidgetActions() {
		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		for (int i = 0; i < TABS.length; i++) {
			// Copied to a final local so each listener keeps its own index.
			final int tap = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(tap);
				}
			});
		}
		noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MCForumHelper.getForumConfig().onPostsClick(MessageFragmentActivity.this, resource, view,
						noticeList.get(position));
			}
		});
	}

	private void selectTab(int tap) {
		for (int i = 0; i < TABS.length; i++) {
			tabs[i].setSelected(i == tap);
		}
		noticeListView.setVisibility(tap < 2 ? View.VISIBLE : View.GONE);
		msgUserBox.setVisibility(tap == 2 ? View.VISIBLE : View.GONE);
		// Old notices are cleared at once, so a switch never shows the previous tab's items while
		// the new ones load.
		noticeList.clear();
		adapter.notifyDataSetChanged();
		// Cancelling the previous task keeps its late result out of the new tab's list. Cancelling
		// a task that has already finished does nothing.
		if (noticeTask != null) {
			noticeTask.cancel(true);
		}
		// Tab 2 starts no task: its rows come from MsgUserListFragment, which reloads on resume.
		if (tap < 2) {
			noticeTask = new NoticeTask();
			noticeTask.execute(tap);
		}
	}

	private class NoticeTask extends AsyncTask<Integer, Void, List<PostsNoticeModel>> {

		@Override
		protected List<PostsNoticeModel> doInBackground(Integer... params) {
			return heartMsgService.getNoticeList(params[0]);
		}

		@Override
		protected void onPostExecute(List<PostsNoticeModel> list) {
			// An error comes back as a first element carrying an error code. An empty list is not
			// an error and simply leaves the list empty.
			if (!list.isEmpty() && list.get(0).getErrorCode() != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(MessageFragmentActivity.this, list.get(0)
						.getErrorCode()));
				return;
			}
			// Appended to the list that selectTab cleared, so each load shows only its own tab's
			// notices.
			noticeList.addAll(list);
			adapter.notifyDataSetChanged();
		}
	}

	private class NoticeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return noticeList.size();
		}

		@Override
		public Object getItem(int position) {
			return noticeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since notices carry no id of their own here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PostsNoticeAdapterHolder holder;
			// Views are made once per row, with their children cached in the holder on the tag.
			// Recycled rows reuse them and are only re-bound below.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(resource.getLayoutId("mc_forum_notice_item"), parent, false);
				holder = new PostsNoticeAdapterHolder();
				holder.setNoticeUserText((TextView) convertView.findViewById(resource.getViewId("mc_forum_notice_user_text")));
				holder.setNoticeTimeText((TextView) convertView.findViewById(resource.getViewId("mc_forum_notice_time_text")));
				holder.setNoticeSubjectText((TextView) convertView.findViewById(resource
						.getViewId("mc_forum_notice_subject_text")));
				holder.setNoticeContentText((TextView) convertView.findViewById(resource
						.getViewId("mc_forum_notice_content_text")));
				holder.setNoticeReplyBtn2((Button) convertView.findViewById(resource.getViewId("mc_forum_notice_reply_btn")));
				convertView.setTag(holder);
			} else {
				holder = (PostsNoticeAdapterHolder) convertView.getTag();
			}
			// Final so the reply listener keeps this row's model. A fresh listener is set on each
			// bind, replacing the one a recycled row had.
			final PostsNoticeModel model = noticeList.get(position);
			holder.getNoticeUserText().setText(model.getNickname());
			holder.getNoticeTimeText().setText(DateUtil.getFormatTime(model.getTime()));
			holder.getNoticeSubjectText().setText(model.getSubject());
			holder.getNoticeContentText().setText(model.getContent());
			holder.getNoticeReplyBtn2().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The login user id is read when the button is clicked, not when the row was
					// bound.
					MCForumHelper.getForumConfig().onReplyClick(MessageFragmentActivity.this, resource, v, model,
							new UserServiceImpl(MessageFragmentActivity.this).getLoginUserId());
				}
			});
			return convertView;
		}
	}
}
