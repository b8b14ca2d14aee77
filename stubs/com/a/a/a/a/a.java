/*
 * Stand-in for an outside RecyclerView library whose name is hidden, so no registry serves it.
 * It wraps an adapter and shows that adapter's rows unchanged, passing on its change
 * notifications; a(RecyclerView) readies a list for it, giving the list a vertical
 * LinearLayoutManager when it has none.
 */
package com.a.a.a.a;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class a extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final RecyclerView.Adapter wrapped;

	public a(RecyclerView.Adapter wrapped)
	{
		this.wrapped = wrapped;
		wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged()
			{
				notifyDataSetChanged();
			}
		});
	}

	public void a(RecyclerView recyclerView)
	{
		if (recyclerView.getLayoutManager() == null)
			recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return wrapped.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		wrapped.onBindViewHolder(holder, position);
	}

	@Override
	public int getItemViewType(int position)
	{
		return wrapped.getItemViewType(position);
	}

	@Override
	public int getItemCount()
	{
		return wrapped.getItemCount();
	}
}
