/*
 * When the list stops scrolling, builds the image URLs of rows outside the visible window plus a
 * buffer of pageSize rows on each side, and asks the image loader to recycle them. onScroll keeps
 * the latest window position, and onScrollStateChanged uses it once the list is idle. Subclasses
 * supply the URLs for an index range through getImageURL.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListViewFragment extends BaseFragment{

    /**
     * Also used as the number of off-screen rows kept on each side before images are recycled.
     */
    protected int pageSize = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected PullToRefreshListView.OnScrollListener listOnScrollListener = new PullToRefreshListView.OnScrollListener() {

        // Cached from the most recent onScroll, because onScrollStateChanged does not receive
        // these values.
        private int visibleItemCount;
        private int firstVisibleItem;

        private int totalItemCount;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Images are released only after scrolling stops, not on every scroll frame.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                List<String> urlList = getRecycleImgUrls(pageSize);
                asyncTaskLoaderImage.recycleBitmaps(urlList);
            }
        }

        /**
         * 获取需要释放图片的列表
         *
         * @param bufferNum
         *            缓存数目,即需要保留滑出屏幕外的不释放的数目
         */
        private List<String> getRecycleImgUrls(int bufferNum) {
            List<String> urlList = new ArrayList<String>();

            // Example: first visible 50, 10 visible, buffer 20, 98 data rows. The end is 80 and
            // the start is 30, so getImageURL(0, 30) and getImageURL(81, 98) are recycled. With
            // first visible 10, the start clamps to 0, giving getImageURL(0, 0).
            int endRecycleImageIndex = firstVisibleItem + visibleItemCount
                    + bufferNum;
            int startRecycleImageIndex = (firstVisibleItem - bufferNum) > 0 ? (firstVisibleItem - bufferNum)
                    : 0;
            // The end clamps to the row count, so the second call can get a start one past its
            // end, such as getImageURL(99, 98).
            if (endRecycleImageIndex >= totalItemCount) {
                endRecycleImageIndex = totalItemCount;
            }

            urlList.addAll(getImageURL(0, startRecycleImageIndex));
            urlList.addAll(getImageURL(endRecycleImageIndex + 1, totalItemCount));

            return urlList;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
            this.totalItemCount = totalItemCount - 2; // 数量-头部刷新尾部加载

        }

        @Override
        public void onScrollDirection(boolean scrollDown, int direction) {
        }

    };

    /**
     * Must return the image URLs of rows in the given range. It has to cope with an empty range,
     * or a start past the end, without failing.
     */
    protected abstract List<String> getImageURL(int startIndex, int endIndex);
}
