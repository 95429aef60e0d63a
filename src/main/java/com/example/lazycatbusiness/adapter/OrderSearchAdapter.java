/*
 * Shows each search keyword in its own history row.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.example.lazycatbusiness.activity.R;

import java.util.Arrays;

/** The rows of a search history. */
public class OrderSearchAdapter extends BaseListAdapter<String> {

	public OrderSearchAdapter(Context context, String[] keywords) {
		// A null array becomes a null list, which BaseListAdapter counts as zero rows.
		// Arrays.asList wraps the array in a fixed-size list backed by it.
		super(context, keywords == null ? null : Arrays.asList(keywords));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_normal_history, null);
		}
		text(convertView, R.id.search_history, getItem(position));
		return convertView;
	}
}
