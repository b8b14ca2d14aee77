/*
 * Loads launcher apps on a background thread and shows them in the activity's list, filtered by a
 * search string. onPreExecute shows progress, loadApps fills the private apps list off the UI
 * thread, and showResults then builds the adapter from it and swaps the views. This relies on
 * AsyncTask running these steps in that order. The full sorted list is cached in activity.appItems
 * and reused by later runs.
 */
package com.quarebex.partigerola;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class LoadAppsTask extends AsyncTask<String, Void, Void> {

	private List apps;
	final MainActivity activity;
	
	LoadAppsTask(final MainActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@SuppressLint("DefaultLocale")
	protected Void loadApps(String... args)
	{
		String searchText = args[0];
		// The package query and sort run only while activity.appItems is null; later searches just
		// filter the cached list.
		if (activity.appItems == null)
		{
			activity.appItems = new ArrayList();
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// One unselected AppItem is added per launcher activity the query returns.
			for(Iterator resolveInfoIter = activity.getPackageManager().queryIntentActivities(intent, 0).iterator(); resolveInfoIter.hasNext();)
				activity.appItems.add(new AppItem(false, ((ResolveInfo)resolveInfoIter.next()).activityInfo.applicationInfo));
			Collections.sort(activity.appItems, new AppLabelComparator(this));
		}
		
		apps = new ArrayList();
		for(Iterator appItemIter = activity.appItems.iterator(); appItemIter.hasNext();)
		{
			AppItem appItem = (AppItem)appItemIter.next();
	        String label = activity.getAppLabel(appItem.getAppInfo()).toLowerCase();
	        // args[0] must be non-null. An empty string keeps every app; otherwise a label matches
	        // when it contains the lower-cased search text, so "cam" matches "Camera".
	        if(searchText.equals(""))
	            apps.add(appItem);
	        else
	        if(label.contains(searchText.toLowerCase()))
	            apps.add(appItem);
	    }
		return null;
	}

	protected void showResults(Void aVoid)
	{
		super.onPostExecute(aVoid);
		
		activity.appListAdapter = new AppListAdapter(activity, apps, activity.listListener);

		// activity.appListAdapter keeps the inner adapter, which ShareActionModeCallback notifies
		// after clearing selections.
		com.a.a.a.a.a wrappedAdapter = new com.a.a.a.a.a(activity.appListAdapter);
        wrappedAdapter.a(activity.recyclerView);
        activity.recyclerView.setAdapter(wrappedAdapter);
		
		activity.progressView.setVisibility(View.GONE);
		
		if(apps.isEmpty())
		{
			activity.recyclerView.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.VISIBLE);
		} else
		{
			activity.emptyView.setVisibility(View.GONE);
			activity.recyclerView.setVisibility(View.VISIBLE);
		}
		
		// The count is the filtered list's size, not the cached total.
		activity.appCountText.setText(String.format(activity.getString(R.string.no_of_apps), String.valueOf(apps.size())));
	}
	
	@SuppressLint("DefaultLocale")
    protected Void doInBackground(String... args)
    {
        return loadApps(args);
    }

    protected void onPostExecute(Void aVoid)
    {
        showResults(aVoid);
    }

	protected void onPreExecute()
	{
		super.onPreExecute();
		activity.appCountText.setText(R.string.loading);
		activity.emptyView.setVisibility(View.GONE);
		activity.recyclerView.setVisibility(View.GONE);
		activity.progressView.setVisibility(View.VISIBLE);
	}

}
