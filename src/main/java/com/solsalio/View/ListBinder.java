/*
 * Binds a ListView to an AppListAdapter fed from a private copy of the given items, so additions
 * must go through addItems to reach the list.
 */
package com.solsalio.View;

import android.content.Context;
import android.widget.ListView;

import com.solsalio.Controller.PromoterListener;
import com.solsalio.model.AdItem;

import java.util.ArrayList;
import java.util.List;

public class ListBinder
{

	private AppListAdapter adapter;

	private List<AdItem> items;

	private int style;

	public ListBinder(ListView list, Context context, int layoutResId, boolean isHeader, List<AdItem> l, int style)
	{
		this.style = style;
		items = new ArrayList<AdItem>();
		items.addAll(l);
		adapter = new AppListAdapter(context, android.R.layout.simple_list_item_checked, items, layoutResId, isHeader, this.style);
		list.setAdapter(adapter);
		list.setItemsCanFocus(true);
	}

	public void addItems(List<AdItem> l)
	{
		for (AdItem asset : l)
		{
			// Items with status 1 are skipped, and the adapter is notified after each item that is
			// added.
			if (asset.status != 1)
			{
				items.add(asset);
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void setItemListener(PromoterListener listener)
	{
		adapter.itemClickListener = listener;
	}

	public AppListAdapter getAdapter()
	{
		return adapter;
	}
}
