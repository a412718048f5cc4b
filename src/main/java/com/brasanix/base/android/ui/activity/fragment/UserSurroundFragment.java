/*
 * Shows a paged list of users near the device's current location, with pull-down refresh and
 * pull-up paging. initData creates the user service, location helper and empty list, and initViews
 * builds the adapter over that list, so both must run before onCreateView. onCreateView shows a
 * cached local page if there is one, otherwise it starts locating. A location fix feeds refresh
 * (loader id 1), and a bottom pull feeds onLoadMore (loader id 2). onLoadFinished routes each
 * result by loader id to onRefreshDone or onMoreDone, which replace or append to
 * surroundUserInfoList and set the list footer state.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.brasanix.base.android.ui.activity.adapter.FriendAdapter;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.BaseAsyncTaskLoader;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.LocationModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.LocationUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class UserSurroundFragment extends BaseListViewFragment implements
        LoaderManager.LoaderCallbacks<List<UserInfoModel>> {
    

    private PullToRefreshListView pullToRefreshListView;
    
    private FriendAdapter adapter;

    /**
     * Backing list shared by the adapter and the image-URL helpers; replaced wholesale on refresh
     * and by a merged copy on load-more, never mutated in place.
     */
    private List<UserInfoModel> surroundUserInfoList;

    private UserService userService;

    private long userId;

    /**
     * One-based page index: refresh resets it to 1, onLoadMore advances it before loading and
     * onMoreDone steps it back on failure.
     */
    private int currentPage = 1;

    private static final int FLAG_SURROUND_USER_STATUS = 0x2;
    
    /**
     * Guards updateLocationFail so the adapter is rebuilt on at most one location failure.
     */
    private boolean isHasFooter = false;

    private LocationUtil locationUtil;

    /**
     * Last successful fix; stays null until locationResults accepts a network or GPS result, and a
     * pull-down refresh relocates while it is still null.
     */
    private LocationModel locationModel;

    private FriendAdapter.FriendsClickListener friendsClickListener;
    
    /**
     * Icon URLs whose bitmaps are recycled at the start of the next pull-down refresh.
     */
    private List<String> refreshimgUrls;
    
    private int pageSize = 20;
    
    /**
     * Collects 100x100 icon URLs of the entries currently shown whose icon does not appear in the
     * incoming page, so only images leaving the list get recycled. For example, shown icons a, b,
     * c and incoming b, d give the URLs for a and c. Entries with an empty icon never match in
     * isExit, so they are always included.
     */
    private List<String> getRefreshImgUrl(List<UserInfoModel> userInfos) {
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < surroundUserInfoList.size(); i++) {
            UserInfoModel userInfoModel = surroundUserInfoList.get(i);
            if (!isExit(userInfoModel, userInfos)) {
                urls.add(AsyncTaskLoaderImage.formatUrl(userInfoModel.getIcon(), "100x100"));
            }
        }
        return urls;
    }
    

    private void initLocationUtil(Context context) {

        // The delegate reacts only to the location types tested below; any other type leaves the
        // list and refresh row untouched.
        locationUtil = new LocationUtil(getActivity(), true,
                new LocationUtil.LocationDelegate() {

                    @Override
                    public void locationResults(BDLocation bdLocation) {
                        if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                                || bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                            // The fix is read from the helper rather than from bdLocation and
                            // cached so later pull-downs and loads reuse it.
                            locationModel = locationUtil.getLocation();
                            refresh(locationModel);
                        } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                            warnMessageById("mc_forum_location_fail_warn");
                            updateLocationFail();
                        } else if (bdLocation.getLocType() == 167) {
                            warnMessageById("mc_forum_location_fail_warn");
                            updateLocationFail();
                        } else if (bdLocation.getLocType() == 63) {
                            warnMessageById("mc_forum_location_fail_warn");
                            updateLocationFail();
                        }
                    }

                    @Override
                    public void onReceivePoi(boolean hasPoi, List<String> poiList) {

                    }
                });
    }
    

    /**
     * True when some entry in userInfoModels has the same non-empty icon string as target; an
     * empty icon on either side is never a match.
     */
    private boolean isExit(UserInfoModel target, List<UserInfoModel> userInfoModels) {
        boolean exit = false;
        int size = userInfoModels.size();
        for (int i = 0; i < size; i++) {
            UserInfoModel source = userInfoModels.get(i);
             if (!StringUtil.isEmpty(target.getIcon())
                     && !StringUtil.isEmpty(source.getIcon())) {
                 if (target.getIcon().equals(source.getIcon())) {
                     exit = true;
                     break;
                 }
             }
        }
        return exit;
    }
     

    /**
     * The first element carries the error code and hasNext flag for the whole page. On an error or
     * null result currentPage is stepped back and the next page is offered again, so the next
     * bottom pull asks for the same page. An empty page keeps the incremented page.
     */
    private void onMoreDone(List<UserInfoModel> data) {
        if (data != null) {
            if (data.isEmpty()) {
                pullToRefreshListView.onBottomRefreshComplete(3);
            } else if (!StringUtil.isEmpty(data.get(0).getErrorCode())) {
                currentPage--;
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, data.get(0).getErrorCode()));
                pullToRefreshListView.onBottomRefreshComplete(0);
            } else {
                // A new list is built rather than adding to surroundUserInfoList, because the
                // adapter was handed that same list and must not see it change before
                // setUserInfoList.
                List<UserInfoModel> newUserInfoModels = new ArrayList<UserInfoModel>();
                newUserInfoModels.addAll(surroundUserInfoList);
                newUserInfoModels.addAll(data);
                adapter.setUserInfoList(newUserInfoModels);
                adapter.notifyDataSetInvalidated();
                adapter.notifyDataSetChanged();
                // The first item's hasNext picks the footer state for the whole page: 1 takes the
                // same call as an error, anything else the same call as an empty page.
                if (data.get(0).getHasNext() == 1) {
                    pullToRefreshListView.onBottomRefreshComplete(0);
                } else {
                    pullToRefreshListView.onBottomRefreshComplete(3);
                }
                surroundUserInfoList = newUserInfoModels;
            }
        } else {
            currentPage--;
            pullToRefreshListView.onBottomRefreshComplete(0);
        }
        
    }

    /**
     * Handles both the loader's first page and the cached page from onCreateView. Null or empty
     * data shows the no-users footer text, an error code on the first item is toasted, and
     * otherwise the page replaces the list outright.
     */
    private void onRefreshDone(List<UserInfoModel> data) {
        pullToRefreshListView.onRefreshComplete();
        if (data != null) {
            if (data.isEmpty()) {
                pullToRefreshListView.onBottomRefreshComplete(3, getString(mcResource.getStringId("mc_forum_no_follow_user")));
            } else if (!StringUtil.isEmpty(data.get(0).getErrorCode())) {
                Toast.makeText(activity, MCForumErrorUtil.convertErrorCode(activity, data.get(0).getErrorCode()), Toast.LENGTH_SHORT).show();
                pullToRefreshListView.onBottomRefreshComplete(3);
            } else {
                // The adapter is set again here because updateLocationFail may have attached a
                // rebuilt one.
                pullToRefreshListView.setAdapter(adapter);
                // Computed before surroundUserInfoList is reassigned, since getRefreshImgUrl
                // compares the old list with the new data.
                refreshimgUrls = getRefreshImgUrl(data);
                adapter.setUserInfoList(data);
                adapter.notifyDataSetInvalidated();
                adapter.notifyDataSetChanged();
                pullToRefreshListView.onRefreshComplete();
                if (data.get(0).getHasNext() == 1) {
                    pullToRefreshListView.onBottomRefreshComplete(0);
                } else {
                    pullToRefreshListView.onBottomRefreshComplete(3);
                }
                surroundUserInfoList = data;
            }
        } else {
            pullToRefreshListView.onBottomRefreshComplete(3, getString(mcResource.getStringId("mc_forum_no_follow_user")));
        }
    }

    /**
     * Does nothing without a fix. Otherwise it resets to page 1 and creates loader 1 the first
     * time, or restarts it with the new arguments later, so a repeat pull runs a fresh load rather
     * than returning the cached result.
     */
    private void refresh(LocationModel locationModel) {
        if (locationModel != null) {
            currentPage = 1;
            Bundle bundle = new Bundle();
            bundle.putInt("page", currentPage);
            bundle.putInt("pageSize", pageSize);
            bundle.putSerializable("locationModel", locationModel);
            Loader<List<UserInfoModel>> loader = getLoaderManager().getLoader(1);
            if (loader == null) {
                getLoaderManager().initLoader(1, bundle, this);
            } else {
                getLoaderManager().restartLoader(1, bundle, this);
            }
        }
    }

    /**
     * Ends a pull's refresh row. The adapter is rebuilt over the current list, with the
     * activity's inflater and the click listener, at most once per fragment because of
     * isHasFooter.
     */
    private void updateLocationFail() {
        pullToRefreshListView.onRefreshComplete();
        if (!isHasFooter) {
            isHasFooter = true;
            // The rebuilt adapter gets a null inflater, unlike the one made in initViews.
            adapter = new FriendAdapter(activity, surroundUserInfoList, mHandler, asyncTaskLoaderImage, null, FLAG_SURROUND_USER_STATUS, 0, this, currentPage);
            adapter.setClickListener(friendsClickListener);
            pullToRefreshListView.setAdapter(adapter);
        }
    }

    @Override
    public Loader<List<UserInfoModel>> onCreateLoader(int id, Bundle args) {
        // Reads back the keys written by refresh and onLoadMore; both loader ids build the same
        // task, and only the id decides how the result is handled.
        int page = args.getInt("page");
        int pageSize = args.getInt("pageSize");
        LocationModel locationModel = (LocationModel) args.getSerializable("locationModel");
        return new RefreshUserSurroundListTask(getActivity(), userId, locationModel, page, pageSize);
    }

    @Override
    public void onLoadFinished(Loader<List<UserInfoModel>> loader, List<UserInfoModel> data) {
        // Id 1 is a first-page refresh; every other id, in practice 2, is treated as a next page.
        if (loader.getId() == 1) {
            onRefreshDone(data);
        } else {
            onMoreDone(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<UserInfoModel>> loader) {
        loader.reset();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A non-null cached page is shown at once without locating, so a pull-down is needed to
        // fetch fresh nearby users.
        List<UserInfoModel> users = userService.getLocalSurroudUser(userId, currentPage, pageSize);
        if (users == null) {
            locationUtil.startLocation();
        } else {
            onRefreshDone(users);
        }
        return view;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates so the delegate cannot call back into a destroyed fragment; the
        // null check covers a destroy before initData ran.
        if (locationUtil != null) {
            locationUtil.stopLocation();
        }
    }
     
    /**
     * Uses loader id 2 so a page fetch never replaces a running first-page refresh. The page is
     * advanced before the request so the bundle carries the next index, for example from 1 to 2.
     * If locationModel is still null, the task returns null and onMoreDone rolls the page back.
     */
    public void onLoadMore() {
        currentPage++;
        Bundle bundle = new Bundle();
        bundle.putInt("page", currentPage);
        bundle.putInt("pageSize", pageSize);
        bundle.putSerializable("locationModel", locationModel);
        Loader<List<UserInfoModel>> loader = getLoaderManager().getLoader(2);
        if (loader == null) {
            getLoaderManager().initLoader(2, bundle, this);
        } else {
            getLoaderManager().restartLoader(2, bundle, this);
        }
    }
    
    protected List<String> getAllImageURL() {
        // getImageURL treats its second argument as the end index, so starting at 0 with the list
        // size covers every entry: a size of 5 gives indices 0 through 4.
        return getImageURL(0, surroundUserInfoList.size());
    }

    @Override
    protected void initData() {
        surroundUserInfoList = new ArrayList<UserInfoModel>();
        initLocationUtil(activity);
        refreshimgUrls = new ArrayList<String>();
        userService = new UserServiceImpl(activity);
        userId = userService.getLoginUserId();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(mcResource.getLayoutId("mc_forum_user_friends_fragment"), container, false);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("mc_forum_lv"));
        adapter = new FriendAdapter(activity, surroundUserInfoList, mHandler,
                asyncTaskLoaderImage, inflater,
                FLAG_SURROUND_USER_STATUS, 0, this, currentPage);
        adapter.setClickListener(friendsClickListener);
        pullToRefreshListView.setAdapter(adapter);
        return view;
    }

    @Override
    protected void initWidgetActions() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            
            @Override
            public void onRefresh() {
                // Frees the bitmaps of entries the last refresh dropped before fetching again.
                if (refreshimgUrls != null && !refreshimgUrls.isEmpty() && refreshimgUrls.size() > 0) {
                    asyncTaskLoaderImage.recycleBitmaps(refreshimgUrls);
                }
                // With a cached fix the list reloads at once; otherwise locating starts and the
                // location callback triggers the refresh.
                if (locationModel != null) {
                    refresh(locationModel);
                } else {
                    locationUtil.startLocation();
                }
            }
        });
        
        pullToRefreshListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
            
            @Override
            public void onRefresh() {
                onLoadMore();
            }
        });
        
        pullToRefreshListView.setScrollListener(listOnScrollListener);
    }
    
    @Override
    protected List<String> getImageURL(int first, int count) {
        List<String> urls = new ArrayList<String>();
        // Loops from first up to, but not including, count, formatting each icon at 100x100.
        for (int i = first; i < count; i++) {
            UserInfoModel infoModel = surroundUserInfoList.get(i);
            urls.add(AsyncTaskLoaderImage.formatUrl(infoModel.getIcon(), "100x100"));
        }
        return urls;
    }

    public FriendAdapter.FriendsClickListener getFriendsClickListener() {
        return friendsClickListener;
    }


    public void setFriendsClickListener(FriendAdapter.FriendsClickListener friendsClickListener) {
        this.friendsClickListener = friendsClickListener;
    }


    /**
     * Background loader that fetches one page of nearby users for a fixed user, location, page and
     * page size given at construction.
     */
    public static class RefreshUserSurroundListTask extends BaseAsyncTaskLoader<List<UserInfoModel>> {

        /**
         * Stays 0 because nothing in the shown code assigns it; it is passed through as the search
         * radius.
         */
        private int radius = 0;
        
        private int page = 0;
        
        private int pageSize = 0;
        
        private long userId;
        
        private LocationModel locationModel;
        
        /**
         * Leaves locationModel null, so loadInBackground on a task built this way returns null.
         */
        public RefreshUserSurroundListTask(Context context) {
            super(context);

        }
        
        public RefreshUserSurroundListTask(Context context, long userId, LocationModel locationModel, int page, int pageSize) {
            super(context);
            this.userId = userId;
            this.locationModel = locationModel;
            this.page = page;
            this.pageSize = pageSize;
        }

        @Override
        public List<UserInfoModel> loadInBackground() {
            UserService userService = new UserServiceImpl(getContext());
        
            List<UserInfoModel> userInfoModels = null;
            // Without a location no request is made and null is returned, which onRefreshDone
            // shows as no users and onMoreDone treats as a failed page.
            if (locationModel != null) {
                userInfoModels = userService.getSurroudUser(userId, locationModel.getLongitude(), locationModel.getLatitude(), radius, page, pageSize);
            }
            return userInfoModels;
        }
    }
}
