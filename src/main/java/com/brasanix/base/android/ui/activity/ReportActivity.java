/*
 * Sends a report with a reason through moderatorService; the screen title is picked from TITLES by
 * reportType.
 */
package com.brasanix.base.android.ui.activity;

/**
 * Reports a topic (reportType 1), a reply (2) or a user (3), the oid, with a reason.
 */
public class ReportActivity extends BaseManageActivity {

	/**
	 * Indexed directly by reportType, so only 1 to 3 are usable; any other value throws in
	 * initViews. A missing extra gives 1.
	 */
	private static final String[] TITLES = { "", "mc_forum_topic_function_report_topic",
			"mc_forum_topic_function_report_topic", "mc_forum_topic_function_report_user" };

	private int reportType;
	private long oid;

	@Override
	protected void initData() {
		super.initData();
		reportType = intent.getIntExtra("reportType", 1);
		oid = intent.getLongExtra("oid", 0);
		succMessage = "mc_forum_report_succ";
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleText.setText(resource.getString(TITLES[reportType]));
	}

	@Override
	protected String submit() {
		return moderatorService.report(reportType, oid, getReason());
	}
}
