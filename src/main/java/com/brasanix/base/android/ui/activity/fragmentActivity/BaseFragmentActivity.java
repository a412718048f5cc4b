/*
 * Sets up what every fragment screen shares, then calls the subclass hooks in a fixed order.
 * onCreate loads the resources, the forum key and an image loader keyed by this instance. It may
 * register the activity with the application, then removes the title bar and runs initData,
 * initViews, the nav setup, initWidgetActions and the open animation. The forum receiver is
 * registered only while the screen is resumed. onDestroy frees the images named by getAllImageURL
 * and unregisters the activity.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.Toast;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.android.ui.activity.receiver.MCForumReceiver;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCThemeResource;
import com.brasanix.forum.android.application.McForumApplication;
import com.brasanix.forum.android.service.PermService;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

import java.util.List;

/**
 * The frame of every fragment screen, as BaseActivity is for the plain ones.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements MCConstant {

	protected MCResource resource;
	protected MCThemeResource themeResource;
	protected PermService permService;
	protected String appKey;
	protected AsyncTaskLoaderImage asyncTaskLoaderImage;
	private MCForumReceiver forumReceiver;

	/**
	 * The image URLs this screen loaded, freed when it closes; null when there are none.
	 */
	protected abstract List<String> getAllImageURL();

	protected abstract void initData();

	protected abstract void initViews();

	protected abstract void initWidgetActions();

	public ViewPager getViewPager() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resource = MCResource.getInstance(this);
		themeResource = MCThemeResource.getInstance(this, "packageName");
		appKey = new ForumServiceImpl().getForumKey(this);
		// The activity is registered only when logoutApp() is true and the application object
		// exists. onDestroy removes it under the same test.
		if (MCForumHelper.logoutApp() && McForumApplication.getInstance() != null) {
			McForumApplication.getInstance().addAcitvity(this);
		}
		// The key is this object's toString, which differs between activity instances.
		asyncTaskLoaderImage = AsyncTaskLoaderImage.getInstance(getApplicationContext(), toString());
		forumReceiver = new MCForumReceiver(this);
		// requestWindowFeature must come before setContentView, which the subclass calls in
		// initViews, so it has to stay above initData and initViews.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initData();
		initViews();
		// Placed between initViews and initWidgetActions, so the subclass's content view is
		// already set when it runs.
		MCForumHelper.initNav(this, resource, themeResource);
		initWidgetActions();
		// true selects the opening animation; finish passes false.
		MCForumHelper.setAnimation(this, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering in onResume and unregistering in onPause keeps the two calls paired, so only
		// the screen in front receives the broadcasts.
		forumReceiver.regBroadcastReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		forumReceiver.unregBroadcastReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		List<String> urls = getAllImageURL();
		// Subclasses with no images return null, which skips the recycling.
		if (urls != null) {
			asyncTaskLoaderImage.recycleBitmaps(urls);
		}
		if (MCForumHelper.logoutApp() && McForumApplication.getInstance() != null) {
			McForumApplication.getInstance().remove(this);
		}
	}

	@Override
	public void finish() {
		super.finish();
		MCForumHelper.setAnimation(this, false);
	}

	protected void warnMessageById(String str) {
		// str is a resource name looked up through MCResource, not text to show.
		Toast.makeText(this, resource.getStringId(str), Toast.LENGTH_SHORT).show();
	}

	protected void warnMessageByStr(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
}
