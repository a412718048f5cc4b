/*
 * Bans or shields a user through moderatorService.bannedShielded, with a reason and a day count
 * from daysEdit, which this screen makes visible. The title joins the banned or shielded label,
 * chosen by type, with the nickname taken from the topicModel extra or, when that is absent, the
 * replyModel extra.
 */
package com.brasanix.base.android.ui.activity;

import android.view.View;

import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.TopicModel;

/**
 * Bans (bannedType 4) the user bannedUserId in the board boardId, with a reason, for some days; the
 * topicModel or replyModel extra is the post the user is met at.
 */
public class UserBannedActivity extends BaseManageActivity {

	protected int type;
	protected long targetUserId;
	private long boardId;

	@Override
	protected void initData() {
		super.initData();
		// Defaults to 4; a type of 4 picks the banned label, and any other value picks shielded.
		type = intent.getIntExtra("bannedType", 4);
		targetUserId = intent.getLongExtra("bannedUserId", 0);
		boardId = intent.getLongExtra("boardId", 0);
	}

	@Override
	protected void initViews() {
		super.initViews();
		daysEdit.setVisibility(View.VISIBLE);
		TopicModel topicModel = (TopicModel) intent.getSerializableExtra("topicModel");
		String nickName = topicModel != null ? topicModel.getUserNickName()
				: ((ReplyModel) intent.getSerializableExtra("replyModel")).getUserNickName();
		titleText.setText(resource.getString(type == 4 ? "mc_forum_banned" : "mc_forum_shielded") + " " + nickName);
	}

	@Override
	protected String submit() {
		String days = daysEdit.getText().toString();
		// An empty field sends 0 days; text that is not a whole number makes parseInt throw
		// NumberFormatException.
		return moderatorService.bannedShielded(type, targetUserId, boardId, getReason(),
				days.length() == 0 ? 0 : Integer.parseInt(days));
	}
}
