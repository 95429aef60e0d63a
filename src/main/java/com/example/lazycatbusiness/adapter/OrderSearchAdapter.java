package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;

/** The rows of a search history. */
public class OrderSearchAdapter extends BaseAdapter {
	private final Context context;
	private final String[] keywords;

	public OrderSearchAdapter(Context context, String[] keywords) {
		this.context = context;
		this.keywords = keywords;
	}

	@Override
	public int getCount() {
		return keywords == null ? 0 : keywords.length;
	}

	@Override
	public Object getItem(int position) {
		return keywords[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_normal_history, null);
		}
		((TextView) convertView.findViewById(R.id.search_history)).setText(keywords[position]);
		return convertView;
	}
}
