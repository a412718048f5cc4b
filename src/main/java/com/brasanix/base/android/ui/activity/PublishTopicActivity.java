/*
 * Composes and sends a new forum topic: the user picks a board, types a title and body, and may
 * attach audio. publicTopic checks the board, title, body and posting permission. It then either
 * starts the inherited audio upload task or calls uploadAudioSucc directly. uploadAudioSucc builds
 * the topic payload, checks upload permission when the body holds pictures, and starts
 * PublishAsyncTask. That task posts off the main thread, then either reports the error and saves a
 * draft, or deletes the draft under draftId and leaves. The board id and name go in and out of
 * drafts through the save and restore hooks.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.TopicDraftModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PermServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.List;

/**
 * 发表新帖.
 */
public class PublishTopicActivity extends BasePublishWithSelectBoardActivity
        implements MCConstant {

    /**
     * Draft slot key used to restore, save and delete the draft; with the default of 1 the check
     * in onCreate passes and the stored draft is loaded.
     */
    protected long draftId = 1L;

    /**
     * Captured by checkTitle and publicTopic and read later by uploadAudioSucc, which may run only
     * after an audio upload has finished.
     */
    protected String title;
    protected String content;

    /**
     * At most one publish runs at a time: a new one cancels the previous, and onDestroy cancels it
     * so onPostExecute is not delivered to a destroyed screen.
     */
    private PublishAsyncTask publishAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (draftId == 1L) {
            getDraft(draftId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (publishAsyncTask != null) {
            publishAsyncTask.cancel(true);
        }
    }

    @Override
    protected boolean exitCheckChanged() {
        // Whitespace-only text counts as empty, so only real title or body text, or a recorded
        // clip, marks the screen as changed.
        return !titleEdit.getText().toString().trim().equals("")
                || !contentEdit.getText().toString().trim().equals("")
                || hasAudio;
    }

    @Override
    protected void exitSaveEvent() {
        // Writes to the same draftId slot that onCreate restores and a successful publish deletes.
        saveAsDraft(draftId, new TopicDraftModel());
        finish();
    }

    @Override
    protected void initData() {
        super.initData();
        // The "{0}" placeholder in the inherited audio temp name is filled only after
        // super.initData, which must have set the name first.
        audioTempFileName = audioTempFileName.replace("{0}", "1");

        permService = new PermServiceImpl(this);
    }

    @Override
    protected void initViews() {
        // The layout is set before super.initViews so the inherited view lookups find their
        // widgets in this layout.
        setContentView(resource.getLayoutId("mc_forum_publish_topic_activity"));
        super.initViews();
        titleLabelText.setText(resource.getStringId("mc_forum_publish"));
        titleEdit.setVisibility(View.VISIBLE);
        adView.showAd(PUBLIC_TOPIC_POSITION);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        titleEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the mention-friends panel is open, a touch leaves focus and keyboard
                // alone; returning false lets the EditText still handle the touch itself.
                if (!showMentionFriendsView) {
                    titleEdit.requestFocus();
                    changeKeyboardState(1);
                }

                return false;
            }
        });
    }

    @Override
    protected void updateBoardList(List<BoardModel> boardList) {
        boardListAdapter.setBoardList(boardList);
        boardListAdapter.notifyDataSetInvalidated();
        boardListAdapter.notifyDataSetChanged();
        this.boardList = boardList;
    }

    /**
     * Returns true once validation and permission pass, even when location is not yet complete and
     * nothing has been sent.
     */
    @Override
    protected boolean publicTopic() {
        boolean result = false;
        super.publicTopic();
        content = contentEdit.getText().toString();
        // A boardId of 0 or below means no board has been chosen.
        if (boardId <= 0) {
            Toast.makeText(PublishTopicActivity.this,
                    getResources().getString(resource.getStringId("mc_forum_publish_select_board")),
                    Toast.LENGTH_SHORT).show();
        } else if (checkTitle()) {
            // Empty text is allowed only with audio; for example, a 7001-character body is
            // rejected.
            if (StringUtil.isEmpty(content) && !hasAudio) {
                warnMessageById("mc_forum_publish_min_length_error");
            } else if (!StringUtil.isEmpty(content) && content.length() > 7000) {
                warnMessageById("mc_forum_publish_max_length_error");
            } else {
                canPublishTopic = true;
                // A permission number of 0 for the user group (board id -1) or for the chosen
                // board blocks posting.
                if (permService.getPermNum("usergroup", "post", -1L) == 0
                        || permService.getPermNum("boards", "post", boardId) == 0) {
                    warnMessageByStr(resource
                            .getString("mc_forum_permission_cannot_post_toipc"));
                } else {
                    if (locationComplete) {
                        // Audio posts start the upload task; text-only posts skip it and go
                        // straight to uploadAudioSucc.
                        if (hasAudio) {
                            // 语音帖
                            if (uploadAudioFileAsyncTask != null) {
                                uploadAudioFileAsyncTask.cancel(true);
                            }
                            uploadAudioFileAsyncTask = new UploadAudioFileAsyncTask();
                            uploadAudioFileAsyncTask.execute();
                        } else {
                            uploadAudioSucc();
                        }
                    }
                    result = true;
                }
            }
        }
        return result;
    }

    public boolean checkTitle() {
        boolean result = false;
        title = titleEdit.getText().toString();
        int length = title.length();
        // Blank or whitespace-only titles fail; length is counted before trimming, so a
        // 26-character title with spaces still exceeds the limit of 25.
        if (title == null || title.trim().equals("")) {
            warnMessageById("mc_forum_publish_min_title_length_error");
        } else if (length > 25) {
            warnMessageById("mc_forum_publish_max_title_length_error");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void uploadAudioSucc() {
        super.uploadAudioSucc();

        PostsService postsService = new PostsServiceImpl(this);
        // The same two marker strings are passed to createPublishTopicJson and isContainsPic, so
        // both read the trimmed content alike.
        String topicContent = postsService.createPublishTopicJson(content.trim(),
                "\u00df", "\u00e1",
                mentionedFriends, audioPath, audioDuration);
        if (postsService.isContainsPic(content.trim(),
                "\u00df", "\u00e1",
                audioPath, audioDuration)) {
            // Content with pictures needs upload permission of exactly 1 at both the user group
            // and board level; otherwise a warning is shown and nothing is posted.
            if (permService.getPermNum("usergroup", "upload", -1L) == 1
                    && permService.getPermNum("boards", "upload", boardId) == 1) {
                if (publishAsyncTask != null) {
                    publishAsyncTask.cancel(true);
                }
                publishAsyncTask = new PublishAsyncTask();
                // All params travel as strings: board id, title, JSON body and visibility id;
                // doInBackground parses the first and fourth back into numbers.
                publishAsyncTask.execute(boardId + "", title, topicContent,
                        selectVisibleId + "");
            } else {
                warnMessageByStr(resource
                        .getString("mc_forum_permission_cannot_upload_pic"));
            }
        } else {
            if (publishAsyncTask != null) {
                publishAsyncTask.cancel(true);
            }
            publishAsyncTask = new PublishAsyncTask();
            publishAsyncTask.execute(boardId + "", title, topicContent,
                    selectVisibleId + "");
        }
    }

    /**
     * 保存草稿的其他数据.
     */
    @Override
    protected TopicDraftModel saveOtherDataToDraft(TopicDraftModel topicDraftModel) {
        topicDraftModel.setBoardId(this.boardId);
        // The button label is stored as the board name, so restoreOtherViewFromDraft can show it
        // again.
        topicDraftModel.setBoardName(selectBoardBtn.getText().toString());

        return topicDraftModel;
    }

    /**
     * 恢复草稿的其他数据.
     */
    @Override
    protected void restoreOtherViewFromDraft(TopicDraftModel topicDraftModel) {
        this.boardName = topicDraftModel.getBoardName();
        this.boardId = topicDraftModel.getBoardId();
        // The label is restored only for a non-empty name and a positive id; otherwise the button
        // keeps its default text.
        if (!StringUtil.isEmpty(boardName) && boardId > 0) {
            selectBoardBtn.setText(boardName);
        }
    }

    class PublishAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Hides the keyboard from both fields before the progress dialog appears.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
            try {
                // A failure to show the dialog is ignored so the publish still goes ahead.
                showProgressDialog("mc_forum_warn_publish", this);
            } catch (Exception e) {
            }
            // The flag and the disabled button block a second submit until onPostExecute resets
            // them.
            publishIng = true;
            publishBtn.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... params) {
            PostsService postsService = new PostsServiceImpl(
                    PublishTopicActivity.this);
            // Returns null when the board, title or content param is missing; otherwise returns
            // the service result.
            if (params[0] != null && params[1] != null && params[2] != null) {
                long boardId = Long.parseLong(params[0]);
                int visibleId = Integer.parseInt(params[3]);
                return postsService.publishTopic(boardId, params[1], params[2],
                        pageFromNotBoard, longitude, latitude, locationStr,
                        requireLocation, visibleId);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            publishBtn.setEnabled(true);
            publishIng = false;

            hideProgressDialog();

            // A null result is handled as success; a non-empty string is an error code, shown with
            // the general failure text, and the draft is saved so the text is kept; an empty
            // string leads to neither branch.
            if (result != null) {
                if (!result.equals("")) {
                    String errorInfo = MCForumErrorUtil.convertErrorCode(
                            PublishTopicActivity.this, result)
                            + "\n"
                            + getString(resource
                            .getStringId("mc_forum_warn_publish_fail"));
                    warnMessageByStr(errorInfo);

                    saveAsDraft(draftId, new TopicDraftModel());
                }

            } else {
                // A permission number of 2 at either level shows the pending-verification message
                // instead of the plain success message.
                if (permService.getPermNum("usergroup", "post", -1L) == 2
                        || permService.getPermNum("boards", "post", boardId) == 2) {

                    warnMessageById("mc_forum_permission_post_after_verify");
                } else {
                    warnMessageById("mc_forum_publish_succ");
                }
                deleteDraft(draftId);
                exitNoSaveEvent();

            }
            // When the exit flag is set, the screen also leaves after a failed publish.
            if (isExit)
                exitNoSaveEvent();
        }
    }
}
