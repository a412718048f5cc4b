/*
 * Mirrors four boolean preferences from SharedPreferencesDB onto check boxes and writes each
 * change back at once. initData must run before initViews, because initViews reads the stored
 * flags into the boxes. initWidgetActions attaches the listeners only after that, so setting the
 * initial states writes nothing back. The remaining buttons close the screen, open AboutActivity,
 * or pass logout to the forum config.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brasanix.base.android.ui.activity.AboutActivity;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.forum.android.db.SharedPreferencesDB;

import java.util.List;

/**
 * The settings screen: picture mode, the notification switches, About, and log out.
 */
public class SettingFragmentActivity extends BaseFragmentActivity {

	private SharedPreferencesDB sharedPreferencesDB;
	private CheckBox picModeBox;
	private CheckBox replyBox;
	private CheckBox mentionBox;
	private CheckBox voiceBox;

	@Override
	protected List<String> getAllImageURL() {
		return null;
	}

	@Override
	protected void initData() {
		// Must be set before initViews reads the flags and before any listener fires.
		sharedPreferencesDB = SharedPreferencesDB.getInstance(this);
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_setting_activity"));
		picModeBox = (CheckBox) findViewById(resource.getViewId("mc_forum_setting_pic_mode_box"));
		replyBox = (CheckBox) findViewById(resource.getViewId("mc_forum_setting_reply_box"));
		mentionBox = (CheckBox) findViewById(resource.getViewId("mc_forum_setting_at_box"));
		voiceBox = (CheckBox) findViewById(resource.getViewId("mc_forum_setting_voice_box"));
		picModeBox.setChecked(sharedPreferencesDB.getPicModeFlag());
		replyBox.setChecked(sharedPreferencesDB.getReplyNotificationFlag());
		mentionBox.setChecked(sharedPreferencesDB.getMentionFriendNotificationFlag());
		voiceBox.setChecked(sharedPreferencesDB.getMessageVoiceFlag());
	}

	@Override
	protected void initWidgetActions() {
		// One listener serves all four boxes and tells them apart by reference. Any box that is
		// not one of the first three is treated as the voice box.
		CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton box, boolean isChecked) {
				if (box == picModeBox) {
					sharedPreferencesDB.setPicModeFlag(isChecked);
				} else if (box == replyBox) {
					sharedPreferencesDB.setReplyNotificationFlag(isChecked);
				} else if (box == mentionBox) {
					sharedPreferencesDB.setMentionFriendNotificationFlag(isChecked);
				} else {
					sharedPreferencesDB.setMessageVoiceFlag(isChecked);
				}
			}
		};
		// The listeners are attached after initViews has set the stored states, so those initial
		// setChecked calls cause no writes.
		picModeBox.setOnCheckedChangeListener(switchListener);
		replyBox.setOnCheckedChangeListener(switchListener);
		mentionBox.setOnCheckedChangeListener(switchListener);
		voiceBox.setOnCheckedChangeListener(switchListener);

		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(resource.getViewId("mc_forum_setting_about_btn")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingFragmentActivity.this, AboutActivity.class));
			}
		});
		findViewById(resource.getViewId("mc_forum_setting_logout_btn")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// What logging out does is left entirely to the configured ForumConfig.
				MCForumHelper.getForumConfig().onLogoutClick(SettingFragmentActivity.this);
			}
		});
	}

}
