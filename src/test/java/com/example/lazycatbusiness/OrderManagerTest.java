/*
 * Drives the order-management screen through Robolectric against the test server and checks its
 * rows, status tabs, delivery, printing, reloads, cancellation and delayed delivery. Every test
 * starts with openOnders-style setup in openOrders, which fills the shared orders and list fields.
 * The helpers text, click and awaitRows all read those fields, so that call has to come first.
 * Tests change the server's JSON through order() to act as another party, then assert on both the
 * screen and that state.
 */
package com.example.lazycatbusiness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.*;
import com.example.lazycatbusiness.service.DaYingService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;

import java.util.Map;

public class OrderManagerTest extends AppTest {
	private Activity orders;
	private ListView list;

	/**
	 * Opens the screen from the main entry and blocks until the list holds exactly count rows, so
	 * later row lookups see loaded data.
	 */
	private void openOrders(int count) throws Exception {
		orders = fromMain(R.id.ll_order);
		list = orders.findViewById(R.id.order_manager_container);
		awaitRows(count);
	}

	private void awaitRows(int count) throws Exception {
		// The adapter is checked for null first because it is not set until the first load has
		// answered.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	private String text(int position, int id) {
		// Builds a fresh row view from the adapter with no view to recycle, so the text reflects
		// the adapter's current data rather than an on-screen child.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private void click(int position, int id) {
		list.getAdapter().getView(position, null, list).findViewById(id).performClick();
	}

	private JsonObject order(int index) {
		// Returns the live object held in server state, so addProperty on it changes what the
		// server answers next.
		return server.state().getAsJsonArray("orders").get(index).getAsJsonObject();
	}

	private Map<String, String> lastRequest() {
		// The parameters of the most recent request the server received.
		return server.requests.get(server.requests.size() - 1);
	}

	@Test
	public void ordersByStatusDeliverPrintAndReload() throws Exception {
		openOrders(3);
		assertEquals("订单号:202612150001", text(0, R.id.order_no));
		assertEquals("可口可乐 x2  薯片 x1", text(0, R.id.order_product_label));
		assertEquals("张三", text(0, R.id.tv_userName));
		// The first load asks only for orders in status "1"; the list shows three of them.
		assertEquals("1", lastRequest().get("Orderstatus"));
		click(0, R.id.order_daifahuo);
		awaitToast("发货成功");
		// Delivering row 0 moves that order to status "2", so it leaves the current tab and the
		// list drops from 3 to 2 rows.
		awaitRows(2);
		assertEquals("2", order(0).get("orderstatus").getAsString());
		orders.findViewById(R.id.order_tv_peisongzhong).performClick();
		// The other tab loads orders in status "2", which now include the one just delivered.
		awaitRows(3);
		click(0, R.id.order_dayinxiaopiao);
		// Printing does not print inline; it starts DaYingService with the order number as an
		// extra.
		Intent print = shadowOf(orders).getNextStartedService();
		assertEquals(DaYingService.class.getName(), print.getComponent().getClassName());
		assertEquals("202612150001", print.getStringExtra("orderNo"));
		order(1).addProperty("orderstatus", "2");
		// Changing another order to "2" on the server and posting the "EV_order" event makes the
		// screen reload, so four orders in status "2" appear.
		EventBus.getDefault().post("", "EV_order");
		awaitRows(4);
		orders.findViewById(R.id.head_right).performClick();
		assertEquals("orderManager", shadowOf(orders).getNextStartedActivity().getStringExtra("search_type"));
	}

	@Test
	public void orderNoLongerToDeliverIsRefused() throws Exception {
		openOrders(3);
		// The server changes the order's status after the list was loaded, so the row still shows
		// a deliver button. The app is expected to check the current status and refuse with a
		// toast instead of delivering.
		order(2).addProperty("orderstatus", "4");
		click(2, R.id.order_daifahuo);
		awaitToast("该订单当前状态不能进行此操作");
	}

	@Test
	public void cancelNeedsReasonThenReloadsList() throws Exception {
		openOrders(3);
		click(1, R.id.order_deleter);
		Activity cancel = next(orders);
		assertEquals("订单号:202612150002", ((TextView) cancel.findViewById(R.id.orderNo)).getText().toString());
		// Submitting without a reason is rejected before any request is sent.
		cancel.findViewById(R.id.bt_cancel).performClick();
		awaitToast("请填写取消订单的理由");
		// A preset reason button fills reason_detail with its text.
		cancel.findViewById(R.id.cancel_order_reason_second).performClick();
		await(() -> ((TextView) cancel.findViewById(R.id.reason_detail)).getText().toString().equals("超出配送范围"));
		TextView reason = cancel.findViewById(R.id.reason_detail);
		// The reason contains +, # and &, so the assertion on remark proves that these characters
		// survive request encoding unchanged.
		reason.setText("超出配送范围 1+1 #2 & 雨");
		reason.onEditorAction(EditorInfo.IME_ACTION_DONE);
		cancel.findViewById(R.id.bt_cancel).performClick();
		awaitRows(2);
		assertEquals("4", order(1).get("orderstatus").getAsString());
		assertEquals("超出配送范围 1+1 #2 & 雨", order(1).get("remark").getAsString());
	}

	@Test
	public void delayNeedsDateAndValidHoursAndReason() throws Exception {
		// The delay form checks date, then time, then reason, in that order; each submit below is
		// meant to fail on the next missing field until all three are set.
		openOrders(3);
		click(0, R.id.web_order_yanchi);
		Activity delay = next(orders);
		assertEquals("延时发货", ((TextView) delay.findViewById(R.id.head_title)).getText().toString());
		delay.findViewById(R.id.bt_cancel).performClick();
		awaitToast("请选择收货日期");

		delay.findViewById(R.id.reason_send_time).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so 11 is December and the field reads
		// 2026-12-20.
		picker.updateDate(2026, 11, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> ((TextView) delay.findViewById(R.id.send_date)).getText().toString().equals("2026-12-20"));
		delay.findViewById(R.id.bt_cancel).performClick();
		awaitToast("请选择收货时间");

		delay.findViewById(R.id.ll_time).performClick();
		// Twenty minus taps give a time that the confirm button rejects. Ten plus taps after that
		// give a range the form accepts, shown as 07:00-11:00.
		for (int i = 0; i < 20; i++) {
			delay.findViewById(R.id.im_minutes_jian).performClick();
		}
		delay.findViewById(R.id.bt_QueDing).performClick();
		awaitToast("请填写正确的延时发货的时间");
		for (int i = 0; i < 10; i++) {
			delay.findViewById(R.id.im_minutes_jia).performClick();
		}
		delay.findViewById(R.id.bt_QueDing).performClick();
		assertEquals("07:00-11:00", ((TextView) delay.findViewById(R.id.tv_time)).getText().toString());
		delay.findViewById(R.id.bt_cancel).performClick();
		awaitToast("请填写延时发货的理由");

		((EditText) delay.findViewById(R.id.reason_detail)).setText("下雨 & 路滑");
		delay.findViewById(R.id.bt_cancel).performClick();
		awaitToast("延迟发货成功");
		// The saved sendtime is the date and the time range joined by one space.
		assertEquals("2026-12-20 07:00-11:00", order(0).get("sendtime").getAsString());
		assertEquals("下雨 & 路滑", order(0).get("remark").getAsString());
	}
}
