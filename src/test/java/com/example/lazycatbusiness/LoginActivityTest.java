/*
 * Checks the login screen against the test server. A correct login stores the shop profile in
 * preferences and opens the main screen. A wrong password shows the server's message and leaves
 * the screen open. An empty password is stopped before any request is sent. The login helper fills
 * both fields and clicks without waiting, so each test waits for its own outcome.
 */
package com.example.lazycatbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.example.lazycatbusiness.activity.LoginActivity;
import com.example.lazycatbusiness.activity.MainActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.util.PreferencesUtils;

import org.junit.Test;

public class LoginActivityTest extends AppTest {

	private Activity login(String name, String password) throws Exception {
		Activity login = start(new Intent(context, LoginActivity.class));
		((EditText) login.findViewById(R.id.et_tel)).setText(name);
		((EditText) login.findViewById(R.id.et_psw)).setText(password);
		login.findViewById(R.id.bt_come_in).performClick();
		return login;
	}

	@Test
	public void loginSavesProfileAndOpensMain() throws Exception {
		// The password holds characters that have meaning in URLs and form bodies, so logging in
		// only succeeds if it reaches the server unchanged.
		server.state().getAsJsonObject("shop").addProperty("password", "Mao#cat+2026 &x=1");
		Activity login = login("shop01", "Mao#cat+2026 &x=1");
		await(login::isFinishing);
		// The first request's URI must not contain the word password, so the credentials are not
		// sent in the query string.
		assertFalse(server.uris.get(0).contains("password"));
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(PreferencesUtils.getBoolean(login, "login"));
		assertEquals("shop01", PreferencesUtils.getString(login, "loginName"));
		assertEquals("k3y0f5h0p01", PreferencesUtils.getString(login, "privatekey"));
		assertEquals("懒猫便利店", PreferencesUtils.getString(login, "Shopname"));
		assertEquals("08:00", PreferencesUtils.getString(login, "openingstart"));
		assertEquals("21:00", PreferencesUtils.getString(login, "openingend"));
	}

	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		Activity login = login("shop01", "bad");
		awaitToast("用户名或密码错误");
		// Staying open after the failure keeps the fields available for another try.
		assertTrue(!login.isFinishing());
	}

	@Test
	public void emptyFieldSendsNoRequest() throws Exception {
		login("shop01", "");
		awaitToast("请输入密码");
		assertTrue(server.requests.isEmpty());
	}
}
