/*
 * Checks the board list against the seven names the stub server is expected to list. It does so
 * once on the home screen's boards tab and once on the standalone board list screen. It also
 * checks that tapping a row starts the topic list for that board with its id and name.
 */
package com.brasanix.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.fragmentActivity.BoardListFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoardListTest extends TestSupport {

	/**
	 * assertEquals on lists compares element by element, so the order must match the server's.
	 */
	private static final List<String> SEEDED = Arrays.asList("General", "Announcements", "Chat", "Pictures", "Help",
			"Questions", "Bug reports");

	private ListView boardList(Activity screen) throws Exception {
		final ListView list = (ListView) screen.findViewById(MCResource.getInstance(screen).getViewId("mc_forum_lv"));
		// The server's boards arrive in the background; more than two adapter entries means they
		// have loaded.
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 2);
		return list;
	}

	private static List<String> rowTexts(ListView list) throws Exception {
		List<String> texts = new ArrayList<String>();
		// Skips header and footer views. Each row contributes the text of the first TextView
		// findText returns (null matches any text). Rows without a TextView are left out.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			TextView text = TestSupport.findText(TestSupport.row(list, i), null);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	@Test
	public void boardsTabListsCategoriesAndBoardsAndOpensABoard() throws Exception {
		TestSupport.server();
		HomeTopicFragmentActivity home = Robolectric.buildActivity(HomeTopicFragmentActivity.class).setup().get();
		ListView list = boardList(home);
		assertEquals(SEEDED, rowTexts(list));

		// The +1 steps over the list's header row. Chat at index 2 of SEEDED is therefore row 3,
		// and the started intent must carry board id 2.
		TestSupport.row(list, SEEDED.indexOf("Chat") + 1).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(TopicListFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2L, next.getLongExtra("boardId", 0));
		assertEquals("Chat", next.getStringExtra("boardName"));
	}

	@Test
	public void boardListScreenShowsTheSameList() throws Exception {
		TestSupport.server();
		BoardListFragmentActivity screen = Robolectric.buildActivity(BoardListFragmentActivity.class).setup().get();
		assertEquals(SEEDED, rowTexts(boardList(screen)));
	}
}
