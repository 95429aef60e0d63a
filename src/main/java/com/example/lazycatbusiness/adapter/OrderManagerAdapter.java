/*
 * Fills each order row with its number, time, items, total and receiver. Rows in state "1" show
 * the action buttons. Deliver sends a request whose reply goes to the caller's handler. Cancel and
 * delay open CancelOrderActivity. Print starts DaYingService with the order number.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.example.lazycatbusiness.activity.CancelOrderActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.OrdersData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.service.DaYingService;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;

import java.util.List;

/**
 * Order rows. An order to deliver ("1") has deliver, cancel and delay; every order can print
 * its receipt. Deliver answers the handler.
 */
public class OrderManagerAdapter extends BaseListAdapter<OrdersData> {
	private final Handler handler;

	public OrderManagerAdapter(Context context, List<OrdersData> orders, Handler handler) {
		super(context, orders);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is filled in again below, so every field and listener is reset for the
		// current order.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_order_manager, null);
		}
		final OrdersData order = getItem(position);
		// The items are joined as name, " x" and count with two spaces between them, for example
		// "Tea x2  Cake x1". The trailing spaces are trimmed.
		StringBuilder items = new StringBuilder();
		for (OrdersData.Item item : order.getItems()) {
			items.append(item.getProductname()).append(" x").append(item.getNum()).append("  ");
		}
		text(convertView, R.id.order_no, "订单号:" + order.getOrderno());
		text(convertView, R.id.order_create_time, order.getCreatetime());
		text(convertView, R.id.order_product_label, items.toString().trim());
		text(convertView, R.id.order_pro_total_pay, "合计:" + order.getTotalamount());
		text(convertView, R.id.tv_userName, order.getReceiver());
		text(convertView, R.id.tv_phone, order.getMobile());
		text(convertView, R.id.tv_content, order.getAddress());
		// Putting "1" first means a null status hides the buttons instead of throwing.
		convertView.findViewById(R.id.ll_anniu).setVisibility("1".equals(order.getOrderstatus()) ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.order_daifahuo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored Username is read on each tap. The deliver URL is built from it and
				// the order number, and the web reply goes to the adapter's handler.
				String shopuser = PreferencesUtils.getString(context, "Username");
				BaseUtil.startDataFromWeb(context, handler, Config.getfahuoUri(context, order.getOrderno(), shopuser));
			}
		});
		// Cancel and delay share one screen and differ only in the type code, "1" for cancel and
		// "0" for delay.
		convertView.findViewById(R.id.order_deleter).setOnClickListener(reason(order, "1"));
		convertView.findViewById(R.id.web_order_yanchi).setOnClickListener(reason(order, "0"));
		convertView.findViewById(R.id.order_dayinxiaopiao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Printing runs in DaYingService. The only input this row gives it is the order
				// number.
				Intent intent = new Intent(context, DaYingService.class);
				intent.putExtra("orderNo", order.getOrderno());
				context.startService(intent);
			}
		});
		return convertView;
	}

	/** Opens CancelOrderActivity to cancel ("1") or delay ("0") the order. */
	private View.OnClickListener reason(final OrdersData order, final String type) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CancelOrderActivity.class);
				intent.putExtra("type_reason", type);
				intent.putExtra(Constants.ORDERNO_SEND, order.getOrderno());
				context.startActivity(intent);
			}
		};
	}
}
