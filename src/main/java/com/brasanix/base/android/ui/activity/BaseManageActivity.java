/*
 * Leaves subclasses only the request itself, in submit. This class loads a shared layout, wires
 * back and submit, and checks the reason field. It runs submit on a background task and turns the
 * result into a success message and close, or an error message. Destroying the screen cancels the
 * latest task.
 */
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.service.ModeratorService;
import com.brasanix.forum.android.service.impl.ModeratorServiceImpl;

/**
 * A manage form: a shown text field must not be empty; the form is sent in the background, and the
 * screen closes once the server takes it.
 */
public abstract class BaseManageActivity extends BaseActivity {

	protected ModeratorService moderatorService;
	protected TextView titleText;
	protected EditText reasonEdit;
	protected EditText daysEdit;
	/**
	 * These are resource names, not text; a subclass may replace them before the messages are
	 * shown.
	 */
	protected String emptyWarn = "mc_forum_reason_empty";
	protected String succMessage = "mc_forum_operation_succ";
	/**
	 * Holds only the most recent task, and each tap on submit replaces it.
	 */
	private SubmitTask submitTask;

	/**
	 * Sends the form in the background: null on success, otherwise the error code.
	 */
	protected abstract String submit();

	@Override
	protected void initData() {
		moderatorService = new ModeratorServiceImpl(this);
	}

	/**
	 * Subclasses that call this and then hide reasonEdit or daysEdit change which fields the form
	 * uses.
	 */
	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_manage_activity"));
		titleText = (TextView) findViewById(resource.getViewId("mc_forum_title_text"));
		reasonEdit = (EditText) findViewById(resource.getViewId("mc_forum_reason_edit"));
		daysEdit = (EditText) findViewById(resource.getViewId("mc_forum_days_edit"));
	}

	@Override
	protected void initWidgetActions() {
		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		findViewById(resource.getViewId("mc_forum_submit_btn")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A hidden reason field skips the check. Because getReason trims, a reason of only
				// spaces counts as empty.
				if (reasonEdit.isShown() && getReason().length() == 0) {
					warnMessageById(emptyWarn);
				} else {
					// A new task is started on every valid tap.
					submitTask = new SubmitTask();
					submitTask.execute();
				}
			}
		});
	}

	/**
	 * Trims surrounding spaces, so "  late " is sent as "late".
	 */
	protected String getReason() {
		return reasonEdit.getText().toString().trim();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) also interrupts the worker thread, and onPostExecute is then skipped.
		if (submitTask != null) {
			submitTask.cancel(true);
		}
	}

	class SubmitTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// submit runs on the task's worker thread, not on the UI thread.
			return submit();
		}

		@Override
		protected void onPostExecute(String result) {
			// null means success; any other value is an error code turned into readable text, and
			// the screen stays open so the form can be sent again.
			if (result == null) {
				warnMessageById(succMessage);
				finish();
			} else {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(BaseManageActivity.this, result));
			}
		}
	}
}
