/*
 * Orders AppItems by the labels the activity resolves for them, ignoring case first.
 */
package com.quarebex.partigerola;

import java.util.Comparator;

class AppLabelComparator implements Comparator
{

	final LoadAppsTask task;

	AppLabelComparator(final LoadAppsTask task)
	{
		super();
		this.task = task;
	}
	
    public int compareLabels(AppItem appItem1, AppItem appItem2)
    {
        String label1 = task.activity.getAppLabel( appItem1.getAppInfo() );
        String label2 = task.activity.getAppLabel( appItem2.getAppInfo() );
        int order = String.CASE_INSENSITIVE_ORDER.compare(label1,label2);
        // Labels that differ only in case fall back to case-sensitive order, so "App" sorts before
        // "app" instead of tying.
        if(order==0)
        	return label1.compareTo( label2 );
        return order;
    }

    public int compare(Object appItem1, Object appItem2)
    {
        return compareLabels((AppItem)appItem1, (AppItem)appItem2);
    }
	
}
