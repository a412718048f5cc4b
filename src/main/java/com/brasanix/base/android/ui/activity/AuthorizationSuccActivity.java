/*
 * Reads the new account and an optional next screen in initData, and shows the account's nickname
 * inside a string resource. The continue button opens the next screen, when one was given, through
 * LoginInterceptor. The button always closes this screen.
 */
package com.brasanix.base.android.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.model.UserInfoModel;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Shown after a platform sign-in made a new forum account (extra "userInfoModel"): names the
 * account, then goes on to the screen in "tag" with the extras in "goParam", when one was given.
 */
public class AuthorizationSuccActivity extends BaseActivity {

	private UserInfoModel userInfoModel;
	private Class<?> goToActivityClass;
	private HashMap<String, Serializable> goParam;

	private TextView accountText;
	private Button continueBtn;

	/**
	 * The extras need casts; a missing extra leaves its field null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		userInfoModel = (UserInfoModel) intent.getSerializableExtra("userInfoModel");
		// A Class object can be sent as a serializable extra, which is how the next screen
		// arrives.
		goToActivityClass = (Class<?>) intent.getSerializableExtra("tag");
		// May be null; it is passed on unchanged to createTargetIntent.
		goParam = (HashMap<String, Serializable>) intent.getSerializableExtra("goParam");
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_authorization_succ_activity"));
		accountText = (TextView) findViewById(resource.getViewId("mc_forum_authorization_account_text"));
		continueBtn = (Button) findViewById(resource.getViewId("mc_forum_authorization_continue_btn"));
		// Fills the nickname into the account string resource.
		accountText.setText(MCStringBundleUtil.resolveString(resource.getStringId("mc_forum_authorization_account"),
				userInfoModel.getNickname(), this));
	}

	@Override
	protected void initWidgetActions() {
		continueBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no target screen the button only closes this one.
				if (goToActivityClass != null) {
					startActivity(LoginInterceptor.createTargetIntent(AuthorizationSuccActivity.this,
							goToActivityClass, goParam));
				}
				// Finishes in both cases, so this screen never stays in the back stack.
				finish();
			}
		});
	}
}
