/*
 * Shows a swipeable, zoomable gallery of RichImageModel entries passed in the "richImageList"
 * intent extra, starting at the entry whose URL matches the "imageUrl" extra. currentPosition,
 * currentImageUrl and currentImageModel follow the visible page; page selection and the fragment's
 * onSelected callback update them. The top bar saves the cached file of the current image to the
 * system gallery on a background thread, or shares it, using the WeChat API when a key is stored.
 * A size listener registered on the shared MCImageViewerHelper replaces the list in place, and
 * both helper listeners are cleared in onDestroy.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brasanix.base.android.ui.activity.adapter.ImagePreviewFragmentAdapter;
import com.brasanix.base.android.ui.activity.fragment.ImagePreviewFragment;
import com.brasanix.base.android.ui.activity.fragment.ImagePreviewFragment.ImageViewerFragmentSelectedListener;
import com.brasanix.base.android.ui.activity.helper.MCForumLaunchShareHelper;
import com.brasanix.base.android.ui.activity.helper.MCImageViewerHelper;
import com.brasanix.base.android.ui.activity.helper.MCImageViewerHelper.ImageViewerSizeListener;
import com.brasanix.base.android.ui.widget.scaleview.ScaleView;
import com.brasanix.base.android.ui.widget.scaleview.ScaleViewPager;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.RichImageModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.ImageLoaderUtil;
import com.brasanix.forum.android.util.MCLibIOUtil;
import com.brasanix.forum.android.util.MCLogUtil;
import com.brasanix.forum.android.util.StringUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewFragmentActivity extends BaseFragmentActivity implements ImageViewerFragmentSelectedListener {
    private RelativeLayout imageViewerTopbar;
    private ImageButton imageViewerBack;
    private ImageButton imageViewerDownload;
    private ImagePreviewFragmentAdapter imageViewerFragmentAdapter;
    private ScaleViewPager mPager;
    protected int currentPosition = 0;
    private List<RichImageModel> imageUrlList;
    
    private int imageIndex;
    private int imageSourceType;
    /**
     * Stays null until a page is selected or onSelected fills it in; download and share do nothing
     * while it is null or empty.
     */
    private String currentImageUrl = null;
    private ImageButton imgShare;
    private RichImageModel currentImageModel = null;

    @Override
    protected List<String> getAllImageURL() {
        return null;
    }

    @Override
    public ViewPager getViewPager() {
        return mPager;
    }

    @Override
    protected void initData() {
        overridePendingTransition(resource.getAnimId("mc_forum_fade_in"), resource.getAnimId("mc_forum_fade_out"));
        
        // getPosition iterates this list immediately, so the "richImageList" extra must be
        // present.
        imageUrlList = (ArrayList<RichImageModel>) getIntent().getSerializableExtra("richImageList");
        imageSourceType = getIntent().getIntExtra("image_source_type", 0);
        imageIndex = getPosition(getIntent().getStringExtra("imageUrl"));
        currentPosition = imageIndex;
        MCImageViewerHelper.getInstance().setOnViewSizeListener(viewSizeListener);
    }
    
    /**
     * Linear search that returns the first index whose stored URL equals url. With no match,
     * including a null url, it returns 0, for example opening at the first image.
     */
    private int getPosition(String url) {
        for (int i = 0; i < imageUrlList.size(); i++) {
            if (imageUrlList.get(i).getImageUrl().equals(url)) {
                return i;
            }
        }

        return 0;
    }
    
    /**
     * Replaces the list contents in place, so the object the adapter already holds is reused, then
     * notifies the adapter. It needs the adapter that initViews creates.
     */
    private ImageViewerSizeListener viewSizeListener = new ImageViewerSizeListener() {

        @Override
        public void onViewerSizeListener(List<RichImageModel> tempImageUrlList) {
            imageUrlList.clear();
            imageUrlList.addAll(tempImageUrlList);
            imageViewerFragmentAdapter.setImageUrlList(imageUrlList);
            imageViewerFragmentAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_img_preview_fragment_pager"));
        imageViewerFragmentAdapter = new ImagePreviewFragmentAdapter(getSupportFragmentManager());
        imageViewerFragmentAdapter.setImageUrlList(imageUrlList);
        imageViewerFragmentAdapter.setImageSourceType(imageSourceType);
        mPager = (ScaleViewPager) findViewById(resource.getViewId("mc_forum_imageviewer_pager"));
        mPager.setAdapter(imageViewerFragmentAdapter);
        // Starts at the index from getPosition. The listener is attached on the next line, so this
        // initial page fires no onPageSelected; onSelected covers that case.
        mPager.setCurrentItem(imageIndex);
        mPager.setOnPageChangeListener(new ViewPageChangeListener());
        mPager.setPageMargin((int) getResources().getDimension(resource.getDimenId("mc_forum_image_detail_pager_margin")));

        imageViewerTopbar = (RelativeLayout) findViewById(resource.getViewId("mc_forum_imageviewer_bar"));
        imageViewerBack = (ImageButton) findViewById(resource.getViewId("mc_forum_img_back"));
        imageViewerDownload = (ImageButton) findViewById(resource.getViewId("mc_forum_img_download"));
        imgShare = (ImageButton) findViewById(resource.getViewId("mc_forum_img_share"));
    }
    
    /**
     * Undoes zoom on the page at itemPosition, but only when its fragment exists and its image
     * view is a ScaleView.
     */
    private void resetScaleView(int itemPosition) {
        ImagePreviewFragment fragment = imageViewerFragmentAdapter.getItem(itemPosition);
        if (fragment != null && fragment.getImageView() instanceof ScaleView) {
            ((ScaleView) fragment.getImageView()).resetView();
        }
    }

    @Override
    protected void initWidgetActions() {
        imageViewerBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        imageViewerDownload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentImageUrl == null || "".equals(currentImageUrl)) {
                    return;
                }
                new AsyncTaskDownloadImage().execute();
            }
        });
        
        imgShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The WeChat API object is created before the stored key is checked. An empty key
                // uses the plain share helper; otherwise shareWay receives the API. Both use the
                // same cache path as download: the cache directory plus the URL's hash.
                IWXAPI wxapi = WXAPIFactory.createWXAPI(ImagePreviewFragmentActivity.this, SharedPreferencesDB.getInstance(ImagePreviewFragmentActivity.this).getWeiXinAppKey());
                if(StringUtil.isEmpty(SharedPreferencesDB.getInstance(ImagePreviewFragmentActivity.this).getWeiXinAppKey())){
                    if (!StringUtil.isEmpty(currentImageUrl)) {
                        String path = MCLibIOUtil.getImageCachePath(getApplicationContext()) + AsyncTaskLoaderImage.getHash(currentImageUrl);
                        MCForumLaunchShareHelper.shareContentWithImageFileAndUrl(currentImageModel.getImageDesc(), path, currentImageUrl, "", "", ImagePreviewFragmentActivity.this);
                    }
                }else {
                    if (!StringUtil.isEmpty(currentImageUrl)) {
        	            String path = MCLibIOUtil.getImageCachePath(getApplicationContext()) + AsyncTaskLoaderImage.getHash(currentImageUrl);
        	            MCForumLaunchShareHelper.shareWay(true,currentImageModel.getImageDesc(), path, currentImageUrl, "", "", ImagePreviewFragmentActivity.this,wxapi);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(resource.getAnimId("mc_forum_fade_in"), resource.getAnimId("mc_forum_fade_out"));
    }
    
    private class ViewPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int position) { 
            currentPosition = position;
            ImagePreviewFragment fragment = imageViewerFragmentAdapter.getItem(currentPosition);
            if (null != fragment) {
                currentImageUrl = fragment.getImageUrl();
                currentImageModel = fragment.getImageModel();
            }
            if (null != MCImageViewerHelper.getInstance().getListener()) {
                MCImageViewerHelper.getInstance().getListener().onViewerPageSelect(currentPosition);
            }
            // Both neighbours are reset so a page swiped back into view appears unzoomed.
            resetScaleView(currentPosition - 1);
            resetScaleView(currentPosition + 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) { }
    }

    private class AsyncTaskDownloadImage extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            String fileName = ImageLoaderUtil.getPathName(currentImageUrl);
            MCLogUtil.i("ImageViewerFragmentActivity", "fileName = " + fileName);
            String path = MCLibIOUtil.getImageCachePath(getApplicationContext()) + AsyncTaskLoaderImage.getHash(currentImageUrl);
            boolean state = false;
            // The suffix depends on the URL file name's extension, compared case-insensitively.
            // For example, "photo.GIF" gives "gif" and is saved as fileName plus ".gif"; every
            // other extension gets ".jpg".
            if("gif".equals(StringUtil.getExtensionName(fileName).toLowerCase())){
                state = MCLibIOUtil.addToSysGallery(ImagePreviewFragmentActivity.this, path, fileName + ".gif");
            }else{
                state = MCLibIOUtil.addToSysGallery(ImagePreviewFragmentActivity.this, path, fileName + ".jpg");
            }
            
            
            return state;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result){
                // Toast.makeText receives a string resource id here, not text.
                Toast.makeText(getApplicationContext(), resource.getStringId("mc_forum_add_to_sys_gallery_succ"), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getApplicationContext(), resource.getStringId("mc_forum_add_to_sys_gallery_fail"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSingleTap() {
        // Each single tap on an image toggles the top bar between visible and gone.
        if (imageViewerTopbar.isShown()) {
            imageViewerTopbar.setVisibility(View.GONE);
        } else {
            imageViewerTopbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is a shared instance obtained by getInstance(), so its listeners are cleared
        // when this screen is destroyed.
        MCImageViewerHelper.getInstance().setListener(null);
        MCImageViewerHelper.getInstance().setOnViewSizeListener(null);
    }

    @Override
    public void onSelected() {
        // Fills the current URL and model only while still on the initial page, because that page
        // never triggers onPageSelected.
        if (currentPosition == imageIndex) {
            ImagePreviewFragment fragment = imageViewerFragmentAdapter.getItem(currentPosition);
            currentImageUrl = fragment.getImageUrl();
            currentImageModel = fragment.getImageModel();
        }
    }
}
