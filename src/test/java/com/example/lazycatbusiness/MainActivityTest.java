/*
 * Tests the main screen's header, its entry buttons and signing out. main() saves a login plus a
 * shop name and total income into preferences before starting the activity, and the header is
 * expected to show those saved values on creation. Each entry's started intent is read from the
 * activity's shadow.
 */
package com.example.lazycatbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.*;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;

import org.junit.Test;
import org.simple.eventbus.EventBus;

public class MainActivityTest extends AppTest {

	private Activity main() throws Exception {
		loggedIn();
		PreferencesUtils.putString(context, "Shopname", "懒猫便利店");
		PreferencesUtils.putString(context, "Totalincome", "12580.50");
		return start(new Intent(context, MainActivity.class));
	}

	@Test
	public void headerFollowsSavedProfile() throws Exception {
		Activity main = main();
		TextView name = main.findViewById(R.id.tv_shop_name);
		assertEquals("懒猫便利店", name.getText().toString());
		assertEquals("12580.50", ((TextView) main.findViewById(R.id.tv_cumulative)).getText().toString());
		PreferencesUtils.putString(context, "Shopname", "新店名");
		// Posting an empty string under the EV_LOGOgengxingtouxiang tag makes the header reread
		// the saved shop name; the preference change on its own is not what the test awaits.
		EventBus.getDefault().post("", "EV_LOGOgengxingtouxiang");
		await(() -> name.getText().toString().equals("新店名"));
	}

	@Test
	public void everyEntryOpensItsScreen() throws Exception {
		Activity main = main();
		Object[][] entries = { { R.id.ll_order, OrderManagerActivity.class }, { R.id.order_tuihuo, RefundActivity.class },
				{ R.id.ll_changping, ProductManagerActivity.class }, { R.id.other_youhuiquan, SaleToolsActivity.class },
				{ R.id.ll_CaiWu, FinancialActivity.class }, { R.id.ll_college, SchoolBusinessActivity.class },
				{ R.id.ll_shop_shezhi, ShopSetUpActivity.class }, { R.id.ll_shop_peisong, PeiSongActivity.class },
				{ R.id.ll_shop_shijian, ChooseTimeActivity.class },
				{ R.id.ll_my, PersonalInformationActivity.class }, { R.id.ll_KeHu, WebActivity.class },
				{ R.id.express_service, WebActivity.class } };
		// Each click's intent is taken off the shadow's queue, so every check sees only that
		// entry's screen; the customer and express entries both open WebActivity.
		for (Object[] entry : entries) {
			main.findViewById((Integer) entry[0]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
		}
		// The express entry is clicked again to read its extras, since the loop already consumed
		// its first intent.
		main.findViewById(R.id.express_service).performClick();
		Intent express = shadowOf(main).getNextStartedActivity();
		assertEquals("1", express.getStringExtra(Constants.WEBSOUSONG));
		assertTrue(express.getStringExtra(Constants.WEBURL).contains("action=expresslist"));
	}

	@Test
	public void signOutClosesScreensAndOpensLogin() throws Exception {
		Activity main = main();
		main.findViewById(R.id.quit).performClick();
		await(main::isFinishing);
		// Signing out must send SignOut as the first request, clear the login flag, finish the
		// screen and start the login screen.
		assertEquals("SignOut", server.requests.get(0).get("action"));
		assertFalse(PreferencesUtils.getBoolean(main, "login"));
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
