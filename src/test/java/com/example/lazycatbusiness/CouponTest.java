/*
 * Exercises the coupon screens reached from the main screen's coupon entry. These are a pager of
 * three coupon lists split by status, the add and edit form with its date pickers and
 * minimum-spend page, paging by pulling up, and the cases where the screen is rebuilt or left
 * while a load is still running. Rows are read straight from each page's adapter, and saved values
 * are checked against the server's stored coupons. The tools field holds the coupon screen between
 * helpers, so open() must run before page().
 */
package com.example.lazycatbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.*;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.server.ShopServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

public class CouponTest extends AppTest {
	private Activity tools;

	private void open() throws Exception {
		tools = fromMain(R.id.other_youhuiquan);
	}

	/** The coupon list of the pager's page, once it shows count rows. */
	private ListView page(int index, int count) throws Exception {
		// Pager children 0, 1 and 2 hold the not-started, running and ended lists. The wait needs
		// the exact count, so a list that overshoots or never reaches it times out.
		ViewGroup pager = tools.findViewById(R.id.scroll_fragment_view);
		ListView list = pager.getChildAt(index).findViewById(R.id.order_manager_container);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * The index follows the server's stored array, not a list position; the three seeded coupons
	 * come first, then any copies, then newly added ones.
	 */
	private JsonObject coupon(int index) {
		return server.state().getAsJsonArray("coupons").get(index).getAsJsonObject();
	}

	@Test
	public void listsByStatusFromDatesAndSwitchEnables() throws Exception {
		open();
		// With a null parent the adapter still builds the row view, which is enough for reading
		// its texts.
		View row = page(0, 1).getAdapter().getView(0, null, null);
		assertEquals("新年满减券", text(row, R.id.coupons_title));
		assertEquals("满50元可用", text(row, R.id.coupons_using));
		assertEquals("2099-01-01至2099-02-01", text(row, R.id.coupons_time));
		tools.findViewById(R.id.coupons_doing).performClick();
		ListView running = page(1, 1);
		assertEquals("老顾客券", text(running.getAdapter().getView(0, null, null), R.id.coupons_title));
		tools.findViewById(R.id.coupons_done).performClick();
		ListView ended = page(2, 1);
		assertEquals("开业券", text(ended.getAdapter().getView(0, null, null), R.id.coupons_title));
		// The switch on the ended coupon must set isactived to 1 on stored coupon 2.
		ended.getAdapter().getView(0, null, null).findViewById(R.id.change_type).performClick();
		await(() -> coupon(2).get("isactived").getAsString().equals("1"));
	}

	private void fill(Activity edit, int id, String text) {
		((EditText) edit.findViewById(id)).setText(text);
	}

	/**
	 * The month is zero-based as DatePickerDialog takes it, so 6 means July. The wait ends once
	 * the field shows any text, so when the field already held a date it passes at once.
	 */
	private void pickDate(Activity edit, int id, int year, int month, int day) throws Exception {
		edit.findViewById(id).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> !((TextView) edit.findViewById(id)).getText().toString().isEmpty());
	}

	private void addRunningCoupons(int count) {
		for (int i = 0; i < count; i++) {
			// Each copy duplicates stored coupon 1, the running one, so it lands in the running
			// list; deepCopy keeps the copies independent of each other.
			server.state().getAsJsonArray("coupons").add(coupon(1).deepCopy());
		}
	}

	/** Adds count running coupons, opens the coupons and shows the running list's first page. */
	private ListView openRunning(int count) throws Exception {
		// With count 10 there are 11 running coupons: the first page shows 10 and a pull-up brings
		// the 11th. page(0, 1) makes sure the first tab has loaded before switching tabs.
		addRunningCoupons(count);
		open();
		page(0, 1);
		tools.findViewById(R.id.coupons_doing).performClick();
		return page(1, 10);
	}

	@Test
	public void addValidatesFieldsSetsMinimumAndRefreshesEveryList() throws Exception {
		ListView running = openRunning(10);
		// Loading the second page first lets the test see later that saving resets the running
		// list to its first 10 rows.
		pullUpAtEnd(running);
		await(() -> running.getAdapter().getCount() == 11);
		tools.findViewById(R.id.head_right_tv).performClick();
		Activity add = next(tools);
		fill(add, R.id.coupons_name, "周末券");
		// Saving with only a name filled is refused with a toast asking for the amount.
		add.findViewById(R.id.real_save).performClick();
		awaitToast("请输入优惠券金额");
		fill(add, R.id.conpous_value, "8");
		fill(add, R.id.coupons_usingnum, "20");
		LocalDate today = LocalDate.now();
		// getMonthValue is 1-based while the picker month is 0-based, hence the minus one.
		pickDate(add, R.id.coupons_enabletime, today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
		// An end date far before today's start date makes the next save fail with the
		// end-before-start toast.
		pickDate(add, R.id.coupons_failtime, 2000, 0, 1);
		add.findViewById(R.id.real_save).performClick();
		awaitToast("结束时间不能早于开始时间");
		pickDate(add, R.id.coupons_failtime, 2099, 6, 1);

		add.findViewById(R.id.using_install).performClick();
		Activity min = next(add);
		fill(min, R.id.install_using_money, "40");
		// Leaving the minimum page by its back header hands the amount back, and the form's
		// using_install label then shows it.
		min.findViewById(R.id.head_left).performClick();
		await(() -> text(add.getWindow().getDecorView(), R.id.using_install).equals("满40元可用"));
		awaitRequests();
		// Requests recorded before saving are skipped, so the final check sees only the loads that
		// the save caused.
		int sent = server.requests.size();
		add.findViewById(R.id.real_save).performClick();
		await(add::isFinishing);
		await(() -> running.getAdapter().getCount() == 10);
		pullUpAtEnd(running);
		// Twelve running coupons: the seeded one, ten copies and the new one.
		await(() -> running.getAdapter().getCount() == 12);
		assertEquals("周末券", text(running.getAdapter().getView(11, null, null), R.id.coupons_title));
		// Stored index 13 follows the 3 seeded coupons and the 10 copies.
		assertEquals(today.toString(), coupon(13).get("startdate").getAsString());
		assertEquals("40", coupon(13).get("min").getAsString());
		// A load with each of Status 1, 3 and 4 must follow the save, so every status list is
		// reloaded.
		await(() -> server.requests.subList(sent, server.requests.size()).stream()
				.map(r -> r.get("Status")).collect(Collectors.toSet()).containsAll(List.of("1", "3", "4")));
	}

	@Test
	public void failedPullUpKeepsTheListAndAsksForItsPageAgain() throws Exception {
		// Twenty copies give 21 running coupons, so a pull-up has a second page to ask for.
		ListView running = openRunning(20);
		View shown = (View) running.getParent();
		// With the server stopped the pull-up fails, and the list's parent must stay visible
		// instead of being replaced.
		server.stop();
		pullUpAtEnd(running);
		awaitToast("网络不给力");
		assertEquals(View.VISIBLE, shown.getVisibility());
		// The restarted server gets its 20 copies again, and the retried pull-up must take the
		// list from 10 to 20 rows.
		server = ShopServer.start();
		addRunningCoupons(20);
		pullUpAtEnd(running);
		await(() -> running.getAdapter().getCount() == 20);
	}

	@Test
	public void listsComeBackWhenTheScreenIsBuiltAgainAndAnswersAfterLeavingShowNothing() throws Exception {
		open();
		page(0, 1);
		ActivityController<?> controller = controllerOf(tools);
		// recreate rebuilds the activity; the rebuilt instance replaces tools and must load its
		// first list again.
		controller.recreate();
		tools = (Activity) controller.get();
		page(0, 1);

		server.state().getAsJsonArray("coupons").remove(0);
		awaitRequests();
		// The latch set as server.gate is released only after the new screen is closed, so that
		// screen's load is still pending when it goes away.
		server.gate = new CountDownLatch(1);
		main.findViewById(R.id.other_youhuiquan).performClick();
		Activity again = next(main);
		// Waiting for a live GetDataThread proves the load really started before the screen is
		// closed.
		await(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof GetDataThread));
		close(again);
		server.gate.countDown();
		awaitRequests();
		// Idling the main looper runs any answer posted after the screen was closed; the test
		// passes only if nothing throws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rowOpensCouponForEditingAndEndedOneIsReadOnly() throws Exception {
		open();
		ListView notStarted = page(0, 1);
		notStarted.getAdapter().getView(0, null, null).performClick();
		Activity edit = next(tools);
		assertEquals("新年满减券", ((EditText) edit.findViewById(R.id.coupons_name)).getText().toString());
		fill(edit, R.id.coupons_name, "春节满减券");
		edit.findViewById(R.id.real_save).performClick();
		await(edit::isFinishing);
		assertEquals("春节满减券", coupon(0).get("title").getAsString());
		await(() -> text(notStarted.getAdapter().getView(0, null, null), R.id.coupons_title).equals("春节满减券"));

		tools.findViewById(R.id.coupons_done).performClick();
		page(2, 1).getAdapter().getView(0, null, null).performClick();
		Activity ended = next(tools);
		// For an ended coupon the form fields are disabled, the save button is hidden, and the
		// minimum page opened from the form is read-only too.
		assertFalse(ended.findViewById(R.id.coupons_name).isEnabled());
		assertEquals(View.GONE, ended.findViewById(R.id.real_save).getVisibility());
		ended.findViewById(R.id.using_install).performClick();
		assertFalse(next(ended).findViewById(R.id.install_using_money).isEnabled());
	}
}
