/*
 * Signs a user in and then opens the screen the caller asked for. initData reads the target class
 * and its extras. The login button runs LoginAsyncTask with the email and the MD5Util form of the
 * password; a good answer calls UserLoginFragmentActivity.finishAll, opens the target through
 * LoginInterceptor and closes this screen. The register button passes the same target on to
 * RegActivity and leaves a delegate there, so that screen can close this one.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brasanix.base.android.ui.activity.delegate.RegLoginFinishDelegate;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.MD5Util;
import com.brasanix.forum.android.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Logs in by email and password, then goes on to the screen named by the extra "tag" with the
 * extras in "goParam", when one was given.
 */
public class LoginActivity extends BaseActivity {

	private Button backBtn;
	private Button loginBtn;
	private Button registerBtn;
	private EditText emailEdit;
	private EditText pwdEdit;

	/**
	 * Null when no target was given; in that case a successful login only closes the screen.
	 */
	private Class<?> goToActivityClass;
	private HashMap<String, Serializable> goParam;
	private LoginAsyncTask loginAsyncTask;

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		// The target travels as a Class in the "tag" extra and its extras as a HashMap in
		// "goParam"; either may be null.
		goToActivityClass = (Class<?>) intent.getSerializableExtra("tag");
		goParam = (HashMap<String, Serializable>) intent.getSerializableExtra("goParam");
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_user_login_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		loginBtn = (Button) findViewById(resource.getViewId("mc_forum_user_login_submit_btn"));
		registerBtn = (Button) findViewById(resource.getViewId("mc_forum_user_register_btn"));
		emailEdit = (EditText) findViewById(resource.getViewId("mc_forum_user_login_email_edit"));
		pwdEdit = (EditText) findViewById(resource.getViewId("mc_forum_user_login_password_edit"));
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An earlier attempt still running is cancelled, so only the latest one reports.
				if (loginAsyncTask != null) {
					loginAsyncTask.cancel(true);
				}
				loginAsyncTask = new LoginAsyncTask();
				// The password reaches the task only in MD5Util.toMD5's form.
				loginAsyncTask.execute(emailEdit.getText().toString(),
						MD5Util.toMD5(pwdEdit.getText().toString()));
			}
		});

		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RegActivity closes this screen once the new user is registered.
				RegActivity.setLoginDelegate(new RegLoginFinishDelegate() {
					@Override
					public void activityFinish() {
						LoginActivity.this.finish();
					}
				});
				Intent regIntent = new Intent(LoginActivity.this, RegActivity.class);
				// The target is passed on only when there is one, under the same extra names.
				if (goToActivityClass != null) {
					regIntent.putExtra("tag", goToActivityClass);
					regIntent.putExtra("goParam", goParam);
				}
				startActivity(regIntent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps a pending login from updating a closed screen.
		if (loginAsyncTask != null) {
			loginAsyncTask.cancel(true);
		}
	}

	class LoginAsyncTask extends AsyncTask<String, Void, UserInfoModel> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("mc_forum_warn_login", this);
		}

		@Override
		protected UserInfoModel doInBackground(String... params) {
			UserService userService = new UserServiceImpl(LoginActivity.this);
			return userService.login(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(UserInfoModel model) {
			hideProgressDialog();
			if (model == null) {
				// A null model is shown as error code "-1", and a model that carries an error code
				// shows that code's text.
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(LoginActivity.this, "-1"));
			} else if (!StringUtil.isEmpty(model.getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(LoginActivity.this, model.getErrorCode()));
			} else {
				// finishAll runs before the target starts, and this screen finishes last.
				UserLoginFragmentActivity.finishAll();
				if (goToActivityClass != null) {
					startActivity(LoginInterceptor.createTargetIntent(LoginActivity.this, goToActivityClass, goParam));
				}
				finish();
			}
		}
	}
}
