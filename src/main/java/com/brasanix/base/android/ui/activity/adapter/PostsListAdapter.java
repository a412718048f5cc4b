/*
 * Binds a forum thread's posts to a list. The first entry, when its post type is 1, is drawn as
 * the topic row with its content blocks, poll, repost box and action buttons; every other entry is
 * drawn as a reply row. getView picks the row kind for each position and reuses a recycled view
 * only when its tag holds the matching holder. It then fills the row through the deleted or normal
 * builder, chosen by the model's status. Button and avatar handlers open menus, dialogs and
 * activities, or start background tasks for following, unbanning, unshielding, voting and
 * long-image sharing. State is shared through fields: the topic model and topic holder set while
 * binding the topic row are read later by reply rows, voting and image collection.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.ModeratorActivity;
import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.ReplyTopicActivity;
import com.brasanix.base.android.ui.activity.UserBannedActivity;
import com.brasanix.base.android.ui.activity.UserShieldedActivity;
import com.brasanix.base.android.ui.activity.adapter.holder.PostsReplyAdapterHolder;
import com.brasanix.base.android.ui.activity.adapter.holder.PostsTopicAdapterHolder;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.CancelBannedShieldedAsyncTask;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.CloseTopicAsyncTask;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.EssenceTopicAsyncTask;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.FollowUserAsyncTask;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.LongPicAsynTask;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.PhysicalDelTopicAsyncTask;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.TopTopicAsyncTask;
import com.brasanix.base.android.ui.activity.delegate.LongTaskDelegate;
import com.brasanix.base.android.ui.activity.delegate.PostsFavorDelegate;
import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.android.ui.activity.delegate.TopicManageDelegate;
import com.brasanix.base.android.ui.activity.fragmentActivity.ImagePreviewFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MsgChatRoomFragmentActivity;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.android.ui.activity.helper.MCForumLaunchShareHelper;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.android.ui.activity.view.MCLevelView;
import com.brasanix.base.android.ui.activity.view.MCPollSelectBar;
import com.brasanix.base.android.ui.activity.view.MCProgressBar;
import com.brasanix.base.android.ui.activity.view.MCTopicManageDialog;
import com.brasanix.base.forum.android.util.MCFaceUtil;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCForumReverseList;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.base.forum.android.util.MCTouchUtil;
import com.brasanix.forum.android.constant.MentionFriendConstant;
import com.brasanix.forum.android.db.PollPostsDBUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.PollItemModel;
import com.brasanix.forum.android.model.PollTopicModel;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.RepostTopicModel;
import com.brasanix.forum.android.model.RichImageModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.ModeratorService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.ModeratorServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.DateUtil;
import com.brasanix.forum.android.util.StringUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The context, inflater, resource and getSoundView used throughout are inherited from
 * BaseSoundListAdapter. The two constant interfaces are implemented only to bring their shared
 * values into scope.
 */
public class PostsListAdapter extends BaseSoundListAdapter implements MCConstant, MentionFriendConstant {

    /**
     * Holder of the topic row bound most recently. Reply rows and the poll task read it, so it
     * always refers to the convertView that getTopicView last filled.
     */
    private PostsTopicAdapterHolder topicHolder;
    /**
     * Login user id, read once in the constructor. It hides the follow and message items and the
     * friend label on the viewer's own posts, and it is sent as the acting user to the ban and
     * shield screens.
     */
    private long currentUserId = 0;
    private List<PostsModel> postsList;
    /**
     * The thread's topic. setPostsList sets it, and getTopicView sets it again on every bind.
     * Reply buttons, poll submission and share descriptions all read it.
     */
    private TopicModel topicModel;
    /**
     * Repost carried in the topic's first content block. getAllImageUrl reads it to add the
     * reposted images to the preview list.
     */
    private RepostTopicModel repostTopicModel;
    /**
     * Content blocks of the topic, kept as a field because getAllImageUrl reads them instead of
     * postsList.
     */
    private List<TopicContentModel> topicContentList;
    /**
     * Image-load callbacks post their bitmap through this handler, so ImageView updates run on the
     * handler's thread rather than the loader's.
     */
    private Handler mHandler;
    private AsyncTaskLoaderImage asyncTaskLoaderImage;
    private ModeratorService moderatorService;
    private UserService userService;
    private long boardId;
    private String boardName;
    /**
     * A value of 1 marks a poll topic. The poll icon is then shown on the topic row, both when the
     * topic is drawn and, through topicHolder, when replies are drawn.
     */
    private int topicType=0;
    /**
     * When non-empty, updatePostTopicNormalView flags the topic as having images, which steers
     * shareEvent into its image branch.
     */
    private String thumbnailUrl;
    /**
     * Every image in the thread, in preview order. The whole list goes to the preview screen on
     * any image tap. It is rebuilt in the constructor and in setPostsList.
     */
    private ArrayList<RichImageModel> richImageModelList;
    private PollTopicModel pollModel;
    // 投票
    private List<PollItemModel> pollItemList;
    /**
     * Maximum number of options a user may pick. A poll type of 0 from the model is widened to the
     * option count in updatePollLayoutView.
     */
    private int pollType;
    /**
     * A new task is created for every vote in publishPoll. destroy() cancels it only while it is
     * unfinished.
     */
    private UserPollTask pollTask;
    // 已选择的 View
    private List<MCPollSelectBar> selectedPollViewList;
    /**
     * One bar per poll option, in the same order as pollItemList. updatePollResultView pairs bars
     * and items by index.
     */
    private List<MCPollSelectBar> pollViewList;
    /**
     * Local store of per-user, per-topic vote expiry times. updatePollLayoutView reads it to
     * choose between the submit button and the results, and UserPollTask writes it after a
     * successful vote.
     */
    private PollPostsDBUtil postsDBUtil;
    /**
     * Field used only by the ban-cancel overloads, so destroy() can cancel the last one started.
     * The shield-cancel overloads use a local variable of the same name instead.
     */
    private CancelBannedShieldedAsyncTask cancelBannedShieldedAsyncTask;
    /**
     * Topic status meaning closed. Case 6 of the manage dialog sets it, and getTopicView copies
     * the close flag onto the model only when the flag equals this value.
     */
    public static int POSTS_STATUS_CLOSE = 2;
    /**
     * Key passed to every AdView.showAd call made by this adapter.
     */
    private String TAG = "PostsActivity";
    private PostsFavorDelegate favorDelegate;
    
    /**
     * The top, essence and close flags are set by the owning screen through the setters. They are
     * copied onto the topic model each time the topic row is bound, overwriting what the model
     * carried.
     */
    public int top;
    public int essence;
    public int close;
    
    /**
     * These moderation tasks are held in fields so that destroy() can cancel whichever are
     * non-null.
     */
    private TopTopicAsyncTask topTopicAsyncTask;
    private EssenceTopicAsyncTask essenceTopicAsyncTask;
    private CloseTopicAsyncTask closeTopicAsyncTask;
    private PhysicalDelTopicAsyncTask delTopicAsyncTask;
    /**
     * Created in UserPollTask.onPreExecute and dismissed in its onPostExecute.
     */
    private ProgressDialog loadDialog;
    /**
     * Replaced on every share by shareEvent, because an AsyncTask instance can be executed only
     * once.
     */
    private LongPicAsynTask longPicAsynTask;
    /**
     * Spinner shown by getLongPicUrl while the long-image task runs. Both task callbacks cancel
     * it.
     */
    private ProgressDialog longPicDialog;
    private HashMap<Integer, List<AdModel>> adHashMap;
    /**
     * Ad slot ids parsed from string resources in the constructor. The topic row uses the main
     * slot, and the top banner of a reply at position 0 uses the posts slot.
     */
    private int MAIN_POSTS_POSITION;
    private int POSTS_POSITION;
    
    /**
     * The caller supplies the list, board, shared image loader, UI handler and favorite delegate.
     * The constructor resolves the services, the login id and the ad slot ids once.
     */
    public PostsListAdapter(Context context, List<PostsModel> postsList, long boardId, String boardName,
            String thumbnailUrl, Handler handler, LayoutInflater inflater, int topicType,
            AsyncTaskLoaderImage asyncTaskLoaderImage, PostsFavorDelegate favorDelegate) {
        // The base adapter is constructed with context.toString() as its second argument. resource
        // is only assigned after super returns, so the base constructor cannot use it here.
        super(context, context.toString(), inflater);
        this.postsList = postsList;
        this.mHandler = handler;

        resource = MCResource.getInstance(this.context);
        this.boardId = boardId;
        this.boardName = boardName;
        this.thumbnailUrl = thumbnailUrl;
        // topicContentList and repostTopicModel are still null at this point, so only reply images
        // are collected. setPostsList rebuilds this list once those fields are known.
        richImageModelList = getAllImageUrl(postsList);
        userService = new UserServiceImpl(context);
        // The login id is captured once; a later login or logout does not update it.
        currentUserId = userService.getLoginUserId();
        this.topicType = topicType;
        selectedPollViewList = new ArrayList<MCPollSelectBar>();
        pollViewList = new  ArrayList<MCPollSelectBar>();
        postsDBUtil = PollPostsDBUtil.getInstance(context);
        pollItemList = new ArrayList<PollItemModel>();
        this.asyncTaskLoaderImage = asyncTaskLoaderImage;
        // new Integer(String) throws NumberFormatException if the resource text is not a decimal
        // integer, which would abort construction of the adapter.
        MAIN_POSTS_POSITION = new Integer(context.getResources().getString(resource.getStringId("mc_forum_main_posts_position")));
        POSTS_POSITION = new Integer(context.getResources().getString(resource.getStringId("mc_forum_posts_position")));
        this.moderatorService = new ModeratorServiceImpl(context);
        this.favorDelegate = favorDelegate;
    }
    /**
     * Shows a cancellable spinner, then starts longPicAsynTask with the title, content and image
     * URL. shareEvent must have created the task just before, and the dialog must exist before the
     * task's callbacks cancel it, which is why show() comes first.
     */
    private void getLongPicUrl(String title,String content,String picUrl){

        longPicDialog = new ProgressDialog(context);
        longPicDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        longPicDialog.setTitle(context.getResources().getString(resource.getStringId("mc_forum_dialog_tip")));
        longPicDialog.setMessage(context.getResources().getString(resource.getStringId("mc_forum_warn_load")));
        longPicDialog.setIndeterminate(false);
        longPicDialog.setCancelable(true);
        longPicDialog.show();
        longPicAsynTask.execute(title,content,picUrl);
    }
    /**
     * Builds the share text: the topic title wrapped in '#' and followed by a newline, then at
     * most 70 characters of the topic content, or of the reply's short content when replyModel is
     * non-null. For example, title T with a 100-character content gives "#T#\n" followed by the
     * content's first 70 characters.
     */
    private String getShareContent(TopicModel topicModel,ReplyModel replyModel){
        String shareContent="";
        try{
            String title="#"+topicModel.getTitle()+"#\n";
            if(replyModel==null){
                // A text of exactly 70 characters is kept whole; substring(0, 70) only applies
                // above that.
                shareContent=topicModel.getContent().length()<=70?title+topicModel.getContent():title+topicModel.getContent().substring(0, 70);
            }else{
                shareContent=replyModel.getShortContent().length()<=70?title+replyModel.getShortContent():title+replyModel.getShortContent().substring(0, 70);
            }
        }catch(Exception e){
            
        }
        return shareContent;
    }
    /**
     * Avatar menu for a reply's author. It starts with follow, message and visit-home items, then
     * removes follow for a followed author, and removes both follow and message for the viewer's
     * own reply. Ban, shield and moderator items are appended only when isShowAdmin allows acting
     * on the author's role.
     */
    private void getUserFunctionDialog(final ReplyModel replyModel) {
        
        List<String> nameList = new ArrayList<String>();
        final String addFriendStr = resource.getString("mc_forum_add_friend");
        final String sendStr = resource.getString("mc_forum_send_msg");
        final String visitHomeStr = resource.getString("mc_forum_visit_user_home");
        nameList.add(addFriendStr);
        nameList.add(sendStr);
        nameList.add(visitHomeStr);
        
        // 已经是关注用户
        if (replyModel.isFollow()) {
            // List.remove(Object) matches by equals, so the label strings themselves are removed.
            // Removing a label that is already gone changes nothing.
            nameList.remove(addFriendStr);
        }
        // 是自己帖子
        if (replyModel.getReplyUserId() == currentUserId) {
            nameList.remove(sendStr);
            nameList.remove(addFriendStr);
        }
        
        // 判断是否需要加载管理员操作模块
        if (isShowAdmin(replyModel.getRoleNum())) {
            if (!replyModel.getBannedUser()) {
                nameList.add(resource.getString("mc_forum_banned"));
            } else {
                nameList.add(resource.getString("mc_forum_cancel_banned"));
            }

            if (!replyModel.getShieldedUser()) {
                nameList.add(resource.getString("mc_forum_shielded"));
            } else {
                nameList.add(resource.getString("mc_forum_cancel_shielded"));
            }

            // The moderator-setting item is offered only to admins, never to users who merely hold
            // board permission.
            if (userService.currentUserIsAdmin()) {
                nameList.add(resource.getString("mc_forum_moderator_setting"));
            }
        }

        final String[] function = MCForumReverseList.convertListToArray(nameList);

        new AlertDialog.Builder(context)
                .setTitle(resource.getString("mc_forum_topic_function"))
                .setItems(function, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Items vary per author, so the chosen item is matched by its label text
                        // rather than by index. The admin labels are read from resources again for
                        // the comparison.
                        if (function[which].equals(addFriendStr)) {
                            HashMap<String, Serializable> map = new HashMap<String, Serializable>();
                            // No target activity is given, so nothing is launched after login. The
                            // follow request runs only when the interceptor returns true.
                            if(LoginInterceptor.doInterceptorByDialog(context, resource, null, map)){
                                FollowUserAsyncTask followUserAsyncTask = new FollowUserAsyncTask(
                                        context.getApplicationContext(), resource, currentUserId,
                                        replyModel.getReplyUserId(), replyModel.getUserNickName());
                                // Success marks the local model as followed, so the next menu for
                                // this author omits the follow item. Failure leaves the model
                                // unchanged.
                                followUserAsyncTask.setTaskExecuteDelegate(new TaskExecuteDelegate() {
    
                                    @Override
                                    public void executeSuccess() {
                                        replyModel.setFollow(true);
                                    }
    
                                    @Override
                                    public void executeFail() {
    
                                    }
                                });
                                followUserAsyncTask.execute();
                            }
                        } else if (function[which].equals(sendStr)) {
                            HashMap<String, Serializable> map = new HashMap<String, Serializable>();
                            // The chat target's id and nickname go both into the map given to the
                            // interceptor and into the Intent extras.
                            map.put("chatUserId", replyModel.getReplyUserId());
                            map.put("chatUserNickname", replyModel.getUserNickName());
                            if(LoginInterceptor.doInterceptorByDialog(context, resource, MsgChatRoomFragmentActivity.class, map)){
                                Intent intent = new Intent(context, MsgChatRoomFragmentActivity.class);
                                intent.putExtra("chatUserId", replyModel.getReplyUserId());
                                intent.putExtra("chatUserNickname", replyModel.getUserNickName());
                                context.startActivity(intent);
                            }
                        } else if (function[which].equals(visitHomeStr)) {
                            // Casts context to Activity, so the adapter must be built with an
                            // Activity context.
                            MCForumHelper.gotoUserInfo((Activity)context, resource, replyModel.getReplyUserId());
                        } else if (function[which].equals(resource
                                .getString("mc_forum_banned"))) {
                            setUserBanned(replyModel);
                        } else if (function[which].equals(resource
                                .getString("mc_forum_cancel_banned"))) {
                            cancelUserBanned(replyModel);
                        } else if (function[which].equals(resource
                                .getString("mc_forum_shielded"))) {
                            setUserShielded(replyModel);
                        } else if (function[which].equals(resource
                                .getString("mc_forum_cancel_shielded"))) {
                            cancelUserShielded(replyModel);
                        } else if (function[which].equals(resource
                                .getString("mc_forum_moderator_setting"))) {
                            setModerator(replyModel);
                        }
                    }
                }).show();
    }
    
    /**
     * Same menu as the reply overload, built from the topic author's id, role, follow state and
     * ban and shield flags, with the same label-based dispatch.
     */
    private void getUserFunctionDialog(final TopicModel topicModel) {
        List<String> nameList = new ArrayList<String>();
        final String addFriendStr = resource.getString("mc_forum_add_friend");
        final String sendStr = resource.getString("mc_forum_send_msg");
        final String visitHomeStr = resource.getString("mc_forum_visit_user_home");
        nameList.add(addFriendStr);
        nameList.add(sendStr);
        nameList.add(visitHomeStr);
        
        // 已经是关注用户
        if (topicModel.isFollow()) {
            nameList.remove(addFriendStr);
        }
        // 是自己帖子
        if (topicModel.getUserId() == currentUserId) {
            nameList.remove(sendStr);
            nameList.remove(addFriendStr);
        }

        // 判断是否需要加载管理员操作模块
        if (isShowAdmin(topicModel.getRoleNum())) {
            if (!topicModel.getBannedUser()) {
                nameList.add(resource.getString("mc_forum_banned"));
            } else {
                nameList.add(resource.getString("mc_forum_cancel_banned"));
            }

            if (!topicModel.getShieldedUser()) {
                nameList.add(resource.getString("mc_forum_shielded"));
            } else {
                nameList.add(resource.getString("mc_forum_cancel_shielded"));
            }

            if (userService.currentUserIsAdmin()) {
                nameList.add(resource.getString("mc_forum_moderator_setting"));
            }
        }
        
        
        final String[] function = MCForumReverseList.convertListToArray(nameList);

        new AlertDialog.Builder(context)
                .setTitle(resource.getString("mc_forum_topic_function"))
                .setItems(function, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (function[which].equals(addFriendStr)) {
                            HashMap<String, Serializable> map = new HashMap<String, Serializable>();
                            if(LoginInterceptor.doInterceptorByDialog(context, resource, null, map)){
                                FollowUserAsyncTask followUserAsyncTask = new FollowUserAsyncTask(
                                        context.getApplicationContext(), resource, currentUserId,
                                        topicModel.getUserId(), topicModel.getUserNickName());
                                
                                followUserAsyncTask.setTaskExecuteDelegate(new TaskExecuteDelegate() {
    
                                    @Override
                                    public void executeSuccess() {
                                        topicModel.setFollow(true);
                                    }
    
                                    @Override
                                    public void executeFail() {
    
                                    }
                                });
                                followUserAsyncTask.execute();
                            }
                        } else if (function[which].equals(sendStr)) {
                            HashMap<String, Serializable> map = new HashMap<String, Serializable>();
                            map.put("chatUserId", topicModel.getUserId());
                            map.put("chatUserNickname", topicModel.getUserNickName());

                            if(LoginInterceptor.doInterceptorByDialog(context, resource, MsgChatRoomFragmentActivity.class, map)){
                                Intent intent = new Intent(context, MsgChatRoomFragmentActivity.class);
                                intent.putExtra("chatUserId", topicModel.getUserId());
                                intent.putExtra("chatUserNickname", topicModel.getUserNickName());
                                context.startActivity(intent);
                            }
                        } else if (function[which].equals(visitHomeStr)) {
                            MCForumHelper.gotoUserInfo((Activity)context, resource, topicModel.getUserId());
                        } else if (function[which].equals(resource
                                .getString("mc_forum_banned"))) {
                            setUserBanned(topicModel);
                        } else if (function[which].equals(resource
                                .getString("mc_forum_cancel_banned"))) {
                            cancelUserBanned(topicModel);
                        } else if (function[which].equals(resource
                                .getString("mc_forum_shielded"))) {
                            setUserShielded(topicModel);
                        } else if (function[which].equals(resource
                                .getString("mc_forum_cancel_shielded"))) {
                            cancelUserShielded(topicModel);
                        } else if (function[which].equals(resource
                                .getString("mc_forum_moderator_setting"))) {
                            setModerator(topicModel);
                        }
                        
                        
                    }
                }).show();
        
    }
    
    /**
     * Attaches the topic row's click handlers on every bind. Each handler captures the topicModel
     * and holder current at that bind, so a recycled view acts on the topic it now shows.
     */
    private void initPostsTopicActions(final View itemView, final PostsTopicAdapterHolder topicHolder,
            final TopicModel topicModel) {
        topicHolder.getTopicFavoriteBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Favoriting is handed to the owning screen's delegate, but only after the login
                // interceptor returns true.
                if(LoginInterceptor.doInterceptor(context, null, null)){
                    favorDelegate.onFavorBtnClick();
                }
            }
        });
        
        topicHolder.getTopicShareBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Share text uses the topic alone. The IWXAPI client is created with the stored
                // app key, and an empty key switches shareEvent to the generic share helpers.
                String shareContent = getShareContent(topicModel,null);
                IWXAPI api= WXAPIFactory.createWXAPI(context, SharedPreferencesDB.getInstance(context).getWeiXinAppKey());
                shareEvent(shareContent,topicModel,null,!StringUtil.isEmpty(SharedPreferencesDB.getInstance(context).getWeiXinAppKey()),api);
            }
        });

        topicHolder.getTopicReplyBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, Serializable> map = new HashMap<String, Serializable>();
                map.put("boardId", boardId);
                map.put("boardName", boardName);
                map.put("topicId", topicModel.getTopicId());
                // A toReplyId of -1 marks a reply to the topic itself, as opposed to a reply to a
                // specific post.
                map.put("toReplyId", (long)-1);
                map.put("isQuoteTopic", true);
                // Casts context to PostsActivity; under any other host this handler throws
                // ClassCastException.
                ArrayList<UserInfoModel> postsUserList = (ArrayList<UserInfoModel>)((PostsActivity)context).getPostsUserList();
                map.put("postsUserList", postsUserList);

                // The map repeats the Intent extras for the login interceptor, which is given the
                // reply screen's class.
                if(LoginInterceptor.doInterceptor(context, ReplyTopicActivity.class, map)){
                    Intent intent = new Intent(context, ReplyTopicActivity.class);
                    intent.putExtra("boardId", boardId);
                    intent.putExtra("boardName", boardName);
                    intent.putExtra("topicId", topicModel.getTopicId());
                    intent.putExtra("toReplyId", (long)-1);
                    intent.putExtra("isQuoteTopic", true);
                    intent.putExtra("postsUserList", postsUserList);
                    context.startActivity(intent);
                }
            }

        });

        topicHolder.getTopicMoreBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(LoginInterceptor.doInterceptorByDialog(context, resource, null, null)){
                    // Opens the manage dialog in mode 1, for the topic with no reply. Its delegate
                    // mirrors the chosen action on the local model without reloading; only
                    // deletion triggers a refresh.
                    new MCTopicManageDialog(context, boardId, boardName, topicModel, null,
                            1, new TopicManageDelegate() {

                                public void topicManageDelegate(int delType) {
                                    switch (delType) {
                                        // Codes map as follows: 1 sets status 0 (deleted) and
                                        // refreshes the screen; 2 and 3 set and clear top; 4 and 5
                                        // set and clear essence; 6 closes the topic; 7 sets status
                                        // 1. Any other code is ignored.
                                        case 1: {
                                            topicModel.setStatus(0);
                                            ((PostsActivity)context).getRefreshContentDelegate().refreshContent();
                                            break;
                                        }
                                        case 2: {
                                            topicModel.setTop(1);
                                            break;
                                        }
                                        case 3: {
                                            topicModel.setTop(0);
                                            break;
                                        }
                                        case 4: {
                                            topicModel.setEssence(1);
                                            break;
                                        }
                                        case 5: {
                                            topicModel.setEssence(0);
                                            break;
                                        }
                                        case 6: {
                                            topicModel.setStatus(POSTS_STATUS_CLOSE);
                                            break;
                                        }
                                        case 7: {
                                            topicModel.setStatus(1);
                                            break;
                                        }
                                        default : {
                                            break;
                                        }
                                    }
                                }
                            }, true).show();
                }
            }
        });

        // 用户图片
        topicHolder.getTopicUserImg().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getUserFunctionDialog(topicModel);
            }
        });
        // 投票操作
        topicHolder.getPollSubmitBtn().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A logged-in user's vote is sent at once. Otherwise the vote is sent only when
                // the interceptor reports success.
                if (userService.isLogin()) {
                    publishPoll();
                }else {
                    if(LoginInterceptor.doInterceptor(context, null, null)){
                        publishPoll();
                    }
                }
            }
        });
    }

    /**
     * Finds every view of the topic layout by resource name and stores it in the holder, so later
     * binds of a recycled row skip the lookups.
     */
    private void initPostsTopicAdapterHolder(View convertView, PostsTopicAdapterHolder topicHolder) {
        topicHolder.setTopicUserImg((ImageView) convertView.findViewById(resource
                .getViewId("mc_forum_topic_user_img")));
        topicHolder.setRoleImg((ImageView) convertView.findViewById(resource
                .getViewId("mc_forum_role_img")));
        topicHolder.setUserRoleText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_role_text")));
        topicHolder.setTopicTitleText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_topic_title_text")));
        topicHolder.setTopicUserText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_topic_user_text")));
        topicHolder.setTopicTimeText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_topic_time_text")));
        topicHolder.setTopicContentText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_topic_content_text")));
        topicHolder.setTopicThumbnailImg((ImageView) convertView.findViewById(resource
                .getViewId("mc_forum_topic_thumbnail_img")));
        topicHolder.setTopicMoreImg((ImageView) convertView.findViewById(resource
                .getViewId("mc_forum_topic_more_img")));

        topicHolder
                .setTopicFavoriteBtn((ImageButton) convertView.findViewById(resource
                        .getViewId("mc_forum_topic_favorite_btn")));
        topicHolder
                .setTopicShareBtn((ImageButton) convertView.findViewById(resource
                        .getViewId("mc_forum_topic_share_btn")));
        topicHolder
                .setTopicReplyBtn((ImageButton) convertView.findViewById(resource
                        .getViewId("mc_forum_topic_reply_btn")));
        topicHolder
                .setTopicDeleteBtn((ImageButton) convertView.findViewById(resource
                        .getViewId("mc_forum_topic_delete_btn")));
        topicHolder
                .setTopicMoreBtn((ImageButton) convertView.findViewById(resource
                        .getViewId("mc_forum_topic_more_btn")));
        topicHolder
                .setTopicContentLayout((LinearLayout) convertView.findViewById(resource
                        .getViewId("mc_forum_topic_content_layout")));
        topicHolder
                .setTopicMoreBtn((ImageButton) convertView.findViewById(resource
                        .getViewId("mc_forum_topic_more_btn")));

        topicHolder
                .setLoadingContainer((RelativeLayout) convertView.findViewById(resource
                        .getViewId("mc_forum_loading_container")));
        topicHolder
                .setProgressBar((MCProgressBar) convertView.findViewById(resource
                        .getViewId("mc_forum_progress_bar")));

        topicHolder.setPollImg((ImageView) convertView.findViewById(resource
                .getViewId("mc_froum_poll_img")));
        
        // The topic row's ad box. getTopicView frees and refills it on every bind.
        topicHolder.setAdView((AdView) convertView.findViewById(resource.getViewId("mc_ad_box")));
        
        // 初始化投票视图
        topicHolder.setPollLayout((LinearLayout) convertView.findViewById(resource
                .getViewId("mc_forum_poll_layout")));
        topicHolder
                .setPollSelectLayout((LinearLayout) convertView.findViewById(resource
                        .getViewId("mc_forum_poll_select_layout")));
        topicHolder
                .setPollSubmitBtn((Button) convertView.findViewById(resource
                        .getViewId("mc_froum_poll_submit_btn")));
        topicHolder.setPollRsLayout((LinearLayout) convertView.findViewById(resource
                .getViewId("mc_forum_poll_rs_layout")));
        topicHolder.setPollTitleText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_poll_title_text")));

        topicHolder.setLocationBox((LinearLayout) convertView.findViewById(resource
                .getViewId("mc_forum_posts_location_box")));
        topicHolder.setLocationText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_topic_location_text")));

        topicHolder.setLevelBox((LinearLayout) convertView.findViewById(resource
                .getViewId("mc_forum_level_box")));

        // 转帖
        topicHolder.setRepostBox((LinearLayout) convertView.findViewById(resource
                .getViewId("mc_forum_posts_repost_box")));
        topicHolder.setRepostUserName((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_posts_repost_user_name")));
        topicHolder.setRepostContentLayout((LinearLayout) convertView.findViewById(resource
                .getViewId("mc_forum_posts_repost_content_layout")));
        topicHolder.setRepostBoardName((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_posts_repost_board_name")));
        topicHolder.setRepostTime((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_posts_repost_time")));

        topicHolder.setLevelBox((LinearLayout) convertView.findViewById(resource
                .getViewId("mc_forum_level_box")));
        topicHolder.setTopicBox((LinearLayout) convertView.findViewById(resource
                .getViewId("mc_forum_topic_layout")));

        // Widens the touch area of the small favorite, share, reply and delete buttons through
        // MCTouchUtil, with an extent of 10.
        MCTouchUtil.createTouchDelegate(topicHolder.getTopicFavoriteBtn(), 10);
        MCTouchUtil.createTouchDelegate(topicHolder.getTopicShareBtn(), 10);
        MCTouchUtil.createTouchDelegate(topicHolder.getTopicReplyBtn(), 10);
        MCTouchUtil.createTouchDelegate(topicHolder.getTopicDeleteBtn(), 10);
    }

    /**
     * Finds the views of the reply layout by resource name. The holder carries two ad views: the
     * middle and bottom slot box, and the top banner box.
     */
    private void initReplyListAdapterHolder(View convertView,
            PostsReplyAdapterHolder holder) {
        holder.setReplyUserImg((ImageView) convertView.findViewById(resource
                .getViewId("mc_forum_reply_user_img")));
        holder.setRoleImg((ImageView) convertView.findViewById(resource
                .getViewId("mc_forum_role_img")));
        holder.setUserRoleText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_role_text")));
        holder.setReplyUserText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_reply_user_text")));
        holder.setReplyTimeText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_reply_time_text")));
        holder.setReplyContentText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_reply_content_text")));
        holder.setReplyContentLayout((LinearLayout) convertView.findViewById(resource
                .getViewId("mc_forum_reply_content_layout")));
        holder.setReplyQuoteContentText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_reply_quote_content_text")));

        holder.setReplyShareBtn((ImageButton) convertView.findViewById(resource
                .getViewId("mc_forum_reply_share_btn")));
        holder.setReplyReplyBtn((ImageButton) convertView.findViewById(resource
                .getViewId("mc_forum_reply_reply_btn")));
        holder.setReplyMoreBtn((ImageButton) convertView.findViewById(resource
                .getViewId("mc_forum_reply_more_btn")));
        holder.setReplyDeleteBtn((ImageButton) convertView.findViewById(resource
                .getViewId("mc_forum_reply_delete_btn")));
        holder.setReplyMoreBtn((ImageButton) convertView.findViewById(resource
                .getViewId("mc_forum_reply_more_btn")));

        // level
        holder.setLevelBox((LinearLayout) convertView.findViewById(resource
                .getViewId("mc_forum_reply_level_box")));
        holder.setReplyLabText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_reply_lab_text")));
        holder.setLocationBox((LinearLayout) convertView.findViewById(resource
                .getViewId("mc_forum_posts_location_box")));
        holder.setLocationText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_reply_location_text")));

        holder.setReplyBox((RelativeLayout) convertView.findViewById(resource
                .getViewId("mc_forum_posts_reply_item_box")));

        holder.setAdView((AdView) convertView.findViewById(resource.getViewId("mc_ad_box")));
        
        // The top ad box is used only for the banner at position 0.
        holder.setTopAdViewBox((AdView) convertView.findViewById(resource
                .getViewId("mc_top_ad_box")));

    }

    /**
     * True when the first post is the topic entry (post type 1). getReplyView uses it to shift the
     * middle and bottom ad positions by one.
     */
    private boolean isContainFloorAuther(){
        if(!postsList.isEmpty()&&postsList.get(0).getPostType()==1){
            return true;
        }
        return false;
    }
    /**
     * Decides whether the viewer may ban, shield or appoint the author. Admins may act on anyone
     * except roles 8 and 16, the roles labelled administrator and super administrator in
     * showUserRole. Users with BoardPermission on this board also may not act on role 4, the
     * moderator label. Everyone else gets false. For example, a board moderator viewing a role-4
     * author gets false, while an admin viewing the same author gets true.
     */
    private boolean isShowAdmin(int roleNum) {
        
        if (userService.currentUserIsAdmin()) {
            if (roleNum == 8 || roleNum == 16) {
                return false;
            }
            return true;
        } else if (moderatorService.BoardPermission(boardId, userService.getLoginUserId())) {
            
            if (roleNum == 8 || roleNum == 4 
                    || roleNum == 16) {
                return false;
            }
            return true;
        }else {
            return false;
        }
    }
    
    /**
     * Checks the selection and starts UserPollTask. It needs at least one option and no more than
     * pollType options; otherwise it shows a toast and returns. The toast for too many options is
     * formatted with pollType as its argument.
     */
    private void publishPoll() {
        int selectSize = selectedPollViewList.size();
        if (selectSize == 0) {
            Toast.makeText(context,
                    context.getText(resource.getStringId("mc_forum_poll_select")), Toast.LENGTH_SHORT).show();
            return;
        } else if (selectSize > pollType) {
            Toast.makeText(context,
                    MCStringBundleUtil.resolveString(resource
                        .getStringId("mc_forum_poll_single"), pollType + ""
                        , context), Toast.LENGTH_SHORT).show();
            return;
        }
        // Joins the selected item ids with commas in selection order, so selecting items 3 and
        // then 7 gives "3,7".
        String pollIDStr = "";
        for (MCPollSelectBar bar : selectedPollViewList) {
            if ("".equals(pollIDStr)) {
                pollIDStr = bar.getPollItem().getPollItemId() + "";
                continue;
            }
            pollIDStr = pollIDStr + "," + bar.getPollItem().getPollItemId();
        }
        // A new task is created for each vote, because an AsyncTask can only execute once. The
        // topic id comes from the topicModel field, which is set by the last topic bind.
        pollTask = new UserPollTask();
        pollTask.execute(boardId + "", topicModel.getTopicId() + "", pollIDStr);
    }

    /**
     * Every content image opens the preview with the whole thread's image list and the tapped
     * image's URL. The list is the one current at click time, not at bind time.
     */
    private void setAllImageOnClickAction(final ImageView imgView, final String imageUrl) {
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {     
                Intent intent = new Intent(context, ImagePreviewFragmentActivity.class);
                intent.putExtra("richImageList", richImageModelList);
                intent.putExtra("imageUrl", imageUrl);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Shares either a topic or a reply; the topic branch wins if both are given. A post with
     * images but no cached long-image URL runs the long-image task and shares from its callbacks.
     * A post with a cached URL is shared at once, and a post without images is shared as text.
     * ExistWeiXinAppKey selects shareWay over the plain share helpers in every branch.
     */
    private void shareEvent(final String shareContent, final TopicModel topicModel, final ReplyModel replyModel, final boolean ExistWeiXinAppKey, final IWXAPI api) {
        // A fresh task is created for every share, because an executed AsyncTask cannot be started
        // again.
        longPicAsynTask=new LongPicAsynTask(context);
        longPicAsynTask.setLongTaskDelegate(new LongTaskDelegate() {
            
            @Override
            public void executeSuccess(String longPicUrl) {
                // longPicDialog is shown by getLongPicUrl just before the task runs. Both callbacks
                // close it, because the task only starts after the dialog exists.
                longPicDialog.cancel();
                if(topicModel!=null){
                    // Caches the generated URL on the model, so sharing the same post again skips
                    // the task and uses the cached URL.
                    topicModel.setPic(longPicUrl);
                }else if(replyModel!=null){
                    replyModel.setPic(longPicUrl);
                }
                if(ExistWeiXinAppKey){
                    MCForumLaunchShareHelper.shareWay(true, shareContent, "",longPicUrl,"", "", context,api);
                }else{
                    MCForumLaunchShareHelper.shareContentWithImageUrl(shareContent,longPicUrl,"","",context);
                }
                
            }
            
            @Override
            public void executeFail() {
                // On failure the post is still shared, as text without an image.
                longPicDialog.cancel();
                if(ExistWeiXinAppKey){
                    MCForumLaunchShareHelper.shareWay(false, shareContent, "","", "", "", context,api);
                }else{
                    MCForumLaunchShareHelper.shareContent(shareContent,"" ,"", context );
                }
            }
        });
        
        if(topicModel!=null){
            if(topicModel.isHasImg()){
                if(StringUtil.isEmpty(topicModel.getPic())){
                    // Requests the long image from the "original" size variant of the base URL,
                    // along with the title and full content.
                    String longUrl=AsyncTaskLoaderImage.formatUrl(topicModel.getBaseUrl(), "original");
                    getLongPicUrl(topicModel.getTitle(),topicModel.getContentAll(),longUrl);
                }else{
                    if(ExistWeiXinAppKey){
                        MCForumLaunchShareHelper.shareWay(true, shareContent, "",topicModel.getPic(), "", "", context,api);
                    }else{
                        // Without an app key, the image-share helper receives the topic id
                        // followed by "-1" instead of the cached URL. The reply branch uses the
                        // reply's post id followed by "-0".
                        MCForumLaunchShareHelper.shareContentWithImageUrl(shareContent,topicModel.getTopicId()+"-1","","",context);
                    }
                }
            
            }else{
                if(ExistWeiXinAppKey){
                    MCForumLaunchShareHelper.shareWay(false, shareContent, "","", "", "", context,api);
                }else{
                    MCForumLaunchShareHelper.shareContent(shareContent,"" ,"", context );
                }
            }
        }else if(replyModel!=null){
            if(replyModel.isHasImg()){
                if(StringUtil.isEmpty(replyModel.getPic())){
                    String longUrl=AsyncTaskLoaderImage.formatUrl(replyModel.getBaseUrl(), "original");
                    getLongPicUrl(replyModel.getTitle(),replyModel.getReplyContent(),longUrl);
                }else{
                    if(ExistWeiXinAppKey){
                        MCForumLaunchShareHelper.shareWay(true, shareContent, "",replyModel.getPic(), "", "", context,api);
                    }else{
                        MCForumLaunchShareHelper.shareContentWithImageUrl(shareContent,replyModel.getReplyPostsId()+"-0","","",context);
                    }
                }
            
            }else{
                if(ExistWeiXinAppKey){
                    MCForumLaunchShareHelper.shareWay(false, shareContent, "","", "", "", context,api);
                }else{
                    MCForumLaunchShareHelper.shareContent(shareContent,"" ,"", context );
                }
            }
        }
        
    }

    /**
     * Builds the role label: roleNum 4, 8 and 16 map to the moderator, administrator and super
     * administrator strings, and any other value gives no label. A followed author other than the
     * viewer adds the friend label, after two spaces when a role label exists. For example, role 8
     * and followed gives the administrator label, two spaces, then the friend label; role 1 and
     * not followed leaves the view empty.
     */
    private void showUserRole(TextView roleView, int roleNum, boolean isFollow,
            long userId) {

        String roleStr = "";
        if (roleNum == 4) {
            roleStr = context.getResources().getString(
                    resource.getStringId("mc_forum_role_moderator"));
        } else if (roleNum == 8) {
            roleStr = context.getResources().getString(
                    resource.getStringId("mc_forum_role_administrator"));
        } else if (roleNum == 16) {
            roleStr = context.getResources().getString(
                    resource.getStringId("mc_forum_role_super_administrator"));
        }
        
        
        if (isFollow && userId != currentUserId) {
            if (!StringUtil.isEmpty(roleStr)) {
                roleStr = roleStr
                        + "  "
                        + context.getResources().getString(
                                resource.getStringId("mc_forum_friend"));
            } else {
                roleStr = roleStr
                        + context.getResources().getString(
                                resource.getStringId("mc_forum_friend"));
            }
        }
        roleView.setText(roleStr);
    }

    /**
     * Draws a reply with status 0. Author, time, level, floor label and location remain, the
     * content becomes the deleted notice, and every action button is hidden. The avatar opens the
     * user's page directly instead of the function menu.
     */
    private void updateDeletedReplyView(final ReplyModel replyMolde, final PostsReplyAdapterHolder holder,
            int position) {
        // Clears views left by a previous bind before MCLevelView draws into the level box of this
        // possibly recycled row.
        holder.getLevelBox().removeAllViews();
        new MCLevelView(context, replyMolde.getLevel(), holder.getLevelBox(), 0);

        showUserRole(holder.getUserRoleText(), replyMolde.getRoleNum(), replyMolde.isFollow(),
                replyMolde.getReplyUserId());

        holder.getReplyUserText().setText(replyMolde.getUserNickName());
        holder.getReplyTimeText().setText(
                DateUtil.getFormatTimeByYear(replyMolde.getPostsDate()));

        holder.getReplyContentText().setVisibility(View.VISIBLE);
        holder.getReplyContentText().setText(
                context.getResources().getString(resource.getStringId("mc_forum_topic_deleted")));
        holder.getReplyContentLayout().setVisibility(View.GONE);
        holder.getReplyQuoteContentText().setVisibility(View.GONE);
        // Floor label, formatted with the reply's floor number.
        holder.getReplyLabText().setText(
                MCStringBundleUtil.resolveString(resource
                        .getStringId("mc_forum_posts_reply_lab"), new String[] {replyMolde.getFloor()+""}, context));

        holder.getReplyReplyBtn().setVisibility(View.GONE);
        holder.getReplyShareBtn().setVisibility(View.GONE);
        holder.getReplyDeleteBtn().setVisibility(View.GONE);
        holder.getReplyDeleteBtn().setVisibility(View.GONE);
        holder.getReplyMoreBtn().setVisibility(View.GONE);
        // 用户图片
        
        String posts_icon_url;
        // The default head image is set first, so a recycled row does not keep the previous
        // author's icon when there is no icon, when picture mode is off, or while loading.
        holder.getReplyUserImg().setImageResource(resource.getDrawableId("mc_forum_head"));
        if (!StringUtil.isEmpty(replyMolde.getIcon())) {
            
            posts_icon_url = replyMolde.getIconUrl() + replyMolde.getIcon();
            updateImageView(AsyncTaskLoaderImage.formatUrl(posts_icon_url,
                    "100x100"), holder.getReplyUserImg());
            
        }

        // The location box is shown only for a non-empty location. The text is cleared otherwise,
        // so a recycled row loses the old location.
        if (!StringUtil.isEmpty(replyMolde.getLocation())) {
            holder.getLocationBox().setVisibility(View.VISIBLE);
            holder.getLocationText().setText(replyMolde.getLocation());
        } else {
            holder.getLocationBox().setVisibility(View.GONE);
            holder.getLocationText().setText("");
        }
        
        holder.getReplyUserImg().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MCForumHelper.gotoUserInfo((Activity)context, resource, replyMolde.getReplyUserId());
            }
        });
    }

    /**
     * Loads an image only when the picture-mode flag is on; otherwise the placeholder set by the
     * caller stays. The loaded bitmap is applied through mHandler, and a null bitmap leaves the
     * placeholder in place.
     */
    private void updateImageView(String imgUrl, final ImageView imageView) {
        if (SharedPreferencesDB.getInstance(context).getPicModeFlag()) {
            asyncTaskLoaderImage.loadAsync(imgUrl, new AsyncTaskLoaderImage.BitmapImageCallback() {
                public void onImageLoaded(final Bitmap image, String url) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (image != null) {
                                imageView.setImageBitmap(image);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Fills the poll block for the topic. With no options it returns before touching any poll
     * views. Otherwise it shows the poll icon, fixes pollType, rebuilds the option bars, and uses
     * the stored vote expiry and the poll status to choose between the submit button and the
     * result counts.
     */
    private void updatePollLayoutView(PollTopicModel pollModel, PostsTopicAdapterHolder holder) {
        if (pollModel != null) {
            pollItemList = pollModel.getPooList();
            if (pollItemList == null || pollItemList.isEmpty()) {
                return;
            }
            
            holder.getPollImg().setVisibility(View.VISIBLE);
            pollType = pollModel.getPoolType();
            // A poll type of 0 means any number of options may be chosen, so 4 options give a
            // pollType of 4.
            if (pollType == 0) {
                pollType = pollItemList.size();
            }
            
            int[] voteItemArray = pollModel.getPollId();
            updatePollSelectView(pollItemList, holder, voteItemArray, pollType);
            
            if (userService.isLogin()) {
                long loginUserId = userService.getLoginUserId();
                // The stored expiry of this user's last vote on this topic, in epoch milliseconds;
                // 0 means no vote is recorded.
                long limitTime = postsDBUtil.getposts(topicModel.getTopicId(), loginUserId);
                // The user voted within the stored window, so the submit button is hidden and the
                // counts are shown.
                if (limitTime - System.currentTimeMillis() > 0) {
                    holder.getPollSubmitBtn().setVisibility(View.GONE);
                    updatePollResultView(pollItemList, holder);
                } else if (limitTime == 0) {
                    if (pollModel.getPollStatus() == 1) {
                        holder.getPollSubmitBtn().setVisibility(View.GONE);
                        updatePollResultView(pollItemList, holder);
                    } else if (pollModel.getPollStatus() == 2) {
                        holder.getPollSubmitBtn().setVisibility(View.VISIBLE);
                    } else if (pollModel.getPollStatus() == 3) {
                        holder.getPollSubmitBtn().setVisibility(View.VISIBLE);
                        updatePollResultView(pollItemList, holder);
                    }
                }
                else if (limitTime - System.currentTimeMillis() <= 0) 
                {
                    holder.getPollSubmitBtn().setVisibility(View.VISIBLE);
                    updatePollResultView(pollItemList, holder);
                }
            } else {
                // Logged-out users see the submit button; its click handler asks them to log in
                // first.
                holder.getPollSubmitBtn().setVisibility(View.VISIBLE);
            }

            
            
        }
    }

    /**
     * Pushes each option's result into the bar at the same index. It expects pollViewList to have
     * been built by updatePollSelectView from a list of the same length and order.
     */
    private void updatePollResultView(List<PollItemModel> pollItemList,
            PostsTopicAdapterHolder holder) {
        if (pollItemList == null || pollItemList.size() <= 0) {
            return;
        }
        int pollNum = pollItemList.size();
        for (int i = 0; i < pollNum; i++) {
            PollItemModel pollItem = pollItemList.get(i);
            pollViewList.get(i).updateResultView(pollItem);
        }
    }

    /**
     * Rebuilds the option bars on every bind. It clears the layout and both bar lists, numbers the
     * options from 1, and marks options whose ids appear in voteItemArray as already selected.
     */
    private void updatePollSelectView(List<PollItemModel> pollItemList,
            PostsTopicAdapterHolder holder, int[] voteItemArray, int pollType) {
        holder.getPollLayout().setVisibility(View.VISIBLE);
        LinearLayout selectLayout = holder.getPollSelectLayout();
        // Poll title, formatted with pollType, the maximum number of options the user may pick.
        holder.getPollTitleText().setText(
                MCStringBundleUtil.resolveString(resource
                        .getStringId("mc_froum_radio_poll"), pollType + "", context));

        selectLayout.removeAllViews();
        selectedPollViewList.clear();
        pollViewList.clear();
        
        int pollNum = pollItemList.size();
        for (int i = 0; i < pollNum; i++) {
            PollItemModel pollItem = pollItemList.get(i);
            pollItem.setNum(i + 1);
            MCPollSelectBar pollView = new MCPollSelectBar(inflater, resource, pollItem,
                    new MCPollSelectBar.SelectPollDelegate() {
                        @Override
                        public void onItemSelect(View view, MCPollSelectBar pollBar, boolean selected) {
                            // Keeps selectedPollViewList in step with the bars, adding a bar at
                            // most once and removing it when deselected.
                            if (selected) {
                                if (!selectedPollViewList.contains(pollBar)) {
                                    selectedPollViewList.add(pollBar);
                                }
                            } else {
                                if (selectedPollViewList.contains(pollBar)) {
                                    selectedPollViewList.remove(pollBar);
                                }
                            }
                        }
                    }, context);
            pollViewList.add(pollView);
            if(voteItemArray!=null&&voteItemArray.length > 0){
                for (int j = 0; j < voteItemArray.length; j++) {
                    // A bar whose item id appears in the vote array gets setSelect(false) and is
                    // added to the selection list. The inner loop stops at the first match.
                    if (voteItemArray[j] == pollItem.getPollItemId()) {
                        pollView.setSelect(false);
                        if (!selectedPollViewList.contains(pollView)) {
                            selectedPollViewList.add(pollView);
                        }
                        break;
                    }
                }
            }
            selectLayout.addView(pollView.getView());
        }
    }

    /**
     * Draws a topic with status 0. Author, time, level, role and location remain, the title
     * becomes the deleted notice, and the content, thumbnail, repost box, poll block and all
     * action buttons are hidden.
     */
    private void updatePostTopicDeletedView(View itemView, PostsTopicAdapterHolder holder,
            TopicModel topicModel) {
        holder.getLevelBox().removeAllViews();

        new MCLevelView(context, topicModel.getLevel(), holder.getLevelBox(), 0);

        showUserRole(holder.getUserRoleText(), topicModel.getRoleNum(), topicModel.isFollow(),
                topicModel.getUserId());

        if(topicType==1){
            holder.getPollImg().setVisibility(View.VISIBLE);
        }
        holder.getTopicUserText().setText(topicModel.getUserNickName());
        holder.getTopicTimeText()
                .setText(DateUtil.getFormatTimeByYear(topicModel.getCreateDate()));
        holder.getTopicTitleText().setText(
                context.getResources().getString(resource.getStringId("mc_forum_topic_deleted")));
        holder.getTopicContentText().setText("");
        holder.getTopicThumbnailImg().setVisibility(View.GONE);
        holder.getTopicMoreImg().setVisibility(View.GONE);

        holder.getTopicFavoriteBtn().setVisibility(View.GONE);
        holder.getTopicShareBtn().setVisibility(View.GONE);
        holder.getTopicReplyBtn().setVisibility(View.GONE);
        holder.getTopicDeleteBtn().setVisibility(View.GONE);
        holder.getTopicContentLayout().setVisibility(View.GONE);
        holder.getRepostBox().setVisibility(View.GONE);
        holder.getPollLayout().setVisibility(View.GONE);
        holder.getTopicMoreBtn().setVisibility(View.GONE);
        
        if (!StringUtil.isEmpty(topicModel.getLocation())) {
            holder.getLocationBox().setVisibility(View.VISIBLE);
            holder.getLocationText().setText(topicModel.getLocation());
        } else {
            holder.getLocationBox().setVisibility(View.GONE);
            holder.getLocationText().setText("");
        }
        String posts_icon_url;
        holder.getTopicUserImg().setImageResource(resource.getDrawableId("mc_forum_head"));
        if (!StringUtil.isEmpty(topicModel.getIcon())) {
            posts_icon_url = topicModel.getIconUrl() + topicModel.getIcon();
            updateImageView(AsyncTaskLoaderImage.formatUrl(posts_icon_url,
                    "100x100"), holder.getTopicUserImg());
            
        }
        
        
    }
    /**
     * Draws a live topic: level, role, favorite icon, title with faces, author, time, location and
     * avatar. It then renders the content blocks, and the poll and repost carried by the first
     * block.
     */
    private void updatePostTopicNormalView(View itemView, final PostsTopicAdapterHolder holder,
            final TopicModel topicModel) {
        
        holder.getLevelBox().removeAllViews();
        new MCLevelView(context, topicModel.getLevel(), holder.getLevelBox(), 0);

        showUserRole(holder.getUserRoleText(), topicModel.getRoleNum(), topicModel.isFollow(),
                topicModel.getUserId());

        if(topicType==1){
            holder.getPollImg().setVisibility(View.VISIBLE);
        }
        holder.getTopicDeleteBtn().setVisibility(View.GONE);
        
        // A favor value of 1 picks icon27; any other value picks icon28.
        if (topicModel.getIsFavor() == 1) {
            holder.getTopicFavoriteBtn().setBackgroundDrawable(context.getResources().getDrawable(
                    resource.getDrawableId("mc_forum_icon27")));
        } else {
            holder.getTopicFavoriteBtn().setBackgroundDrawable(context.getResources().getDrawable(
                    resource.getDrawableId("mc_forum_icon28")));
        }
        
        // The title is set as plain text first, then MCFaceUtil renders it with faces.
        holder.getTopicTitleText().setText(topicModel.getTitle());
        MCFaceUtil.setStrToFace(holder.getTopicTitleText(), topicModel.getTitle(), context);
        holder.getTopicUserText().setText(topicModel.getUserNickName());
        
        holder.getTopicTimeText()
                .setText(DateUtil.getFormatTimeByYear(topicModel.getCreateDate()));

        // A non-empty thumbnail marks the topic as having images, which later makes shareEvent
        // request or reuse a long image.
        if(!StringUtil.isEmpty(thumbnailUrl)){
            topicModel.setHasImg(true);
        }
        
        if (!StringUtil.isEmpty(topicModel.getLocation())) {
            holder.getLocationBox().setVisibility(View.VISIBLE);
            holder.getLocationText().setText(topicModel.getLocation());
        } else {
            holder.getLocationBox().setVisibility(View.GONE);
            holder.getLocationText().setText("");
        }

        holder.getTopicUserImg().setImageResource(resource.getDrawableId("mc_forum_head"));
        if (!StringUtil.isEmpty(topicModel.getIcon())) {

            String posts_icon_url = topicModel.getIconUrl() + topicModel.getIcon();
            updateImageView(AsyncTaskLoaderImage.formatUrl(
                    posts_icon_url, "100x100"),
                    holder.getTopicUserImg());
            
        }
        holder.getTopicContentLayout().setVisibility(View.VISIBLE);
        // Stored in the field, because getAllImageUrl reads topicContentList instead of postsList.
        topicContentList = topicModel.getTopicContentList();
        if (topicContentList != null && topicContentList.size() > 0) {

            updatePostsDetailView(topicContentList, holder.getTopicContentLayout());
            // The poll and the repost are read only from the first content block.
            pollModel = topicContentList.get(0).getPollTopicModel();
            updatePollLayoutView(pollModel, holder);
            repostTopicModel = topicContentList.get(0).getRepostTopicModel();
            if (repostTopicModel != null) {
                updateTopicRepostView(repostTopicModel, holder);
            }
        }
    }

    /**
     * Rebuilds a content container from its blocks: type 0 becomes text with faces, type 1 an
     * image, and type 5 a sound view from the base adapter. Any other type adds nothing. A null or
     * empty list returns the box untouched, so it keeps whatever it showed before.
     */
    private LinearLayout updatePostsDetailView(List<TopicContentModel> topicContentModelList,
            final LinearLayout contentBox) {
        if (topicContentModelList == null || topicContentModelList.size() <= 0) {
            return contentBox;
        }
        contentBox.setVisibility(View.VISIBLE);
        // Old children are removed first, because the same container is reused across binds.
        contentBox.removeAllViews();
        int contentLen = topicContentModelList.size();
        for (int i = 0; i < contentLen; i++) {
            View contentView = null;
            final TopicContentModel contentModel = topicContentModelList.get(i);

            // 0: 文字, 1: 图片, 5: 语音
            if (contentModel.getType() == 0) {
                contentView = inflater
                        .inflate(resource.getLayoutId("mc_forum_posts_topic_text_item"), null);

                TextView topicText = (TextView) contentView.findViewById(resource
                        .getViewId("mc_forum_topic_info_text"));
                topicText.setText(contentModel.getInfor());
                MCFaceUtil.setStrToFace(topicText, contentModel.getInfor(), context);
                
            }
            else if (contentModel.getType() == 1) {
                contentView = inflater
                        .inflate(resource.getLayoutId("mc_forum_posts_topic_img_item"), null);
                final ImageView topicImage = (ImageView) contentView.findViewById(resource
                        .getViewId("mc_forum_topic_info_img"));
                final String imageUrl; 
                // A base URL that is null, blank or the text "null" is ignored, and infor is taken
                // as the full URL. Otherwise the two are joined, so base "B/" and infor "a.jpg"
                // give "B/a.jpg".
                if(contentModel.getBaseUrl()!=null&&!contentModel.getBaseUrl().trim().equals("")&&!contentModel.getBaseUrl().trim().equals("null")){
                    imageUrl = contentModel.getBaseUrl() + contentModel.getInfor();
                }else{
                    imageUrl=contentModel.getInfor();
                }
                setAllImageOnClickAction(topicImage, imageUrl);

                // The placeholder is set before any load, so an empty infor or picture mode being
                // off still shows a stable image.
                topicImage.setImageResource(resource.getDrawableId("mc_forum_x_img3"));
                if (!StringUtil.isEmpty(contentModel.getInfor())) {
                    // The row shows the 320x480 variant, while the tap handler passes the unsized
                    // URL to the preview.
                    updateImageView(AsyncTaskLoaderImage.formatUrl(
                            imageUrl, "320x480"), topicImage);
                } else {
                    topicImage.setImageResource(resource.getDrawableId("mc_forum_x_img3"));
                }

            } else if (contentModel.getType() == 5) {
                
                contentView = getSoundView(contentModel.getSoundModel());
            }
            
            if (contentView != null) {
                contentBox.addView(contentView);
            }
            
        }
        contentBox.setVisibility(View.VISIBLE);
        

        return contentBox;
    }

    /**
     * Draws a live reply: level, role, author and time, then rich content or plain text, the
     * optional quote, the floor label and the location. It attaches reply, share, avatar and more
     * handlers that capture this reply.
     */
    private void updateReplyNormalView(View itemView, final ReplyModel replyMolde,
            final PostsReplyAdapterHolder holder, int position) {

        holder.getLevelBox().removeAllViews();
        new MCLevelView(context, replyMolde.getLevel(), holder.getLevelBox(), 0);

        // Reads the topicHolder field, which belongs to the topic row bound most recently, not to
        // this reply row.
        if(topicType==1){
            topicHolder.getPollImg().setVisibility(View.VISIBLE);
        }
        showUserRole(holder.getUserRoleText(), replyMolde.getRoleNum(), replyMolde.isFollow(),
                replyMolde.getReplyUserId());

        holder.getReplyUserText().setText(replyMolde.getUserNickName());
        

        holder.getReplyTimeText().setText(
                DateUtil.getFormatTimeByYear(replyMolde.getPostsDate()));

        List<TopicContentModel> contentModelList = replyMolde.getReplyContentList();
        // Rich content blocks take precedence. The plain text view is used only when the reply has
        // no content list.
        if (contentModelList != null && contentModelList.size() > 0) {
            holder.getReplyContentText().setVisibility(View.GONE);
            holder.getReplyContentLayout().setVisibility(View.VISIBLE);
            updatePostsDetailView(replyMolde.getReplyContentList(), holder.getReplyContentLayout());
        } else {
            holder.getReplyContentText().setVisibility(View.VISIBLE);
            holder.getReplyContentLayout().setVisibility(View.GONE);
            holder.getReplyContentText().setText(replyMolde.getReplyContent());
        }

        if (replyMolde.isQuote()) {
            holder.getReplyQuoteContentText().setVisibility(View.VISIBLE);
            // Quote text is "name:", a space, then the quoted content.
            String beforeStr=replyMolde.getQuoteUserName()+":";
            String allStr=beforeStr+" "+replyMolde.getQuoteContent();
            holder.getReplyQuoteContentText().setText(allStr,TextView.BufferType.SPANNABLE);
            MCFaceUtil.setStrToFace(holder.getReplyQuoteContentText(), allStr, context);
            ((Spannable)holder.getReplyQuoteContentText().getText()).setSpan(
                    new ForegroundColorSpan(resource.getColor("mc_forum_text_hight_color")), 0, beforeStr.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            holder.getReplyQuoteContentText().setVisibility(View.GONE);
        }
        
        holder.getReplyLabText().setText(
                MCStringBundleUtil.resolveString(resource
                        .getStringId("mc_forum_posts_reply_lab"), new String[] {replyMolde.getFloor()+""}, context));
        
        if (!StringUtil.isEmpty(replyMolde.getLocation())) {
            holder.getLocationBox().setVisibility(View.VISIBLE);
            holder.getLocationText().setText(replyMolde.getLocation());
        } else {
            holder.getLocationBox().setVisibility(View.GONE);
            holder.getLocationText().setText("");
        }

        holder.getReplyReplyBtn().setVisibility(View.VISIBLE);
        holder.getReplyReplyBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, Serializable> map = new HashMap<String, Serializable>();
                map.put("boardId", boardId);
                map.put("boardName", boardName);
                // The topic id comes from the adapter's topicModel field, while toReplyId is this
                // reply's post id.
                map.put("topicId", topicModel.getTopicId());
                map.put("toReplyId", replyMolde.getReplyPostsId());
                map.put("isQuoteTopic", true);
                ArrayList<UserInfoModel> postsUserList = (ArrayList<UserInfoModel>)((PostsActivity)context).getPostsUserList();
                map.put("postsUserList", postsUserList);

                if(LoginInterceptor.doInterceptor(context, ReplyTopicActivity.class, map)){
                    Intent intent = new Intent(context, ReplyTopicActivity.class);
                    intent.putExtra("boardId", boardId);
                    intent.putExtra("boardName", boardName);
                    intent.putExtra("topicId", topicModel.getTopicId());
                    intent.putExtra("toReplyId", replyMolde.getReplyPostsId());
                    intent.putExtra("isQuoteTopic", true);
                    intent.putExtra("postsUserList", postsUserList);
                    context.startActivity(intent);
                }
                
            }
        });

        holder.getReplyShareBtn().setVisibility(View.VISIBLE);

        holder.getReplyShareBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The share text pairs the topic's title with the reply's short content.
                String shareContent = getShareContent(topicModel,replyMolde);
                IWXAPI api= WXAPIFactory.createWXAPI(context, SharedPreferencesDB.getInstance(context).getWeiXinAppKey());
                shareEvent(shareContent,null,replyMolde,!StringUtil.isEmpty(SharedPreferencesDB.getInstance(context).getWeiXinAppKey()),api);
            }
        });

        // Widens the touch area of the reply row's small buttons, as on the topic row.
        MCTouchUtil.createTouchDelegate(holder.getReplyReplyBtn(), 10);
        MCTouchUtil.createTouchDelegate(holder.getReplyShareBtn(), 10);
        MCTouchUtil.createTouchDelegate(holder.getReplyDeleteBtn(), 10);
        
        // 用户图片
        holder.getReplyUserImg().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getUserFunctionDialog(replyMolde);
            }
        });

        holder.getReplyUserImg().setImageResource(resource.getDrawableId("mc_forum_head"));
        if (!StringUtil.isEmpty(replyMolde.getIcon())) {

            String posts_icon_url = replyMolde.getIconUrl() + replyMolde.getIcon();

            updateImageView(AsyncTaskLoaderImage.formatUrl(
                    posts_icon_url, "100x100"),
                    holder.getReplyUserImg());
        }

        holder.getReplyMoreBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(LoginInterceptor.doInterceptorByDialog(context, resource, null, null)){
                    // Opens the manage dialog in mode 2 with this reply and no delegate, so its
                    // actions are not mirrored on the local model.
                    new MCTopicManageDialog(context, boardId, boardName, null, replyMolde, 2,
                            null, true).show();
                }
            }
        });
    }

    /**
     * Shows the repost box with header, time, board name and the reposted content blocks. A null
     * repost hides the box.
     */
    private void updateTopicRepostView(RepostTopicModel repostTopicModel,
            PostsTopicAdapterHolder holder) {
        if (repostTopicModel != null) {
            holder.getRepostBox().setVisibility(View.VISIBLE);

            // The header is the repost label, then "//@", the original poster's nickname, and a
            // colon.
            holder.getRepostUserName().setText(
                    context.getResources().getString(resource.getStringId("mc_forum_posts_repost"))
                            + "//@" + repostTopicModel.getNickName() + ":");
            holder.getRepostTime().setText(
                    DateUtil.getFormatTimeByYear(repostTopicModel.getRepostTime()));
            holder.getRepostBoardName().setText(repostTopicModel.getBoardName());

            updatePostsDetailView(repostTopicModel.getRepostContentList(),
                    holder.getRepostContentLayout());
        } else {
            holder.getRepostBox().setVisibility(View.GONE);
        }
    }

    /**
     * Lifts the reply author's ban in this board through CancelBannedShieldedAsyncTask with type
     * 4, the same type setUserBanned sends. The model's flag becomes false on success and stays
     * true on failure. The board id is narrowed to int for the task.
     */
    protected void cancelUserBanned(final ReplyModel replyModel) {
        
        long userId = replyModel.getReplyUserId();
        cancelBannedShieldedAsyncTask = new CancelBannedShieldedAsyncTask(context, resource, 4 , userId, (int)boardId);
        cancelBannedShieldedAsyncTask.setTaskExecuteDelegate(new TaskExecuteDelegate() {
            
            @Override
            public void executeSuccess() {
                replyModel.setBannedUser(false);
            }
            
            @Override
            public void executeFail() {
                replyModel.setBannedUser(true);
            }
        });
        cancelBannedShieldedAsyncTask.execute();
    }
    
    /**
     * Topic-author version of the ban cancel, reading the user id from the topic model.
     */
    protected void cancelUserBanned(final TopicModel topicModel) {
        long userId = topicModel.getUserId();
        cancelBannedShieldedAsyncTask = new CancelBannedShieldedAsyncTask(context, resource, 4 , userId, (int)boardId);
        cancelBannedShieldedAsyncTask.setTaskExecuteDelegate(new TaskExecuteDelegate() {
            
            @Override
            public void executeSuccess() {
                topicModel.setBannedUser(false);
            }
            
            @Override
            public void executeFail() {
                topicModel.setBannedUser(true);
            }
        });
        cancelBannedShieldedAsyncTask.execute();
    }
    
    /**
     * Lifts a shield with type 1, the type setUserShielded sends. The task is held in a local
     * variable rather than the field. On success the flag becomes false; on failure it is kept
     * true.
     */
    protected void cancelUserShielded(final ReplyModel replyModel) {
        
        long userId = replyModel.getReplyUserId();
        CancelBannedShieldedAsyncTask cancelBannedShieldedAsyncTask = new CancelBannedShieldedAsyncTask(context, resource, 1 , userId, (int)boardId);
        cancelBannedShieldedAsyncTask.setTaskExecuteDelegate(new TaskExecuteDelegate() {
            
            @Override
            public void executeSuccess() {
                replyModel.setShieldedUser(false);
            }
            
            @Override
            public void executeFail() {
                replyModel.setShieldedUser(true);
            }
        });
        cancelBannedShieldedAsyncTask.execute();
    }
    
    /**
     * Topic-author version of the shield cancel.
     */
    protected void cancelUserShielded(final TopicModel topicModel) {
        long userId = topicModel.getUserId();
        CancelBannedShieldedAsyncTask cancelBannedShieldedAsyncTask = new CancelBannedShieldedAsyncTask(context, resource, 1 , userId, (int)boardId);
        cancelBannedShieldedAsyncTask.setTaskExecuteDelegate(new TaskExecuteDelegate() {
            
            @Override
            public void executeSuccess() {
                topicModel.setShieldedUser(false);
            }
            
            @Override
            public void executeFail() {
                topicModel.setShieldedUser(true);
            }
        });
        cancelBannedShieldedAsyncTask.execute();
    }
    
    /**
     * Sends a vote off the main thread. The parameters are the board id, the topic id and the
     * comma-joined item ids, all as strings. The result is the updated option list, or a list
     * whose first item carries an error code.
     */
    private class UserPollTask extends AsyncTask<String, Void, List<PollItemModel>> {

        @Override
        protected List<PollItemModel> doInBackground(String... params) {
            // Parses back the ids that publishPoll turned into strings. A non-numeric value would
            // throw NumberFormatException here.
            long boardId = Long.parseLong(params[0]);
            long topicId = Long.parseLong(params[1]);
            String pollItemIdStr = params[2];
            PostsServiceImpl pollPostsService =new PostsServiceImpl(context);
            return pollPostsService.getUserPolls(boardId,
                    topicId, pollItemIdStr);
        }
        
        @Override
        protected void onPostExecute(List<PollItemModel> pollItemList) {
            super.onPostExecute(pollItemList);
            // loadDialog is guaranteed to exist here, because onPreExecute always runs before this
            // on the same task.
            if(loadDialog.isShowing()){
                loadDialog.dismiss();
            }
            if (pollItemList != null && pollItemList.size() > 0) {
                // The service reports errors through the first item's error code. The button is
                // re-enabled so the user can try again, and the code is shown as a toast. A null
                // or empty result only closes the dialog.
                if (!StringUtil.isEmpty(pollItemList.get(0).getErrorCode())) {
                    topicHolder.getPollSubmitBtn().setEnabled(true);
                    Toast.makeText(
                            context,
                            MCForumErrorUtil.convertErrorCode(context, pollItemList.get(0)
                                    .getErrorCode()), Toast.LENGTH_SHORT).show();
                } else {
                    long userId = userService.getLoginUserId();
                    long currentTime = System.currentTimeMillis();
                    // 一天内不能重复投票
                    long limitTime = currentTime + 86400000L;
                    postsDBUtil.updatePosts(userId, topicModel.getTopicId(), limitTime, currentTime);
                    topicHolder.getPollSubmitBtn().setVisibility(View.GONE);

                    // Replaces the option list in both the adapter and the poll model, so a later
                    // rebind shows the new counts.
                    PostsListAdapter.this.pollItemList = pollItemList;
                    pollModel.setPooList(pollItemList);
                    updatePollResultView(pollItemList, topicHolder);

                }
            }
        }
        
        @Override
        protected void onPreExecute() {
            // The submit button stays disabled until a result arrives; only the error-code path
            // enables it again.
            topicHolder.getPollSubmitBtn().setEnabled(false);
            super.onPreExecute();
            loadDialog=ProgressDialog.show(context, context.getResources().getString(
                    (resource.getStringId("mc_forum_please_wait"))), context.getResources()
                    .getString((resource.getStringId("mc_forum_loading_poll"))), true);
            
        }
    }

    /**
     * Cancels, with interruption, each task the adapter still holds in a field. pollTask is
     * cancelled only while its status is not FINISHED; the others are cancelled whenever non-null.
     */
    public void destroy(){
        if(pollTask!=null){
            if(pollTask.getStatus() != AsyncTask.Status.FINISHED){
                pollTask.cancel(true);
            }
        }
        
        if(cancelBannedShieldedAsyncTask!=null){
            cancelBannedShieldedAsyncTask.cancel(true);
        }
        
        if(closeTopicAsyncTask!=null){
            closeTopicAsyncTask.cancel(true);
        }
        
        if(essenceTopicAsyncTask!=null){
            essenceTopicAsyncTask.cancel(true);
            
        }
        
        if(delTopicAsyncTask!=null){
            delTopicAsyncTask.cancel(true);
        }
        
        if(topTopicAsyncTask!=null){
            topTopicAsyncTask.cancel(true);
        }
        
        if(longPicAsynTask!=null){
            longPicAsynTask.cancel(true);
        }
    }
    public HashMap<Integer, List<AdModel>> getAdHashMap() {
        return adHashMap;
    }

    /**
     * Collects the thread's images in preview order: topic blocks from the topicContentList field,
     * then repost blocks, then the blocks of every post of type 0. Each entry's description is the
     * share text of the topic, or of the topic plus the reply. A null or empty list returns null;
     * otherwise a list is returned, possibly empty.
     */
    public ArrayList<RichImageModel> getAllImageUrl(List<PostsModel> postsList) {
        if(postsList == null || postsList.size() == 0) {
            return null;
        }
        ArrayList<RichImageModel> richImageModelList = new ArrayList<RichImageModel>();

        // Reads the field rather than postsList, so the field must be set first, as setPostsList
        // does.
        List<TopicContentModel> topicContentModelList = getTopicContentList();
        if (topicContentModelList != null && topicContentModelList.size() > 0) {
            for (TopicContentModel c : topicContentModelList) {
                if (c.getType() == 1) {
                    RichImageModel model = new RichImageModel();
                    String imageUrl;
                    // Topic and reply images join base and infor unconditionally, unlike the
                    // repost images below, which skip a missing base.
                    imageUrl = c.getBaseUrl() + c.getInfor();
                    model.setImageUrl(imageUrl);
                    if(topicModel!=null){
                        model.setImageDesc(getShareContent(topicModel,null));
                    }else{
                        // With no topicModel bound yet, the first post's topic supplies the
                        // description.
                        model.setImageDesc(getShareContent(postsList.get(0).getTopic(),null));
                    }
                    
                    richImageModelList.add(model);
                }
            }
        }

        if (repostTopicModel != null) {
            List<TopicContentModel> repostContentList = repostTopicModel
                    .getRepostContentList();
            if (repostContentList != null && repostContentList.size() > 0) {
                for (TopicContentModel c : repostContentList) {
                    if (c.getType() == 1) {
                        RichImageModel model = new RichImageModel();
                        if(c.getBaseUrl()!=null&&!c.getBaseUrl().trim().equals("")&&!c.getBaseUrl().trim().equals("null")){
                            model.setImageUrl(c.getBaseUrl() + c.getInfor());
                        }else{
                            model.setImageUrl(c.getInfor());
                        }
                        
                        if(topicModel!=null){
                            model.setImageDesc(getShareContent(topicModel,null));
                        }else{
                            model.setImageDesc(getShareContent(postsList.get(0).getTopic(),null));
                        }
                        
                        richImageModelList.add(model);
                    }
                }
            }
        }

        for (int i = 0 ; i < postsList.size() ; i++){
            PostsModel postsModel = postsList.get(i);
            // Only post type 0 is read here; the topic entry is covered by the blocks above.
            if (postsModel.getPostType() == 0) {
                ReplyModel reply = postsModel.getReply();            
                List<TopicContentModel> replyList = reply
                        .getReplyContentList();
                if (replyList != null && replyList.size() > 0) {

                    for (TopicContentModel c : replyList) {
                        if (c.getType() == 1) {
                            RichImageModel model = new RichImageModel();
                            model.setImageUrl(c.getBaseUrl() + c.getInfor());
                            if(topicModel!=null){
                                model.setImageDesc(getShareContent(topicModel,reply));
                            }else{
                                model.setImageDesc(getShareContent(postsList.get(0).getTopic(),reply));
                            }
                            
                            richImageModelList.add(model);
                        }
                    }
                }
            }
        }
        return richImageModelList;
    }

    /**
     * Returns iconUrl + icon for every topic and reply whose iconUrl is non-empty, in list order.
     * It never returns null: null or empty input gives an empty list.
     */
    public List<String> getAllUserIconURL(List<PostsModel> postsList) {
        List<String> userImagURLList = new ArrayList<String>();
        if (postsList == null || postsList.isEmpty()) {
            return userImagURLList;
        }
        for (PostsModel post : postsList) {
            TopicModel topicModel = post.getTopic();
            if (topicModel != null 
                    && !StringUtil.isEmpty(topicModel.getIconUrl())) {
                userImagURLList.add(topicModel.getIconUrl()
                        + topicModel.getIcon());
            }
            ReplyModel replyModel = post.getReply();
            if (replyModel != null
                    && !StringUtil.isEmpty(replyModel.getIconUrl())) {
                userImagURLList.add(replyModel.getIconUrl()
                        + replyModel.getIcon());
            }
        }
        return userImagURLList;
    }
    
    public int getClose() {
        return close;
    }

    public int getCount() {
        return postsList.size();
    }

    public int getEssence() {
        return essence;
    }

    public PostsModel getItem(int position) {
        return postsList.get(position);
    }

    /**
     * Returns 0 for every position.
     */
    public long getItemId(int position) {
        return 0;
    }

    public List<PostsModel> getPostsList() {
        return postsList;
    }
    
    /**
     * Binds a reply row. It reuses convertView only when its tag is a reply holder and inflates a
     * new row otherwise. It then places or clears the ad views and draws the deleted or normal
     * form according to status.
     */
    public View getReplyView(int position, View convertView, ViewGroup parent) {
        PostsReplyAdapterHolder holder ;
        ReplyModel replyModel = getItem(position).getReply();
        View replyView;
        if (convertView == null) {
            replyView = inflater.inflate(resource.getLayoutId("mc_forum_posts_reply_item"), null);
            holder = new PostsReplyAdapterHolder();
            initReplyListAdapterHolder(replyView, holder);
            replyView.setTag(holder);
        } else {
            try {
                // A recycled topic row carries a topic holder, so this cast throws and a fresh
                // reply row is inflated.
                holder = (PostsReplyAdapterHolder) convertView.getTag();
                replyView = convertView;
            } catch (ClassCastException e) {
                replyView = inflater.inflate(resource.getLayoutId("mc_forum_posts_reply_item"), null);
                holder = new PostsReplyAdapterHolder();
                initReplyListAdapterHolder(replyView, holder);
                replyView.setTag(holder);
            }
        }
        // A convertView with no tag yields a null holder, which also leads to inflating a fresh
        // row.
        if(holder == null){
            replyView = inflater.inflate(resource.getLayoutId("mc_forum_posts_reply_item"), null);
            holder = new PostsReplyAdapterHolder();
            initReplyListAdapterHolder(replyView, holder);
            replyView.setTag(holder);
        }
        // Ad placement: position 0 gets the top banner, and that position reaches this method only
        // when the first entry is not the topic. The middle and bottom ads sit at 10 and 20 when
        // the first entry is the topic, and at 9 and 19 otherwise. For example, with the topic
        // first, position 10 shows the middle ad and position 9 shows none.
        if(position==0||position==(isContainFloorAuther()?10:9)||position==(isContainFloorAuther()?20:19)){//加载广告view
            // Both ad views are freed before any new ad is shown, so a recycled row drops its
            // previous ad.
            holder.getTopAdViewBox().free();
            holder.getAdView().free();
            if(position==0){//头部小黄条
                holder.getTopAdViewBox().setVisibility(View.VISIBLE);
                holder.getAdView().setVisibility(View.GONE);
                holder.getTopAdViewBox().showAd(TAG, POSTS_POSITION, replyModel.getFloor());
            }else{
                holder.getAdView().setVisibility(View.VISIBLE);
                holder.getTopAdViewBox().setVisibility(View.GONE);
                // Tests both 9 and 10 (and below, 19 and 20), because the outer condition has
                // already limited the position to the correct one for this list.
                if(position==10||position==9){//中部方形图
                    holder.getAdView().showAd(TAG, new Integer(context.getResources().getString(resource.getStringId("mc_forum_posts_position_middle"))), replyModel.getFloor());
                }else if(position==20||position==19){//底部小黄条
                    holder.getAdView().showAd(TAG, new Integer(context.getResources().getString(resource.getStringId("mc_forum_posts_position_bottom"))), replyModel.getFloor());
                }
                
            }
            
        }else{//不加载广告view
            
            // Positions without an ad free and hide both ad views.
            holder.getTopAdViewBox().free();
            holder.getAdView().free();
            holder.getAdView().setVisibility(View.GONE);
            holder.getTopAdViewBox().setVisibility(View.GONE);
        }

        // A status of 0 marks a deleted reply; any other status draws the normal form.
        if (replyModel.getStatus() == 0) {
            updateDeletedReplyView(replyModel, holder, position);
        } else {
            updateReplyNormalView(replyView, replyModel, holder, position);
        }
        
        return replyView;
    }

    public RepostTopicModel getRepostTopicModel() {
        return repostTopicModel;
    }

    public int getTop() {
        return top;
    }
    
    public List<TopicContentModel> getTopicContentList() {
        return topicContentList;
    }

    /**
     * Binds the topic row, reusing convertView only when its tag is a topic holder. The holder is
     * stored in topicHolder for reply rows and the poll task. The topic model is taken from this
     * position.
     */
    public View getTopicView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_posts_topic_item"), null);
            topicHolder = new PostsTopicAdapterHolder();
            initPostsTopicAdapterHolder(convertView, topicHolder);
            convertView.setTag(topicHolder);
        } else {
            try {
                topicHolder = (PostsTopicAdapterHolder) convertView.getTag();
            } catch (ClassCastException e) {
                convertView = inflater.inflate(resource.getLayoutId("mc_forum_posts_topic_item"), null);
                topicHolder = new PostsTopicAdapterHolder();
                initPostsTopicAdapterHolder(convertView, topicHolder);
                convertView.setTag(topicHolder);
            }
        }
        
        if(topicHolder == null){
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_posts_topic_item"), null);
            topicHolder = new PostsTopicAdapterHolder();
            initPostsTopicAdapterHolder(convertView, topicHolder);
            convertView.setTag(topicHolder);
        }
        
        
        // Applies the screen-level flags. close is copied only when it equals POSTS_STATUS_CLOSE,
        // so other close values never change the model's status.
        topicModel = getItem(position).getTopic();
        topicModel.setEssence(essence);
        topicModel.setTop(top);
        if(close == POSTS_STATUS_CLOSE){
          topicModel.setStatus(close);
        }

        // Handlers are reattached on each bind, so they capture this topicModel.
        initPostsTopicActions(convertView, topicHolder, topicModel);
        topicHolder.getAdView().setVisibility(View.VISIBLE);
        // The ad view is freed before a new ad is shown, so a recycled row drops its old ad. The
        // main slot id and the row position choose the ad.
        topicHolder.getAdView().free();
        topicHolder.getAdView().showAd(TAG, MAIN_POSTS_POSITION, position);
        
        
        
        
        if (topicModel.getStatus() == 0) { // 假删贴
            updatePostTopicDeletedView(convertView, topicHolder, topicModel);

        } else { // 正常显示

            updatePostTopicNormalView(convertView, topicHolder, topicModel);
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // Post type 1 is the topic entry; every other type is drawn as a reply. A recycled view
        // may be of the other kind, which the row builders detect from its tag.
        boolean isTopicContent = getItem(position).getPostType() == 1;
        if (isTopicContent) {
            return getTopicView(position, convertView, parent);
        } else {
            return getReplyView(position, convertView, parent);
        }

    }

    public void setAdHashMap(HashMap<Integer, List<AdModel>> adHashMap) {
        this.adHashMap = adHashMap;
    }

    public void setClose(int close) {
        this.close = close;
    }

    public void setEssence(int essence) {
        this.essence = essence;
    }


    /**
     * Opens the moderator screen for the reply's author, passing the reply's post id.
     */
    protected void setModerator(ReplyModel replyModel) {
        Intent intent = new Intent(context, ModeratorActivity.class);
        intent.putExtra("userId", replyModel.getReplyUserId());
        intent.putExtra("replyPostsId", replyModel.getReplyPostsId());
        
        context.startActivity(intent);
    }
    
    /**
     * Opens the moderator screen for the topic's author, passing the topic id.
     */
    protected void setModerator(TopicModel topicModel) {
        Intent intent = new Intent(context, ModeratorActivity.class);
        intent.putExtra("userId", topicModel.getUserId());
        intent.putExtra("topicId", topicModel.getTopicId());
        
        context.startActivity(intent);
    }

    /**
     * Replaces the data, then refreshes the derived topic state in order. topicModel,
     * topicContentList and repostTopicModel are taken from the first entry when it is the topic,
     * and only then is richImageModelList rebuilt from those fields. When the first entry is not
     * the topic, the earlier topic fields are kept. postsList must not be null.
     */
    public void setPostsList(List<PostsModel> postsList) {
        this.postsList = postsList;

        if(!postsList.isEmpty()&&postsList.get(0).getPostType() == 1){
            topicModel = postsList.get(0).getTopic();
            topicContentList = topicModel.getTopicContentList();
            if (topicContentList != null && topicContentList.size() > 0) {
                // The repost is read only from the first content block, matching
                // updatePostTopicNormalView.
                repostTopicModel = topicContentList.get(0).getRepostTopicModel();
            }
        }
        richImageModelList = getAllImageUrl(postsList); 
        
    }
    
    public void setTop(int top) {
        this.top = top;
    }

    /**
     * Opens the ban screen with type 4, the acting user, the board, the target user and the reply
     * model as an extra. The model must therefore be Serializable or Parcelable.
     */
    protected void setUserBanned(ReplyModel replyModel){
        Intent intent = new Intent(context, UserBannedActivity.class);
        intent.putExtra("bannedType", 4);
        intent.putExtra("userId", currentUserId);
        intent.putExtra("boardId", boardId);
        intent.putExtra("bannedUserId", replyModel.getReplyUserId());
        intent.putExtra("replyModel", replyModel);

        context.startActivity(intent);
    }
    /**
     * Topic-author version of the ban screen, attaching the topic model as its extra.
     */
    protected void setUserBanned(TopicModel topicModel){
        Intent intent = new Intent(context, UserBannedActivity.class);
        intent.putExtra("bannedType", 4);
        intent.putExtra("userId", currentUserId);
        intent.putExtra("boardId", boardId);
        intent.putExtra("bannedUserId", topicModel.getUserId());
        intent.putExtra("topicModel", topicModel);
        
        context.startActivity(intent);
    }
    
    /**
     * Opens the shield screen with type 1, the same type that cancelUserShielded sends.
     */
    protected void setUserShielded(ReplyModel replyModel){
        Intent intent = new Intent(context, UserShieldedActivity.class);
        intent.putExtra("shieldedType", 1);
        intent.putExtra("userId", currentUserId);
        intent.putExtra("boardId", boardId);
        intent.putExtra("shieldedUserId", replyModel.getReplyUserId());
        intent.putExtra("replyModel", replyModel);

        context.startActivity(intent);
    }
    
    protected void setUserShielded(TopicModel topicModel){
        Intent intent = new Intent(context, UserShieldedActivity.class);
        intent.putExtra("shieldedType", 1);
        intent.putExtra("userId", currentUserId);
        intent.putExtra("boardId", boardId);
        intent.putExtra("shieldedUserId", topicModel.getUserId());
        intent.putExtra("topicModel", topicModel);
        
        context.startActivity(intent);
    }
    
    /**
     * Turns the resource name into an id and shows that string through Toast.makeText's
     * resource-id overload.
     */
    protected void warnMessageById(String msgStrId) {
        Toast.makeText(context, resource.getStringId(msgStrId), Toast.LENGTH_SHORT).show();
    }
    /**
     * Shows the given text as a short toast.
     */
    public void warnMessageByStr(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
