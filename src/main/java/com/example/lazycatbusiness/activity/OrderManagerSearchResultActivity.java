/*
 * Reuses the order list with an empty status, adding the intent's "OrderkeyWords" to the request,
 * URL-encoded.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.lazycatbusiness.http.Config;

/** The orders of every status that match the searched keyword, with the same row actions. */
public class OrderManagerSearchResultActivity extends OrderManagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, which loads the first page with it.
		status = "";
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.head_title)).setText("搜索结果");
		findViewById(R.id.head_right).setVisibility(View.GONE);
	}

	@Override
	protected int layout() {
		return R.layout.activity_ordersearchresult;
	}

	@Override
	protected String url() {
		return super.url() + "&Keywords=" + Config.encode(getIntent().getStringExtra("OrderkeyWords"));
	}
}
