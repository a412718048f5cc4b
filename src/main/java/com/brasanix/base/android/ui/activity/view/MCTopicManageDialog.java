/*
 * Shows a menu of moderation and report actions for one forum topic or one reply, and runs the
 * action the user picks. The Dialog itself only serves as a trigger. show() lets Android run
 * onCreate, which builds the topic menu builder (type 1) or builds and shows the reply menu at
 * once; show() then dismisses this Dialog and shows the stored topic builder, if any. A choice is
 * matched by its label text: report and forward go through LoginInterceptor before an activity
 * starts, while top, essence, close and delete run async tasks. On success, a callback swaps the
 * toggled label in topicFunctionList, reloads the builder's items and passes an int code to
 * TopicManageDelegate.
 */
package com.brasanix.base.android.ui.activity.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.ReportActivity;
import com.brasanix.base.android.ui.activity.RepostTopicActivity;
import com.brasanix.base.android.ui.activity.adapter.PostsListAdapter;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.CloseTopicAsyncTask;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.DeleteTopicTask;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.EssenceTopicAsyncTask;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.PhysicalDelTopicAsyncTask;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.TopTopicAsyncTask;
import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.android.ui.activity.delegate.TopicManageDelegate;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.forum.android.util.MCForumReverseList;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.ModeratorService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.ModeratorServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MCTopicManageDialog extends Dialog implements MCConstant {

	/**
	 * Read once in the full constructor; the reply menu compares the reply author with it, and
	 * isShowAdmin passes it to the moderator permission check.
	 */
	private long currentUserId;
	private Context context;
	private TopicModel topicModel;
	private ReplyModel topicReplyModel;
	private MCResource resource;
	/**
	 * A value of 1 makes onCreate build the topic menu; any other value makes it build the reply
	 * menu from topicReplyModel.
	 */
	private int type;

	private UserService userService;
	private ModeratorService moderatorService;
	private TopicManageDelegate topicManageDelegate;

	/**
	 * Topic menu labels in display order. The success callbacks edit this list in place and reload
	 * the builder from it, so the next show() offers the opposite toggle.
	 */
	private List<String> topicFunctionList = null;
	/**
	 * Reply menu labels. The reply click listener reads this field when the user taps, not when
	 * the menu is built.
	 */
	String[] function = null;
	private long boardId;
	private String boardName;
	private boolean isForwardTopic;
	/**
	 * Kept as a builder rather than a shown dialog, so show() can open it again; each builder
	 * show() creates a fresh AlertDialog from the items set last.
	 */
	private AlertDialog.Builder topicFunctionDialog;
	/**
	 * Stored so the success callbacks can attach the same listener again when they call setItems
	 * with the edited labels.
	 */
	private DialogInterface.OnClickListener topicFunctionItemListener;
	/**
	 * One field per task kind, each replaced on every run. Only the physical-delete path cancels
	 * the previous task before it starts a new one.
	 */
	private TopTopicAsyncTask topTopicAsyncTask;
	private EssenceTopicAsyncTask essenceTopicAsyncTask;
	private CloseTopicAsyncTask closeTopicAsyncTask;
	private PhysicalDelTopicAsyncTask delTopicAsyncTask;

	/**
	 * Only the context is set here. type stays 0, so onCreate would take the reply path with a
	 * null reply model and null services; the menus need the other constructor.
	 */
	public MCTopicManageDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Only stores state and creates the user and moderator services; no menu is built until
	 * onCreate. topicModel is read only when type is 1, and topicReplyModel only otherwise.
	 */
	public MCTopicManageDialog(Context context, long boardId,
			String boardName, TopicModel topicModel, ReplyModel topicReplyModel, int type,
			TopicManageDelegate topicManageDelegate, boolean isForwardTopic) {
		super(context);

		this.context = context;
		userService = new UserServiceImpl(context);
		moderatorService = new ModeratorServiceImpl(context);
		currentUserId = userService.getLoginUserId();
		resource = MCResource.getInstance(context);
		this.boardId = boardId;
		this.boardName = boardName;
		this.topicModel = topicModel;
		this.topicReplyModel = topicReplyModel;
		this.type = type;
		this.topicManageDelegate = topicManageDelegate;
		this.isForwardTopic = isForwardTopic;
	}

	public void show() {
		// On the first call, Dialog.show runs onCreate, so by the next line either the topic
		// builder exists or the reply menu is already on screen.
		super.show();
		
		// The base Dialog has no content view; it is dismissed at once so that only the
		// AlertDialog built from the menu stays visible.
		dismiss();
		// Null on the reply path, because initRplyFunctionDialog shows its own AlertDialog and
		// never sets this field.
		if (topicFunctionDialog != null) {
			topicFunctionDialog.show();
		}
	}

	/**
	 * 初始回复操作
	 */
	private void initRplyFunctionDialog(final ReplyModel replyModel) {

		// Three outcomes. Admin-level rights over this author, or one's own reply, give a single
		// delete item. Anyone else gets two report items, for example an ordinary user on another
		// user's reply.
		if (isShowAdmin(replyModel.getRoleNum())) {
			function = new String[1];
			function[0] = resource
					.getString("mc_forum_topic_function_delete");
			
		} else {
			if (replyModel.getReplyUserId() == currentUserId) {
				function = new String[1];
				function[0] = resource
						.getString("mc_forum_topic_function_delete");
				
			}else{
				function = new String[2];
				function[0] = resource
						.getString("mc_forum_topic_function_report_topic");
				function[1] = resource
						.getString("mc_forum_topic_function_report_user");
			}
		}
		
		new AlertDialog.Builder(context)
				.setTitle(resource.getString("mc_forum_topic_function"))
				.setItems(function, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The tapped entry is matched by comparing its text with each resource
						// string, so the outcome does not depend on its position in the array.
						if (function[which].equals(resource
								.getString("mc_forum_topic_function_delete"))) { 
							
							// Type 0 with the reply post id and no topic model marks a reply
							// delete for DeleteTopicTask; the confirmation dialog opens first.
							initExitAlertDialog(0, boardId, replyModel.getReplyPostsId(), null).show();
							
						} else if (function[which].equals(resource
								.getString("mc_forum_topic_function_report_topic"))) {
							
							HashMap<String, Serializable> params = new HashMap<String, Serializable>();
							// Report type 2 targets the reply post by its id. The same pair goes
							// to the interceptor and, if it lets the action through, into the
							// intent.
							params.put("reportType", 2);
							params.put("oid", replyModel.getReplyPostsId());
							
							// ReportActivity is started here only when the interceptor returns
							// true; otherwise the interceptor handles the request with the params
							// map.
							if (LoginInterceptor.doInterceptorByDialog(context, resource, ReportActivity.class, params)) {
								Intent intent = new Intent(context, ReportActivity.class);
								intent.putExtra("reportType", 2);
								intent.putExtra("oid", replyModel.getReplyPostsId());
								context.startActivity(intent);
							}
						} else if (function[which].equals(resource
								.getString("mc_forum_topic_function_report_user"))) {
							
							HashMap<String, Serializable> params = new HashMap<String, Serializable>();
							// Report type 3 targets a user; here the oid is the reply author's id,
							// not a post id.
							params.put("reportType", 3);
							params.put("oid", replyModel.getReplyUserId());
							
							if (LoginInterceptor.doInterceptorByDialog(context, resource, ReportActivity.class, params)) {
								Intent intent = new Intent(context, ReportActivity.class);
								intent.putExtra("reportType", 3);
								intent.putExtra("oid", replyModel.getReplyUserId());
								context.startActivity(intent);
							}
						}
					}

				}).show();
	}

	/**
	 * 初始化话题功能操作
	 */
	private void initTopicFunctionDialog(final TopicModel topicModel) {
		// The labels and builder are built only once; later calls keep the list that the success
		// callbacks have edited.
		if (topicFunctionDialog == null || topicFunctionList == null) {
			topicFunctionList = new ArrayList<String>();
			
			// When forwarding is allowed, the forward item always comes first, ahead of the admin
			// or user items.
			if (isForwardTopic) {
				topicFunctionList.add(resource
						.getString("mc_forum_topic_function_forward"));
			}
			
			// Admin order: top toggle, essence toggle, close toggle, delete, delete topic. For
			// example, with top 0, essence 1 and an open status, the admin part reads top, cancel
			// essence, close, delete, delete topic.
			if (isShowAdmin(topicModel.getRoleNum())) {
				if (topicModel.getTop() == 1) {
					topicFunctionList.add(resource.getString("mc_forum_cancel_top"));
				} else {
					topicFunctionList.add(resource.getString("mc_forum_top"));
				}
				if (topicModel.getEssence() == 1) {
					topicFunctionList.add(resource.getString("mc_forum_cancel_essence"));
				} else {
					topicFunctionList.add(resource.getString("mc_forum_add_essence"));
				}
				
				if (topicModel.getStatus() == PostsListAdapter.POSTS_STATUS_CLOSE) {
				    topicFunctionList.add(resource.getString("mc_forum_cancel_close"));
                } else {
                    topicFunctionList.add(resource.getString("mc_forum_close"));
                }
				topicFunctionList.add(resource.getString("mc_forum_topic_function_delete"));
				topicFunctionList.add(resource
						.getString("mc_forum_topic_function_delete_topic"));
			} else {
				// This branch compares with getLoginUserId() at build time rather than the id
				// cached in the constructor.
				if (topicModel.getUserId() == userService.getLoginUserId()) {
					topicFunctionList.add(resource
							.getString("mc_forum_topic_function_delete"));
				} else {
					topicFunctionList.add(resource
							.getString("mc_forum_topic_function_report_topic"));
					topicFunctionList.add(resource
							.getString("mc_forum_topic_function_report_user"));
				}
			}
			topicFunctionItemListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Labels are compared in the same way as in the reply menu. Two resource
					// strings with equal text would always take the first matching branch.
					if (topicFunctionList.get(which).equals(
							resource.getString("mc_forum_topic_function_forward"))) {
						
						// The interceptor gets only the model and board name. The repostBoardId
						// extra is added only to the intent that starts the activity here.
						HashMap params = new HashMap();
						params.put("topicModel", topicModel);
						params.put("boardName", boardName);
						
						if (LoginInterceptor.doInterceptorByDialog(context, resource, RepostTopicActivity.class, params)) {
							Intent repostIntent = new Intent(context, RepostTopicActivity.class);
							repostIntent.putExtra("topicModel",topicModel);
							repostIntent.putExtra("boardName", boardName);
							repostIntent.putExtra("repostBoardId", boardId);
							context.startActivity(repostIntent);
						}
					}else if (topicFunctionList.get(which).equals(
							resource.getString("mc_forum_topic_function_delete"))) {
						
						// Type 1 with the topic id and the model marks a topic delete for
						// DeleteTopicTask, after a confirmation dialog.
						initExitAlertDialog(1, boardId, topicModel.getTopicId(), topicModel).show();
						
					} else if (topicFunctionList.get(which).equals(
							resource.getString("mc_forum_topic_function_report_topic"))) {
						
						HashMap<String, Serializable> params = new HashMap<String, Serializable>();
						// Report type 1 targets the whole topic by its id, while type 3 below
						// targets the topic author by user id.
						params.put("reportType", 1);
						params.put("oid", topicModel.getTopicId());
						
						if (LoginInterceptor.doInterceptorByDialog(context, resource, ReportActivity.class, params)) {
							Intent intent = new Intent(context, ReportActivity.class);
							intent.putExtra("reportType", 1);
							intent.putExtra("oid", topicModel.getTopicId());
							context.startActivity(intent);
						}
					} else if (topicFunctionList.get(which).equals(
							resource.getString("mc_forum_topic_function_report_user"))) {
						
						HashMap<String, Serializable> params = new HashMap<String, Serializable>();
						params.put("reportType", 3);
						params.put("oid", topicModel.getUserId());
						
						if (LoginInterceptor.doInterceptorByDialog(context, resource, ReportActivity.class, params)) {
							Intent intent = new Intent(context, ReportActivity.class);
							intent.putExtra("reportType", 3);
							intent.putExtra("oid", topicModel.getUserId());
							context.startActivity(intent);
						}
					}else if (topicFunctionList.get(which).equals(resource.getString("mc_forum_top"))) {
						setTopicTop(topicModel);
					}else if (topicFunctionList.get(which).equals(
							resource.getString("mc_forum_cancel_top"))) {
						cancelTopicTop(topicModel);
					}else if (topicFunctionList.get(which).equals(resource.getString("mc_forum_add_essence"))) {
						addEssenceTopicTop(topicModel);
					}else if (topicFunctionList.get(which).equals(
							resource.getString("mc_forum_cancel_essence"))) {
						cancelEssenceTopicTop(topicModel);
					}else if (topicFunctionList.get(which).equals(
							resource.getString("mc_forum_close"))) {
						closeTopic(topicModel);
					}else if (topicFunctionList.get(which).equals(
							resource.getString("mc_forum_cancel_close"))) {
						cancelcloseTopic(topicModel);
					}else if (topicFunctionList.get(which).equals(
							resource.getString("mc_forum_topic_function_delete_topic"))) {
						// Permanent delete is the last admin item and always goes through its own
						// confirmation dialog.
						physicalDelTopic(topicModel);
					}
				}
			};
			// setItems receives an array built from the list as it stands now, so any later change
			// to the list needs another setItems call to show up.
			topicFunctionDialog = new AlertDialog.Builder(context)
					.setTitle(
							resource.getString("mc_forum_topic_function"))
					.setItems(
							MCForumReverseList
									.convertListToArray(topicFunctionList),
							topicFunctionItemListener);
		}
	}

	/**
	 * Returns whether the current user gets admin actions on content whose author has the given
	 * role number.
	 */
	private boolean isShowAdmin(int roleNum) {
		boolean isAdmin = true;
		// A super admin always gets true, and an admin gets true unless roleNum is 16. For
		// example, an admin who is not a super admin, with roleNum 16, falls through to the
		// moderator check.
		if (userService.currentUserIsSuperAdmin()
				|| (userService.currentUserIsAdmin() 
						&& roleNum != 16)) {
			isAdmin = true;
			// 管理员不能删除管理员
		} else if (moderatorService.BoardPermission(boardId, currentUserId)) {
			if ((roleNum == 8) ||
					(roleNum == 16)) {
				isAdmin = false;
			}
		} else {
			// Users with neither admin status nor board permission never get admin actions.
			isAdmin = false;
		}
		return isAdmin;
	}

	/**
	 * 彻底删除帖子
	 */
	private void physicalDelTopic(final TopicModel topicModel) {
		// Asks for confirmation first; the negative button does nothing except close the alert.
		new AlertDialog.Builder(context)
				.setTitle(resource.getStringId("mc_forum_dialog_tip"))
				.setMessage(resource

						.getStringId("mc_forum_warn_physical_delete_topic"))
				.setPositiveButton(
						resource
								.getStringId("mc_forum_dialog_confirm"),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// Cancels a permanent delete that may still be running, so that
								// only the latest request continues.
								if (delTopicAsyncTask != null) {
									delTopicAsyncTask.cancel(true);
								}
								// No TaskExecuteDelegate is set, so this path changes no menu
								// label and never calls topicManageDelegate.
								delTopicAsyncTask = new PhysicalDelTopicAsyncTask(
										context, resource, topicModel.getTopicId());
								delTopicAsyncTask.execute();
							}
						})
				.setNegativeButton(
						resource
								.getStringId("mc_forum_dialog_cancel"),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	/**
	 * 添加精华置顶
	 */
	protected void addEssenceTopicTop(final TopicModel model) {
		// The last argument 1 adds essence; cancelEssenceTopicTop passes 0. This runs with no
		// confirmation step.
		essenceTopicAsyncTask = new EssenceTopicAsyncTask(context, resource,
				model.getTopicId(), boardId, 1);
		essenceTopicAsyncTask
				.setTaskExecuteDelegate(new TaskExecuteDelegate() {

					@Override
					public void executeFail() {

					}

					@Override
					public void executeSuccess() {
						// The label is found again by its exact text. The list must still contain
						// the add-essence label, because indexOf returns -1 otherwise and set
						// would then throw.
						int index = topicFunctionList
								.indexOf(context
										.getResources()
										.getString(
												resource
														.getStringId("mc_forum_add_essence")));
						topicFunctionList
								.set(index,
										context
												.getResources()
												.getString(
														resource
																.getStringId("mc_forum_cancel_essence")));

						// The new array replaces the builder's items, so the next show() offers
						// cancel essence in the same slot.
						topicFunctionDialog.setItems(MCForumReverseList
								.convertListToArray(topicFunctionList),
								topicFunctionItemListener);

						// Code 4 reports essence added; the other codes are 1 delete, 2 top, 3
						// cancel top, 5 cancel essence, 6 close and 7 reopen.
						topicManageDelegate
								.topicManageDelegate(4);
					}

				});
		essenceTopicAsyncTask.execute();
	}
	/**
	 * 取消精华置顶
	 */
	protected void cancelEssenceTopicTop(final TopicModel topicModel) {
		// The essence flag is set to 0 only after the user confirms; a null negative listener just
		// closes the alert.
		new AlertDialog.Builder(context)
				.setMessage(
						context.getResources().getString(
								resource.getStringId("mc_forum_essence_cancel")))
				.setNegativeButton(
						context.getResources().getString(
								resource.getStringId("mc_forum_dialog_cancel")),
						null)
				.setPositiveButton(
						resource.getStringId("mc_forum_dialog_confirm"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								essenceTopicAsyncTask = new EssenceTopicAsyncTask(
										context, resource,
										topicModel.getTopicId(), boardId,
										0);
								essenceTopicAsyncTask
										.setTaskExecuteDelegate(new TaskExecuteDelegate() {

											@Override
											public void executeFail() {

											}

											@Override
											public void executeSuccess() {
												// The reverse swap of addEssenceTopicTop: cancel
												// essence becomes add essence, at the same index.
												int index = topicFunctionList
														.indexOf(context
																.getResources()
																.getString(
																		resource
																				.getStringId("mc_forum_cancel_essence")));
												topicFunctionList
														.set(index,
																context.getResources()
																		.getString(
																				resource.getStringId("mc_forum_add_essence")));

												topicFunctionDialog
														.setItems(
																MCForumReverseList
																		.convertListToArray(topicFunctionList),
																topicFunctionItemListener);

												// Code 5 is sent after the list and builder have
												// been updated.
												topicManageDelegate
														.topicManageDelegate(5);
											}

										});
								essenceTopicAsyncTask.execute();
							}
						}).show();
	}
	/**
	 * 取消置顶话题
	 */
	protected void cancelTopicTop(final TopicModel topicModel) {
		new AlertDialog.Builder(context)
		.setMessage(
				context.getResources().getString(
						resource.getStringId("mc_forum_top_cancel")))
		.setNegativeButton(
				context.getResources().getString(
						resource.getStringId("mc_forum_dialog_cancel")),
				null)
		.setPositiveButton(
				resource.getStringId("mc_forum_dialog_confirm"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// The last argument 0 removes the top flag; setTopicTop passes 1.
						topTopicAsyncTask = new TopTopicAsyncTask(
								context, resource,
								topicModel.getTopicId(), boardId,
								0);
						topTopicAsyncTask
								.setTaskExecuteDelegate(new TaskExecuteDelegate() {

									@Override
									public void executeFail() {

									}

									@Override
									public void executeSuccess() {
										// Unlike the essence callbacks, the delegate is told (code
										// 3) before the label swap.
										topicManageDelegate.topicManageDelegate(3);
										int index = topicFunctionList
										.indexOf(context
												.getResources()
												.getString(
														resource
																.getStringId("mc_forum_cancel_top")));
										topicFunctionList
										.set(index,
												context.getResources()
												.getString(
														resource.getStringId("mc_forum_top")));
										
										topicFunctionDialog
										.setItems(
												MCForumReverseList
														.convertListToArray(topicFunctionList),
												topicFunctionItemListener);
									}

								});
						topTopicAsyncTask.execute();
					}
				}).show();
	}
	
	/**
	 * 取消关闭话题
	 */
	protected void cancelcloseTopic(final TopicModel topicModel) {
	    // Reopening runs without confirmation, with close flag 0; closeTopic passes 1 after a
	    // confirmation.
	    closeTopicAsyncTask = new CloseTopicAsyncTask(
                context, resource,
                topicModel.getTopicId(), boardId,
                0);
        closeTopicAsyncTask
                .setTaskExecuteDelegate(new TaskExecuteDelegate() {

                    @Override
                    public void executeFail() {

                    }

                    @Override
                    public void executeSuccess() {
                        // Code 7 is sent first, then cancel close is swapped back to close.
                        topicManageDelegate.topicManageDelegate(7);
                        int index = topicFunctionList
                        .indexOf(context
                                .getResources()
                                .getString(
                                        resource
                                                .getStringId("mc_forum_cancel_close")));
                        topicFunctionList
                        .set(index,
                                context.getResources()
                                .getString(
                                        resource.getStringId("mc_forum_close")));
                        
                        topicFunctionDialog
                        .setItems(
                                MCForumReverseList
                                        .convertListToArray(topicFunctionList),
                                topicFunctionItemListener);
                    }

                });
        closeTopicAsyncTask.execute();
	}
	
	/**
	 * 关闭话题
	 */
    protected void closeTopic(final TopicModel topicModel) {
        // The confirmation text comes from the mc_forum_close_cancel key, and the task starts only
        // from the positive button.
        new AlertDialog.Builder(context)
        .setMessage(
                context.getResources().getString(
                        resource.getStringId("mc_forum_close_cancel")))
        .setNegativeButton(
                context.getResources().getString(
                        resource.getStringId("mc_forum_dialog_cancel")),
                null)
        .setPositiveButton(
                resource.getStringId("mc_forum_dialog_confirm"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        closeTopicAsyncTask = new CloseTopicAsyncTask(
                                context, resource,
                                topicModel.getTopicId(), boardId,
                                1);
                        closeTopicAsyncTask
                                .setTaskExecuteDelegate(new TaskExecuteDelegate() {

                                    @Override
                                    public void executeFail() {

                                    }

                                    @Override
                                    public void executeSuccess() {
                                        // Swaps close to cancel close so that the next show()
                                        // offers to reopen the topic.
                                        int index = topicFunctionList
                                        .indexOf(context
                                                .getResources()
                                                .getString(
                                                        resource
                                                                .getStringId("mc_forum_close")));
                                        topicFunctionList
                                        .set(index,
                                                context.getResources()
                                                .getString(
                                                        resource.getStringId("mc_forum_cancel_close")));
                                        topicFunctionDialog
                                        .setItems(
                                                MCForumReverseList
                                                        .convertListToArray(topicFunctionList),
                                                topicFunctionItemListener);
                                        // Code 6 is sent after the menu has been updated.
                                        topicManageDelegate.topicManageDelegate(6);
                                    }

                                });
                        closeTopicAsyncTask.execute();
                    }
                }).show();
    }

	

	/**
	 * Sets the top flag at once with value 1, then on success sends code 2 and swaps top to cancel
	 * top.
	 */
	protected void setTopicTop(final TopicModel topicModel) {
		topTopicAsyncTask = new TopTopicAsyncTask(context, resource,
				topicModel.getTopicId(), boardId, 1);
		topTopicAsyncTask.setTaskExecuteDelegate(new TaskExecuteDelegate() {

			@Override
			public void executeFail() {
			}

			@Override
			public void executeSuccess() {
				topicManageDelegate
						.topicManageDelegate(2);

				int index = topicFunctionList.indexOf(context.getResources()
						.getString(resource.getStringId("mc_forum_top")));
				topicFunctionList.set(index, context.getResources().getString(
													resource.getStringId("mc_forum_cancel_top")));
				topicFunctionDialog.setItems(MCForumReverseList.convertListToArray(topicFunctionList),
													topicFunctionItemListener);
			}
		});
		topTopicAsyncTask.execute();
	}

	/**
	 * The parameters shadow the fields of the same name. The builder is returned without being
	 * shown, so callers must call show().
	 */
	protected AlertDialog.Builder initExitAlertDialog(final int type,
			final long boardId, final long postsId,
			final TopicModel topicModel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(resource.getStringId("mc_forum_dialog_tip"))
				.setMessage(resource.getStringId("mc_forum_warn_delete_topic"));
		
		builder.setPositiveButton(resource
				.getStringId("mc_forum_dialog_confirm"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// topicModel is null on the reply path, and DeleteTopicTask receives it as
						// given.
						DeleteTopicTask deleteTopicTask = new DeleteTopicTask(context,topicModel);
						
						deleteTopicTask.setTaskExecuteDelegate(new TaskExecuteDelegate() {
							
							@Override
							public void executeFail() {
							}
							
							@Override
							public void executeSuccess() {
								// Only this callback checks the delegate for null. The toggle
								// callbacks call it without a check, so those actions require a
								// delegate.
								if (topicManageDelegate != null) {
									topicManageDelegate.topicManageDelegate(1);
								}
								
							}
						});
						// Argument order is type (0 reply, 1 topic), then board id, then post or
						// topic id.
						deleteTopicTask.execute(type,boardId,postsId);
					}
		});
		builder.setNegativeButton(resource
				.getStringId("mc_forum_dialog_cancel"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		return builder;
	}
	/**
	 * Android runs this from the first show(), so the menus are built from the fields the
	 * constructor stored.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (type == 1) {
			initTopicFunctionDialog(topicModel);
		} else {
			initRplyFunctionDialog(topicReplyModel);
		}

	}
}
