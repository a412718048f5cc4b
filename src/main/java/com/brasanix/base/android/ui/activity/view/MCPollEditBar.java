/*
 * Inflates one option row and passes its two taps to the delegate. Delete passes both the row view
 * and this bar, so the owner can remove the view and its record together. A tap in the text field
 * is passed on as it is. The number label is only reachable through getNum, so the owner sets it
 * and renumbers it.
 */
package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCResource;

/**
 * One option row of a poll being written: its number, its text and a delete button.
 */
public class MCPollEditBar {

	public interface PollEditBarDelegate {

		void deletePollBar(View pollEditBarView, MCPollEditBar pollEditBar);

		void onEditClick(View view);
	}

	private View view;
	private TextView numText;
	private EditText edit;
	private Button deleteBtn;

	public MCPollEditBar(Context context, int type, String editContent, final PollEditBarDelegate delegate) {
		MCResource resource = MCResource.getInstance(context);
		view = LayoutInflater.from(context).inflate(resource.getLayoutId("mc_forum_poll_edit_bar"), null);
		numText = (TextView) view.findViewById(resource.getViewId("mc_forum_poll_num_text"));
		edit = (EditText) view.findViewById(resource.getViewId("mc_forum_poll_edit"));
		deleteBtn = (Button) view.findViewById(resource.getViewId("mc_forum_poll_delete_btn"));
		// editContent fills the field at the start, so a row rebuilt from saved text keeps that
		// text. getEditContent reads whatever the field holds at the time.
		edit.setText(editContent);

		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delegate.deletePollBar(view, MCPollEditBar.this);
			}
		});
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delegate.onEditClick(v);
			}
		});
	}

	public View getView() {
		return view;
	}

	public TextView getNum() {
		return numText;
	}

	public String getEditContent() {
		return edit.getText().toString();
	}

	public void hideDeleteBtn() {
		// Only visibility changes: the listener stays attached, and a GONE button takes no room in
		// the row.
		deleteBtn.setVisibility(View.GONE);
	}

	public void showDeleteBtn() {
		deleteBtn.setVisibility(View.VISIBLE);
	}
}
