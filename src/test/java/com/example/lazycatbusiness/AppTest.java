/*
 * Base for Robolectric tests that drive the app's screens against a ShopServer started fresh for
 * each test. Activities are built through build, which records each controller so it can be found
 * later and destroyed at the end; helpers start screens, click, type and pull lists as a user
 * would. await runs the main looper in small steps while request threads run, so answers that
 * GetDataThread posts reach their handlers. awaitRequests and stopServer rely on it to let every
 * request finish before the server stops.
 */
package com.example.lazycatbusiness;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.lazycatbusiness.activity.MainActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.net.GetDataThread;

import org.robolectric.RuntimeEnvironment;

import com.example.lazycatbusiness.server.ShopServer;
import com.example.lazycatbusiness.util.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against a fresh server replacement. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ShopServer server;
	protected Context context;
	/**
	 * Set by fromMain so tests can reach the main screen.
	 */
	protected Activity main;
	/**
	 * Every controller the test built, in order; stopServer destroys those still alive.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		// A new server for each test, so no server state carries over between tests.
		server = ShopServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() throws Exception {
		// Requests still running are answered while their screens live, as on a device.
		awaitRequests();
		// Destroying comes after the wait, so answers still land on live screens; the server is
		// stopped only after that.
		for (ActivityController<?> controller : controllers) {
			if (!controller.get().isDestroyed()) {
				controller.destroy();
			}
		}
		server.stop();
	}

	/** Starts the launcher activity that the manifest names, as Android would. */
	protected Activity launch() throws Exception {
		return start(launcher());
	}

	/** The intent with which Android starts the app: MAIN/LAUNCHER from the manifest. */
	protected Intent launcher() {
		// null when the manifest names no launcher activity; build then fails its assert.
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	/** Creates, starts and resumes the activity that an intent names. */
	protected Activity start(Intent intent) throws Exception {
		// setup takes the activity through create, start, post-create, resume and visible.
		return build(intent).setup().get();
	}

	/** Builds the activity that an intent names, for the test to take through its life. */
	@SuppressWarnings("unchecked")
	protected ActivityController<? extends Activity> build(Intent intent) throws Exception {
		assertNotNull("no activity was started", intent);
		// The class comes from the intent's component, so the intent must name one; the cast is
		// unchecked.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		// Recorded so controllerOf, returnTo and stopServer can reach it.
		controllers.add(controller);
		return controller;
	}

	/** Starts the activity that the given one started last. */
	protected Activity next(Activity from) throws Exception {
		// getNextStartedActivity takes the next started intent off its queue, so repeated calls
		// move forward; with none left it gives null and build fails its assert.
		return start(shadowOf(from).getNextStartedActivity());
	}

	/** Waits until the app's requests have been answered. */
	protected void awaitRequests() throws Exception {
		// PostDataThread counts too, as a subclass; the plain threads of ImageLoaderUtil and
		// UploadUtil are not waited for.
		await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof GetDataThread));
	}

	/** The controller that drives an activity that the test started. */
	protected ActivityController<?> controllerOf(Activity activity) {
		for (ActivityController<?> controller : controllers) {
			if (controller.get() == activity) {
				return controller;
			}
		}
		// Fails the test for an activity that build did not create, such as one the app started
		// that was never built here.
		throw new AssertionError("not started by the test: " + activity);
	}

	/** Closes an activity as Android does when the user leaves it. */
	protected void close(Activity activity) {
		// pause, stop and destroy in that order, as a user leaving the screen would cause.
		controllerOf(activity).pause().stop().destroy();
	}

	/** Comes back to an activity once the requests have been answered, as Android resumes it when the one above closes. */
	protected void returnTo(Activity activity) throws Exception {
		awaitRequests();
		for (ActivityController<?> controller : controllers) {
			if (controller.get() == activity) {
				// Pausing and resuming the same controller stands for coming back to the screen;
				// an activity with no controller here is skipped.
				controller.pause().resume();
			}
		}
	}

	/** Opens the main screen of a logged-in shop and the screen that one of its entries starts. */
	protected Activity fromMain(int entry) throws Exception {
		// Login values are saved before MainActivity is created, so it starts as a logged-in shop.
		loggedIn();
		main = start(new Intent(context, MainActivity.class));
		// entry is a view id on the main screen; the click records the started intent, which next
		// then builds.
		main.findViewById(entry).performClick();
		return next(main);
	}

	/** Types a keyword into the search screen, searches, and starts the result screen. */
	protected Activity searchFor(Activity search, String keyword) throws Exception {
		((EditText) search.findViewById(R.id.order_search_edit)).setText(keyword);
		// The button is clicked only after the text is set, so the search sees the keyword.
		search.findViewById(R.id.search_right).performClick();
		return next(search);
	}

	/** Scrolls a list to its end and pulls up there, on the pull-to-refresh layout that holds it. */
	protected void pullUpAtEnd(ListView list) throws Exception {
		// Selecting the last item and waiting until it shows puts the list at its end before the
		// drag.
		list.setSelection(list.getCount() - 1);
		await(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		// The list's parent must be the pull layout; from y 300 to 100 the finger moves up.
		drag((View) list.getParent(), 300, 100);
	}

	/** Scrolls a list to its top and pulls down there. */
	protected void pullDownAtTop(ListView list) throws Exception {
		list.setSelection(0);
		// Waits until the first row sits flush at the top, so the list is at its start before the
		// drag.
		await(() -> list.getChildAt(0) != null && list.getChildAt(0).getTop() == 0 && list.getFirstVisiblePosition() == 0);
		// From y 100 to 300 the finger moves down.
		drag((View) list.getParent(), 100, 300);
	}

	/** A finger dragged over a view from one height to another. */
	protected static void drag(View layout, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// Only down and up are sent, 100 ms apart at x 10, with no move events between them.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/** Saves what a login saves, as if the shop had logged in before. */
	protected void loggedIn() {
		// The keys the app reads: "Username" is what MesgeelFragmeng sends, and "privatekey" is
		// what KeyUtil signs with.
		PreferencesUtils.putBoolean(context, "login", true);
		PreferencesUtils.putString(context, "loginName", "shop01");
		PreferencesUtils.putString(context, "password", "123456");
		PreferencesUtils.putString(context, "Username", "shop01");
		PreferencesUtils.putString(context, "privatekey", "k3y0f5h0p01");
	}

	/** Runs the main looper until the condition holds, while requests run on their threads. */
	protected void await(BooleanSupplier condition) throws Exception {
		// Up to 10 seconds of wall time; each round runs main-looper work for 20 ms of simulated
		// time, checks, then sleeps so request threads can progress.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			// idleFor runs messages that worker threads posted, such as GetDataThread answers and
			// dialog dismissals.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		// Reached only when the condition never held in time.
		fail("timed out");
	}

	/** Waits until the app's latest toast shows the text. */
	protected void awaitToast(String text) throws Exception {
		// Compares only against the most recent toast, so an earlier toast with the same text does
		// not count.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
