/*
 * Robolectric smoke test of the ad module's helpers, run against a real set-up activity. It checks
 * picture sizing by screen, the download table's schema, the install intent for an APK, and the
 * view chosen for a GIF ad.
 */
package com.brasanix.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.ad.android.db.BaseSqliteOpenHelper;
import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.widget.gif.GifView;
import com.brasanix.ad.android.utils.AdViewUtils;
import com.brasanix.ad.android.utils.ApkUtil;
import com.brasanix.ad.android.utils.BitmapUtil;
import com.brasanix.forum.android.model.BitmapModel;
import com.brasanix.forum.android.util.PhoneUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad module's helpers (picture sizing, the download table, APK install, GIF pictures) work when called.
 */
@RunWith(RobolectricTestRunner.class)
public class AdHelpersTest {

	@Test
	public void adHelpersWorkWhenCalled() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// a picture smaller than the screen is stretched to the screen's width, keeping its shape
		int width = PhoneUtil.getDisplayWidth(activity);
		BitmapModel size = BitmapUtil.getBitmapWidHeightByScreen(activity, width / 2, width / 4, true, 1);
		assertEquals(width, size.getWidth());
		assertEquals(width / 2, size.getHeight());

		SQLiteDatabase db = new BaseSqliteOpenHelper(activity).getWritableDatabase();
		// The insert proves that BaseSqliteOpenHelper created download_t with those columns, and
		// the fresh database must then hold exactly one row.
		db.execSQL("INSERT INTO download_t(download_aid, download_url) VALUES (?, ?)", new Object[] {7L, "http://localhost/a.apk"});
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "download_t"));

		ApkUtil.installApk(activity, "/tmp/a.apk");
		// Robolectric records the activity installApk starts. If none was started,
		// getNextStartedActivity gives null and the next line fails.
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());

		AdModel gif = new AdModel();
		// The upper-case extension checks that GIF detection ignores case.
		gif.setPu("http://localhost/ad.GIF");
		assertTrue(AdViewUtils.createPicView(activity, gif) instanceof GifView);
	}
}
