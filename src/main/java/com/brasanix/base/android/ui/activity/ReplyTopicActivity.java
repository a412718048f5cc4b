/*
 * Composes a reply to an existing topic, reusing the publish-topic layout with the title, board
 * and visibility widgets hidden. initData reads the board, the topic, the reply target and the
 * quote options from the intent, and onCreate restores the draft kept under draftId. publicTopic
 * checks the content length and the reply permissions, then uploads any audio first or calls
 * uploadAudioSucc directly. uploadAudioSucc builds the post JSON, checks upload permission when it
 * contains pictures, and runs ReplyAsyncTask. A successful reply notifies the static delegate,
 * deletes the draft and returns RESULT_OK; a failed one saves the content as a draft.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.delegate.ReplyRetrunDelegate;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.TopicDraftModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PermServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;

public class ReplyTopicActivity extends BasePublishTopicActivityWithDraft implements MCConstant {

  /**
   * Static, so a delegate set by a caller is shared by every instance and outlives each one; it is
   * notified after a successful reply.
   */
  private static ReplyRetrunDelegate replyRetrunDelegate;
  
  private long boardId;
  private String boardName;
  private long topicId;
  /**
   * Matches the -1 default that initData uses when the intent has no toReplyId.
   */
  private long toReplyId = -1;
  private long pageFrom;
  private boolean isQuoteTopic = true;

  private ReplyAsyncTask replyAsyncTask;
  /**
   * The fixed draft slot passed to getDraft, saveAsDraft and deleteDraft, so every reply shares
   * one saved draft.
   */
  protected long draftId = 3;
  /**
   * Set after a failed reply has already saved a draft, so exitCheckChanged stops reporting
   * unsaved changes.
   */
  private boolean isClosed = false;

  @Override
  protected boolean exitCheckChanged() {
    // Reports changes only while not closed and when there is non-blank text or an audio
    // attachment.
    return isClosed ? false : contentEdit.getText().toString().trim().equals("") && !hasAudio ? false : true;

  }

  @Override
  protected void exitSaveEvent() {
    saveAsDraft(draftId, new TopicDraftModel());
    finish();
  }

  @Override
  protected void initData() {
    super.initData();
    if (intent != null) {
      boardId = intent.getLongExtra("boardId", 0);
      boardName = intent.getStringExtra("boardName");
      topicId = intent.getLongExtra("topicId", 0);
      toReplyId = intent.getLongExtra("toReplyId", -1);
      pageFrom = intent.getLongExtra("pageFrom", 0);
      isQuoteTopic = intent.getBooleanExtra("isQuoteTopic", true);
      postsUserList = (ArrayList<UserInfoModel>) intent.getSerializableExtra("postsUserList");
      // Users passed in by the caller are added to the base class's userInfoModels list.
      if (postsUserList != null) {
        userInfoModels.addAll(postsUserList);
      }
    }
    permService = new PermServiceImpl(this);
  }

  @Override
  protected void initViews() {
    setContentView(resource.getLayoutId("mc_forum_publish_topic_activity"));
    super.initViews();
    // A reply belongs to an existing topic, so the visibility, title and board widgets are hidden.
    visibleBox.setVisibility(View.GONE);
    titleLabelText.setText(resource.getStringId("mc_forum_warn_photo_reply_topic"));
    titleEdit.setVisibility(View.GONE);
    findViewById(resource.getViewId("mc_forum_publish_board_edit")).setVisibility(View.GONE);
    findViewById(resource.getViewId("mc_froum_line_image")).setVisibility(View.GONE);
    adView.showAd(REPLY_TOPIC_POSITION);
  }

  @Override
  protected void initWidgetActions() {
    super.initWidgetActions();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restores the reply draft once the base class has finished creating the screen.
    getDraft(draftId);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (replyAsyncTask != null) {
      replyAsyncTask.cancel(true);
    }
  }

  @Override
  protected boolean publicTopic() {
    boolean result = false;
    super.publicTopic();

    String content = contentEdit.getText().toString();
    // Empty content is allowed only with audio. More than 7000 characters is rejected, so 7000
    // passes and 7001 fails.
    if (StringUtil.isEmpty(content) && !hasAudio) {
      warnMessageById("mc_forum_publish_min_length_error");
    } else if (!StringUtil.isEmpty(content) && content.length() > 7000) {
      warnMessageById("mc_forum_publish_max_length_error");
    } else {

      canPublishTopic = true;
      // Both the user-group and the board reply permission must equal 1; otherwise a permission
      // warning is shown.
      if (permService.getPermNum("usergroup", "reply", -1) == 1
          && permService.getPermNum("boards", "reply", boardId) == 1) {

        // While location is incomplete nothing is sent, and the method returns false.
        if (locationComplete) {

          if (hasAudio) {
            if (uploadAudioFileAsyncTask != null) {
              uploadAudioFileAsyncTask.cancel(true);
            }
            uploadAudioFileAsyncTask = new UploadAudioFileAsyncTask();
            uploadAudioFileAsyncTask.execute();
          } else {
            uploadAudioSucc();
          }

          // true only means publishing has started; the reply's outcome arrives in
          // ReplyAsyncTask.onPostExecute.
          result = true;
        }

      } else {
        warnMessageByStr(resource.getString("mc_forum_permission_cannot_reply_topic"));
      }

    }

    return result;
  }

  class ReplyAsyncTask extends AsyncTask<String, Void, String> {

    @Override
    protected void onPreExecute() {
      InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      inputManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
      // Errors from the dialog are swallowed so the reply still goes ahead.
      try {
        showProgressDialog("mc_forum_warn_reply", this);
      } catch (Exception e) {

      }
      // The flag and the disabled button block a second submit until onPostExecute runs.
      publishIng = true;
      publishBtn.setEnabled(false);
    }

    @Override
    protected String doInBackground(String... params) {
      PostsService postsService = new PostsServiceImpl(ReplyTopicActivity.this);
      // The parameters are positional strings (board id, topic id, content, title, reply id, quote
      // flag, page source, visibility id) and must match the order used by the execute calls in
      // uploadAudioSucc.
      long boardId = Long.parseLong(params[0]);
      long topicId = Long.parseLong(params[1]);
      String content = params[2];
      String title = params[3];
      long toReplyId = Long.parseLong(params[4]);
      boolean isQuoteTopic = new Boolean(params[5]);
      long pageFrom = Long.parseLong(params[6]);
      int visibilitySelectedId = Integer.parseInt(params[7]);
      return postsService.replyTopic(boardId, topicId, content, title, toReplyId, isQuoteTopic, pageFrom, longitude,
          latitude, locationStr, requireLocation, visibilitySelectedId);
    }

    @Override
    protected void onPostExecute(String result) {
      publishBtn.setEnabled(true);
      publishIng = false;
      try {
        hideProgressDialog();
      } catch (Exception e) {

      }
      // A null result means success. An empty string does nothing and leaves the screen open, and
      // any other string shows the error, saves a draft and marks the screen closed.
      if (result != null) {
        if (!result.equals("")) {

          String str = MCForumErrorUtil.convertErrorCode(ReplyTopicActivity.this, result) + "\n"
              + getString(resource.getStringId("mc_forum_warn_publish_fail"));
          warnMessageByStr(str);
          saveAsDraft(draftId, new TopicDraftModel());
          isClosed = true;
          return;
        }
      } else {

        // The getter reads the same static field, so a delegate is notified only when one is set.
        if (getReplyRetrunDelegate() != null) {
          replyRetrunDelegate.replyReturn();
        }
        warnMessageById("mc_forum_reply_succ");
        deleteDraft(draftId);
        setResult(RESULT_OK);
        finish();
      }
    }
  }

  @Override
  protected TopicDraftModel saveOtherDataToDraft(TopicDraftModel topicDraftModel) {
    return topicDraftModel;
  }

  @Override
  protected void restoreOtherViewFromDraft(TopicDraftModel topicDraftModel) {

  }

  @Override
  protected void uploadAudioSucc() {
    super.uploadAudioSucc();
    String content = contentEdit.getText().toString();

    PostsService postsService = new PostsServiceImpl(this);
    // The two marker strings must match those passed to isContainsPic below so both calls read the
    // content the same way.
    final String topicContent = postsService.createPublishTopicJson(content.trim(), "\u00df",
        "\u00e1", mentionedFriends, audioPath, audioDuration);

    // A post containing pictures also needs upload permission in the user group and the board;
    // without it nothing is sent.
    if (postsService.isContainsPic(content.trim(), "\u00df", "\u00e1", audioPath,
        audioDuration)) {
      if (permService.getPermNum("usergroup", "upload", -1) == 1
          && permService.getPermNum("boards", "upload", boardId) == 1) {

        if (replyAsyncTask != null) {
          replyAsyncTask.cancel(true);
        }
        replyAsyncTask = new ReplyAsyncTask();
        replyAsyncTask.execute(boardId + "", topicId + "", topicContent, "", toReplyId + "", isQuoteTopic + "",
            pageFrom + "", selectVisibleId + "");
      } else {
        warnMessageByStr(resource.getString("mc_forum_permission_cannot_upload_pic"));
      }
    } else {

      if (replyAsyncTask != null) {
        replyAsyncTask.cancel(true);
      }
      replyAsyncTask = new ReplyAsyncTask();
      replyAsyncTask.execute(boardId + "", topicId + "", topicContent, "", toReplyId + "", isQuoteTopic + "", pageFrom
          + "", selectVisibleId + "");
    }

  }

  /**
   * The static accessors let other screens register or read the delegate before this activity
   * starts.
   */
  public static ReplyRetrunDelegate getReplyRetrunDelegate() {
    return replyRetrunDelegate;
  }

  public static void setReplyRetrunDelegate(ReplyRetrunDelegate replyRetrunDelegate) {
    ReplyTopicActivity.replyRetrunDelegate = replyRetrunDelegate;
  }

}
