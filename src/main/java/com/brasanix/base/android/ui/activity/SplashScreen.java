/*
 * Shows a full-screen splash while the forum initializes, then opens the home topic screen and
 * closes itself. onCreate starts the forum initializer and, at the same time, an asynchronous
 * download of the splash image. When initialization reports back, two runnables are posted on the
 * shared handler: one starts the home activity and a later one clears the image and finishes this
 * screen. initViews sizes the image and the bottom loading strip from the display size. onDestroy
 * removes whatever is still pending on the handler.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.helper.ForumInitializeHelper;
import com.brasanix.base.android.ui.activity.view.MCProgressBar;
import com.brasanix.base.forum.android.util.ImageCache;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.PhoneUtil;

public class SplashScreen extends BaseActivity {

    /**
     * Created in initData and shared by both delayed runnables and by onDestroy, which removes all
     * of them in one call.
     */
    private Handler handler;

    private ImageView splashBackgroundImg;

    private RelativeLayout splashBottomLayout;

    private MCProgressBar splashLoadingImg;

    /**
     * Delay before the home screen opens, counted from the end of initialization; it is set to 0
     * when the pay-state loading page flag is off.
     */
    public Long defaultDelayMillis = 1200l;

    /**
     * Counted from the same moment as defaultDelayMillis, so with the defaults the home screen
     * opens 800 ms before the splash finishes.
     */
    public Long defaultColseMillis = 2000l;

    @Override
    protected void initData() {
	handler = new Handler();
    }

    @Override
    protected void initViews() {
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

	setContentView(resource.getLayoutId("mc_forum_splash_activity"));
	splashBackgroundImg = (ImageView) findViewById(resource
		.getViewId("mc_forum_splash_background_img"));
	splashBottomLayout = (RelativeLayout) findViewById(resource
		.getViewId("mc_forum_splash_bottom_layout"));
	splashLoadingImg = (MCProgressBar) findViewById(resource
		.getViewId("mc_forum_splash_loading_img"));

	// The splash image is shown at a 2:3 ratio; any remaining height goes to the bottom layout
	int deviceHeight = PhoneUtil.getDisplayHeight(SplashScreen.this);
	int deviceWidth = PhoneUtil.getDisplayWidth(SplashScreen.this);
	// Example: a 720 px wide display gives a 1080 px image; on a 1280 px tall display the bottom
	// strip gets the other 200 px.
	int splashHeight = (int) (deviceWidth * 1.5);
	int bottomHeight = deviceHeight - splashHeight;

	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) splashBackgroundImg
		.getLayoutParams();
	params.width = deviceWidth;
	params.height = splashHeight;
	// Example: 800 x 1200 gives an image height of 1200, equal to the display height, so the strip
	// is hidden and the progress bar is never shown.
	if (deviceHeight <= splashHeight) {
	    splashBottomLayout.setVisibility(ImageView.GONE);
	} else {
	    splashBottomLayout.getLayoutParams().width = deviceWidth;
	    splashBottomLayout.getLayoutParams().height = bottomHeight;
	    splashBottomLayout.setVisibility(ImageView.VISIBLE);
	    splashLoadingImg.show();
	}
    }

    @Override
    protected void initWidgetActions() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	ForumInitializeHelper.getInstance().init(this,
		new ForumInitializeHelper.McForumInitializeListener() {

		    @Override
		    public void onPostExecute(String loginToken) {
			// With the flag off, only the home delay drops to 0; the close delay stays at
			// defaultColseMillis.
			if(!SharedPreferencesDB.getInstance(SplashScreen.this).getPayStateLoadingPage()){
			    defaultDelayMillis = 0l;
			}
			handler.postDelayed(new Runnable() {
			    @Override
			    public void run() {
				Intent intent = new Intent(SplashScreen.this,
					HomeTopicFragmentActivity.class);
				startActivity(intent);
			    }
			}, defaultDelayMillis);
			// Posted at the same moment as the first runnable, so the two delays run side by side
			// rather than one after the other.
			handler.postDelayed(new Runnable() {

			    @Override
			    public void run() {
				// Drops the view's references to the splash drawables before finish.
				if (splashBackgroundImg != null) {
				    splashBackgroundImg
					    .setBackgroundDrawable(null);
				    splashBackgroundImg.setImageDrawable(null);
				}
				SplashScreen.this.finish();
			    }
			}, defaultColseMillis);
		    }

		});
	
	// Only the first comma-separated entry of the stored image list is used, joined to the stored
	// image base URL.
	String splashUrl = SharedPreferencesDB.getInstance(getApplicationContext()).getPayStateLoadingPageImage().split(",")[0];
	splashUrl = SharedPreferencesDB.getInstance(getApplicationContext()).getPayStateImgUrl() + splashUrl;
	String url = ImageCache.formatUrl(splashUrl, "640x480");
	// The image loads in parallel with initialization, so it may arrive after the home screen has
	// opened, or after this screen is gone.
	AsyncTaskLoaderImage.getInstance(
		getApplicationContext()).loadAsync(url, new AsyncTaskLoaderImage.BitmapImageCallback() {

            @Override
            public void onImageLoaded(Bitmap image, String imageUrl) {
                if (splashBackgroundImg != null && image != null) {
                    // Fades from transparent to the downloaded bitmap over 350 ms; the background
                    // is then cleared so only the faded image shows.
                    TransitionDrawable bdDrawable = new TransitionDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(SplashScreen.this.getResources(), image)});
                    bdDrawable.startTransition(350);
                    splashBackgroundImg.setImageDrawable(bdDrawable);
                    splashBackgroundImg.setBackgroundDrawable(null);
                }
            }
	    
	});
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Left before the delays ran out, home is not opened.
	handler.removeCallbacksAndMessages(null);
    }

}
