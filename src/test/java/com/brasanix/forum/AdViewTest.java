/*
 * Robolectric tests of the ad slot widget against the stub forum server. Each test starts the app
 * through TestSupport and places an AdView in a bare Activity. It asks the AdView for a position,
 * then checks the children the slot builds, the URL a click opens and the exposures the server
 * records. The slot helper stores the server, the activity, the resource lookup and the exposure
 * count taken just before showing; the assertions and waits then read those fields. Exposures are
 * counted from shown because the server's list keeps growing across tests.
 */
package com.brasanix.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdImageView;
import com.brasanix.ad.android.ui.widget.AdProgress;
import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.ad.android.ui.widget.BigPicTypeView;
import com.brasanix.ad.android.ui.widget.MultiTypeView;
import com.brasanix.ad.android.ui.widget.TextTypeView;
import com.brasanix.ad.android.utils.AdViewUtils;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.forum.android.util.MCResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.AdRoutes;
import stub.server.ForumServer;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest extends TestSupport {

	private ForumServer server;
	private Activity activity;
	private MCResource resource;
	/** The exposures the server had when the slot was shown. */
	private int shown;

	/**
	 * Starts the app (which asks which positions have ads and fetches them), then shows the ad
	 * slot of that position in a plain screen. The app's background work runs in turn, so an
	 * earlier test's exposures have reached the server once the app has started.
	 */
	private AdView slot(int position) throws Exception {
		server = TestSupport.startApp();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		resource = MCResource.getInstance(activity);
		AdView adView = new AdView(activity, null);
		activity.setContentView(adView);
		// Taken before showAd, so later waits measure only this slot's exposures. For example, if
		// 3 are already recorded, this test's first exposure sits at index 3.
		shown = AdRoutes.of(server).getExposures().size();
		adView.showAd(position);
		return adView;
	}

	/**
	 * Positions that MCConstant does not hold come from string resources, read through the
	 * application's MCResource and parsed as ints. A non-numeric string throws
	 * NumberFormatException.
	 */
	private int position(String name) {
		return Integer.parseInt(MCResource.getInstance(RuntimeEnvironment.getApplication()).getString(name));
	}

	/**
	 * Compares backgrounds by the drawable resource id that Robolectric records when the drawable
	 * is created, not by pixels.
	 */
	private int backgroundRes(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * Consumes the next started activity from the shadow, so each call checks exactly one click.
	 */
	private void assertOpens(String url) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void textAdShowsWithBadgeAndDividerOpensItsUrlAndIsCounted() throws Exception {
		AdView adView = slot(MCConstant.REPLY_TOPIC_POSITION);
		assertEquals(View.VISIBLE, adView.getVisibility());
		// The text ad's view is the first child of the TextTypeView in slot child 0. Slot children
		// 1 and 2 are the badge and the divider, checked next.
		TextView text = (TextView) ((TextTypeView) adView.getChildAt(0)).getChildAt(0);
		assertEquals("Visit the Brasanix shop", text.getText().toString());
		assertEquals(resource.getDrawableId("mc_ad_img"), backgroundRes(adView.getChildAt(1)));
		assertEquals(resource.getDrawableId("mc_ad_line"), backgroundRes(adView.getChildAt(2)));

		text.performClick();
		assertOpens(server.getBaseUrl() + "ad/1");
		// The click's exposure reaches the server in the background, so the test waits for an
		// entry past shown, then checks that the entry at index shown holds ad id 1.
		TestSupport.waitFor(() -> AdRoutes.of(server).getExposures().size() > shown);
		assertEquals(Long.valueOf(1), AdRoutes.of(server).getExposures().get(shown));

		// a slot that refreshes itself does so again once freed and shown anew
		adView.showAd(MCConstant.REPLY_TOPIC_POSITION, 60000);
		// The click's exposure is at shown + 1, so the first refreshing showAd must add one more.
		// After free and a fresh showAd the test expects two more, reaching shown + 4.
		TestSupport.waitFor(() -> AdRoutes.of(server).getExposures().size() == shown + 2);
		adView.free();
		adView.showAd(MCConstant.REPLY_TOPIC_POSITION, 60000);
		TestSupport.waitFor(() -> AdRoutes.of(server).getExposures().size() == shown + 4);
		adView.free();
	}

	@Test
	public void pictureAdsShowTheServersPictureAndFreeHidesTheSlot() throws Exception {
		AdView adView = slot(position("mc_forum_posts_position_bottom"));
		BigPicTypeView big = (BigPicTypeView) adView.getChildAt(0);
		final AdImageView picture = (AdImageView) big.getChildAt(0);
		AdProgress progress = (AdProgress) big.getChildAt(1);
		// The picture loads in the background, so the test waits for a drawable before checking
		// that the progress view was hidden.
		TestSupport.waitFor(() -> picture.getDrawable() != null);
		assertEquals(View.GONE, progress.getVisibility());
		// a picture ad has the badge and no divider
		assertEquals(2, adView.getChildCount());
		picture.performClick();
		assertOpens(server.getBaseUrl() + "ad/2");

		// free is expected to hide the slot, drop its children and leave the picture's
		// BitmapDrawable without a bitmap.
		adView.free();
		assertEquals(View.GONE, adView.getVisibility());
		assertEquals(0, adView.getChildCount());
		assertNull(((BitmapDrawable) picture.getDrawable()).getBitmap());

		// The same AdView is reused after free for a banner position. Its first child's height
		// must equal AdViewUtils.getBannarsHeight for the activity.
		adView.showAd(MCConstant.PUBLIC_TOPIC_POSITION);
		MultiTypeView banner = (MultiTypeView) adView.getChildAt(0);
		assertEquals(AdViewUtils.getBannarsHeight(activity), banner.getLayoutParams().height);
		assertTrue(banner.getChildAt(0) instanceof AdImageView);
		banner.getChildAt(0).performClick();
		assertOpens(server.getBaseUrl() + "ad/3");
	}

	@Test
	public void positionWithoutAdStaysHidden() throws Exception {
		// The stub server has no ad for this position, so the slot must stay GONE with no
		// children.
		AdView adView = slot(position("mc_forum_user_joined_position_bottom"));
		assertEquals(View.GONE, adView.getVisibility());
		assertEquals(0, adView.getChildCount());
	}
}
