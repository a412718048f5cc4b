/*
 * Template base for forum fragments. onCreateView fills the shared fields: host activity, forum
 * key, resource and theme helpers, handler and image loader. It then calls the subclass hooks
 * initData, initViews and initWidgetActions in that order, reads the ad count and applies the
 * theme. The class also offers a progress dialog that can cancel an AsyncTask, toast helpers,
 * soft-keyboard helpers, notification clearing and back handling. myDialog is shared between
 * showProgressDialog, hideProgressDialog and back.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.android.ui.activity.receiver.HeartBeatReceiver;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCThemeResource;
import com.brasanix.forum.android.service.PermService;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

public abstract class BaseFragment extends Fragment {

    protected Activity               activity;

    protected String                 appKey;

    protected AsyncTaskLoaderImage   asyncTaskLoaderImage;

    protected MCResource             mcResource;

    protected ProgressDialog         myDialog;

    protected MCThemeResource        themeResource;

    protected PermService            permService;

    /**
     * Parsed in onCreateView from the mc_forum_ad_num string resource. A non-numeric value throws
     * NumberFormatException there.
     */
    protected int                    AD_NUM;

    /**
     * Obtained only after initViews returns, so the keyboard helpers cannot be used from initData
     * or initViews.
     */
    private InputMethodManager       imm;

    /**
     * Holds whatever initViews returned. onTheme and subclasses look up widgets through it.
     */
    protected View                   view;

    protected Handler                mHandler;

    /**
     * A back press first closes a showing progress dialog. Only when no dialog is showing does it
     * finish the host activity.
     */
    protected void back() {
        if (myDialog != null && myDialog.isShowing()) {
            hideProgressDialog();
        } else {
            activity.finish();
        }
    }

    /**
     * Cancels only the message count, @mention and reply notifications; others stay.
     */
    public void clearNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getActivity()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(HeartBeatReceiver.MSG_TOTAL_NUM_ID);
        mNotificationManager.cancel(HeartBeatReceiver.RELATIONAL_NOTICE_NUM_ID);
        mNotificationManager.cancel(HeartBeatReceiver.REPLY_NOTICE_NUM_ID);
    }

    protected abstract void initData();

    protected abstract View initViews(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    protected abstract void initWidgetActions();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        activity = getActivity();
        appKey = new ForumServiceImpl().getForumKey(activity);

        mcResource = MCResource.getInstance(getActivity().getApplicationContext());
        themeResource = MCThemeResource.getInstance(getActivity().getApplicationContext(),"packageName");

        mHandler = new Handler();
        // The image loader instance is requested with this fragment's toString() as its key.
        asyncTaskLoaderImage = AsyncTaskLoaderImage.getInstance(getActivity().getApplicationContext(),toString());
        // initData runs before any view exists, so it must not touch widgets.
        initData();
        view = initViews(inflater, container, savedInstanceState);

        imm = (InputMethodManager) (getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE));

        // Runs after view and imm are set, so listeners can use both.
        initWidgetActions();

        AD_NUM = new Integer(
                activity.getResources().getString(
                        mcResource.getStringId("mc_forum_ad_num")));

        // Theming comes last, once view holds the layout returned by initViews.
        onTheme();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	/**
	 * This is not a Fragment callback, so the host has to forward key events to it. A back key is
	 * always reported as consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			isConsumed = true;
		}
		return isConsumed;
	}

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Calls the subclass hook on every stop. In this class the hook is empty.
        unregBroadcastReceiver();
    }

    protected void onTheme() {
        // Layouts without a top bar simply skip the theming
        try {
            // The three updates run in order, so once one view is missing the later ones are
            // skipped as well.
            view.findViewById(mcResource.getViewId("mc_forum_top_bar_box"))
                    .setBackgroundDrawable(themeResource.getDrawable("mc_forum_top_bar_bg"));
            view.findViewById(mcResource.getViewId("mc_forum_back_btn"))
                    .setBackgroundDrawable(themeResource.getDrawable("mc_forum_top_bar_button1"));
            ((TextView) view.findViewById(mcResource.getViewId("mc_forum_title_text")))
                    .setTextColor(themeResource.getColor("mc_forum_tool_bar_normal_color"));
        } catch (Exception e) {
        }
    }

    /**
     * Each call builds a new dialog and overwrites myDialog. Passing the running task lets the
     * back key cancel it.
     */
    protected void showProgressDialog(String contentName,final AsyncTask task) {
        myDialog = new ProgressDialog(getActivity());
        myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        myDialog.setTitle(getResources().getString(
                mcResource.getStringId("mc_forum_dialog_tip")));
        myDialog.setMessage(getResources().getString(
                mcResource.getStringId(contentName)));
        myDialog.setIndeterminate(false);
        myDialog.setCancelable(true);
        myDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // Back hides the dialog and, if the task has not finished, cancels it with
                // interruption. A null task only hides the dialog.
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                    hideProgressDialog();
                    if(task != null){
                        if(task.getStatus() != AsyncTask.Status.FINISHED){
                            task.cancel(true);
                        }
                    }
                }
                // Returns true for every key, so the dialog reports all key events as handled, not
                // just back.
                return true;
            }
        });
        myDialog.show();
    }

    protected void hideProgressDialog() {
        // Does nothing when no dialog was ever created, so it may be called before
        // showProgressDialog.
        if (myDialog != null) {
            myDialog.cancel();
        }
    }

    protected void warnMessageById(String name) {
        // Passes the resource id as an int, so Toast looks up the string itself.
        Toast.makeText(activity, mcResource.getStringId(name),
                Toast.LENGTH_SHORT).show();
    }

    protected void warnMessageByStr(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    protected void unregBroadcastReceiver() {

    }

    public void hideSoftKeyboard() {
        // Does nothing unless some view in the activity holds focus.
        if (getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showSoftKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            imm.showSoftInput(getActivity().getCurrentFocus(),
                    InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void showSoftKeyboard(View view) {
        // Focus is requested first so the input method targets this view.
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
