/*
 * Lists the sign-in platforms, each row showing its name looked up as a string resource. A tap
 * starts PlatformLoginActivity with the platform's id. The target screen class and its extras are
 * passed along only when a target class was given. The item id is the platform id rather than the
 * position.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.PlatformLoginActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.PlatformLoginModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The sign-in platforms; a tap opens the platform's sign-in, passing on the screen to go to after
 * it (tag) and that screen's extras (goParam).
 */
public class PlatformLoginListAdapter extends BaseAdapter {

	private Activity activity;
	private List<PlatformLoginModel> loginModelList;
	private Class<?> goToActivityClass;
	private HashMap<String, Serializable> goParam;
	private MCResource resource;

	public PlatformLoginListAdapter(Activity activity, List<PlatformLoginModel> loginModelList,
			Class<?> goToActivityClass, HashMap<String, Serializable> goParam) {
		this.activity = activity;
		this.loginModelList = loginModelList;
		this.goToActivityClass = goToActivityClass;
		this.goParam = goParam;
		this.resource = MCResource.getInstance(activity);
	}

	@Override
	public int getCount() {
		return loginModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return loginModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the platform id rather than the position, so ids stay tied to platforms.
		return loginModelList.get(position).getPlatformId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					resource.getLayoutId("mc_forum_platform_login_item"), null);
		}
		final PlatformLoginModel model = loginModelList.get(position);
		((TextView) convertView.findViewById(resource.getViewId("mc_forum_platform_name_text")))
				.setText(resource.getStringId(model.getPlatformName()));
		// The listener is set again on each bind, so a reused row starts sign-in for the platform
		// it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PlatformLoginActivity.class);
				intent.putExtra("platformId", model.getPlatformId());
				// With no target class, neither extra is sent, and goParam is dropped even if it
				// is non-null.
				if (goToActivityClass != null) {
					// Class and HashMap are both Serializable, so both go into the intent as
					// serializable extras.
					intent.putExtra("tag", goToActivityClass);
					intent.putExtra("goParam", goParam);
				}
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
