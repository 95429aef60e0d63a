package com.example.lazycatbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.example.lazycatbusiness.activity.LoginActivity;
import com.example.lazycatbusiness.activity.WelcomeActivity;
import com.example.lazycatbusiness.util.PreferencesUtils;

import org.junit.Test;

public class WelcomeActivityTest extends AppTest {

	@Test
	public void startShowsSplashAndGoesToLoginWhenVersionMatches() throws Exception {
		Activity welcome = launch();
		assertEquals(WelcomeActivity.class, welcome.getClass());
		ViewGroup content = welcome.findViewById(android.R.id.content);
		assertNotNull(content.getChildAt(0).getBackground());
		await(welcome::isFinishing);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", PreferencesUtils.getString(welcome, "POS_TAG"));
		assertEquals("Update", server.requests.get(0).get("action"));
	}
}
