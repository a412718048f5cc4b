/*
 * Binds one row per user, caching each row's views in a holder and resetting every field on each
 * bind, since rows are reused. The icon shows a placeholder until the image loader delivers a
 * bitmap. Taps on a row's item box go to the listener given by setClickListener; with none set
 * they do nothing. setUserInfoList swaps the list reference, and getCount and getView read
 * whatever list is current.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.adapter.holder.UserFriendsAdapterHolder;
import com.brasanix.base.android.ui.activity.view.MCLevelView;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

import java.util.List;

/**
 * Rows of users: icon, name, gender, level and, for the nearby list, the distance; a tap goes to
 * the click listener.
 */
public class FriendAdapter extends BaseAdapter {

	public interface FriendsClickListener {
		void onUserClick(View view, UserInfoModel user);
	}

	private Activity activity;
	/**
	 * Held by reference, so changes the caller makes to this list are seen on the next redraw.
	 */
	private List<UserInfoModel> userInfoList;
	private AsyncTaskLoaderImage asyncTaskLoaderImage;
	private LayoutInflater inflater;
	private MCResource resource;
	private FriendsClickListener clickListener;

	/**
	 * A null inflater is the activity's; flag, adPosition, fragment and page change nothing here.
	 */
	public FriendAdapter(Activity activity, List<UserInfoModel> userInfoList, Handler mHandler,
			AsyncTaskLoaderImage asyncTaskLoaderImage, LayoutInflater inflater, int flag, int adPosition,
			Fragment fragment, int page) {
		this.activity = activity;
		this.userInfoList = userInfoList;
		this.asyncTaskLoaderImage = asyncTaskLoaderImage;
		this.inflater = inflater == null ? LayoutInflater.from(activity) : inflater;
		resource = MCResource.getInstance(activity);
	}

	public void setClickListener(FriendsClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setUserInfoList(List<UserInfoModel> userInfoList) {
		this.userInfoList = userInfoList;
	}

	@Override
	public int getCount() {
		return userInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return userInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is made once per inflated row and stored as its tag; later binds only read it
		// back.
		UserFriendsAdapterHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resource.getLayoutId("mc_forum_user_friends_item"), null);
			holder = new UserFriendsAdapterHolder();
			holder.setUserItemBox((RelativeLayout) convertView.findViewById(resource.getViewId("mc_forum_user_item_box")));
			holder.setUserIconImg((ImageView) convertView.findViewById(resource.getViewId("mc_forum_user_icon_img")));
			holder.setUserNameText((TextView) convertView.findViewById(resource.getViewId("mc_forum_user_name_text")));
			holder.setUserGenderText((TextView) convertView.findViewById(resource.getViewId("mc_forum_user_gender_text")));
			holder.setLevelBox((LinearLayout) convertView.findViewById(resource.getViewId("mc_forum_level_box")));
			holder.setUserLocationText((TextView) convertView.findViewById(resource.getViewId("mc_forum_user_location_text")));
			convertView.setTag(holder);
		} else {
			holder = (UserFriendsAdapterHolder) convertView.getTag();
		}
		final UserInfoModel user = userInfoList.get(position);
		holder.getUserNameText().setText(user.getNickname());
		// Gender 1 is shown as male; every other value, including 0, is shown as female.
		holder.getUserGenderText().setText(resource.getStringId(user.getGender() == 1 ? "mc_forum_gender_male"
				: "mc_forum_gender_female"));
		// The level box is cleared first because rows are reused; MCLevelView is built with the
		// box, and the object itself is not kept.
		holder.getLevelBox().removeAllViews();
		new MCLevelView(activity, user.getLevel(), holder.getLevelBox(), 0);
		// The distance is turned into text by appending it to an empty string, e.g. 350 becomes
		// "350", and passed with the distance string's id to MCStringBundleUtil.
		holder.getUserLocationText().setText(MCStringBundleUtil.resolveString(
				resource.getStringId("mc_forum_user_distance"), user.getDistance() + "", activity));
		final ImageView icon = holder.getUserIconImg();
		// The placeholder is set before loading, so a reused row never shows the previous user's
		// icon while the new one loads.
		icon.setImageResource(resource.getDrawableId("mc_forum_head"));
		asyncTaskLoaderImage.loadAsync(AsyncTaskLoaderImage.formatUrl(user.getIcon(), "100x100"),
				new AsyncTaskLoaderImage.BitmapImageCallback() {
					@Override
					public void onImageLoaded(Bitmap image, String url) {
						if (image != null) {
							// The bitmap is set straight from the callback, with no handler; a
							// null image leaves the placeholder in place.
							icon.setImageBitmap(image);
						}
					}
				});
		// Set again on each bind, so the listener gets the user now in the row.
		holder.getUserItemBox().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onUserClick(v, user);
				}
			}
		});
		return convertView;
	}
}
