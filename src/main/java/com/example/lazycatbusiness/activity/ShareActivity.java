/*
 * Builds a plain-text ACTION_SEND intent from the TITLE, PROMPT and URL extras, shows it through a
 * chooser, and finishes at once so no screen of its own stays open.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.os.Bundle;

/** Hands the title, prompt and URL that it gets to the system share sheet, and closes. */
public class ShareActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra("TITLE"));
		// A missing PROMPT or URL extra prints as "null" in the shared text, because Java string
		// concatenation writes out null references.
		send.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("PROMPT") + " " + getIntent().getStringExtra("URL"));
		startActivity(Intent.createChooser(send, "分享到"));
		finish();
	}
}
