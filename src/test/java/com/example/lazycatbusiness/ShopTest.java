/*
 * Tests the shop's settings screens, personal info and finance page, each reached by logging in
 * through the login screen and tapping an entry on the main screen. Every test calls entry first,
 * which fills the shared main field used by later header checks. info() returns the shop info
 * object from the server's JSON, so a test can seed it before opening a screen or check what a
 * save wrote. Saves are checked both in server state and in PreferencesUtils.
 */
package com.example.lazycatbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.*;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Base64;

public class ShopTest extends AppTest {
	/** Logs in through the login screen, then opens a main-screen entry. */
	private Activity entry(int id) throws Exception {
		Activity login = start(new Intent(context, LoginActivity.class));
		((EditText) login.findViewById(R.id.et_tel)).setText("shop01");
		((EditText) login.findViewById(R.id.et_psw)).setText("123456");
		login.findViewById(R.id.bt_come_in).performClick();
		// The main screen is read only after login has finished, so next(login) returns the screen
		// that login started.
		await(login::isFinishing);
		main = next(login);
		main.findViewById(id).performClick();
		return next(main);
	}

	private JsonObject info() {
		// Returns the live object, so addProperty on it before entry changes what the screen
		// loads.
		return server.state().getAsJsonObject("shop").getAsJsonObject("shopinfo");
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void shopSettingsCheckPhoneThenSaveAndHeaderFollows() throws Exception {
		Activity shop = entry(R.id.ll_shop_shezhi);
		assertEquals("懒猫便利店", text(shop, R.id.tv_dianming));
		((EditText) shop.findViewById(R.id.tv_phone)).setText("12345");
		shop.findViewById(R.id.bt_BaoCun).performClick();
		awaitToast("请输入正确的手机号码");
		((EditText) shop.findViewById(R.id.tv_phone)).setText("13912345678");
		((EditText) shop.findViewById(R.id.tv_dianming)).setText("懒猫超市");
		((EditText) shop.findViewById(R.id.ed_announcement)).setText("满50包邮 & 送货上门 #1");
		shop.findViewById(R.id.bt_BaoCun).performClick();
		await(shop::isFinishing);
		assertEquals("懒猫超市", info().get("shopname").getAsString());
		assertEquals("满50包邮 & 送货上门 #1", info().get("shopnote").getAsString());
		assertEquals("13912345678", PreferencesUtils.getString(context, "Mobile"));
		// After the save, the main screen's header shows the new shop name without a reload.
		assertEquals("懒猫超市", text(main, R.id.tv_shop_name));
	}

	@Test
	public void logoFromCameraIsUploadedAndSaved() throws Exception {
		Activity shop = entry(R.id.ll_shop_shezhi);
		shop.findViewById(R.id.ll_logo).performClick();
		Activity upload = next(shop);
		upload.findViewById(R.id.camera).performClick();
		Intent capture = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// Returns an 8×8 bitmap as the camera result. The upload screen finishes at once while the
		// upload continues.
		shadowOf(upload).receiveResult(capture, Activity.RESULT_OK, photo);
		assertTrue(upload.isFinishing());
		awaitToast("上传成功");
		String logo = PreferencesUtils.getString(context, "Shoplogo");
		assertEquals(logo, info().get("shoplogo").getAsString());
		byte[] stored = Base64.getDecoder().decode(server.state().getAsJsonObject("files")
				.get(logo.substring(logo.lastIndexOf('/') + 1)).getAsString());
		assertEquals((byte) 0xff, stored[0]);
		// 0xff 0xd8 is the JPEG start-of-image marker, so the bitmap was uploaded as JPEG.
		assertEquals((byte) 0xd8, stored[1]);
	}

	@Test
	public void deliveryFeeKeepsTwoDecimals() throws Exception {
		Activity fee = entry(R.id.ll_shop_peisong);
		assertEquals("50.00", text(fee, R.id.ed_JinE));
		((EditText) fee.findViewById(R.id.ed_PeiSongFei)).setText("6.555");
		// The fee field keeps two decimals by cutting off digits, so 6.555 becomes 6.55.
		assertEquals("6.55", text(fee, R.id.ed_PeiSongFei));
		fee.findViewById(R.id.bt_BaoCun).performClick();
		await(fee::isFinishing);
		assertEquals("6.55", info().get("serveramount").getAsString());
		assertEquals("6.55", PreferencesUtils.getString(context, "Serveramount"));
	}

	@Test
	public void openingHoursNeedClosingAfterOpening() throws Exception {
		Activity hours = entry(R.id.ll_shop_shijian);
		assertEquals("08:00", text(hours, R.id.tv_SB_time));
		hours.findViewById(R.id.ll_XiaBanTime).performClick();
		for (int i = 0; i < 14; i++) {
			hours.findViewById(R.id.im_time_jian).performClick();
		}
		hours.findViewById(R.id.bt_QueDing).performClick();
		// Fourteen minus taps bring the closing hour to 07:00, before the 08:00 opening, so save
		// is refused.
		assertEquals("07:00", text(hours, R.id.tv_XB_time));
		hours.findViewById(R.id.bt_save).performClick();
		awaitToast("下班时间必须大于上班时间");
		hours.findViewById(R.id.ll_XiaBanTime).performClick();
		hours.findViewById(R.id.im_time_jia).performClick();
		hours.findViewById(R.id.im_time_jia).performClick();
		hours.findViewById(R.id.im_minutes_jia).performClick();
		// Two hour taps take 07:00 to 09:00, and one minute tap adds 10 minutes, giving 09:10.
		hours.findViewById(R.id.bt_QueDing).performClick();
		hours.findViewById(R.id.bt_save).performClick();
		await(hours::isFinishing);
		assertEquals("09:10", info().get("openingend").getAsString());
		assertEquals("09:10", PreferencesUtils.getString(context, "openingend"));
	}

	@Test
	public void openingHoursNotYetSavedStartAtEight() throws Exception {
		// Clearing the stored opening time makes save fail on the empty field, and the picker then
		// starts at hour 08.
		info().addProperty("openingstart", "");
		Activity hours = entry(R.id.ll_shop_shijian);
		hours.findViewById(R.id.bt_save).performClick();
		awaitToast("上班时间不能为空");
		hours.findViewById(R.id.ll_SHangBanTime).performClick();
		assertEquals("08", text(hours, R.id.tv_time));
	}

	@Test
	public void personalInformationShowsProfile() throws Exception {
		Activity me = entry(R.id.ll_my);
		assertEquals("shop01", text(me, R.id.tv_login_naem));
		assertEquals("13800138000", text(me, R.id.tv_phone));
	}

	@Test
	public void financeShowsScoresAndOpensPages() throws Exception {
		Activity finance = entry(R.id.ll_CaiWu);
		await(() -> text(finance, R.id.tv_jq_KeTiXian).equals("3200.00"));
		assertEquals("268.00", text(finance, R.id.tv_ZongShouYi));
		assertEquals("150", text(finance, R.id.tv_jf_fenxian));
		int[] entries = { R.id.head_right, R.id.ll_ZiJin, R.id.ll_JiFei, R.id.ll_my_ka, R.id.bt_tixian };
		String[] titles = { "财务声明", "资金明细", "积分明细", "我的银行卡", "提现" };
		// Each finance entry starts WebActivity with its own title. The fourth, the bank card
		// page, is also launched, and its close button finishes it.
		for (int i = 0; i < entries.length; i++) {
			finance.findViewById(entries[i]).performClick();
			Intent web = shadowOf(finance).getNextStartedActivity();
			assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
			assertEquals(titles[i], web.getStringExtra(Constants.WEBTITLE));
			if (i == 3) {
				Activity bank = start(web);
				bank.findViewById(R.id.web_use_close).performClick();
				assertTrue(bank.isFinishing());
			}
		}
	}
}
