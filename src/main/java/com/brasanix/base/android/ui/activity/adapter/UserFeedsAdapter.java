/*
 * Lists one user's activity feed, each row showing that user's name, role, icon and level above a
 * single feed item. getView builds the row through getUserConvertView, fills the shared header
 * from userInfoModel, hides all four body boxes and then shows the one chosen by the item's ftype.
 * Topic and reply bodies come from the inherited getUserTopicView and getUserReplyView, while
 * follow and register bodies are filled in place. The icon's click listener shares one
 * userFunctionDialog across all rows.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.adapter.holder.FeedUserAdapterHolder;
import com.brasanix.base.android.ui.activity.view.MCLevelView;
import com.brasanix.forum.android.constant.FeedsConstant;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.model.UserTopicFeedModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.DateUtil;

import java.util.List;

public class UserFeedsAdapter extends AbstractFeedsAdapter implements
		FeedsConstant {

	/**
	 * Reference to the caller's list; setFeedsList replaces it.
	 */
	private List<UserTopicFeedModel> feedsList;
	/**
	 * One user for the whole list; every row shows this user's header.
	 */
	private UserInfoModel userInfoModel;
	/**
	 * Created on the first icon click through getUserFunctionDialog and reused afterwards; it is
	 * not rebuilt when userInfoModel changes.
	 */
	private AlertDialog userFunctionDialog;
	
	public UserFeedsAdapter(Context context, LayoutInflater inflater,
			Handler mHandler, AsyncTaskLoaderImage asyncTaskLoaderImage,
			UserInfoModel userInfoModel,ListView listView,
			List<UserTopicFeedModel> feedsList) {
		super(context, inflater, mHandler, asyncTaskLoaderImage, listView);
		this.userInfoModel = userInfoModel;
		this.feedsList = feedsList;
	}
	
	/**
	 * Keeps convertView if its tag is a FeedUserAdapterHolder; otherwise inflates
	 * mc_forum_user_feeds_item with a fresh holder, so on return the view's tag is always such a
	 * holder.
	 */
	private View getUserConvertView(View convertView) {
		View view = convertView;
		FeedUserAdapterHolder holder = null;
		if (convertView == null) {
			view = inflater.inflate(resource
					.getLayoutId("mc_forum_user_feeds_item"), null);
			holder = new FeedUserAdapterHolder();
			initFeedUserAdapterHolder(view, holder);
			view.setTag(holder);
		} else {
			try {
				holder = (FeedUserAdapterHolder) convertView.getTag();
			} catch (Exception e) {
				// tag of another type: a new view is inflated below
				holder = null;
			}
			
		}

		if (holder == null) {
			view = inflater.inflate(resource
					.getLayoutId("mc_forum_user_feeds_item"), null);
			holder = new FeedUserAdapterHolder();
			initFeedUserAdapterHolder(view, holder);
			view.setTag(holder);
		}
		return view;
	}
	
	private void initFeedUserAdapterHolder(View view, FeedUserAdapterHolder holder){
		holder.setIconImg((ImageView) view.findViewById(resource
				.getViewId("mc_forum_feeds_icon")));
		holder.setUserNameText((TextView) view.findViewById(resource
				.getViewId("mc_forum_user_name")));
		holder.setRoleText((TextView) view.findViewById(resource
				.getViewId("mc_forum_role_text")));
		holder.setLevelBox((LinearLayout) view.findViewById(resource
				.getViewId("mc_forum_level_box")));
		holder.setFeedsBox((LinearLayout) view.findViewById(resource
				.getViewId("mc_forum_feeds_box")));
		holder.setUserTopicBox((LinearLayout) view.findViewById(resource
				.getViewId("mc_forum_user_topic_box")));
		holder.setUserReplyBox((LinearLayout) view.findViewById(resource
				.getViewId("mc_forum_user_reply_box")));
		holder.setFollowUserBox((LinearLayout) view.findViewById(resource
				.getViewId("mc_forum_follow_user_box")));
		holder.setRegisterUserBox((LinearLayout) view.findViewById(resource
				.getViewId("mc_forum_register_user_box")));
		holder.setFollowTimeText((TextView) view.findViewById(resource
				.getViewId("mc_forum_follow_time_text")));
		holder.setFollowUserNameText((TextView) view.findViewById(resource
				.getViewId("mc_forum_follow_user_name_text")));
		holder.setRegisterText((TextView) view.findViewById(resource
				.getViewId("mc_forum_register_text")));
		holder.setRegisterTimeText((TextView) view.findViewById(resource
				.getViewId("mc_forum_register_time_text")));
	}

	@Override
	public int getCount() {
		return feedsList.size();
	}

	public List<UserTopicFeedModel> getFeedsList() {
		return feedsList;
	}

	@Override
	public Object getItem(int position) {
		return feedsList.get(position);
	}

	/**
	 * Row ids are positions, so an item's id changes when items before it are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	public UserInfoModel getUserInfoModel() {
		return userInfoModel;
	}

	private View getUserItemView(final int position, View convertView,
			ViewGroup parent) {
		View view = getUserConvertView(convertView);
		FeedUserAdapterHolder holder = (FeedUserAdapterHolder) view.getTag();
		holder.getUserNameText().setText(userInfoModel.getNickname());
		showUserRole(holder.getRoleText(), userInfoModel.getRoleNum());
		updateUserIcon(userInfoModel.getIcon(), holder.getIconImg());

		// The level box is emptied before a new MCLevelView is built with it, so a recycled row
		// does not keep views from the previous bind.
		holder.getLevelBox().removeAllViews();
		new MCLevelView(context, userInfoModel.getLevel(), holder.getLevelBox(),0);

		// All body boxes are hidden first, so an ftype not matched below, such as 3, leaves the
		// row with only the user header.
		holder.getUserTopicBox().setVisibility(View.GONE);
		holder.getUserReplyBox().setVisibility(View.GONE);
		holder.getFollowUserBox().setVisibility(View.GONE);
		holder.getRegisterUserBox().setVisibility(View.GONE);

		UserTopicFeedModel userTopicFeedModel = feedsList.get(position);
		// feed types shown as a topic
		if (userTopicFeedModel.getFtype() == 1
				|| userTopicFeedModel.getFtype() == 6
				|| userTopicFeedModel.getFtype() == 10
				|| userTopicFeedModel.getFtype() == 11
				|| userTopicFeedModel.getFtype() == 7
				|| userTopicFeedModel.getFtype() == 8
				|| userTopicFeedModel.getFtype() == 5
				) {
			holder.getUserTopicBox().setVisibility(View.VISIBLE);
			// Emptied before adding, so a reused row holds only this feed's topic view.
			holder.getUserTopicBox().removeAllViews();
			holder.getUserTopicBox().addView(
					getUserTopicView(userTopicFeedModel.getTopic(), userTopicFeedModel.getFtype()));
		} else if (userTopicFeedModel.getFtype() == 2) {
			holder.getUserReplyBox().setVisibility(View.VISIBLE);
			holder.getUserReplyBox().removeAllViews();
			holder.getUserReplyBox().addView(
					getUserReplyView(userTopicFeedModel.getTopic(),
							userTopicFeedModel.getReply(),
							userTopicFeedModel.getReplyQuote()));
		} else if (userTopicFeedModel.getFtype() == 4) {
			// ftype 4 shows the followed user's nickname and the time formatted by
			// DateUtil.getFormatTimeByYear; ftype 9 shows only that time in the register box.
			holder.getFollowUserBox().setVisibility(View.VISIBLE);
			holder.getFollowUserNameText().setText(
					userTopicFeedModel.getToUser().getNickname());
			holder.getFollowTimeText().setText(
					DateUtil.getFormatTimeByYear(userTopicFeedModel.getTime()));
		} else if (userTopicFeedModel.getFtype() == 9) {
			holder.getRegisterUserBox().setVisibility(View.VISIBLE);
			holder.getRegisterTimeText().setText(
					DateUtil.getFormatTimeByYear(userTopicFeedModel.getTime()));
		}

		holder.getIconImg().setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The first click only creates the dialog through getUserFunctionDialog; this
				// listener calls show() only on later clicks.
				if (userFunctionDialog == null) {
					userFunctionDialog = getUserFunctionDialog(userInfoModel);
				} else {
					userFunctionDialog.show();
				}
			}
		});
		return view;
	}
	/**
	 * Every row uses the user-feed layout; position only picks the feed item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getUserItemView(position, convertView, parent);
	}

	public void setFeedsList(List<UserTopicFeedModel> feedsList) {
		this.feedsList = feedsList;
	}

	public void setUserInfoModel(UserInfoModel userInfoModel) {
		this.userInfoModel = userInfoModel;
	}

}
