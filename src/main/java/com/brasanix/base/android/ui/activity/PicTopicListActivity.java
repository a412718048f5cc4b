/*
 * Shows picture topics in a three-column pull-to-refresh waterfall and opens a topic in
 * PostsActivity when its tile is tapped and the user's permissions allow it. RefreshTask loads
 * page 1 and replaces topicList, while MoreTask moves to the next page and appends to it. Both
 * tasks hand their result to the waterfall, which calls back through OnLoadItemListener to build
 * tiles, load thumbnails and recycle them. imageMap and bitmapMap, both keyed by thumbnail URL,
 * tie those callbacks together. Thumbnails load only once showPic is set, either from the saved
 * picture-mode flag or from the user's answer to a dialog, and each new instance finishes the
 * earlier ones registered in a static set.
 */
package com.brasanix.base.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshBase;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshWaterFall;
import com.brasanix.base.forum.android.util.MCBitmapImageCache;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.FlowTag;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.PermServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PicTopicListActivity extends BaseActivity {

    /**
     * Holds every live instance across the app: onCreate finishes all registered ones before
     * adding itself, and onDestroy removes itself, so normally at most one stays open.
     */
    private static Set<PicTopicListActivity> activitys = null;
    /**
     * Page last requested. RefreshTask sets it to 1 and each MoreTask adds 1 before loading, so
     * after a refresh and two bottom loads it is 3.
     */
    private int page = 1;
    private AdView adView;
    private int pageSize = 30;

    private Button backBtn;
    /**
     * Maps a thumbnail URL to the tile ImageView built for it in loadLayout. It is cleared on each
     * refresh, so images that arrive later for old tiles are not set on any view.
     */
    private Map<String, ImageView> imageMap;
    /**
     * Maps a thumbnail URL to the bitmap shown for it, so recycleImage can free it; entries are
     * removed only when they are recycled there.
     */
    private Map<String, Bitmap> bitmapMap;
    private PullToRefreshWaterFall pullToRefreshWaterFall;

    private List<TopicModel> topicList;

    private RefreshTask refreshTask;
    private MoreTask moreTask;

    /**
     * Gates thumbnail loading in loadImage. It is false until the picture-mode flag or the
     * dialog's confirm button sets it, and the choice lasts only for this instance.
     */
    private boolean showPic = false;

    /**
     * Passed as the last getPicTopicList argument: true for the first load from onCreate, and
     * false once the user pulls either end.
     */
    private boolean isLocal = false;




    /**
     * Decides showPic. With the saved picture-mode flag set, it is true at once; otherwise it
     * stays false and a confirm/cancel dialog lets the user turn it on. Thumbnails requested
     * before confirming are not loaded, because loadImage checks showPic when it is called.
     */
    private void checkPicModel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(resource.getStringId("mc_forum_dialog_tip"))
                .setMessage(resource.getStringId("mc_forum_warn_pic_list_title"));
        builder.setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                showPic = true;
            }
        });

        builder.setNegativeButton(resource.getStringId("mc_forum_dialog_cancel"), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                showPic = false;
            }
        }).create();
        if (!SharedPreferencesDB.getInstance(this).getPicModeFlag()) {
            showPic = false;
            builder.show();
        } else {
           showPic = true; 
        }
    }

    /**
     * Opens the topic in PostsActivity, passing its board, ids, base URL, thumbnail path, type,
     * and stick, essence and status values as extras; the board name is sent empty.
     */
    private void clickEvent(TopicModel topicModel) {
        
        Intent postInent = new Intent(this, PostsActivity.class);
        postInent.putExtra("boardId", topicModel.getBoardId());
        postInent.putExtra("boardName", "");
        postInent.putExtra("topicId", topicModel.getTopicId());
        postInent.putExtra("topicUserId", topicModel.getUserId());
        postInent.putExtra("baseUrl", topicModel.getBaseUrl());
        postInent.putExtra("thumbnailImageUrl", topicModel.getPicPath());
        postInent.putExtra("type", topicModel.getType());
        postInent.putExtra("topic_stick", topicModel.getTop());
        postInent.putExtra("topic_essence", topicModel.getEssence());
        postInent.putExtra("close", topicModel.getStatus());
        startActivity(postInent);
    }

    /**
     * Creates the maps and the list before any task or listener touches them, along with the
     * permission service read by the refresh, bottom-load and click handlers.
     */
    @Override
    protected void initData() {
        imageMap = new HashMap<String, ImageView>();
        bitmapMap = new HashMap<String, Bitmap>();
        topicList = new ArrayList<TopicModel>();
        permService = new PermServiceImpl(this);
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_pic_topic_list_activity"));
        pullToRefreshWaterFall = (PullToRefreshWaterFall) findViewById(resource.getViewId("mc_forum_list"));
        pullToRefreshWaterFall.setColumnCount(3);

        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));

        adView = new AdView(this, null);
        adView.setPadding(5, 0, 5, 0);
        // The ad view goes to the waterfall with the application context; each refresh frees it
        // before showing it again, and onDestroy frees it.
        pullToRefreshWaterFall.initView(getApplicationContext(), adView);

    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                back();
            }
        });

        pullToRefreshWaterFall.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            // A pull from the top reloads from page 1, but only when the user group's visit
            // permission equals 1; otherwise the spinner is stopped and a warning is shown.
            public void onRefresh() {
                isLocal = false;
                if (permService.getPermNum("usergroup", "visit", -1) == 1) {
                    // a page still loading would be added to the new list
                    if (moreTask != null) {
                        moreTask.cancel(true);
                    }
                    refreshTask = new RefreshTask();
                    refreshTask.execute();
                } else {
                    pullToRefreshWaterFall.onRefreshComplete();
                    warnMessageByStr(resource.getString("mc_forum_permission_cannot_visit_forum"));
                }
            }
        });

        pullToRefreshWaterFall.setOnBottomRefreshListener(new PullToRefreshBase.OnBottomRefreshListener() {

            public void onRefresh() {
                isLocal = false;
                // Any running page load is cancelled first, and the page it advanced in
                // onPreExecute is stepped back, as it never shows; a refresh cancelled it already
                // and starts from page 1.
                if (moreTask != null) {
                    // Example: page is 2 after a bottom load whose task is still running. This
                    // step makes it 1, and the new MoreTask's onPreExecute brings it back to 2, so
                    // the same page is requested again.
                    if (moreTask.getStatus() == AsyncTask.Status.RUNNING && !moreTask.isCancelled()) {
                        page--;
                    }
                    moreTask.cancel(true);
                }
                moreTask = new MoreTask();
                moreTask.execute();
            }
        });

        pullToRefreshWaterFall.setOnLoadItemListener(new PullToRefreshWaterFall.OnLoadItemListener() {

            // pos is used as an index into topicList, which follows the order in which RefreshTask
            // replaced it and MoreTask appended pages. The logged-in user's own topics open
            // without checks. Other topics need read permission for both the user group and the
            // topic's board, and a topic with visibility 3 opens only for the group type "system".
            public void onItemClick(int pos, FlowTag tag) {

                TopicModel topicModel = topicList.get(pos);
                UserServiceImpl userServiceImpl = new UserServiceImpl(PicTopicListActivity.this);
                if(topicModel.getUserId() == userServiceImpl.getLoginUserId()){
                    clickEvent(topicModel);
                    return;
                }
                if (permService.getPermNum("usergroup", "read", -1) == 1
                        && permService.getPermNum("boards", "read", topicModel.getBoardId()) == 1) {
                    if (topicModel.getVisible() == 3) {
                        if (!StringUtil.isEmpty(permService.getGroupType())
                                && "system".equals(permService.getGroupType())) {
                            clickEvent(topicModel);
                        } else {
                            Toast
                                    .makeText(
                                            PicTopicListActivity.this,
                                            resource.getString("mc_forum_permission_only_moderator_see"),
                                            Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        clickEvent(topicModel);
                    }
                } else {
                    warnMessageByStr(resource.getString("mc_forum_permission_cannot_read_topic"));
                }
            }

            // Asks the shared "fallwall" cache for the 240x320 form of the URL and applies the
            // result through mHandler. A usable bitmap goes on the tile registered for the URL,
            // and into bitmapMap even if no tile is registered. A null or recycled bitmap puts the
            // placeholder drawable on the tile instead.
            public void loadImage(String url, boolean isLarge) {
                if (showPic) {
                    MCBitmapImageCache.getInstance(getApplicationContext(), "fallwall").loadAsync(
                            MCBitmapImageCache.formatUrl(url, "240x320"), new MCBitmapImageCache.BitmapImageCallback() {

                                public void onImageLoaded(final Bitmap imageBitmap, String imageUrl) {
                                    mHandler.post(new Runnable() {
                                        public void run() {
                                            if (imageBitmap != null && !imageBitmap.isRecycled()) {
                                                if(imageMap.get(url)!=null){
                                                    imageMap.get(url).setImageBitmap(imageBitmap);
                                                }
                                                bitmapMap.put(url, imageBitmap);
                                            } else {
                                                if(imageMap.get(url)!=null){
                                                imageMap.get(url).setImageDrawable(
                                                        themeResource.getDrawable("mc_forum_list9_x_img"));
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                }
            }

            // Each tile is a full-size, center-cropped ImageView. Because tiles are registered by
            // thumbnail URL, two tiles with the same URL leave only the later one in imageMap, and
            // only that tile receives the loaded image.
            public void loadLayout(LinearLayout layout, FlowTag tag) {

                ImageView imageView = new ImageView(getApplicationContext());
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
                imageView.setBackgroundResource(themeResource.getDrawableId("mc_forum_list9_li_bg"));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                layout.addView(imageView, param);
                imageMap.put(tag.getThumbnailUrl(), imageView);
            }

            // Detaches the bitmap from the tile before recycling it, so the view no longer draws a
            // recycled bitmap. The bitmapMap entry is removed only when it is recycled here; an
            // entry already recycled elsewhere stays.
            public void recycleImage(String imgUrl) {
                if (imageMap.get(imgUrl) != null) {
                    imageMap.get(imgUrl).setImageBitmap(null);
                }
                if (bitmapMap.get(imgUrl) != null) {
                    if (!bitmapMap.get(imgUrl).isRecycled()) {
                        bitmapMap.get(imgUrl).recycle();
                        bitmapMap.remove(imgUrl);
                    }

                }
            }
        });
    }

    /**
     * Uses pullToRefreshWaterFall and permService directly, so initViews and initData must have
     * set them by this point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(activitys == null){
            activitys = new HashSet<PicTopicListActivity>();
        }
        // Finishing all earlier instances before registering this one keeps the static set small.
        // finish only schedules their shutdown, and each instance removes itself in onDestroy.
        for (PicTopicListActivity activity : activitys) {
            activity.finish();
        }
        activitys.add(this);
        checkPicModel();
        // Only this first load passes isLocal as true; any later pull sets it to false.
        isLocal = true;
        // Shows the refreshing state, which ends either through onRefreshComplete in RefreshTask
        // or in the denied branch below.
        pullToRefreshWaterFall.onRefreshWithOutListener();
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }

        if (permService.getPermNum("usergroup", "visit", -1) == 1) {
            refreshTask = new RefreshTask();
            refreshTask.execute();
        } else {
            pullToRefreshWaterFall.onRefreshComplete();
            warnMessageByStr(resource.getString("mc_forum_permission_cannot_visit_forum"));
        }
    }

    /**
     * Cancels both tasks so their onPostExecute does not run against the destroyed views, then
     * frees the ad.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        pullToRefreshWaterFall.onDestroyView();
        activitys.remove(this);
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
        if (moreTask != null) {
            moreTask.cancel(true);
        }
        adView.free();
    }

    @Override
    protected void onTheme() {
        super.onTheme();
    }

    class RefreshTask extends AsyncTask<Void, Void, List<TopicModel>> {
        @Override
        protected List<TopicModel> doInBackground(Void... params) {
            return new PostsServiceImpl(PicTopicListActivity.this).getPicTopicList(page, pageSize,
                    isLocal);
        }

        @Override
        protected void onPostExecute(List<TopicModel> result) {
            pullToRefreshWaterFall.onRefreshComplete();
            super.onPostExecute(result);
            // Status fields are read from the first item only. A non-empty error code shows a
            // toast and keeps the old topicList; otherwise the list is drawn with 0 where MoreTask
            // passes 1, and the result replaces topicList.
            if (result != null && !result.isEmpty()) {
                if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    Toast.makeText(PicTopicListActivity.this,
                            MCForumErrorUtil.convertErrorCode(PicTopicListActivity.this, result.get(0).getErrorCode()),
                            Toast.LENGTH_SHORT).show();
                    pullToRefreshWaterFall.onBottomRefreshComplete(3);
                } else {
                    // The ad position comes from a string resource, which must hold a decimal
                    // integer, or new Integer throws NumberFormatException.
                    adView.showAd(new Integer(resource.getString("mc_forum_pic_topic_list_position")));
                    pullToRefreshWaterFall.onDrawWaterFall(result, 0);
                    // A hasNext of 1 ends bottom loading with 0. A hasNext of -1 shows the
                    // last-update time, built from the first item's getLastUpdate, and calls
                    // onRefresh on the list. Any other value ends with 3.
                    if (result.get(0).getHasNext() == 1) {
                        pullToRefreshWaterFall.onBottomRefreshComplete(0);
                    } else if (result.get(0).getHasNext() == -1) {
                        String lastUpdate = MCStringBundleUtil.resolveString(resource
                                .getStringId("mc_forum_last_update"), MCStringBundleUtil.timeToString(PicTopicListActivity.this,
                                result.get(0).getLastUpdate()), PicTopicListActivity.this);
                        pullToRefreshWaterFall.onBottomRefreshComplete(3, lastUpdate);
                        pullToRefreshWaterFall.onRefresh();
                    } else {
                        pullToRefreshWaterFall.onBottomRefreshComplete(3);
                    }
                    topicList = result;
                }
            } else {
                // A null or empty result shows the no-topics message and leaves topicList as it
                // was.
                pullToRefreshWaterFall.onBottomRefreshComplete(3,
                        getString(resource.getStringId("mc_forum_no_topic_receive")));
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Tiles from the previous list are dropped from imageMap before the new page is drawn,
            // and page resets to 1 so that the next MoreTask asks for page 2.
            imageMap.clear();
            page = 1;
            adView.free();
        }
    }

    class MoreTask extends AsyncTask<Void, Void, List<TopicModel>> {
        @Override
        protected List<TopicModel> doInBackground(Void... params) {
            return new PostsServiceImpl(PicTopicListActivity.this).getPicTopicList(page, pageSize,
                    isLocal);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground reads page, so the task requests the
            // next page; if the task is cancelled while running, the bottom listener steps the
            // value back.
            page++;
        }

        @Override
        protected void onPostExecute(List<TopicModel> result) {
            super.onPostExecute(result);
            if (result != null && !result.isEmpty()) {
                if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    Toast.makeText(PicTopicListActivity.this,
                            MCForumErrorUtil.convertErrorCode(PicTopicListActivity.this, result.get(0).getErrorCode()),
                            Toast.LENGTH_SHORT).show();
                    pullToRefreshWaterFall.onBottomRefreshComplete(3);
                } else {
                    pullToRefreshWaterFall.onDrawWaterFall(result, 1);
                    if (result.get(0).getHasNext() == 1) {
                        pullToRefreshWaterFall.onBottomRefreshComplete(0);
                    } else {
                        pullToRefreshWaterFall.onBottomRefreshComplete(3);
                    }
                    // Appended only on success, so the positions passed to onItemClick keep
                    // indexing the pages in the order they were drawn.
                    topicList.addAll(result);
                }
            } else {
                pullToRefreshWaterFall.onBottomRefreshComplete(3,
                        getString(resource.getStringId("mc_forum_no_topic_receive")));
            }
        }

    }
}
