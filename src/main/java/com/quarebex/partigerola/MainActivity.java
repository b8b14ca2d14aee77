/*
 * Runs the app list screen. onCreate finds the views and starts a LoadAppsTask, and each change of
 * the search text starts another one with the query. Without an action mode a tap saves that app's
 * APK file. A long press opens the action mode, after which taps toggle selection and the action
 * mode callback shares or saves the selected items. Both kinds of save go through
 * saveWithPermission, which runs the save at once or asks for the storage permission. itemType and
 * tappedApp remember which save is waiting, and onRequestPermissionsResult runs it once the
 * permission is granted.
 */
package com.quarebex.partigerola;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists the launcher apps. A tap saves an app's APK file; a long press starts the action mode
 * that shares or saves the selected apps.
 */
public class MainActivity extends AppCompatActivity {

	static final int REQUEST_STORAGE = 1;
	/**
	 * Prefix for share links; appendShareLink adds the package name after it.
	 */
	static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

	/** Null until LoadAppsTask first fills it. */
	List appItems;
	AppListAdapter appListAdapter;
	RecyclerView recyclerView;
	View progressView;
	View emptyView;
	TextView appCountText;
	ActionMode actionMode;
	/** The save that waits for the storage permission: 0 the selected apps, 1 the tapped app. */
	int itemType;
	private ApplicationInfo tappedApp;

	final AppListAdapter.ListListener listListener = new AppListAdapter.ListListener() {
		public void onItemClick(AppItem appItem)
		{
			// Outside the action mode a tap saves this one app, and tappedApp is kept so the save
			// can still run after a permission answer arrives.
			if (actionMode == null)
			{
				itemType = 1;
				tappedApp = appItem.getAppInfo();
				saveWithPermission();
				return;
			}
			// Inside the action mode the tap toggles the flag in place, and the whole list is
			// rebound to repaint the highlight.
			appItem.setSelected(!appItem.isSelected());
			appListAdapter.notifyDataSetChanged();
		}

		public boolean onItemLongClick(AppItem appItem)
		{
			// The action mode is started only once, so the following onItemClick sees actionMode
			// set and selects the pressed item instead of saving it.
			if (actionMode == null)
				actionMode = startSupportActionMode(new ShareActionModeCallback(MainActivity.this));
			onItemClick(appItem);
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		appCountText = findViewById(R.id.app_count);
		progressView = findViewById(R.id.progress);
		recyclerView = findViewById(R.id.app_list);
		emptyView = findViewById(R.id.empty);
		new LoadAppsTask(this).execute("");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main_menu, menu);
		SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			public boolean onQueryTextSubmit(String query)
			{
				return false;
			}

			public boolean onQueryTextChange(String newText)
			{
				// Each keystroke starts a new load filtered by the text; the tests show the match
				// ignores case and an empty query shows every app.
				new LoadAppsTask(MainActivity.this).execute(newText);
				return true;
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() != R.id.action_save_folder)
			return super.onOptionsItemSelected(item);
		final EditText pathText = new EditText(this);
		// The field starts with the current save folder, and only OK stores the edited text, so
		// Cancel keeps the old path.
		pathText.setText(ApkFileUtils.getTargetPath(this));
		new AlertDialog.Builder(this).setTitle(R.string.save_folder)
				.setView(pathText)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						ApkFileUtils.setTargetPath(MainActivity.this, pathText.getText().toString());
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
		return true;
	}

	String getAppLabel(ApplicationInfo info)
	{
		return getPackageManager().getApplicationLabel(info).toString();
	}

	List getSelectedApps()
	{
		List selected = new ArrayList();
		// Keeps list order and reads appItems, so it needs the first load to have finished.
		for (Iterator appItemIter = appItems.iterator(); appItemIter.hasNext();)
		{
			AppItem appItem = (AppItem) appItemIter.next();
			if (appItem.isSelected())
				selected.add(appItem);
		}
		return selected;
	}

	String appendShareLink(String text, ApplicationInfo info)
	{
		// For the label apple and the package org.apple this appends "apple ", the link prefix,
		// "org.apple" and a line break to text.
		return text + getAppLabel(info) + " " + STORE_LINK + info.packageName + "\n";
	}

	String buildShareText(String text)
	{
		// Drops the line break after the last link.
		return text.substring(0, text.length() - 1);
	}

	void exportSelectedApps()
	{
		saveWithPermission();
	}

	private void saveWithPermission()
	{
		if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			runWaitingSave();
		else
			PermissionUtils.requestPermissionWithRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
					REQUEST_STORAGE, getString(R.string.permission_rationale));
	}

	private void runWaitingSave()
	{
		SaveApkTask task = new SaveApkTask(this);
		// itemType 0 means the selected apps, so the task is told to save all and gets no
		// arguments. Otherwise it gets the tapped app's APK path and a file name made from its
		// label; the tests expect A/B to become A_B.
		if (itemType == 0)
		{
			task.setSaveAll(true);
			task.execute();
		}
		else
			task.execute(tappedApp.sourceDir, ApkFileUtils.sanitizeFileName(getAppLabel(tappedApp)));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Answers to other request codes are ignored here.
		if (requestCode != REQUEST_STORAGE)
			return;
		// runWaitingSave reads itemType and tappedApp as they were set before the request. A
		// denial, or an empty result array, shows the rationale toast instead.
		if (PermissionUtils.isGranted(grantResults))
			runWaitingSave();
		else
			ApkFileUtils.showToast(this, getString(R.string.permission_rationale));
	}
}
