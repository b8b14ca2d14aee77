/*
 * Drives the multi-select action mode over the app list: its menu exports, shares the selected APK
 * files, or shares only links. Closing the mode clears every selection. Selections are read from
 * activity.appItems, the full cached list, so apps hidden by the current search filter still
 * count.
 */
package com.quarebex.partigerola;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.ListIterator;

class ShareActionModeCallback implements ActionMode.Callback {

	final MainActivity activity;

	ShareActionModeCallback(MainActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public boolean onActionItemClicked(ActionMode mode, MenuItem item)
	{
		// Menu items other than the three actions return false as unhandled. The handled ones
		// return true, even when nothing is selected.
		if(item.getItemId() != R.id.action_share_all &&
				item.getItemId() != R.id.action_share_link_all &&
				item.getItemId() != R.id.action_export_all
			)
		{
			return false;	
		}
		String apkSharedLinks = "";
		ListIterator appListIter;
		ArrayList<Uri> filesToShare = new ArrayList<Uri>();
		AppItem appItem;
		switch(item.getItemId())
		{
		case R.id.action_export_all:
			// Save all selected files
			
			activity.exportSelectedApps();
			
			break;
			
		case R.id.action_share_all:

			// Each selected app adds its installed APK as a file Uri and one share link to the
			// text.
			appListIter = activity.appItems.listIterator();
			
			while(appListIter.hasNext())
			{
				appItem = (AppItem) appListIter.next();
				if(appItem.isSelected())
				{
					filesToShare.add(Uri.fromFile(new File(appItem.getAppInfo().sourceDir)));
					apkSharedLinks = activity.appendShareLink(apkSharedLinks, appItem.getAppInfo());
				}
			}
			
			// With no selected app, a toast appears and no chooser opens.
			if (filesToShare.size()==0){
				ApkFileUtils.showToast(activity, activity.getString(R.string.error_no_selected_app));
				return true;
			}
			
			apkSharedLinks = activity.buildShareText(apkSharedLinks);
			
			Intent intent = new Intent();
			// ACTION_SEND_MULTIPLE carries the file Uris in EXTRA_STREAM, with the links as body
			// text.
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
			intent.setType("application/*");
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesToShare);
			intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.msg_multiple_file_share));
			intent.putExtra(Intent.EXTRA_TEXT, apkSharedLinks);
			activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.title_share_with)));
			
			break;
		case R.id.action_share_link_all:

			apkSharedLinks = "";
			appListIter = activity.appItems.listIterator();
				
			while(appListIter.hasNext())
			{
				appItem = (AppItem) appListIter.next();
				if(appItem.isSelected())
				{
					apkSharedLinks = activity.appendShareLink(apkSharedLinks,appItem.getAppInfo());
				}
			}
			
			// No files are collected here, so emptiness is judged by the accumulated link text.
			if (TextUtils.isEmpty(apkSharedLinks))
			{
				ApkFileUtils.showToast(activity, activity.getString(R.string.error_no_selected_app));
				return true;
			}
			
			apkSharedLinks = activity.buildShareText(apkSharedLinks);
			
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, apkSharedLinks);
			activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.title_share_with)));
			
			break;
			
		default:
			return false;
		}
		return true;
	}

	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		// itemType is reset to 0 each time the mode starts.
		activity.itemType = 0;
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.action_mode_menu, menu);
		return true;
	}

	public void onDestroyActionMode(ActionMode mode)
	{
		// actionMode is cleared and every item deselected, then the adapter is refreshed so the
		// rows redraw unselected.
		activity.actionMode = null;
		ListIterator appListIter = activity.appItems.listIterator();
		
		while(appListIter.hasNext())
			((AppItem)appListIter.next()).setSelected(false);
			
		activity.appListAdapter.notifyDataSetChanged();
	}

	public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		// Returning false reports that the menu was not changed.
		return false;
	}
}
