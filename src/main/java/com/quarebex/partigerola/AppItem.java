package com.quarebex.partigerola;

import android.content.pm.ApplicationInfo;

/**
 * One row of the list: a launcher app and whether it is selected in the action mode.
 */
class AppItem {

	private boolean selected;
	private final ApplicationInfo appInfo;

	AppItem(boolean selected, ApplicationInfo appInfo)
	{
		super();
		this.selected = selected;
		this.appInfo = appInfo;
	}

	public ApplicationInfo getAppInfo()
	{
		return appInfo;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
}
