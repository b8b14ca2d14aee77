/*
 * Checks the list screen: the loading state before the first load task runs, the rows sorted by
 * label without regard to case, the app count text, and how the search box filters rows and
 * switches to the empty view.
 */
package com.quarebex.partigerola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ListAndSearchTest extends AppTestCase {

	@Test
	public void startShowsLoadingThenAppsSortedByLabel() throws Exception
	{
		addThreeApps();
		// setupActivity without runTasks leaves the load task queued, so the progress view is
		// still showing.
		activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals("Loading…", activity.appCountText.getText().toString());
		assertEquals(View.VISIBLE, activity.progressView.getVisibility());
		assertEquals(View.GONE, activity.recyclerView.getVisibility());

		runTasks();
		// The app itself is a launcher app too.
		assertEquals(Arrays.asList("apple", "Mango", "Partigerola", "Zebra"), labels());
		assertNotNull(((ImageView) row(0).findViewById(R.id.app_icon)).getDrawable());
		assertEquals("4 apps", activity.appCountText.getText().toString());
		assertEquals(View.GONE, activity.progressView.getVisibility());
		assertEquals(View.GONE, activity.emptyView.getVisibility());
	}

	@Test
	public void searchBoxFiltersCaseInsensitivelyAndShowsEmptyView() throws Exception
	{
		addThreeApps();
		start();
		EditText searchBox = (EditText) activity.findViewById(R.id.search_src_text);

		// AN matches only Mango, which shows that the match ignores case and finds text inside the
		// label.
		searchBox.setText("AN");
		runTasks();
		assertEquals(Collections.singletonList("Mango"), labels());
		assertEquals("1 apps", activity.appCountText.getText().toString());

		searchBox.setText("xyz");
		runTasks();
		assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
		assertEquals(View.GONE, activity.recyclerView.getVisibility());
		assertEquals("0 apps", activity.appCountText.getText().toString());

		searchBox.setText("");
		runTasks();
		// An empty query brings back all four apps, the app itself among them.
		assertEquals(4, labels().size());
	}
}
