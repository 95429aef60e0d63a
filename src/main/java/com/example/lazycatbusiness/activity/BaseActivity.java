/*
 * Registers each screen with EventBus in onCreate and unregisters it in onDestroy. Subclasses'
 * @Subscriber methods therefore get tagged posts only while the screen exists, and subclasses must
 * call super.onCreate.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.simple.eventbus.EventBus;

/** Every screen: registered with EventBus while it lives. */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
}
