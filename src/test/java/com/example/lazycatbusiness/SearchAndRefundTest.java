/*
 * Covers the search screen with its keyword history, and the refund list. The search helper logs
 * in and starts the search screen with a search_type extra, and searchFor, from the shared base,
 * submits a keyword and returns the result screen. Refund rows are agreed to or refused, and the
 * results are checked against the server's refunds array.
 */
package com.example.lazycatbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.*;
import com.google.gson.JsonObject;

import org.junit.Test;

public class SearchAndRefundTest extends AppTest {

	private Activity search(String source) throws Exception {
		loggedIn();
		return start(new Intent(context, SearchActivity.class).putExtra("search_type", source));
	}

	private int rows(Activity activity, int listId) {
		return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
	}

	@Test
	public void orderSearchKeepsHistoryOncePerKeywordAndShowsResults() throws Exception {
		Activity search = search("orderManager");
		// Searching with an empty keyword only shows a toast.
		search.findViewById(R.id.search_right).performClick();
		awaitToast("请输入搜索的关键字");
		Activity result = searchFor(search, "张三");
		assertEquals(OrderManagerSearchResultActivity.class, result.getClass());
		ListView list = result.findViewById(R.id.order_manager_container);
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("张三", server.requests.get(0).get("Keywords"));
		// Order search sends the keyword with an empty Orderstatus, so it is not limited to one
		// status tab.
		assertEquals("", server.requests.get(0).get("Orderstatus"));

		searchFor(search, "李四");
		searchFor(search, "张三");
		Activity again = search("orderManager");
		ListView history = again.findViewById(R.id.order_search_lv);
		assertEquals(3, history.getAdapter().getCount());
		assertEquals("李四", history.getAdapter().getItem(0));
		shadowOf(history).performItemClick(0);
		// A history row restarts the search, passing its keyword as OrderkeyWords.
		assertEquals("李四", shadowOf(again).getNextStartedActivity().getStringExtra("OrderkeyWords"));

		// A different search_type shows its own history, separate from the orderManager one.
		assertEquals(1, rows(search("SchoolBusiness"), R.id.order_search_lv));
		history.getChildAt(history.getChildCount() - 1).performClick();
		await(() -> history.getAdapter().getCount() == 1);
		searchFor(search, "王五");
		ListView kept = search("orderManager").findViewById(R.id.order_search_lv);
		assertEquals(2, kept.getAdapter().getCount());
		assertEquals("王五", kept.getAdapter().getItem(0));
	}

	@Test
	public void searchWithoutMatchShowsEmptyView() throws Exception {
		Activity result = searchFor(search("orderManager"), "不存在");
		await(() -> result.findViewById(R.id.ll_wu).getVisibility() == View.VISIBLE);
	}

	private JsonObject refund(int index) {
		return server.state().getAsJsonArray("refunds").get(index).getAsJsonObject();
	}

	@Test
	public void refundsAgreeWithComputedAmountAndRefuse() throws Exception {
		Activity refunds = fromMain(R.id.order_tuihuo);
		ListView list = refunds.findViewById(R.id.order_manager_container);
		await(() -> list.getAdapter().getCount() == 2);
		// Agreeing to row 1 removes it from the list. The server records status "2", the refund
		// amount computed by the app and the logged-in user.
		list.getAdapter().getView(1, null, list).findViewById(R.id.bt_tongyi).performClick();
		awaitToast("处理成功");
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("2", refund(1).get("dealtstatus").getAsString());
		assertEquals("21.00", refund(1).get("refundamount").getAsString());
		assertEquals("shop01", refund(1).get("dealtuser").getAsString());

		// The server marks the refund handled first, so refusing is answered with an
		// already-handled toast.
		refund(0).addProperty("status", "2");
		list.getAdapter().getView(0, null, list).findViewById(R.id.bt_jujue).performClick();
		awaitToast("该退货申请已处理");

		// The completed tab lists three requests, and its rows show a refusal hint.
		refunds.findViewById(R.id.bt_TuiHuoWanCHeng).performClick();
		await(() -> list.getAdapter().getCount() == 3);
		assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_jujue_tishi)).getText().length() > 0);
	}
}
