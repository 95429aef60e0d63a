// The start: opens the app from the launcher activity that the manifest names, under Robolectric,
// against the shop API replacement, and prints each screen it reaches with its texts.
// Run: mvn test -Dtest=Start
package com.example.lazycatbusiness.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void run() throws Exception {
		ShopServer server = ShopServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		for (int screens = 0; intent != null && screens < 5; screens++) {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			intent = null;
			for (int i = 0; i < 100 && intent == null && !activity.isFinishing(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			intent = shadowOf(activity).getNextStartedActivity();
			StringBuilder texts = new StringBuilder();
			collect(activity.getWindow().getDecorView(), texts);
			System.out.println("screen: " + cls.getSimpleName() + texts + " toast: " + ShadowToast.getTextOfLatestToast());
		}
		server.stop();
	}

	private static void collect(View view, StringBuilder texts) {
		if (view instanceof TextView && view.isShown()) {
			texts.append(" [").append(((TextView) view).getText()).append("]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
