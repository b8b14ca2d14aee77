/*
 * Checks the action mode. A long press starts it and selects the row, later taps toggle selection
 * and the highlight, and finishing it clears every selection. Both share actions start a chooser
 * titled "Share with". One wraps the selected APK files with link text, the other sends only the
 * links as plain text.
 */
package com.quarebex.partigerola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SelectAndShareTest extends AppTestCase {

	/**
	 * Links for apple and Zebra in list order, one per line, with no line break after the last
	 * one.
	 */
	static final String LINKS = "apple https://play.google.com/store/apps/details?id=org.apple\n"
			+ "Zebra https://play.google.com/store/apps/details?id=org.zebra";

	boolean highlighted(int position)
	{
		// A row counts as highlighted when its background is a ColorDrawable of the selected
		// colour; unselected rows are transparent.
		return row(position).getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) row(position).getBackground()).getColor() == activity.getColor(R.color.row_selected);
	}

	/** Rows: apple, Mango, Partigerola, Zebra; apple and Zebra selected. */
	void selectAppleAndZebra()
	{
		row(0).performLongClick();
		runTasks();
		// Row 3 is Zebra, since the rows are apple, Mango, Partigerola and Zebra.
		row(3).performClick();
		runTasks();
	}

	Intent sharedIntent(int actionId)
	{
		activity.actionMode.getMenu().performIdentifierAction(actionId, 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// Returns the intent wrapped in the chooser, which is the one actually shared.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void longPressStartsSelectionAndClosingClearsIt() throws Exception
	{
		addThreeApps();
		start();
		row(0).performLongClick();
		runTasks();
		assertNotNull(activity.actionMode);
		assertTrue(((AppItem) activity.appItems.get(0)).isSelected());
		assertTrue(highlighted(0));

		row(1).performClick();
		runTasks();
		assertEquals(2, activity.getSelectedApps().size());
		assertTrue(highlighted(1));
		row(1).performClick();
		runTasks();
		assertFalse(highlighted(1));

		// Finishing the action mode sets actionMode back to null and clears every selection flag.
		activity.actionMode.finish();
		runTasks();
		assertNull(activity.actionMode);
		assertEquals(0, activity.getSelectedApps().size());
		assertFalse(highlighted(0));
	}

	@Test
	public void shareSendsSelectedApksWithLinksOrToastsWhenNoneSelected() throws Exception
	{
		addThreeApps();
		start();
		selectAppleAndZebra();
		Intent send = sharedIntent(R.id.action_share_all);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		// The streams are file URIs of the source APKs themselves, in list order.
		assertEquals(Arrays.asList(Uri.fromFile(new File(tmp.getRoot(), "org.apple.apk")),
				Uri.fromFile(new File(tmp.getRoot(), "org.zebra.apk"))),
				send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		assertEquals("APK files", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(LINKS, send.getStringExtra(Intent.EXTRA_TEXT));

		row(0).performClick();
		row(3).performClick();
		// With nothing selected the share action only shows a toast and starts no activity.
		activity.actionMode.getMenu().performIdentifierAction(R.id.action_share_all, 0);
		assertEquals("No app selected", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareLinksSendsPlainTextLines() throws Exception
	{
		addThreeApps();
		start();
		selectAppleAndZebra();
		Intent send = sharedIntent(R.id.action_share_link_all);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(LINKS, send.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
