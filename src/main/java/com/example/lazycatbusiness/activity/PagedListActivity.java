/*
 * The base for paged list screens. initList binds the adapter and the pull listener, subclasses
 * request pages in getData, and answers go to showPage or failed. pageindex, rows and totalpage
 * are shared by these steps: page 1 replaces rows and later pages append to them.
 */
package com.example.lazycatbusiness.activity;

import android.view.View;

import com.example.lazycatbusiness.adapter.BaseListAdapter;
import com.example.lazycatbusiness.util.CustomToast;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.refresh.view.PullToRefreshLayout;
import com.refresh.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen with one list in pages of 10: a pull down loads page 1 again, a pull up loads the
 * next page or says that the last one is shown, and an empty list shows ll_wu.
 */
public abstract class PagedListActivity<T> extends BaseActivity {
	@ViewInject(R.id.order_manager_container)
	private PullableListView order_manager_container;
	@ViewInject(R.id.refresh_layout)
	private PullToRefreshLayout refresh_layout;
	@ViewInject(R.id.ll_wu)
	private View ll_wu;
	protected int pageindex = 1;
	/**
	 * Kept as the server's text and compared as text with pageindex.
	 */
	private String totalpage = "1";
	protected final List<T> rows = new ArrayList<T>();
	private BaseListAdapter<T> mAdapter;

	/** Binds the list to the adapter and loads page 1; the views must be injected. */
	protected void initList(BaseListAdapter<T> adapter) {
		mAdapter = adapter;
		order_manager_container.setAdapter(adapter);
		refresh_layout.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {
			@Override
			public void refreshed(int refreshType) {
				if (refreshType == PullToRefreshLayout.REFRESH) {
					reload();
				} else if (String.valueOf(pageindex).equals(totalpage)) {
					refresh_layout.loadmoreFinish(1);
					CustomToast.createToast().showFaild(PagedListActivity.this, "已经是最后一页数据了");
				} else {
					pageindex++;
					getData();
				}
			}
		});
		reload();
	}

	protected void reload() {
		pageindex = 1;
		getData();
	}

	/** Requests page pageindex. */
	protected abstract void getData();

	/** Shows a page that the server answered. */
	protected void showPage(List<T> page, String total) {
		// Page 1 replaces the rows, so reload() also drops the old data.
		if (pageindex == 1) {
			rows.clear();
		}
		rows.addAll(page);
		totalpage = total;
		mAdapter.updateList(rows);
		ll_wu.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		// Both indicators are closed, whichever pull was active: 0 on success here, 1 on failure
		// below.
		refresh_layout.refreshFinish(0);
		refresh_layout.loadmoreFinish(0);
	}

	/** Shows why a request failed. */
	protected void failed(String message) {
		CustomToast.createToast().showFaild(this, message);
		refresh_layout.refreshFinish(1);
		refresh_layout.loadmoreFinish(1);
	}
}
