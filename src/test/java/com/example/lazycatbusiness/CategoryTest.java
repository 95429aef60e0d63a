/*
 * Drives the product-category screens against the test server's category data. It covers the
 * category tree, its empty state, adding and editing a category through the form with a parent
 * picked from a chooser, and changing a product's category from its detail page. Each test either
 * logs in through open or starts from a main-screen entry. It waits for a list adapter to fill,
 * clicks views, and then checks what the lists show and what reached server.requests or
 * server.state(). The rows and tree helpers read an expandable list's flat adapter directly, so
 * rows are read without any scrolling.
 */
package com.example.lazycatbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.example.lazycatbusiness.activity.*;
import com.example.lazycatbusiness.data.Products;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CategoryTest extends AppTest {

	/**
	 * Calls loggedIn() before start so the category screen comes up with a saved login. The intent
	 * carries no extras.
	 */
	private Activity open(Class<? extends Activity> cls) throws Exception {
		loggedIn();
		Activity activity = start(new Intent(context, cls));
		return activity;
	}

	/** The texts of the rows that an expandable list shows. */
	private String rows(ExpandableListView list) {
		StringBuilder sb = new StringBuilder();
		// The flat adapter of an ExpandableListView counts group rows plus the children of
		// expanded groups only, so a collapsed group would drop its children from this text. Each
		// row is built fresh with a null convertView and its name label read; two rows named A and
		// B give "A;B;".
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			sb.append(((TextView) row.findViewById(R.id.product_categroy_name)).getText()).append(";");
		}
		return sb.toString();
	}

	private ExpandableListView tree(Activity activity, int id) throws Exception {
		ExpandableListView list = activity.findViewById(id);
		// The tree is filled only after the server answers, so both the expandable adapter and at
		// least one flat row are awaited; an empty category list would never satisfy this wait.
		await(() -> list.getExpandableListAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void treeShowsEveryGroupOpenAndDeletesAfterConfirm() throws Exception {
		Activity categories = open(ProductCategoryActivity.class);
		ExpandableListView list = tree(categories, R.id.product_category_container);
		// Each group is followed by its children, and inactive categories carry the marked suffix;
		// children appearing in the flat order show both groups with children are expanded.
		assertEquals("饮料;碳酸饮料;果汁(未激活);零食;饼干;日用(未激活);", rows(list));
		// Flat row 0 is the first group; its delete button opens a confirmation dialog, and the
		// request goes out only after the positive button is clicked.
		list.getAdapter().getView(0, null, list).findViewById(R.id.product_categroy_delete).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("删除成功");
		// Deleting the first group removes it together with its two children, leaving the last
		// three rows.
		await(() -> rows(list).equals("零食;饼干;日用(未激活);"));
		// Request 0 is the list load, so the delete is request 1 and must name the group id c1.
		assertEquals("c1", server.requests.get(1).get("id"));
	}

	/** How many "no categories" notices the screen holds. */
	private static int notices(Activity categories) {
		ViewGroup group = categories.findViewById(R.id.group_layout);
		int count = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			// Every child of group_layout is checked for a no_detail view, so the count shows
			// whether a reload stacked a second empty notice on top of the first.
			count += group.getChildAt(i).findViewById(R.id.no_detail) != null ? 1 : 0;
		}
		return count;
	}

	@Test
	public void noCategoriesShowsOneEmptyViewAndAddButtonUntilOneIsAdded() throws Exception {
		JsonArray none = new JsonArray();
		// The same array object is filled later in this test, so the server's state sees the added
		// category without being set again.
		server.state().add("categories", none);
		Activity categories = open(ProductCategoryActivity.class);
		await(() -> categories.findViewById(R.id.no_detail) != null);
		assertEquals("抱歉，暂时还没有分类", ((TextView) categories.findViewById(R.id.no_detail)).getText().toString());
		assertEquals(View.VISIBLE, categories.findViewById(R.id.categroy_button).getVisibility());
		categories.findViewById(R.id.bt_add_categroy).performClick();
		// The add button starts the category form with getcategroy_type set to add_category_type.
		assertEquals("add_category_type", shadowOf(categories).getNextStartedActivity().getStringExtra("getcategroy_type"));
		// Returning reloads the list; with still no categories, the empty notice must be present
		// once rather than once per reload.
		returnTo(categories);
		awaitRequests();
		assertEquals(1, notices(categories));

		// The entry uses the server's category field names; isactived of 1 keeps the row free of
		// the inactive suffix, and an empty childrencategory gives it no child rows.
		JsonObject added = new JsonObject();
		added.addProperty("categoryid", "c9");
		added.addProperty("categoryname", "水果");
		added.addProperty("isactived", "1");
		added.add("childrencategory", new JsonArray());
		none.add(added);
		returnTo(categories);
		ExpandableListView list = tree(categories, R.id.product_category_container);
		assertEquals("水果;", rows(list));
		assertEquals(0, notices(categories));
		// Once a category exists, the add button bar is hidden as well as the notice.
		assertEquals(View.GONE, categories.findViewById(R.id.categroy_button).getVisibility());
	}

	@Test
	public void addChildWithChosenParentThenEditIt() throws Exception {
		Activity categories = open(ProductCategoryActivity.class);
		ExpandableListView list = tree(categories, R.id.product_category_container);
		// The header's right text opens the form; its title is checked to tell the add form from
		// the edit form.
		categories.findViewById(R.id.head_right_tv).performClick();
		Activity engine = next(categories);
		assertEquals("添加分类", ((TextView) engine.findViewById(R.id.head_title)).getText().toString());
		((EditText) engine.findViewById(R.id.product_category_titlename)).setText("坚果");
		((EditText) engine.findViewById(R.id.product_category_paixu)).setText("2");
		engine.findViewById(R.id.parent_categroy_choose).performClick();
		Activity choose = next(engine);
		ExpandableListView parents = tree(choose, R.id.choose_category_container);
		// The parent chooser lists only top-level groups, without their children or the inactive
		// suffix.
		assertEquals("饮料;零食;日用;", rows(parents));
		// Flat position 1 is the second group; clicking it finishes the chooser and hands that
		// group's name back to the form.
		parents.getAdapter().getView(1, null, parents).performClick();
		await(choose::isFinishing);
		assertEquals("零食", ((TextView) engine.findViewById(R.id.parent_name)).getText().toString());
		engine.findViewById(R.id.bt_save_categroy).performClick();
		await(() -> server.requests.stream().anyMatch(r -> "AddCategory".equals(r.get("action"))));
		returnTo(categories);
		// The new child is placed under its chosen parent after the existing child, at flat
		// position 5, which the edit step below relies on.
		await(() -> rows(list).equals("饮料;碳酸饮料;果汁(未激活);零食;饼干;坚果;日用(未激活);"));

		list.getAdapter().getView(5, null, list).findViewById(R.id.product_categroy_edit).performClick();
		Activity edit = next(categories);
		assertEquals("编辑分类", ((TextView) edit.findViewById(R.id.head_title)).getText().toString());
		assertEquals("坚果", ((EditText) edit.findViewById(R.id.product_category_titlename)).getText().toString());
		((EditText) edit.findViewById(R.id.product_category_titlename)).setText("干果");
		// After this click and a save, the row carries the inactive suffix, so change_type sets
		// the category inactive.
		edit.findViewById(R.id.change_type).performClick();
		edit.findViewById(R.id.bt_save_categroy).performClick();
		await(() -> server.requests.stream().anyMatch(r -> "EditCategory".equals(r.get("action"))));
		returnTo(categories);
		await(() -> rows(list).contains("干果(未激活);"));
	}

	@Test
	public void detailPageChangesCategoryAndRecommends() throws Exception {
		Activity products = fromMain(R.id.ll_changping);
		ListView list = products.findViewById(R.id.order_manager_container);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Opening the off-shelf tab loads its list into the second pager child before switching
		// back, so both lists exist when the category is saved later.
		products.findViewById(R.id.product_ll_invalid).performClick();
		ListView off = ((ViewGroup) products.findViewById(R.id.scroll_fragment_view)).getChildAt(1).findViewById(R.id.order_manager_container);
		await(() -> off.getAdapter() != null && off.getAdapter().getCount() > 0);
		products.findViewById(R.id.product_ll_enable).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.product_title).performClick();
		Activity detail = next(products);
		assertEquals(ProductDetailWebActivity.class, detail.getClass());
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.pw_webview)).getLastLoadedUrl()
				.startsWith("http://m.app.example/Lcat/Product-p01?"));
		assertEquals("碳酸饮料", ((TextView) detail.findViewById(R.id.product_detail_categroy)).getText().toString());

		// For this product the recommend toggle cancels the recommendation, and the label then
		// offers to recommend again.
		detail.findViewById(R.id.chanpin_web_tuijian).performClick();
		awaitToast("取消操作成功");
		assertEquals("推荐", ((TextView) detail.findViewById(R.id.isHot_tv)).getText().toString());

		detail.findViewById(R.id.product_detail_runcategroy).performClick();
		Activity choose = next(detail);
		// The chooser is started with choose_type set to detail_choose_categroy, and in that mode
		// flat row 1 shows its choose mark.
		assertEquals("detail_choose_categroy", choose.getIntent().getStringExtra("choose_type"));
		ExpandableListView tree = tree(choose, R.id.choose_category_container);
		assertEquals(View.VISIBLE, tree.getAdapter().getView(1, null, tree).findViewById(R.id.product_categroy_choose).getVisibility());
		// Clicking flat row 2 picks that category and finishes the chooser, and the detail page
		// then shows the picked name.
		tree.getAdapter().getView(2, null, tree).performClick();
		await(choose::isFinishing);
		assertEquals("果汁", ((TextView) detail.findViewById(R.id.product_detail_categroy)).getText().toString());
		detail.findViewById(R.id.web_save).performClick();
		awaitToast("保存成功");
		// Both pager lists are updated in place without reloading, while the server's stored
		// product is checked separately for the id it received.
		assertEquals("果汁", ((Products) list.getAdapter().getItem(0)).getCategoryname());
		assertEquals("c3", ((Products) off.getAdapter().getItem(0)).getCategoryid());
		JsonObject p01 = server.state().getAsJsonArray("products").get(0).getAsJsonObject();
		assertEquals("c12", p01.get("categoryid").getAsString());
	}
}
