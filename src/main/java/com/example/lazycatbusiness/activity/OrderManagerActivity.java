/*
 * An order list by delivery status, built on PagedListActivity's paging. getData asks for the
 * current page of url(), and mHandler hands the answer to showPage or failed. A new status tab, a
 * pushed order or a change elsewhere reloads page 1. The adapter gets engineHandler, so a row's
 * delivery action reports back here. layout() and url() are the points a subclass overrides.
 */
package com.example.lazycatbusiness.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.example.lazycatbusiness.adapter.OrderManagerAdapter;
import com.example.lazycatbusiness.data.OrderListData;
import com.example.lazycatbusiness.data.OrdersData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.Subscriber;

/**
 * The shop's orders by status: to deliver ("1"), in delivery ("2") and delivered ("3"), in pages
 * of 10 with pull to refresh and load more.
 */
public class OrderManagerActivity extends PagedListActivity<OrdersData> {
	/**
	 * Protected so a subclass can set it before onCreate loads the first page.
	 */
	protected String status = "1";

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				OrderListData data = (OrderListData) msg.obj;
				showPage(data.getOrders(), data.getTotalpage());
			} else {
				failed((String) msg.obj);
			}
		}
	};

	/** Answers a delivery. */
	private Handler engineHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				CustomToast.createToast().showSuccess(OrderManagerActivity.this, "发货成功");
				// Reloads page 1 so the list reflects the delivered order.
				reload();
			} else {
				CustomToast.createToast().showFaild(OrderManagerActivity.this, (String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes from layout() and must be set before inject, which looks the views up
		// in it.
		setContentView(layout());
		ViewUtils.inject(this);
		((TextView) findViewById(R.id.head_title)).setText("订单管理");
		// initList also loads page 1, so status and url() must be ready by now.
		initList(new OrderManagerAdapter(this, rows, engineHandler));
	}

	protected int layout() {
		return R.layout.activity_ordermanager;
	}

	/** The list's request, without its page. */
	protected String url() {
		return Config.getOrderListMethod(this, PreferencesUtils.getString(this, "Username"), status);
	}

	@Override
	protected void getData() {
		// With pageindex 2, the request is url() followed by &Pageindex=2&Pagesize=10.
		BaseUtil.startDataFromWeb(this, mHandler, url() + "&Pageindex=" + pageindex + "&Pagesize=10", new OrderListData());
	}

	/** Loads page 1 again after a cancel or delay. */
	@Subscriber(tag = "event_change_scroll")
	public void changed(String tag) {
		reload();
	}

	/** Loads page 1 again for a pushed order. */
	@Subscriber(tag = "EV_order")
	public void pushed(String tag) {
		reload();
	}

	@OnClick({ R.id.head_left, R.id.head_right, R.id.order_tv_daifahuo, R.id.order_tv_peisongzhong,
			R.id.order_tv_yipeisong })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			// Back and search return here so the list is not reloaded.
			return;
		case R.id.head_right:
			BaseUtil.moveToSearchActivity(this, "orderManager");
			return;
		case R.id.order_tv_daifahuo:
			status = "1";
			break;
		case R.id.order_tv_peisongzhong:
			status = "2";
			break;
		case R.id.order_tv_yipeisong:
			status = "3";
			break;
		}
		// Only the tapped tab gets the highlight colour; the others turn black.
		for (int id : new int[] { R.id.order_tv_daifahuo, R.id.order_tv_peisongzhong, R.id.order_tv_yipeisong }) {
			((TextView) findViewById(id)).setTextColor(id == v.getId() ? getResources().getColor(R.color.change_press) : Color.BLACK);
		}
		// The new status starts from page 1.
		reload();
	}

	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		finish();
	}
}
