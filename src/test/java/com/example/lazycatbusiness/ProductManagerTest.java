/*
 * Exercises the product manager screen, a pager whose two pages each hold a pull-to-refresh
 * product list: page 0 for products on sale and page 1 for those off the shelf. Tests open it
 * through openOnSale, which sets the shared products field that page, row and the other helpers
 * depend on. They then act on rows and compare the lists with the server's JSON product array,
 * read through product and firstPage. Paging goes in steps of ten rows: a pull at the end loads
 * the next page, and a pull at the top reloads page one. Some tests stop, restart or gate the
 * server to cover failed and late answers.
 */
package com.example.lazycatbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.ChangeStoreActivity;
import com.example.lazycatbusiness.activity.ProductCategoryActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.ShareActivity;
import com.example.lazycatbusiness.data.Products;
import com.example.lazycatbusiness.server.ShopServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ProductManagerTest extends AppTest {
	/**
	 * Null until openOnSale runs; every helper that looks up views goes through it.
	 */
	private Activity products;

	/** Opens the product manager from the main screen and waits for the on-sale list. */
	private ListView openOnSale() throws Exception {
		products = fromMain(R.id.ll_changping);
		ListView list = page(0);
		// Waits for a non-empty adapter rather than a fixed count, so tests that seed different
		// server data can share it.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/** The list of the pager's page (0 on sale, 1 off the shelf). */
	private ListView page(int index) {
		View pager = products.findViewById(R.id.scroll_fragment_view);
		// Relies on both pages existing as the pager's first two children; each page has its own
		// list under the same id, so the search must start from the page view.
		return (ListView) ((android.view.ViewGroup) pager).getChildAt(index).findViewById(R.id.order_manager_container);
	}

	private TextView row(ListView list, int position, int id) {
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
	}

	@Test
	public void listsPageByTenAndPullLoadsMoreUntilTheLastPage() throws Exception {
		ListView list = openOnSale();
		// The first load returns exactly one page of ten rows.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("可口可乐", row(list, 0, R.id.product_title).getText().toString());
		View layout = products.findViewById(R.id.refresh_layout);
		// A drag that is neither a pull at the list's end nor at its top sends no request, so the
		// count stays at the initial one.
		drag(layout, 300, 100);
		assertEquals(1, server.requests.size());
		// With the server down, a pull up fails with a toast and keeps the ten rows; the refresh
		// layout stays visible instead of switching to an empty view.
		server.stop();
		pullUpAtEnd(list);
		awaitToast("网络不给力");
		assertEquals(10, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, products.findViewById(R.id.refresh_layout).getVisibility());
		// The field is replaced so that later assertions read the new server's requests and state.
		server = ShopServer.start();
		pullUpAtEnd(list);
		// The second page holds two more products, making 12.
		await(() -> list.getAdapter().getCount() == 12);
		pullUpAtEnd(list);
		awaitToast("已经是最后一页数据了");
		// A pull down resets to page one, so the list shrinks back to ten and the last request
		// asks for Pageindex "1".
		pullDownAtTop(list);
		await(() -> list.getAdapter().getCount() == 10);
		assertEquals("1", server.requests.get(server.requests.size() - 1).get("Pageindex"));
		// The on-sale page sends Ispublic "1".
		assertEquals("1", server.requests.get(0).get("Ispublic"));

		((TextView) products.findViewById(R.id.head_right_tv)).performClick();
		assertEquals(ProductCategoryActivity.class.getName(),
				shadowOf(products).getNextStartedActivity().getComponent().getClassName());
	}

	/** The names of the products that a list shows. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		// Reads the Products items from the adapter rather than the rendered rows.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Products) list.getAdapter().getItem(i)).getProductname());
		}
		return names;
	}

	/** The names of the server's first page of products on sale ("1") or off the shelf ("0"). */
	private List<String> firstPage(String ispublic) {
		List<String> names = new ArrayList<>();
		for (JsonElement e : server.state().getAsJsonArray("products")) {
			// Keeps at most ten names whose ispublic matches, in array order. Comparing a list
			// with this shows that it was reloaded from page one instead of being patched in
			// place.
			if (names.size() < 10 && e.getAsJsonObject().get("ispublic").getAsString().equals(ispublic)) {
				names.add(e.getAsJsonObject().get("productname").getAsString());
			}
		}
		return names;
	}

	/** Opens both lists: the on-sale one on its second page, the off-shelf one after a pull past its last page. */
	private ListView openBothListsOnLaterPages() throws Exception {
		// Leaves the on-sale list on its second page (12 rows) and the off-shelf list past its
		// last page (3 rows) before switching back to on-sale. A later reload from page one is
		// then visible as a change in both lists.
		ListView list = openOnSale();
		pullUpAtEnd(list);
		await(() -> list.getAdapter().getCount() == 12);
		products.findViewById(R.id.product_ll_invalid).performClick();
		ListView off = page(1);
		await(() -> off.getAdapter() != null && off.getAdapter().getCount() == 3);
		pullUpAtEnd(off);
		awaitToast("已经是最后一页数据了");
		products.findViewById(R.id.product_ll_enable).performClick();
		return list;
	}

	@Test
	public void unpublishAndPublishMoveTheRowAndReloadTheOtherListFromPageOne() throws Exception {
		ListView list = openBothListsOnLaterPages();
		ListView off = page(1);
		// Unpublishing row 0 (p01) removes that row locally, so p02 moves to the top. The
		// off-shelf list is reloaded from page one rather than having the row appended.
		list.getAdapter().getView(0, null, list).findViewById(R.id.product_manager_xiajia).performClick();
		awaitToast("下架成功");
		assertEquals("p02", ((Products) list.getAdapter().getItem(0)).getUserproductid());
		assertEquals("0", product("p01").get("ispublic").getAsString());
		await(() -> names(off).equals(firstPage("0")));

		products.findViewById(R.id.product_ll_invalid).performClick();
		// The reverse path: publishing reloads the on-sale list from page one, and the off-shelf
		// list keeps its other three products.
		off.getAdapter().getView(0, null, off).findViewById(R.id.product_manager_shangjia).performClick();
		awaitToast("上架成功");
		await(() -> names(list).equals(firstPage("1")));
		assertEquals(List.of("洗衣粉", "牙膏", "纸巾"), names(off));
	}

	@Test
	public void publishingTheLastOffShelfProductShowsEmptyView() throws Exception {
		// Marking these two on sale on the server leaves a single off-shelf product.
		product("p14").addProperty("ispublic", "1");
		product("p15").addProperty("ispublic", "1");
		openOnSale();
		products.findViewById(R.id.product_ll_invalid).performClick();
		ListView off = page(1);
		await(() -> off.getAdapter() != null && off.getAdapter().getCount() == 1);
		off.getAdapter().getView(0, null, off).findViewById(R.id.product_manager_shangjia).performClick();
		awaitToast("上架成功");
		View pageView = ((android.view.ViewGroup) products.findViewById(R.id.scroll_fragment_view)).getChildAt(1);
		// Once the last row is published, the page shows its empty text and hides the refresh
		// layout.
		assertEquals("暂时还没有商品", ((TextView) pageView.findViewById(R.id.no_detail)).getText().toString());
		assertEquals(View.GONE, pageView.findViewById(R.id.refresh_layout).getVisibility());
	}

	private JsonObject product(String id) {
		// Linear scan of the server's products; returns null when no id matches.
		for (JsonElement e : server.state().getAsJsonArray("products")) {
			if (e.getAsJsonObject().get("userproductid").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void recommendChangesFlagAndLook() throws Exception {
		ListView list = openOnSale();
		TextView hot = row(list, 1, R.id.product_manager_tuijian);
		assertEquals("推荐", hot.getText().toString());
		hot.performClick();
		awaitToast("设置推荐成功");
		assertEquals("1", product("p02").get("ishot").getAsString());
		// The row is rebuilt through getView, so the label change comes from the adapter's item,
		// not just the clicked view.
		assertEquals("已推荐", row(list, 1, R.id.product_manager_tuijian).getText().toString());
	}

	@Test
	public void editedPricesAreSaved() throws Exception {
		ListView list = openOnSale();
		View rowView = list.getAdapter().getView(2, null, list);
		EditText price = rowView.findViewById(R.id.product_price);
		price.requestFocus();
		// The save button appears only while the price field has focus.
		assertEquals(View.VISIBLE, rowView.findViewById(R.id.price_save).getVisibility());
		price.setText("9.999");
		// Input keeps two decimals by cutting off extra digits: 9.999 becomes 9.99, whereas
		// rounding would have given 10.00.
		assertEquals("9.99", price.getText().toString());
		((EditText) rowView.findViewById(R.id.product_chengben)).setText("4.50");
		rowView.findViewById(R.id.price_save).performClick();
		awaitToast("保存价格成功");
		assertEquals("9.99", product("p03").get("saleprice").getAsString());
		assertEquals("4.50", product("p03").get("costprice").getAsString());
	}

	@Test
	public void stockChangeSendsSignedAmountAndOnlyItsRowShowsTotal() throws Exception {
		ListView list = openBothListsOnLaterPages();
		// Row 1 is p02 on the second on-sale page layout set up by openBothListsOnLaterPages.
		list.getAdapter().getView(1, null, list).findViewById(R.id.product_edit_totalstore).performClick();
		Activity store = next(products);
		assertEquals(ChangeStoreActivity.class, store.getClass());
		store.findViewById(R.id.store_delete).performClick();
		((EditText) store.findViewById(R.id.changestore_contain)).setText("5");
		store.findViewById(R.id.change_save).performClick();
		await(store::isFinishing);
		// Choosing delete and entering 5 sends the amount with its sign, "-5". p02's stock goes
		// from 21 to 16.
		assertEquals("-5", server.requests.get(server.requests.size() - 1).get("numtotalstock"));
		assertEquals("16", product("p02").get("numtotalstock").getAsString());
		assertEquals("库存：16", row(list, 1, R.id.product_totalstock).getText().toString());

		list.getAdapter().getView(1, null, list).findViewById(R.id.product_edit_totalstore).performClick();
		Activity add = next(products);
		add.findViewById(R.id.store_add).performClick();
		((EditText) add.findViewById(R.id.changestore_contain)).setText("3");
		add.findViewById(R.id.change_save).performClick();
		await(add::isFinishing);
		// Adding 3 afterwards gives 16 + 3 = 19. Row 1 of the off-shelf list still shows its own
		// 33, so the update reaches only the changed row and not the same position in the other
		// list.
		assertEquals("库存：19", row(list, 1, R.id.product_totalstock).getText().toString());
		assertEquals("库存：33", row(page(1), 1, R.id.product_totalstock).getText().toString());
	}

	@Test
	public void leavingBeforeARowActionAnswersShowsNothing() throws Exception {
		ListView list = openOnSale();
		// The gate holds the server's answer so the activity can be closed while the unpublish
		// request is still in flight.
		server.gate = new CountDownLatch(1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.product_manager_xiajia).performClick();
		close(products);
		server.gate.countDown();
		awaitRequests();
		// Running the main looper's pending work lets any late callback fire before the assertion;
		// the test passes only if that callback does not crash on the closed screen, and the
		// server has still applied the change.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", product("p01").get("ispublic").getAsString());
	}

	@Test
	public void shareHandsProductToShareSheet() throws Exception {
		ListView list = openOnSale();
		list.getAdapter().getView(0, null, list).findViewById(R.id.product_manager_fenxiang).performClick();
		Activity share = next(products);
		assertEquals(ShareActivity.class, share.getClass());
		// The share screen wraps a send intent in a chooser, carrying the product name as subject
		// and a text that ends with the product's page address; the screen then finishes.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("可口可乐", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://m.app.example/Lcat/Product-p01"));
		assertTrue(share.isFinishing());
	}
}
