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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.refresh.view.PullToRefreshLayout;
import com.refresh.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * The shop's orders by status: to deliver ("1"), in delivery ("2") and delivered ("3"), in pages
 * of 10 with pull to refresh and load more.
 */
public class OrderManagerActivity extends BaseActivity {
	@ViewInject(R.id.order_manager_container)
	private PullableListView order_manager_container;
	@ViewInject(R.id.refresh_layout)
	private PullToRefreshLayout refresh_layout;
	@ViewInject(R.id.ll_wu)
	private View ll_wu;
	protected String status = "1";
	private int pageindex = 1;
	private String totalpage = "1";
	private List<OrdersData> orders = new ArrayList<OrdersData>();
	private OrderManagerAdapter mAdapter;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				OrderListData data = (OrderListData) msg.obj;
				if (pageindex == 1) {
					orders.clear();
				}
				orders.addAll(data.getOrders());
				totalpage = data.getTotalpage();
				mAdapter.updateList(orders);
				ll_wu.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
				refresh_layout.refreshFinish(0);
				refresh_layout.loadmoreFinish(0);
				break;
			case 2:
			case 1002:
				CustomToast.createToast().showFaild(OrderManagerActivity.this, (String) msg.obj);
				refresh_layout.refreshFinish(1);
				refresh_layout.loadmoreFinish(1);
				break;
			}
		}
	};

	/** Answers a delivery. */
	private Handler engineHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				CustomToast.createToast().showSuccess(OrderManagerActivity.this, "发货成功");
				reload("");
			} else {
				CustomToast.createToast().showFaild(OrderManagerActivity.this, (String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		ViewUtils.inject(this);
		((TextView) findViewById(R.id.head_title)).setText("订单管理");
		mAdapter = new OrderManagerAdapter(this, orders, engineHandler);
		order_manager_container.setAdapter(mAdapter);
		refresh_layout.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {
			@Override
			public void refreshed(int refreshType) {
				if (refreshType == 12) {
					reload("");
				} else if (String.valueOf(pageindex).equals(totalpage)) {
					refresh_layout.loadmoreFinish(1);
					CustomToast.createToast().showFaild(OrderManagerActivity.this, "已经是最后一页数据了");
				} else {
					pageindex++;
					getData();
				}
			}
		});
		reload("");
	}

	protected int layout() {
		return R.layout.activity_ordermanager;
	}

	/** The list's request, without its page. */
	protected String url() {
		return Config.getOrderListMethod(this, PreferencesUtils.getString(this, "Username"), status);
	}

	private void getData() {
		BaseUtil.startDataFromWeb(this, mHandler, url() + "&Pageindex=" + pageindex + "&Pagesize=10", new OrderListData());
	}

	/** Loads page 1 again: after a pull, a delivery, a cancel or delay, or a pushed order. */
	@Subscriber(tag = "event_change_scroll")
	public void reload(String tag) {
		pageindex = 1;
		getData();
	}

	@Subscriber(tag = "EV_order")
	public void pushed(String tag) {
		reload(tag);
	}

	@OnClick({ R.id.head_left, R.id.head_right, R.id.order_tv_daifahuo, R.id.order_tv_peisongzhong,
			R.id.order_tv_yipeisong })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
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
		for (int id : new int[] { R.id.order_tv_daifahuo, R.id.order_tv_peisongzhong, R.id.order_tv_yipeisong }) {
			((TextView) findViewById(id)).setTextColor(id == v.getId() ? getResources().getColor(R.color.change_press) : Color.BLACK);
		}
		reload("");
	}

	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		finish();
	}
}
