/*
 * Shows the login options screen: a list of platform logins, an About button and a button that
 * opens the login and registration activity. initData reads an optional target activity class
 * ("tag") and parameter map ("goParam") from the hosting activity's intent. It passes both to the
 * list adapter, and the register button forwards them to LoginActivity.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.brasanix.base.android.constant.PlatFormResourceConstant;
import com.brasanix.base.android.ui.activity.AboutActivity;
import com.brasanix.base.android.ui.activity.LoginActivity;
import com.brasanix.base.android.ui.activity.adapter.PlatformLoginListAdapter;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;

import java.io.Serializable;
import java.util.HashMap;

public class UserLoginFragment extends BaseFragment {

	private Activity activity;
	private Button aboutBtn;
	private ListView loginList;
	private Button loginRegBtn;
	private PlatformLoginListAdapter adapter;
	private Class<?> goToActivityClass;
	private HashMap<String, Serializable> goParam;

	@Override
	protected void initData() {
		activity = getActivity();
		Intent intent = activity.getIntent();
		if (intent != null) {
			// Both casts assume the extras were stored as a Class and a HashMap. Absent extras
			// leave the fields null.
			goToActivityClass = (Class<?>) intent
					.getSerializableExtra("tag");
			goParam = (HashMap<String, Serializable>) intent
					.getSerializableExtra("goParam");
		}

		adapter = new PlatformLoginListAdapter(activity,
				PlatFormResourceConstant.getMCResourceConstant()
						.getLoginModelList(), goToActivityClass, goParam);
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstancesState) {
		view = inflater.inflate(mcResource
				.getLayoutId("mc_forum_user_login_fragment"), null);
		aboutBtn = (Button) view.findViewById(mcResource
				.getViewId("mc_forum_about"));
		loginList = (ListView) view.findViewById(mcResource
				.getViewId("mc_forum_login_list"));
		loginRegBtn = (Button) view.findViewById(mcResource
				.getViewId("mc_forum_login_regist_btn"));
		return view;
	}

	@Override
	protected void initWidgetActions() {
		loginList.setAdapter(adapter);
		// The login warning text is hidden when MCForumHelper.isCopyright returns true for this
		// activity.
		if (MCForumHelper.isCopyright(activity)) {
			view.findViewById(
					mcResource.getViewId("mc_forum_user_brasanix_login_warn_text"))
					.setVisibility(View.GONE);
		}
		aboutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, AboutActivity.class);
				startActivity(intent);
			}
		});

		loginRegBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, LoginActivity.class);
				// The extras are forwarded only when a target class was given, so goParam is never
				// sent alone.
				if (goToActivityClass != null) {
					intent.putExtra("tag",
							goToActivityClass);
					intent.putExtra("goParam", goParam);
				}
				startActivity(intent);
			}
		});

	}
}
