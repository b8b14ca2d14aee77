/*
 * Checks saving APK files: one app by a tap, the selected apps from the action mode, the save
 * folder setting, the storage permission flow and the error toasts. External storage is marked
 * mounted before each test, and startSaving points the save folder at a folder that does not exist
 * yet, so the tests also show that a save creates it. Saved files are compared byte for byte with
 * the fake APKs, whose bytes are their labels.
 */
package com.quarebex.partigerola;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SaveApksTest extends AppTestCase {

	File saveDir;

	@Before
	public void mountStorage()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Rows: apple, Mango, Partigerola, Zebra, saved into a folder not made yet. */
	void startSaving(boolean granted) throws Exception
	{
		addThreeApps();
		start();
		// The folder is not created here; the first save is expected to make it.
		saveDir = new File(tmp.getRoot(), "saved");
		ApkFileUtils.setTargetPath(activity, saveDir.getPath());
		if (granted)
			shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
	}

	String tapFirstRow()
	{
		row(0).performClick();
		runTasks();
		// Returns the latest toast, which is the save result once runTasks has run the save task.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void tapSavesTheAppUnderAFreeName() throws Exception
	{
		startSaving(true);
		File apk = new File(saveDir, "apple.apk");
		assertEquals("Saved to " + apk.getAbsolutePath(), tapFirstRow());
		assertArrayEquals("apple".getBytes("UTF-8"), Files.readAllBytes(apk.toPath()));
		// A second save of the same app gets the _1 suffix instead of overwriting apple.apk.
		tapFirstRow();
		assertTrue(new File(saveDir, "apple_1.apk").exists());

		// With apple.apk and apple_1 to apple_100 all taken, the save still succeeds, under a name
		// made only of digits, as the pattern checks.
		for (int suffix = 2; suffix <= 100; suffix++)
			new File(saveDir, "apple_" + suffix + ".apk").createNewFile();
		assertTrue(tapFirstRow().matches("Saved to .*/[0-9]+\\.apk"));
	}

	@Test
	public void saveWaitsForThePermissionAndRefusalSavesNothing() throws Exception
	{
		startSaving(false);
		tapFirstRow();
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Without the permission the tap requests it instead of saving, so no folder has been made
		// yet.
		assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		assertFalse(saveDir.exists());

		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_DENIED});
		runTasks();
		assertEquals("Saving APK files needs the storage permission", ShadowToast.getTextOfLatestToast());
		// An empty result array, as when the request is cancelled, also saves nothing.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
		runTasks();
		assertFalse(saveDir.exists());

		// The tapped app was remembered across both refusals, so granting now saves apple.apk.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED});
		runTasks();
		assertTrue(new File(saveDir, "apple.apk").exists());
	}

	@Test
	public void rationaleDialogAsksForThePermissionOnOk() throws Exception
	{
		startSaving(false);
		// When a rationale should be shown, the tap opens the rationale dialog first and nothing
		// is requested until OK is pressed.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
		tapFirstRow();
		assertNull(shadowOf(activity).getLastRequestedPermission());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Storage permission", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runTasks();
		assertNotNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void saveActionSavesTheSelectedAppsUnderSafeNames() throws Exception
	{
		// A/B sorts before apple because the slash comes before p, so row 0 is A/B and row 1 is
		// apple; the slash becomes an underscore in the file name.
		addApp("org.ab", "A/B");
		startSaving(true);
		row(0).performLongClick();
		row(1).performClick();
		runTasks();
		activity.actionMode.getMenu().performIdentifierAction(R.id.action_export_all, 0);
		runTasks();
		assertArrayEquals("A/B".getBytes("UTF-8"), Files.readAllBytes(new File(saveDir, "A_B.apk").toPath()));
		assertTrue(new File(saveDir, "apple.apk").exists());
		assertEquals("Saved 2 apps to " + saveDir.getAbsolutePath(), ShadowToast.getTextOfLatestToast());

		// Tapping both rows again deselects them, so the save action finds nothing to save and
		// shows a toast instead.
		row(0).performClick();
		row(1).performClick();
		activity.actionMode.getMenu().performIdentifierAction(R.id.action_export_all, 0);
		runTasks();
		assertEquals("No app selected", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveFolderDialogChangesWhereSavesGo() throws Exception
	{
		startSaving(true);
		shadowOf(activity).clickMenuItem(R.id.action_save_folder);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's custom view holds the EditText made in onOptionsItemSelected, prefilled
		// with the current folder.
		EditText pathText = (EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
		assertEquals(saveDir.getPath(), pathText.getText().toString());
		File chosen = new File(tmp.getRoot(), "chosen");
		pathText.setText(chosen.getPath());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runTasks();
		tapFirstRow();
		assertTrue(new File(chosen, "apple.apk").exists());
	}

	@Test
	public void saveErrorsShowTheirToasts() throws Exception
	{
		startSaving(true);
		// Each case gives its own toast: storage not mounted, a folder path under a plain file so
		// that the folder cannot be made, and a deleted source APK.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("No storage is mounted", tapFirstRow());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ApkFileUtils.setTargetPath(activity, tmp.newFile("a file") + "/folder");
		assertEquals("The save folder cannot be made", tapFirstRow());

		ApkFileUtils.setTargetPath(activity, saveDir.getPath());
		// Deleting the first item's source file makes the copy fail.
		new File(((AppItem) activity.appItems.get(0)).getAppInfo().sourceDir).delete();
		assertEquals("The APK file could not be saved", tapFirstRow());
	}
}
