/*
 * Shows a four-page home screen (boards, feeds, new topics, hot topics) in a ViewPager. Two
 * parallel lists keep the pages and their tab labels, so page index i always belongs to tab index
 * i. Tab clicks move the pager, and page changes mark the matching tab as selected. The publish
 * button opens a box of post types only after the login and permission checks pass; a flag tracks
 * whether that box and its transparent overlay are showing, and touching the overlay or pressing
 * back closes it. initViews reads userService, which initData creates, so initData must run first.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.PublishAnnounceActivity;
import com.brasanix.base.android.ui.activity.PublishPollTopicActivity;
import com.brasanix.base.android.ui.activity.PublishTopicActivity;
import com.brasanix.base.android.ui.activity.adapter.HomeViewPagerAdapter;
import com.brasanix.base.android.ui.activity.delegate.OnMCPageChangeListener;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.android.ui.widget.leadview.LeadView;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.PermServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomeTopicFragmentActivity extends BaseFragmentActivity {

    private LayoutInflater inflater;
    private List<View> views;
    private List<TextView> tabvViews;
    private View boardView;
    private View feedsView;
    private View hotTopicView;
    private View newTopicView;
    private TextView feedsTab;
    private TextView boardTab;
    private TextView newTopicTab;
    private TextView hotTopicTab;
    /**
     * Shared by every instance: each onCreate finishes all instances already in the set and then
     * adds itself, and onDestroy removes it, so at most one home screen stays alive.
     */
    private static Set<HomeTopicFragmentActivity> activitys = null;
    protected Button backBtn;
    protected Button publishBtn;
    protected ViewPager mViewPager;
    public RelativeLayout transparentLayout;
    protected TextView publish;
    protected TextView publishPoll;
    protected TextView publishAnnounce;
    public RelativeLayout publishTypeBox;
    protected TextView titleText;
    /**
     * True while the publish type box and overlay are visible; showPublishTypeBox changes it
     * together with their visibility, and it starts false to match the hidden box.
     */
    private boolean isShowPublishTypeBox = false;
    /**
     * Set from the "push" intent extra; when true, the stored push message list is cleared by
     * writing an empty string.
     */
    private boolean isPush = false;
    private UserService userService;

    @Override
    protected List<String> getAllImageURL() {
        return null;
    }

    @Override
    protected void initData() {
        inflater =LayoutInflater.from(this);        
        userService = new UserServiceImpl(this);
        
        isPush = getIntent().getBooleanExtra("push", false);
        if (isPush) {
            SharedPreferencesDB.getInstance(this).setPushMsgListJson("");
        }
        
        // permService is inherited rather than declared here; the publish button handler queries
        // it for visit and post permissions.
        permService = new PermServiceImpl(this);
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_home_topic_fragment_activity"));
        
        RelativeLayout mLeadLayout = (RelativeLayout) findViewById(resource.getViewId("home_box"));
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        publishBtn = (Button) findViewById(resource.getViewId("mc_forum_publish_btn"));
        
        titleText = (TextView) findViewById(resource.getViewId("mc_forum_user_list_title_btn"));
        transparentLayout = (RelativeLayout) findViewById(resource.getViewId( "mc_forum_transparent_box"));
        publishTypeBox = (RelativeLayout) findViewById(resource.getViewId("mc_forum_publish_type_box"));
        publish = (TextView) findViewById(resource.getViewId("mc_forum_publish_text"));
        publishPoll = (TextView) findViewById(resource.getViewId("mc_forum_publish_vote_text"));
        publishAnnounce = (TextView) findViewById(resource.getViewId("mc_forum_publish_announce_text"));
        
        // The lead view is only added when the layout has a home_box container, and its initViews
        // runs after it is attached.
        if (mLeadLayout != null) {
            LeadView mLeadView = new LeadView(getApplicationContext());
            mLeadLayout.addView(mLeadView);
            mLeadView.initViews();
        }

        InitViewPager();

        // The announce option becomes visible only for role number 8 or higher; for lower roles it
        // keeps whatever visibility the layout gives it.
        if (userService.getRoleNum() >= 8) {
            publishAnnounce.setVisibility(View.VISIBLE);
        }
    }

    private void InitViewPager() {
        views = new ArrayList<View>();
        // Replaces the inflater created in initData with the activity's own inflater before any
        // page is inflated.
        inflater = getLayoutInflater();
        mViewPager = (ViewPager) findViewById(resource.getViewId("vPager"));
        
        // Pages are inflated with no parent, so HomeViewPagerAdapter is responsible for attaching
        // them to the pager.
        boardView = inflater.inflate(resource.getLayoutId("mc_forum_board_list_fragment_tab"), null);
        feedsView = inflater.inflate(resource.getLayoutId("mc_forum_feeds_fragment_tab"), null);
        hotTopicView = inflater.inflate(resource.getLayoutId("mc_forum_hot_topic_fragment_tab"), null);
        newTopicView = inflater.inflate(resource.getLayoutId("mc_forum_new_topic_fragment_tab"), null);
        
        boardTab = (TextView) findViewById(resource.getViewId("mc_forum_board_tab_text"));
        feedsTab = (TextView) findViewById(resource.getViewId("mc_forum_feed_tab_text"));
        newTopicTab = (TextView) findViewById(resource.getViewId("mc_forum_new_topic_tab_text"));
        hotTopicTab = (TextView) findViewById(resource.getViewId("mc_forum_hot_topic_tab_text"));
        
        // These indices must match the order of the views list below: board 0, feeds 1, new topic
        // 2, hot topic 3. That list order, not the order of inflation, fixes each page's index.
        boardTab.setOnClickListener(new MyOnClickListener(0));
        feedsTab.setOnClickListener(new MyOnClickListener(1));
        newTopicTab.setOnClickListener(new MyOnClickListener(2));
        hotTopicTab.setOnClickListener(new MyOnClickListener(3));

        views.add(boardView);
        views.add(feedsView);
        views.add(newTopicView);
        views.add(hotTopicView);
        
        tabvViews = new ArrayList<TextView>();
        tabvViews.add(boardTab);
        tabvViews.add(feedsTab);
        tabvViews.add(newTopicTab);
        tabvViews.add(hotTopicTab);
        
        // The board tab is selected by hand to match setCurrentItem(0). The page change listener
        // is installed afterwards, so no callback marks the first tab.
        selectTab(boardTab);

        mViewPager.setAdapter(new HomeViewPagerAdapter(views));
        mViewPager.setCurrentItem(0);

        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener(tabvViews));

    }

    /**
     * Maps the selected page to the tab at the same index in textViews, which must have one entry
     * per page, or get throws IndexOutOfBoundsException.
     */
    public class MyOnPageChangeListener extends OnMCPageChangeListener {

        private List<TextView> textViews;

        public MyOnPageChangeListener(List<TextView> textViews) {
            this.textViews = textViews;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // The tab is looked up by the pager's current item rather than by the position
            // argument.
            TextView textView = textViews.get(mViewPager.getCurrentItem());
            selectTab(textView);
        }

    }

    private class MyOnClickListener implements OnClickListener {

        /**
         * A page index in the views list; clicking the tab jumps the pager to that page.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }

    };

    /**
     * Clears all four tabs before selecting the given one, so exactly one of them is highlighted
     * when the argument is one of the four.
     */
    public void selectTab(TextView textView) {
        boardTab.setSelected(false);
        feedsTab.setSelected(false);
        hotTopicTab.setSelected(false);
        newTopicTab.setSelected(false);
        textView.setSelected(true);
    }

    @Override
    protected void initWidgetActions() {
        String topicTitle = null;
        // A missing app_name resource is swallowed, leaving topicTitle null; a null or empty value
        // then falls back to mc_forum_home_title.
        try {
            topicTitle = this.getString(resource.getStringId("app_name"));
        } catch (Exception e) {
        }
        topicTitle = StringUtil.isEmpty(topicTitle) ? this.getString(resource.getStringId("mc_forum_home_title")) : topicTitle;
        titleText.setText(topicTitle);
        
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeTopicFragmentActivity.this.finish();
            }
        });
        
        publishBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no target class, the interceptor only reports whether a user is logged in.
                // The box is toggled only when the visit permission is exactly 1 and the post
                // permission is anything but 0; otherwise a matching warning is shown.
                boolean isLogin = LoginInterceptor.doInterceptorByDialog(HomeTopicFragmentActivity.this, resource, null, null);
                if (isLogin) {
                    if (permService.getPermNum("usergroup", "visit", -1L) == 1) {
                        if (permService.getPermNum("usergroup", "post", -1L) != 0) {
                            if (!isShowPublishTypeBox) {
                                showPublishTypeBox(true);
                            } else {
                                showPublishTypeBox(false);
                            }
                        } else {
                            warnMessageByStr(resource.getString("mc_forum_permission_cannot_post_toipc"));
                        }
                    } else {
                        warnMessageByStr(resource.getString("mc_forum_permission_cannot_visit_forum"));
                    }
                }
            }
        });
        
        publish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is closed before the login check, so it is already hidden if the
                // interceptor shows a dialog. The interceptor is given the target class and an
                // empty extras map.
                showPublishTypeBox(false);
                boolean isLogin = LoginInterceptor.doInterceptorByDialog(HomeTopicFragmentActivity.this, resource,
                        PublishTopicActivity.class, new HashMap<String, Serializable>());
                if (isLogin) {
                    Intent intent = new Intent(HomeTopicFragmentActivity.this, PublishTopicActivity.class);
                    startActivity(intent);
                }
                isShowPublishTypeBox = false;
            }
        });
        
        publishPoll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPublishTypeBox(false);
                boolean isLogin = LoginInterceptor.doInterceptorByDialog(HomeTopicFragmentActivity.this, resource,
                        PublishPollTopicActivity.class, new HashMap<String, Serializable>());
                if (isLogin) {
                    Intent pintent = new Intent(HomeTopicFragmentActivity.this,PublishPollTopicActivity.class);
                    startActivity(pintent);
                }
                isShowPublishTypeBox = false;
            }
        });
        
        transparentLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The box closes on any touch while the overlay is visible. Returning false leaves
                // the event unconsumed.
                if (transparentLayout.getVisibility() == View.VISIBLE) {
                    showPublishTypeBox(false);
                }
                return false;
            }
        });
        
        publishAnnounce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two options, this handler does not clear the flag itself;
                // showPublishTypeBox(false) has already done so.
                showPublishTypeBox(false);
                boolean isLogin = LoginInterceptor.doInterceptorByDialog(HomeTopicFragmentActivity.this, resource,
                        PublishAnnounceActivity.class, new HashMap<String, Serializable>());
                if (isLogin) {
                    Intent intent = new Intent(HomeTopicFragmentActivity.this, PublishAnnounceActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared set is created on the first onCreate.
        if (activitys == null) {
            activitys = new HashSet<HomeTopicFragmentActivity>();
        }
        // keep only one instance of this screen alive
        for (HomeTopicFragmentActivity oldInstance : activitys) {
            oldInstance.finish();
        }
        activitys.add(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activitys.remove(this);
    }
    
    /**
     * Does nothing when the requested state already matches the flag, so the flag, the box and the
     * overlay always change together.
     */
    private void showPublishTypeBox(boolean isShow) {
        if (isShowPublishTypeBox != isShow) {
            isShowPublishTypeBox = isShow;
            if (isShow) {
                publishTypeBox.setVisibility(View.VISIBLE);
                transparentLayout.setVisibility(View.VISIBLE);
            } else {
                publishTypeBox.setVisibility(View.GONE);
                transparentLayout.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the type box is showing, back closes it and consumes the key instead of leaving
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (publishTypeBox.getVisibility() == View.VISIBLE) {
                showPublishTypeBox(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
