/*
 * Holds the rows for a ListView and answers count, item and id from them. Subclasses only inflate
 * and fill their row in getView, using the text helper.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** A list adapter over the rows it is given; updateList shows new rows. */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected final Context context;
	/**
	 * This may be null. getCount then reports zero rows, so the list shows empty instead of
	 * failing.
	 */
	protected List<T> list;

	public BaseListAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * The new list replaces the old reference rather than being merged into it, and the view is
	 * told to redraw.
	 */
	public void updateList(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids shift when the list changes.
		return position;
	}

	/** Shows a text in the row's TextView of that id. */
	protected static void text(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}
}
