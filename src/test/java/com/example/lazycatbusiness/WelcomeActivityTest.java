/*
 * Checks how the launcher screen starts against the local shop server. Each test first sets the
 * server's state, the stored preferences or the server's availability, then launches the screen
 * and waits for it to finish. It then checks the next screen started, the requests the server
 * recorded, a toast or a stored preference. startWithPosInit repeats a start with main-looper work
 * run either before or after the first network answer, so a test can catch a screen that is
 * started twice.
 */
package com.example.lazycatbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.example.lazycatbusiness.activity.LoginActivity;
import com.example.lazycatbusiness.activity.MainActivity;
import com.example.lazycatbusiness.activity.WelcomeActivity;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivityTest extends AppTest {

	/**
	 * getNextStartedActivity removes the intent it returns and gives null when none is queued, so
	 * call this only after the activity has started a screen.
	 */
	private String nextScreen(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Starts the launcher activity with the POS init answering before the first request answers,
	 * or after it, and answers in turn every request that the start makes. Gives the screens started.
	 */
	private List<String> startWithPosInit(boolean beforeFirstAnswer) throws Exception {
		ActivityController<? extends Activity> splash = build(launcher());
		splash.create();
		if (beforeFirstAnswer) {
			// Runs the work that create posted to the main looper now, before any network answer.
			// When false, that work waits until the idle below, after the answers.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Polls until no GetDataThread is alive, so the first request has been answered before the
		// activity is started and resumed.
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof GetDataThread)) {
			Thread.sleep(10);
		}
		splash.start().resume();
		await(splash.get()::isFinishing);
		awaitRequests();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> screens = new ArrayList<>();
		// Drains every started intent, so a screen started twice appears twice in the list instead
		// of hiding behind the first one.
		for (Intent i; (i = shadowOf(splash.get()).getNextStartedActivity()) != null;) {
			screens.add(i.getComponent().getClassName());
		}
		return screens;
	}

	@Test
	public void startShowsSplashAndGoesToLoginOnceWhenVersionMatches() throws Exception {
		Activity welcome = launch();
		assertEquals(WelcomeActivity.class, welcome.getClass());
		ViewGroup content = welcome.findViewById(android.R.id.content);
		assertNotNull(content.getChildAt(0).getBackground());
		await(welcome::isFinishing);
		assertEquals(LoginActivity.class.getName(), nextScreen(welcome));
		assertEquals("1", PreferencesUtils.getString(welcome, "POS_TAG"));
		assertEquals("Update", server.requests.get(0).get("action"));
		// Both orders must give exactly one LoginActivity, so the list equality also rules out a
		// duplicate start.
		for (boolean posFirst : new boolean[] { true, false }) {
			assertEquals(List.of(LoginActivity.class.getName()), startWithPosInit(posFirst));
		}
	}

	@Test
	public void loggedInStartLogsInSilentlyAndOpensMain() throws Exception {
		loggedIn();
		// The server's shop name differs from the stored one, so the assertion below proves that
		// the silent login stores the name from the server's reply.
		server.state().getAsJsonObject("shop").getAsJsonObject("shopinfo").addProperty("shopname", "新店名");
		Activity welcome = launch();
		await(welcome::isFinishing);
		assertEquals(MainActivity.class.getName(), nextScreen(welcome));
		assertEquals("Login", server.requests.get(0).get("action"));
		assertEquals("新店名", PreferencesUtils.getString(welcome, "Shopname"));
	}

	@Test
	public void silentLoginFailureShowsMessageAndOpensLoginOnly() throws Exception {
		loggedIn();
		// Actions.login refuses a wrong password with the message the toast must show.
		PreferencesUtils.putString(context, "password", "wrong");
		assertEquals(List.of(LoginActivity.class.getName()), startWithPosInit(false));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreachableServerShowsMessageAndOpensLogin() throws Exception {
		server.stop();
		Activity welcome = launch();
		awaitToast("网络不给力");
		assertEquals(LoginActivity.class.getName(), nextScreen(welcome));
	}

	/** Starts with a newer version on the server and answers the update dialog. */
	private Activity answerUpdate(String need, int button) throws Exception {
		// A version above the app's makes the update dialog appear, and need chooses whether
		// declining it is allowed.
		server.state().getAsJsonObject("update").addProperty("version", "2.0");
		server.state().getAsJsonObject("update").addProperty("need", need);
		Activity welcome = launch();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		return welcome;
	}

	@Test
	public void newVersionDownloadsAndOpensInstaller() throws Exception {
		Activity welcome = answerUpdate("true", DialogInterface.BUTTON_POSITIVE);
		await(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent install = shadowOf(welcome).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's file must hold the bytes ShopServer decoded from its state for the
		// download URL.
		assertEquals("PK update package 1.1", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
	}

	@Test
	public void skippedUpdateGoesOn() throws Exception {
		Activity welcome = answerUpdate("false", DialogInterface.BUTTON_NEGATIVE);
		await(welcome::isFinishing);
		assertEquals(LoginActivity.class.getName(), nextScreen(welcome));
	}

	@Test
	public void forcedUpdateClosesWhenSkipped() throws Exception {
		Activity welcome = answerUpdate("true", DialogInterface.BUTTON_NEGATIVE);
		await(welcome::isFinishing);
		// A declined forced update finishes the screen without starting any other.
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}
}
