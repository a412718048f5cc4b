/*
 * Sets the layout and makes its back button close the screen. It prepares no data and returns no
 * image URLs, so the base class recycles nothing on destroy.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.view.View;
import android.widget.Button;

import java.util.List;

/**
 * The board list as a screen of its own (the nav bar's recommend button); the list is the home
 * screen's board tab.
 */
public class BoardListFragmentActivity extends BaseFragmentActivity {

	private Button backBtn;

	@Override
	protected List<String> getAllImageURL() {
		return null;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_board_list_fragment_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
