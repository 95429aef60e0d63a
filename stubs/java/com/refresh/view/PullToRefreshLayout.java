// Replacement of the pull-to-refresh widget's layout (not served by a registry): a drag down at
// the list's top reports refreshed(12), a drag up at its end reports refreshed(13), and
// refreshFinish / loadmoreFinish end that state (this replacement draws no header or footer).
package com.refresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class PullToRefreshLayout extends RelativeLayout {
	public static final int REFRESH = 12;
	public static final int LOADMORE = 13;
	private static final float DISTANCE = 60;

	public interface onFinishRefreshedListener {
		void refreshed(int refreshType);
	}

	private onFinishRefreshedListener listener;
	private float downY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFinishRefreshedListener(onFinishRefreshedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
			float dy = ev.getY() - downY;
			PullableListView list = findList();
			if (dy > DISTANCE && list != null && list.canPullDown()) {
				listener.refreshed(REFRESH);
			} else if (dy < -DISTANCE && list != null && list.canPullUp()) {
				listener.refreshed(LOADMORE);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void refreshFinish(int refreshResult) {
	}

	public void loadmoreFinish(int refreshResult) {
	}

	private PullableListView findList() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof PullableListView) {
				return (PullableListView) child;
			}
		}
		return null;
	}
}
