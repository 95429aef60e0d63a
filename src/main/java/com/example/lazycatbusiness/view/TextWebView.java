/*
 * Forwards each scroll change of the WebView to one registered ScrollInterface, with the new and
 * old x and y offsets.
 */
package com.example.lazycatbusiness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A WebView that reports its scroll changes. */
public class TextWebView extends WebView {
	private ScrollInterface scrollInterface;

	public interface ScrollInterface {
		void onSChanged(int l, int t, int oldl, int oldt);
	}

	public TextWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
		this.scrollInterface = scrollInterface;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Runs after the WebView's own handling; with no listener set, only the WebView reacts.
		if (scrollInterface != null) {
			scrollInterface.onSChanged(l, t, oldl, oldt);
		}
	}
}
