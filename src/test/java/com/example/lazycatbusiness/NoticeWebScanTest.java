/*
 * Tests the notice lists and web pages. This covers school notices with paging, search and
 * sharing, the system messages tab on the main screen, link handling and search on the customer
 * web page, and the express page's JavaScript bridge for printing and scanning. Lists page in
 * steps of 20 rows and show a toast once no page is left. pullsKeepPagesInStep uses server.gate to
 * hold a page load pending while more pulls arrive, then checks that no notice shows twice. The
 * scan test draws a QR code into a camera frame and hands it to the capture screen.
 */
package com.example.lazycatbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.lazycatbusiness.activity.*;
import com.example.lazycatbusiness.data.MesgeelData;
import com.example.lazycatbusiness.server.ShopServer;
import com.example.lazycatbusiness.service.DaYingService;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.JavaScriptInterface;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class NoticeWebScanTest extends AppTest {


	/**
	 * Every navigation check reads the URL the shadow WebView last loaded, not what a real page
	 * shows.
	 */
	private String loaded(Activity web) {
		return shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl();
	}

	@Test
	public void schoolNoticesPageToTheLastAndOpenWithShareData() throws Exception {
		Activity school = fromMain(R.id.ll_college);
		ListView list = school.findViewById(R.id.ls_school);
		// The school list starts with 20 rows; a pull-up adds the remaining 5, and the next pull
		// finds no page left.
		await(() -> list.getAdapter().getCount() == 20);
		pullUpAtEnd(list);
		await(() -> list.getAdapter().getCount() == 25);
		pullUpAtEnd(list);
		awaitToast("已经是最后一页了");

		shadowOf(list).performItemClick(0);
		Activity web = next(school);
		// Item 0 opens notice n01's detail page, whose share button passes that page's URL and the
		// notice title to ShareActivity.
		assertTrue(loaded(web).contains("action=NoticeDetail") && loaded(web).contains("id=n01"));
		assertEquals(View.VISIBLE, web.findViewById(R.id.head_fexiang).getVisibility());
		web.findViewById(R.id.head_fexiang).performClick();
		Intent share = shadowOf(web).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("http://m.app.example/IM/NoticeDetail?id=n01", share.getStringExtra("URL"));
		assertEquals("开店第1课：选品技巧", share.getStringExtra("TITLE"));
	}

	/** Adds count school notices whose titles hold "选品". */
	private void addSchoolNotices(int count) {
		JsonArray notices = server.state().getAsJsonArray("notices");
		for (int i = 0; i < count; i++) {
			// Copies of notice 0 keep its title, so they match the search, and get distinct ids
			// s0, s1 and so on, so repeated rows can be found by id.
			JsonObject notice = notices.get(0).getAsJsonObject().deepCopy();
			notice.addProperty("id", "s" + i);
			notices.add(notice);
		}
	}

	/**
	 * Pulls down and up on a notice list while a page loads, up after a failed load, then up to the
	 * end: every one of the total notices shows once.
	 */
	private void pullsKeepPagesInStep(Activity screen, int total) throws Exception {
		ListView list = screen.findViewById(R.id.ls_school);
		await(() -> list.getAdapter().getCount() == 20);
		// With the gate closed the pull-up's page stays pending while a pull-down arrives. After
		// release the list must settle at 40 rows, not 20 or 60.
		server.gate = new CountDownLatch(1);
		pullUpAtEnd(list);
		pullDownAtTop(list);
		server.gate.countDown();
		await(() -> list.getAdapter().getCount() == 40);
		server.gate = new CountDownLatch(1);
		// Two pull-ups during one pending load must fetch a single next page, giving 60 rows
		// rather than 80.
		pullUpAtEnd(list);
		pullUpAtEnd(list);
		server.gate.countDown();
		await(() -> list.getAdapter().getCount() == 60);
		pullUpAtEnd(list);
		await(() -> list.getAdapter().getCount() == 80);
		// The failed pull-up must not move paging forward, so later pulls still ask for the next
		// unseen page.
		server.stop();
		pullUpAtEnd(list);
		awaitToast("网络不给力");
		server = ShopServer.start();
		// The restarted server is given the 85 extra notices again before paging on.
		addSchoolNotices(85);
		// Pulls repeat until total rows show, each waiting for the count to grow, so a list that
		// stops growing times out in await.
		while (list.getAdapter().getCount() < total) {
			int shown = list.getAdapter().getCount();
			pullUpAtEnd(list);
			await(() -> list.getAdapter().getCount() > shown);
		}
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < total; i++) {
			ids.add(((MesgeelData.notices) list.getAdapter().getItem(i)).getId());
		}
		// A set of ids as large as total means no row among the first total rows repeats.
		assertEquals(total, ids.size());
	}

	@Test
	public void schoolAndSearchPagesStayInStepWhenPulledDuringALoadOrAfterAFailure() throws Exception {
		addSchoolNotices(85);
		Activity school = fromMain(R.id.ll_college);
		// The school list holds the 25 seeded notices plus 85 copies, which is 110. The search for
		// the title word gives 90: the 5 seeded matches plus the 85 copies.
		pullsKeepPagesInStep(school, 110);
		school.findViewById(R.id.head_right).performClick();
		pullsKeepPagesInStep(searchFor(next(school), "选品"), 90);
	}

	@Test
	public void schoolSearchShowsMatchesOrEmptyView() throws Exception {
		Activity school = fromMain(R.id.ll_college);
		school.findViewById(R.id.head_right).performClick();
		Activity search = next(school);
		Activity result = searchFor(search, "选品");
		assertEquals(XuanYuanSearchActivity.class, result.getClass());
		ListView list = result.findViewById(R.id.ls_school);
		await(() -> list.getAdapter().getCount() == 5);

		Activity none = searchFor(search, "没有的");
		await(() -> none.findViewById(R.id.ll_wu).getVisibility() == View.VISIBLE);
	}

	@Test
	public void messagesTabPagesSystemNoticesOnBothPages() throws Exception {
		// Copies of stored notice 25 get ids m04 through m25 by the %02d format, 22 more, so the
		// system tab fills a first page of 20 and a second of 5.
		for (int i = 4; i <= 25; i++) {
			JsonObject notice = server.state().getAsJsonArray("notices").get(25).getAsJsonObject().deepCopy();
			notice.addProperty("id", String.format("m%02d", i));
			server.state().getAsJsonArray("notices").add(notice);
		}
		loggedIn();
		main = start(new Intent(context, MainActivity.class));
		main.findViewById(R.id.ll_mesgeel).performClick();
		await(() -> main.findViewById(R.id.viewpager) != null);
		ViewGroup pager = main.findViewById(R.id.viewpager);
		await(() -> pager.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			ListView list = pager.getChildAt(i).findViewById(R.id.ls_mesgeel);
			await(() -> list.getAdapter().getCount() == 20);
		}
		main.findViewById(R.id.tv_xitong).performClick();
		ListView first = pager.getChildAt(0).findViewById(R.id.ls_mesgeel);
		pullUpAtEnd(first);
		await(() -> first.getAdapter().getCount() == 25);
		pullUpAtEnd(first);
		awaitToast("已经是最后一页了");
		// Item 20 is the first row of the second page, and it opens the notice with id m21.
		shadowOf(first).performItemClick(20);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertTrue(web.getStringExtra(Constants.WEBURL).contains("id=m21"));

		// Pulling down reloads from the first page, dropping the list back to 20 rows.
		pullDownAtTop(first);
		await(() -> first.getAdapter().getCount() == 20);
		main.findViewById(R.id.ll_home).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.contain_layout).getVisibility());
	}

	@Test
	public void customerPageSearchesDialsAndWalksBack() throws Exception {
		Activity web = fromMain(R.id.ll_KeHu);
		WebView view = web.findViewById(R.id.mWebView);
		assertTrue(loaded(web).contains("action=CustomerList"));
		assertEquals(View.GONE, web.findViewById(R.id.web_use_close).getVisibility());
		// The web client is called directly to see how it routes each URL. A tel link starts a
		// dial intent, a link on the app's own host loads in place, and any other host leaves the
		// loaded page unchanged and is opened by a separate intent.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:13800138000");
		Intent dial = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800138000", dial.getDataString());
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://m.app.example/customer/2");
		assertEquals("http://m.app.example/customer/2", loaded(web));
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://shop.example.org/ad");
		assertEquals("http://m.app.example/customer/2", loaded(web));
		assertEquals("http://shop.example.org/ad", shadowOf(web).getNextStartedActivity().getDataString());
		// With back history, the header's back button steps the WebView back once and keeps the
		// screen open; without history, the screen finishes.
		shadowOf(view).setCanGoBack(true);
		web.findViewById(R.id.head_left).performClick();
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		assertTrue(!web.isFinishing());
		shadowOf(view).setCanGoBack(false);
		web.findViewById(R.id.head_left).performClick();
		assertTrue(web.isFinishing());

		web.findViewById(R.id.head_right).performClick();
		Activity search = next(web);
		// The keyword holds a space and an ampersand; parsing the loaded URL shows it arrives as
		// one keyword parameter rather than splitting the query.
		Uri found = Uri.parse(loaded(searchFor(search, "张 & 138")));
		assertEquals("CustomerSearch", found.getQueryParameter("action"));
		assertEquals("张 & 138", found.getQueryParameter("keyword"));
	}

	@Test
	public void expressPageSearchesAndScanFillsTheBill() throws Exception {
		Activity web = fromMain(R.id.express_service);
		web.findViewById(R.id.head_right).performClick();
		Activity search = next(web);
		Activity found = searchFor(search, "SF123");
		assertTrue(loaded(found).contains("action=expressList") && loaded(found).contains("keyword=SF123"));

		// The bridge object is fetched under the name registered on the WebView, and its methods
		// are called as the page's script would call them.
		JavaScriptInterface page = (JavaScriptInterface) shadowOf((WebView) web.findViewById(R.id.mWebView))
				.getJavascriptInterface("lanmao_android");
		page.printReceipt("202612150001");
		assertEquals(DaYingService.class.getName(), shadowOf(web).getNextStartedService().getComponent().getClassName());
		page.scanExpress();
		Activity scan = next(web);
		assertEquals(MipcaActivityCapture.class, scan.getClass());
		Camera.Size size = Camera.open().getParameters().getPreviewSize();
		BitMatrix code = new QRCodeWriter().encode("9876543210", BarcodeFormat.QR_CODE, size.width, size.height);
		// The frame uses the camera's YUV 4:2:0 layout: width times height luma bytes, then half
		// as many chroma bytes, all set to the neutral 128. A 640 by 480 preview would give 307200
		// plus 153600, which is 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Set QR modules become black luma 0 and the rest white 255, written row by row
				// over the luma plane.
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		((Camera.PreviewCallback) scan).onPreviewFrame(frame, null);
		assertTrue(scan.isFinishing());
		// Decoding finishes the capture screen, and the express page then receives the scanned
		// number through a setBillId script URL.
		await(() -> "javascript:setBillId(9876543210)".equals(loaded(web)));
	}
}
