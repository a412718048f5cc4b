/*
 * Builds each row of a topic list from a list of TopicModel items, laying out announcements
 * (AnnoModel) and ordinary topics differently and placing ads at fixed rows. getView reuses a row
 * through getTopicConvertView, which inflates the item layout and fills a TopicAdapterHolder, then
 * sets text, flags, a thumbnail and ad slots from the model. Thumbnails load through
 * asyncTaskLoaderImage and are applied on mHandler only if the image view's tag still holds the
 * requested url. A row click checks read permission through permService, then starts
 * AnnounceActivity, passes the topic to postsClickListener, or starts PostsActivity.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.AnnounceActivity;
import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.SearchTopicListActivity;
import com.brasanix.base.android.ui.activity.adapter.holder.TopicAdapterHolder;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.base.forum.android.util.MCColorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.constant.PostsApiConstant;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.PermService;
import com.brasanix.forum.android.service.impl.PermServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.DateUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class TopicListAdapter extends BaseAdapter implements
        PostsApiConstant, MCConstant {

    /**
     * Lets the host open ordinary topics itself; when one is given, a permitted click on a
     * non-announcement row calls it instead of starting PostsActivity.
     */
    public interface PostsClickListener {
    	 public void onPostsClick(View view, TopicModel topicModel,String boardName);
    }
    
    /**
     * Looks up layout, view, string and drawable ids by name; obtained once in the constructor.
     */
    private MCResource resource;
    private String boardName;
	/**
	 * Answers the read-permission and group-type checks made on each row click.
	 */
	private PermService	permService;

    private Activity activity;
    private List<TopicModel> topicList;
    private LayoutInflater inflater;
    /**
     * Only stored and returned through its getter and setter; getView does not read it.
     */
    private HashMap<Integer, List<AdModel>> adHashMap;
    /**
     * Ad position passed to the top ad slot on row 0.
     */
    private int adPosition;
    /**
     * Ad position for the bottom slot, used only when the host is a TopicListFragmentActivity.
     */
    private int bottomPosition;
    /**
     * Number of 20-row pages loaded; getView puts the bottom ad at row page*20-1, so page 2 puts
     * it at row 39, while page 0 gives -1, which no row matches.
     */
    private int page;
    /**
     * Tag passed to every showAd call from this adapter.
     */
    private String TAG = "TopicListFragment";
    private AsyncTaskLoaderImage asyncTaskLoaderImage;
    /**
     * Handler onto which finished thumbnail loads are posted before the image view is changed.
     */
    private Handler mHandler;
    /**
     * May be null, in which case ordinary topics open PostsActivity directly.
     */
    private PostsClickListener postsClickListener;

    /**
     * Keeps the given list itself rather than a copy, so changes made to it by the caller show
     * after notifyDataSetChanged; a PermServiceImpl is built here for the activity.
     */
    public TopicListAdapter(Activity activity, List<TopicModel> topicList,
                            String boardName, Handler mHandler, LayoutInflater inflater,
                            AsyncTaskLoaderImage asyncTaskLoaderImage, int adPosition,PostsClickListener postsClickListener,int bottomPosition, int page) {
        this.activity = activity;
        this.topicList = topicList;
        this.inflater = inflater;
        this.boardName = boardName;
        this.mHandler = mHandler;
        this.resource = MCResource.getInstance(activity);
        this.asyncTaskLoaderImage = asyncTaskLoaderImage;
        this.adPosition = adPosition;
        this.postsClickListener = postsClickListener;
        this.bottomPosition = bottomPosition;
        this.page = page;
        permService = new PermServiceImpl(activity);
    }

    /**
     * Announcements open AnnounceActivity with the board and announcement ids; other topics go to
     * postsClickListener if set, otherwise to PostsActivity with the topic's ids, author id,
     * thumbnail path, type and its stick, essence and status flags as extras. Called only after
     * the permission checks in getView's click listener.
     */
    private void convertViewClickEvent(View view, TopicModel topicModel) {
        if (topicModel instanceof AnnoModel) {
            Intent intent = new Intent(activity, AnnounceActivity.class);
            intent.putExtra("boardId", topicModel.getBoardId());
            intent.putExtra("boardName", boardName);
            intent.putExtra("announceId", ((AnnoModel) topicModel).getAnnoId());
            intent.putExtra("baseUrl", topicModel.getBaseUrl());
            activity.startActivity(intent);
        } else {
        	if(postsClickListener != null){
        		postsClickListener.onPostsClick(view, topicModel, boardName);
        	}else{
        		Intent intent = new Intent(activity, PostsActivity.class);
        		intent.putExtra("boardId", topicModel.getBoardId());
        		intent.putExtra("boardName", boardName);
        		intent.putExtra("topicId", topicModel.getTopicId());
        		intent.putExtra("topicUserId", topicModel.getUserId());
        		intent.putExtra("baseUrl", topicModel.getBaseUrl());
        		intent.putExtra("thumbnailImageUrl", topicModel.getPicPath());
        		intent.putExtra("type", topicModel.getType());
        		intent.putExtra("topic_stick", topicModel.getTop());
        		intent.putExtra("topic_essence", topicModel.getEssence());
        		intent.putExtra("close", topicModel.getStatus());
        		activity.startActivity(intent);
        	}
        }
    }

    /**
     * Reuses convertView when its tag holds a holder; with no view, or a view whose tag is null,
     * it inflates mc_forum_topic_item and attaches a new holder, so on return the view's tag is a
     * TopicAdapterHolder.
     */
    private View getTopicConvertView(View convertView) {
        View view = convertView;
        TopicAdapterHolder holder;
        if (convertView == null) {
            view = inflater.inflate(resource
                    .getLayoutId("mc_forum_topic_item"), null);
            holder = new TopicAdapterHolder();
            initTopicAdapterHolder(view, holder);
            view.setTag(holder);
        } else {
            holder = (TopicAdapterHolder) convertView.getTag();
        }
        if (holder == null) {
            view = inflater.inflate(resource
                    .getLayoutId("mc_forum_topic_item"), null);
            holder = new TopicAdapterHolder();
            initTopicAdapterHolder(view, holder);
            view.setTag(holder);
        }
        return view;

    }

    /**
     * Reads the named string resource and parses it as an integer ad position; new Integer throws
     * NumberFormatException if the text is not a whole number.
     */
    private int getadPostion(String key){
    	return new Integer(activity.getResources().getString(resource.getStringId(key)));
    }
    
    /**
     * Looks each child view up once, so getView reaches them through the holder instead of calling
     * findViewById on every bind.
     */
    private void initTopicAdapterHolder(View view, TopicAdapterHolder holder) {

        holder.setPreviewImage((ImageView) view.findViewById(resource.getViewId("mc_forum_thumbnail_img")));
        holder.setTopicLastUpdateTimeText((TextView) view.findViewById(resource
                .getViewId("mc_forum_last_update_time_text")));
        holder.setTopicPublishUserText((TextView) view.findViewById(resource
                .getViewId("mc_forum_nickname_text")));
        holder.setTopicReplyHitText((TextView) view.findViewById(resource
                .getViewId("mc_forum_reply_hit_text")));
        holder.setTopicTitleText((TextView) view.findViewById(resource
                .getViewId("mc_forum_topic_title_text")));
        holder.setTopIconImage((ImageView) view.findViewById(resource
                .getViewId("mc_forum_top_icon_img")));
        holder.setAdView((AdView) view.findViewById(resource.getViewId("mc_ad_box")));
        holder.setTopAdview((AdView) view.findViewById(resource.getViewId("mc_top_ad_box")));
        holder.setTopicVoiceImg((ImageView) view.findViewById(resource
                .getViewId("mc_forum_topic_voice_img")));
         holder.setTopicItemBox((RelativeLayout) view.findViewById(resource
                 .getViewId("mc_forum_topic_item_box")));
    }

    /**
     * Does nothing when the picture-mode flag in SharedPreferencesDB is off, leaving the
     * placeholder set by getView. Otherwise it asks for the 100x100 form of the url and, when a
     * non-null bitmap arrives, posts the update to mHandler.
     */
    private void updateThumbnailImage(String imageUrl, final ImageView imageView) {
        if (SharedPreferencesDB.getInstance(activity).getPicModeFlag()) {
            final String formatImageUrl = AsyncTaskLoaderImage.formatUrl(imageUrl, "100x100");
            // the row keeps the url it waits for, as it may be reused for another topic
            imageView.setTag(formatImageUrl);
            asyncTaskLoaderImage.loadAsync(formatImageUrl, new AsyncTaskLoaderImage.BitmapImageCallback() {
                                               @Override
                                               public void onImageLoaded(final Bitmap image, String imageUrl) {
                                                   if (image != null) {
                                                       mHandler.post(new Runnable() {

                                                           @Override
                                                           public void run() {
                                                               // The tag check drops a result for a url this row no
                                                               // longer shows, since getView resets the tag to null
                                                               // and a reused row may since have asked for another
                                                               // url.
                                                               if (image != null && formatImageUrl.equals(imageView.getTag())) {
                                                                   imageView.setVisibility(View.VISIBLE);
                                                                   imageView.setImageBitmap(image);
                                                               }

                                                           }
                                                       });
                                                   }
                                               }

                                           }
            );
        }
    }

    public HashMap<Integer, List<AdModel>> getAdHashMap() {
        return adHashMap;
    }

    @Override
    public int getCount() {
        return getTopicList().size();
    }

    @Override
    public Object getItem(int position) {
        return getTopicList().get(position);
    }

    /**
     * Uses the topic id, not the position, as the row id.
     */
    @Override
    public long getItemId(int position) {
        return getTopicList().get(position).getTopicId();
    }

    public List<TopicModel> getTopicList() {
        return topicList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TopicModel topicModel = getTopicList()
                .get(position);
        // The code below casts the tag without a check, relying on getTopicConvertView to leave a
        // holder there.
        View view = getTopicConvertView(convertView);
        TopicAdapterHolder adapterHolder = (TopicAdapterHolder) view.getTag();
        // Recycled rows may still carry an ad from their last bind, so both ad views are freed
        // before this row decides whether to show one.
        adapterHolder.getAdView().setVisibility(View.VISIBLE);
        adapterHolder.getAdView().free();
        adapterHolder.getTopAdview().free();
        
        // Only row 0 shows the top ad. The middle ad at row 9 depends on the host activity, and
        // any other host gets none; the bottom ad takes the last row of the page's 20.
        if(position == 0){
        	adapterHolder.getTopAdview().setVisibility(View.VISIBLE);
        	adapterHolder.getTopAdview().showAd(TAG,adPosition,position);
        }else if(position==9){
        	if(activity instanceof TopicListFragmentActivity){
        		 // The row-9 ad position comes from a string resource chosen by host type and is
        		 // read again on each bind.
        		 adapterHolder.getAdView().showAd(TAG, getadPostion("mc_forum_topic_list_position_milld"), position);
        	}else if(activity instanceof SearchTopicListActivity ){
        		 adapterHolder.getAdView().showAd(TAG, getadPostion("mc_forum_search_topic_position_milld"), position);
        	}
        }else if(position == page*20-1){
        	if(activity instanceof TopicListFragmentActivity){
        		adapterHolder.getAdView().showAd(TAG, bottomPosition, position);
        	}
        }
        
        
        // The label is the coloured prefix of the title; announcements use only the announce mark,
        // while topics build it from the hot, essence, poll and closed flags.
        String label = "";
        if (topicModel instanceof AnnoModel) {
            AnnoModel annoModel = (AnnoModel) topicModel;
            label = activity.getResources().getString(resource
                    .getStringId("mc_forum_announce_mark"));
            adapterHolder.getTopicPublishUserText().setText(
                    annoModel.getAuthor());
            // A negative start date leaves the time empty; zero and above are formatted.
            if (annoModel.getAnnoStartDate() >= 0) {
                adapterHolder.getTopicLastUpdateTimeText()
                        .setText(DateUtil
                                .getFormatTimeExceptHourAndSecond(annoModel
                                        .getAnnoStartDate()));
            } else {
                adapterHolder.getTopicLastUpdateTimeText()
                        .setText("");
            }
            // Announcements show no reply or hit counts.
            adapterHolder.getTopicReplyHitText().setText("");
        } else {
        	// Nicknames of up to 7 characters are shown whole; longer ones keep the first 6 and
        	// add "...", so "abcdefgh" becomes "abcdef...".
        	if(topicModel.getUserNickName().length()<=7){
        		adapterHolder.getTopicPublishUserText().setText(
                        topicModel.getUserNickName());
        	}else{
        		adapterHolder.getTopicPublishUserText().setText(
                        topicModel.getUserNickName().substring(0, 6)+"...");
        	}
            
            if (topicModel.getLastReplyDate() >= 0) {
                adapterHolder.getTopicLastUpdateTimeText()
                        .setText(DateUtil.getFormatTime(topicModel
                                .getLastReplyDate()));
            } else {
                adapterHolder.getTopicLastUpdateTimeText()
                        .setText("");
            }

            // Shows "replies/hits" with only the reply count coloured: 12 replies and 345 hits
            // give "12/345" with characters 0 to 2 highlighted. With no hits the field is cleared.
            if(topicModel.getHitCount() > 0){
            	int replyCountLength = ("" + topicModel.getReplieCount()).length();
            	String text = topicModel.getReplieCount() + "/" + topicModel.getHitCount();
	            MCColorUtil.setTextViewPart(activity, adapterHolder.getTopicReplyHitText(), text,0,replyCountLength,"mc_forum_text_hight_color");
            }else{
            	adapterHolder.getTopicReplyHitText().setText("");
            }
            
            // The stick icon shows only for topics with top == 1 in a TopicListFragmentActivity
            // host; every other host hides it.
            if(activity instanceof TopicListFragmentActivity){
            	if (topicModel.getTop() == 1) {
                    adapterHolder.getTopIconImage()
                            .setVisibility(View.VISIBLE);
                } else {
                    adapterHolder.getTopIconImage()
                            .setVisibility(View.GONE);
                }
            }else{
            	adapterHolder.getTopIconImage()
                .setVisibility(View.GONE);
            }

            // Both flags give the essence mark followed by the hot mark.
            if (topicModel.getHot() == 1 && topicModel.getEssence() == 1) {
                label = activity.getResources().getString(resource
                        .getStringId("mc_forum_essence_posts_mark"))
                        + activity.getResources()
                        .getString(resource
                                .getStringId("mc_forum_hot_posts_mark"));
            } else if (topicModel.getHot() == 1) {
                label = activity.getResources()
                        .getString(resource
                                .getStringId("mc_forum_hot_posts_mark"));
            } else if (topicModel.getEssence() == 1) {
                label = activity.getResources().getString(resource
                        .getStringId("mc_forum_essence_posts_mark"));
            } else {
                label = "";
            }
            // poll topic
            if (topicModel.getType() == 1) {
                // The bracketed poll mark is appended after any hot or essence mark, and the
                // closed mark after that.
                label += "["
                        + activity.getResources()
                        .getString(resource
                                .getStringId("mc_forum_poll"))
                        + "]";
            }
            
            // closed topic
            if (topicModel.getStatus() == PostsListAdapter.POSTS_STATUS_CLOSE) {
            	label += "["
                        + activity.getResources()
                        .getString(resource
                                .getStringId("mc_forum_topic_status_close"))
                        + "]";
			}
        }
        // The first label.length() characters get the highlight colour, so only the label, not the
        // title, is coloured; an empty label gives the range 0 to 0.
        String topicTitleText = label + topicModel.getTitle();
        int length = label.length();
        adapterHolder.getTopicTitleText().setText(topicTitleText);
        MCColorUtil.setTextViewPart(activity, adapterHolder.getTopicTitleText(),topicTitleText,0, length,
                "mc_forum_text_hight_color");
        
        // The placeholder and a null tag are set before any new load, so a late thumbnail for this
        // row's previous topic fails the tag check and is dropped.
        adapterHolder.getPreviewImage().setImageResource(
                resource.getDrawableId("mc_forum_x_img"));
        adapterHolder.getPreviewImage().setTag(null);
        if (topicModel.getPicPath() != null
                && !topicModel.getPicPath().trim().equals("")) {
        	// A thumbnail is requested only when status is not 0; its url is baseUrl followed by
        	// picPath.
        	if(topicModel.getStatus() != 0){
        		adapterHolder.getPreviewImage().setVisibility(View.VISIBLE);
                updateThumbnailImage(topicModel.getBaseUrl()
                        + topicModel.getPicPath(), adapterHolder.getPreviewImage());
        	}
        } else {
            adapterHolder.getPreviewImage().setVisibility(View.GONE);
        }

        // voice upload
        if (topicModel.getUploadType() == 2) {
			adapterHolder.getTopicVoiceImg().setVisibility(View.VISIBLE);
		}else{
			adapterHolder.getTopicVoiceImg().setVisibility(View.GONE);
		}
        
        // Announcements and the user's own topics always open. Other topics need read permission
        // on both the user group and the board. Visibility 3 further requires the "system" group
        // type.
        view.setOnClickListener(new View.OnClickListener() {
            // The login user id is read through a new UserServiceImpl on each click; user-group
            // read permission is checked with board id -1 and board read permission with the
            // topic's board id, and both must equal 1.
            public void onClick(View v) {
            	if (topicModel instanceof AnnoModel) {
            		convertViewClickEvent(v, topicModel);
            	}else if (topicModel.getUserId() == new UserServiceImpl(activity).getLoginUserId()) {
            		convertViewClickEvent(v, topicModel);
            	}else if(permService.getPermNum("usergroup", "read", -1) == 1 && 
            			permService.getPermNum("boards", "read", topicModel.getBoardId()) == 1){
            		if (topicModel.getVisible() == 3) {
            			if(!StringUtil.isEmpty(permService.getGroupType()) && "system".equals(permService.getGroupType())){
                			convertViewClickEvent(v, topicModel);
                		}else{
                			Toast.makeText(activity, resource.getString("mc_forum_permission_only_moderator_see"), Toast.LENGTH_SHORT).show();
                		}
            		}else{
            			convertViewClickEvent(v, topicModel);
            		}
            	}else{
            		// Shown when either read permission is not 1.
            		Toast.makeText(activity, resource.getString("mc_forum_permission_cannot_read_topic"), Toast.LENGTH_SHORT).show();
            	}
            }
        });
        return view;
    }

    public void setAdHashMap(HashMap<Integer, List<AdModel>> adHashMap) {
        this.adHashMap = adHashMap;
    }

    /**
     * Replaces the list the adapter reads; the caller still needs notifyDataSetChanged for the
     * rows to redraw.
     */
    public void setTopicList(List<TopicModel> topicList) {
        this.topicList = topicList;
    }
}
