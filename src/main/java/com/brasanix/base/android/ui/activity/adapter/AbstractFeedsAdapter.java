/*
 * Gives feed list adapters the pieces their rows share; subclasses supply the rows and call these
 * helpers while binding. The constructor keeps the context, inflater, handler and image loader,
 * and looks up the resource helper once. User icons show a placeholder at once and swap in the
 * loaded bitmap through the handler. Topic and reply entries are plain text views that open the
 * topic's posts when tapped. The user dialog needs the context to be an Activity, because its
 * action casts it to one.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

/**
 * What every feed list draws alike: the user's role and icon, a topic or reply entry that opens
 * the topic, and the dialog of a user's actions.
 */
public abstract class AbstractFeedsAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected MCResource resource;
	protected Handler mHandler;
	protected AsyncTaskLoaderImage asyncTaskLoaderImage;

	public AbstractFeedsAdapter(Context context, LayoutInflater inflater, Handler mHandler,
			AsyncTaskLoaderImage asyncTaskLoaderImage, ListView listView) {
		this.context = context;
		this.inflater = inflater;
		this.mHandler = mHandler;
		this.asyncTaskLoaderImage = asyncTaskLoaderImage;
		// Every layout, view, string and drawable id in this class and its subclasses is found by
		// name through this one helper.
		resource = MCResource.getInstance(context);
	}

	/**
	 * The string name of role 4, 8 or 16; null for other roles.
	 */
	public static String getRoleName(int roleNum) {
		// The role must equal one of the three values exactly, so a value such as 12 gets null and
		// the role text is hidden.
		return roleNum == 4 ? "mc_forum_role_moderator" : roleNum == 8 ? "mc_forum_role_administrator"
				: roleNum == 16 ? "mc_forum_role_super_administrator" : null;
	}

	/**
	 * Roles 4, 8 and 16 (moderator, administrator, super administrator) are named; others hide
	 * the text.
	 */
	protected void showUserRole(TextView roleText, int roleNum) {
		String role = getRoleName(roleNum);
		roleText.setVisibility(role == null ? View.GONE : View.VISIBLE);
		if (role != null) {
			roleText.setText(resource.getStringId(role));
		}
	}

	protected void updateUserIcon(String iconUrl, final ImageView iconImg) {
		// The placeholder is set before loading starts, so a reused view never shows the previous
		// user's icon, and it stays if the load gives no image.
		iconImg.setImageResource(resource.getDrawableId("mc_forum_head"));
		// The URL is passed through formatUrl with the size 100x100 before loading.
		asyncTaskLoaderImage.loadAsync(AsyncTaskLoaderImage.formatUrl(iconUrl, "100x100"),
				new AsyncTaskLoaderImage.BitmapImageCallback() {
					@Override
					public void onImageLoaded(final Bitmap image, String url) {
						if (image != null) {
							// The bitmap is posted through mHandler rather than set inside the
							// callback, so the view is changed on the handler's thread; a null
							// image posts nothing.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									iconImg.setImageBitmap(image);
								}
							});
						}
					}
				});
	}

	/**
	 * Topic and reply entries share getEntryView and differ only in their text.
	 */
	protected View getUserTopicView(TopicModel topic, int ftype) {
		return getEntryView(topic, topic.getTitle());
	}

	protected View getUserReplyView(TopicModel topic, TopicModel reply, TopicModel replyQuote) {
		// The reply's content goes first and the topic's title below it, e.g. "Nice" and "Trip"
		// give "Nice\nTrip".
		return getEntryView(topic, reply.getContent() + "\n" + topic.getTitle());
	}

	private View getEntryView(final TopicModel topic, String text) {
		TextView entry = new TextView(context);
		entry.setText(text);
		// A tap on either kind of entry opens the parent topic's posts, with that topic's boardId
		// and topicId, never the reply itself.
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PostsActivity.class);
				intent.putExtra("boardId", topic.getBoardId());
				intent.putExtra("topicId", topic.getTopicId());
				context.startActivity(intent);
			}
		});
		return entry;
	}

	/**
	 * Shown at once; its one action opens the user's home.
	 */
	protected AlertDialog getUserFunctionDialog(final UserInfoModel user) {
		// show() builds and displays the dialog in one step, so callers get a dialog that is
		// already visible.
		return new AlertDialog.Builder(context).setTitle(user.getNickname())
				.setItems(new String[] { resource.getString("mc_forum_visit_user_home") },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MCForumHelper.getForumConfig().gotoUserInfo((Activity) context, resource,
										user.getUserId());
							}
						}).show();
	}
}
