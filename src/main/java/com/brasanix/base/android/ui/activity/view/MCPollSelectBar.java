/*
 * The check box is labelled with the item's number and name, for example "2. Red". A tick or an
 * untick reports the row, this bar and the new state to the delegate, which decides what the
 * choice means. setSelect marks the option as chosen, and updateResultView makes the result bar
 * and text visible.
 */
package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.model.PollItemModel;

/**
 * One poll option: ticked to choose it, and once results are shown, its share of the votes.
 */
public class MCPollSelectBar {

	public interface SelectPollDelegate {
		void onItemSelect(View view, MCPollSelectBar pollBar, boolean selected);
	}

	private View view;
	private CheckBox checkBox;
	private ProgressBar rsBar;
	private TextView rsText;
	private MCResource resource;
	private Context context;
	private PollItemModel pollItem;

	public MCPollSelectBar(LayoutInflater inflater, MCResource resource, PollItemModel pollItem,
			final SelectPollDelegate delegate, Context context) {
		this.resource = resource;
		this.context = context;
		this.pollItem = pollItem;
		view = inflater.inflate(resource.getLayoutId("mc_forum_poll_select_bar"), null);
		checkBox = (CheckBox) view.findViewById(resource.getViewId("mc_forum_poll_check"));
		rsBar = (ProgressBar) view.findViewById(resource.getViewId("mc_forum_poll_rs_bar"));
		rsText = (TextView) view.findViewById(resource.getViewId("mc_forum_poll_rs_text"));
		checkBox.setText(pollItem.getNum() + ". " + pollItem.getPollName());
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click has already toggled the box by the time this runs, so isChecked gives
				// the new state.
				delegate.onItemSelect(view, MCPollSelectBar.this, checkBox.isChecked());
			}
		});
	}

	public PollItemModel getPollItem() {
		return pollItem;
	}

	/**
	 * Shows the option chosen; enabled says whether the user may still change that.
	 */
	public void setSelect(boolean enabled) {
		checkBox.setChecked(true);
		checkBox.setEnabled(enabled);
	}

	public void updateResultView(PollItemModel item) {
		// The ratio is a fraction: 0.426 becomes 42.6 and rounds to 43. Math.round on a double
		// returns a long, hence the int cast.
		int percent = (int) Math.round(item.getRatio() * 100);
		rsBar.setVisibility(View.VISIBLE);
		rsBar.setProgress(percent);
		rsText.setVisibility(View.VISIBLE);
		// The template gets the total vote count first and the percent second, both as text.
		rsText.setText(MCStringBundleUtil.resolveString(resource.getStringId("mc_forum_poll_result"),
				new String[] { item.getTotalNum() + "", percent + "" }, context));
	}

	public View getView() {
		return view;
	}
}
