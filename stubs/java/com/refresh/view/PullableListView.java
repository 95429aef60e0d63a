// Replacement of the pull-to-refresh widget's list (not served by a registry): a ListView that
// tells PullToRefreshLayout whether it stands at its top or at its end.
package com.refresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableListView extends ListView {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean canPullDown() {
		return getCount() == 0 || (getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0));
	}

	public boolean canPullUp() {
		return getCount() == 0 || getLastVisiblePosition() == getCount() - 1;
	}
}
