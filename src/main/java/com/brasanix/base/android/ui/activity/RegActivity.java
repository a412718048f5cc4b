/*
 * Registers a new account by email and password. As the user types an email, regEmailBox shows
 * completions from EmailResourceConstant, and picking one fills the field. Submit checks the
 * email's format and length and the password's length and rules, hashes the password with MD5 and
 * runs RegAsyncTask, which calls the user service off the main thread. On success it stores the
 * returned profile locally and closes the login screens through the static loginDelegate and
 * UserLoginFragmentActivity.finishAll. It then opens RegSuccActivity and forwards the "tag" and
 * "goParam" extras read in initData. Back first closes an open suggestion box before leaving the
 * screen.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brasanix.base.android.constant.EmailResourceConstant;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.RegLoginListAdapter;
import com.brasanix.base.android.ui.activity.delegate.RegLoginFinishDelegate;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.db.UserJsonDBUtil;
import com.brasanix.forum.android.db.helper.UserJsonDBHelper;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.MD5Util;
import com.brasanix.forum.android.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户注册Activity.
 *
 */
public class RegActivity extends BaseActivity implements MCConstant {

    private Button backBtn;
    private Button regSubmitBtn;

    private EditText regEmailEdit;
    private EditText regPwdEdit;

    private RelativeLayout regBox;
    private RelativeLayout regEmailBox;
    private RelativeLayout regLoginBox;

    private boolean isRegShowPwd = false;

    private ImageButton regShowPwdBtn;

    private ListView regEmailList;

    private RegLoginListAdapter regLoginListAdapter;

    private Button aboutBtn;

    /**
     * Limits checked on submit: email up to 64 characters, password 6 to 20 characters inclusive,
     * so 5 is rejected and 20 accepted.
     */
    private int emailMaxLen = 64;
    private int pwdMinLen = 6;
    private int pwdMaxLen = 20;

    /**
     * One registration at a time: a new submit cancels the previous task, and onDestroy cancels it
     * too.
     */
    private RegAsyncTask regAsyncTask;
    /**
     * Optional destination and extras read from the starting intent; after success they are passed
     * on to RegSuccActivity.
     */
    private HashMap<String, Serializable> goParam;
    private Class<?> goToActivityClass;
    /**
     * Static and shared by all instances; success calls activityFinish on it without a null check,
     * so it must be set before a registration succeeds.
     */
    private static RegLoginFinishDelegate loginDelegate;



    /**
     * Returns false, consuming back, only when both the register box and the suggestion box are
     * visible, and hides the suggestions; otherwise returns true so onKeyDown lets back proceed.
     */
    private boolean backEventClickListener() {
        if (regEmailBox.getVisibility() == View.VISIBLE
                && regBox.getVisibility() == View.VISIBLE) {
            regEmailBox.setVisibility(View.GONE);
            return false;
        } else {
            return true;
        }
    }

    public static RegLoginFinishDelegate getLoginDelegate() {
        return loginDelegate;
    }

    /**
     * Rebuilds the completion list from the typed text and replaces the adapter's list before
     * redrawing.
     */
    private void notifyData(String typed) {
        ArrayList<String> emailSections = EmailResourceConstant.getResourceConstant()
                .convertEmail(typed);

        regLoginListAdapter.setEmailSections(emailSections);
        regLoginListAdapter.notifyDataSetChanged();
        regLoginListAdapter.notifyDataSetInvalidated();

    }

    public static void setLoginDelegate(RegLoginFinishDelegate loginDelegate) {
        RegActivity.loginDelegate = loginDelegate;
    }

    public HashMap<String, Serializable> getGoParam() {
        return goParam;
    }

    public Class<?> getGoToActivityClass() {
        return goToActivityClass;
    }

    /**
     * Starts goToActivityClass with each goParam entry as an extra; does nothing when no class was
     * given.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void goToTargetActivity() {
        if (goToActivityClass != null) {
            Intent intent = new Intent(this, goToActivityClass);
            if (goParam != null) {
                for (String key : goParam.keySet()) {
                    intent.putExtra(key, goParam.get(key));
                }
            }
            startActivity(intent);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        if (intent != null) {
            // Both extras are optional; a missing one leaves its field null, which
            // goToTargetActivity and the success path check before use.
            goToActivityClass = (Class) intent.getSerializableExtra("tag");
            goParam = (HashMap<String, Serializable>) intent.getSerializableExtra("goParam");
        }

        // The adapter starts empty and is filled by notifyData as the user types; initData must
        // run before initViews, which attaches it to the list.
        ArrayList<String> emailSections = new ArrayList<String>();
        regLoginListAdapter = new RegLoginListAdapter(this, emailSections,
                resource);
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_user_register_activity"));

        backBtn = (Button) findViewById(resource
                .getViewId("mc_forum_back_btn"));
        regSubmitBtn = (Button) findViewById(resource
                .getViewId("mc_forum_user_register_submit_btn"));
        regEmailEdit = (EditText) findViewById(resource
                .getViewId("mc_forum_user_register_email_edit"));
        regPwdEdit = (EditText) findViewById(resource
                .getViewId("mc_forum_user_register_password_edit"));
        regBox = (RelativeLayout) findViewById(resource
                .getViewId("mc_forum_user_register_box"));
        regEmailBox = (RelativeLayout) findViewById(resource
                .getViewId("mc_forum_user_register_email_box"));
        regShowPwdBtn = (ImageButton) findViewById(resource
                .getViewId("mc_forum_user_show_password_btn"));

        regEmailList = (ListView) findViewById(resource
                .getViewId("mc_forum_user_register_email_list"));
        regLoginBox = (RelativeLayout) findViewById(resource
                .getViewId("mc_forum_user_login_register_login_box"));
        regEmailList.setAdapter(regLoginListAdapter);
        aboutBtn = (Button) findViewById(resource.getViewId("mc_forum_about"));
        // When isCopyright is true, the power-by and register text views are hidden.
        if (MCForumHelper.isCopyright(this)) {
            findViewById(resource.getViewId("mc_forum_power_by")).setVisibility(
                    View.GONE);
            findViewById(resource.getViewId("mc_forum_register_text")).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initWidgetActions() {
        regShowPwdBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles password visibility: swaps the icon and the input type, then puts the
                // cursor back at the end of the text.
                if (!isRegShowPwd) {
                    regShowPwdBtn
                            .setBackgroundResource(resource
                                    .getDrawableId("mc_forum_input_show_pwd_d"));
                    isRegShowPwd = true;
                    regPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable editable = regPwdEdit.getText();
                    Selection.setSelection(editable, editable.length());
                } else {
                    regShowPwdBtn
                            .setBackgroundResource(resource
                                    .getDrawableId("mc_forum_input_show_pwd_n"));
                    isRegShowPwd = false;
                    regPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable editable = regPwdEdit.getText();
                    Selection.setSelection(editable, editable.length());
                }
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();

            }
        });

        regPwdEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping the password field closes the email suggestions.
                regEmailBox.setVisibility(View.GONE);
            }
        });

        regPwdEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard; returning false lets the field still process the
                // key.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideSoftKeyboard();
                }
                return false;
            }
        });

        regSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = regEmailEdit.getText().toString();
                // Checks run in order and stop at the first failure with one warning; for example,
                // a well-formed 70-character email passes the format check but fails the length
                // check.
                if (!StringUtil.isEmail(email)) {
                    warnMessageById("mc_forum_user_email_format_error_warn");
                } else if (email.length() > emailMaxLen) {
                    warnMessageById("mc_forum_user_email_length_error_warn");
                } else {
                    String password = regPwdEdit.getText().toString();
                    if (password.length() < pwdMinLen
                            || password.length() > pwdMaxLen) {
                        warnMessageById("mc_forum_user_password_length_error_warn");
                    } else if (!StringUtil.isPwdMatchRule(password)) {
                        warnMessageById("mc_forum_user_password_format_error_warn");
                    } else {
                        // Only the MD5 hash of the password is sent to the service.
                        String md5Password = MD5Util.toMD5(password);
                        if (regAsyncTask != null) {
                            regAsyncTask.cancel(true);
                        }
                        regAsyncTask = new RegAsyncTask();
                        regAsyncTask.execute(email, md5Password);
                    }
                }

            }
        });

        regEmailEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the field's current text; any text shows and refreshes the suggestions,
                // and an empty field hides them.
                Editable edit = regEmailEdit.getText();
                if (edit.length() > 0) {
                    regEmailBox.setVisibility(View.VISIBLE);
                    notifyData(edit.toString());
                } else {
                    regEmailBox.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        regEmailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position indexes the adapter's current list; setText fires the TextWatcher,
                // which reopens the box, so it is hidden again below.
                regEmailEdit.setText(regLoginListAdapter.getEmailSections()
                        .get(position));
                Editable editable = regEmailEdit.getText();
                Selection.setSelection(editable, editable.length());
                regEmailBox.setVisibility(View.GONE);
            }

        });

        regLoginBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping the login area closes the email suggestions.
                regEmailBox.setVisibility(View.GONE);
            }
        });

        aboutBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (regAsyncTask != null) {
            regAsyncTask.cancel(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key can reach super.onKeyDown, and only when no suggestion box was just
        // hidden; every other key returns true here.
        boolean isBackNext = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBackNext = backEventClickListener();
        }
        if (isBackNext) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    public void setGoParam(HashMap<String, Serializable> goParam) {
        this.goParam = goParam;
    }

    public void setGoToActivityClass(Class<?> goToActivityClass) {
        this.goToActivityClass = goToActivityClass;
    }

    class RegAsyncTask extends AsyncTask<String, Void, UserInfoModel> {

        @Override
        protected UserInfoModel doInBackground(String... params) {
            UserService userService = new UserServiceImpl(RegActivity.this);
            // Returns null only when both params are null; onPostExecute then just hides the
            // dialog.
            if (params[0] == null && params[1] == null) {
                return null;
            } else {
                return userService.regUser(params[0], params[1]);
            }
        }

        @Override
        protected void onPostExecute(UserInfoModel model) {
            hideProgressDialog();
            if (model != null) {
                // A non-empty error code is turned into a readable message and the screen stays
                // open for another try.
                if (model.getErrorCode() != null
                        && !"".equals(model.getErrorCode())) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(
                            RegActivity.this, model.getErrorCode()));
                } else {
                    UserJsonDBUtil jsonDBUtil = UserJsonDBUtil
                            .getInstance(RegActivity.this);
                    // Stores the profile built from the returned model under its user id before
                    // any screen is closed.
                    jsonDBUtil.savePersonalInfo(model.getUserId(), 1,
                            UserJsonDBHelper.buildPersonalInfo(model));
                    warnMessageById("mc_forum_user_register_succ");
                    // Closes the calling login screen and every UserLoginFragmentActivity before
                    // opening the success screen.
                    loginDelegate.activityFinish();
                    UserLoginFragmentActivity.finishAll();
                    Intent intent = new Intent(RegActivity.this,
                            RegSuccActivity.class);
                    clearNotification();

                    // Passes the pending destination and its extras to RegSuccActivity only when
                    // one was given.
                    if (goToActivityClass != null) {
                        intent.putExtra("tag", goToActivityClass);
                        intent.putExtra("goParam", goParam);
                    }

                    startActivity(intent);
                    finish();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown before the background call and hidden at the start of
            // onPostExecute in every case.
            showProgressDialog("mc_forum_warn_register", this);
        }
    }

}
