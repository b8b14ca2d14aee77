/*
 * Binds each AppItem of the owner's list to an inflated row that shows the app's icon and label,
 * paints the background with the selected colour or transparent according to the item's flag, and
 * forwards taps and long presses to a ListListener. The list reference is held as given, so the
 * owner changes items in place and calls notifyDataSetChanged to repaint, and getItemCount reads
 * its size each time.
 */
package com.quarebex.partigerola;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows one row per AppItem: the app's icon and label, highlighted while it is selected.
 */
class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.RowHolder> {

	/**
	 * Receives a row's tap and long press with the row's AppItem.
	 */
	interface ListListener
	{
		void onItemClick(AppItem appItem);

		/**
		 * The return value becomes the long-click result, so true marks the press as handled.
		 */
		boolean onItemLongClick(AppItem appItem);
	}

	final MainActivity activity;
	/**
	 * Raw list whose elements are cast to AppItem on bind.
	 */
	final List apps;
	final ListListener listener;

	AppListAdapter(MainActivity activity, List apps, ListListener listener)
	{
		super();
		this.activity = activity;
		this.apps = apps;
		this.listener = listener;
	}

	static class RowHolder extends RecyclerView.ViewHolder
	{
		final ImageView icon;
		final TextView label;

		RowHolder(View row)
		{
			super(row);
			icon = row.findViewById(R.id.app_icon);
			label = row.findViewById(R.id.app_label);
		}
	}

	@Override
	public RowHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new RowHolder(LayoutInflater.from(activity).inflate(R.layout.app_row, parent, false));
	}

	@Override
	public void onBindViewHolder(RowHolder holder, int position)
	{
		final AppItem appItem = (AppItem) apps.get(position);
		ApplicationInfo info = appItem.getAppInfo();
		holder.icon.setImageDrawable(info.loadIcon(activity.getPackageManager()));
		holder.label.setText(activity.getAppLabel(info));
		// The background is set on every bind, not only for selected items, because a recycled row
		// keeps the colour of the item it showed before.
		holder.itemView.setBackgroundColor(appItem.isSelected()
				? ContextCompat.getColor(activity, R.color.row_selected) : Color.TRANSPARENT);
		// Listeners are rebound on each bind so that a recycled row reports the item now at its
		// position, captured in the final appItem.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				listener.onItemClick(appItem);
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v)
			{
				return listener.onItemLongClick(appItem);
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return apps.size();
	}
}
