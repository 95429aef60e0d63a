// Stand-in of the push SDK (a push service, not rebuilt): initialize only. Pushes reach the app
// as the SDK delivers them, by a broadcast to PushReceiver.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager sInstance = new PushManager();

	public static PushManager getInstance() {
		return sInstance;
	}

	public void initialize(Context context) {
	}
}
