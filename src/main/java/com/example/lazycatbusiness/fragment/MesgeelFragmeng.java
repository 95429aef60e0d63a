/*
 * Loads the shop's notices into a pull-to-refresh list one page at a time through GetDataThread,
 * whose answers arrive on mHandler on the main thread. setData asks for page Pageindex. The pull
 * listener decides whether a pull reloads page 1 or asks for the next page, and sets isRefresh,
 * which the handler then reads to replace or extend the shared notices list. currentpage and
 * totalpage come from each successful answer and decide when pull-up stops. mGetDataThread keeps a
 * second request from starting while one still runs.
 */
package com.example.lazycatbusiness.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.WebActivity;
import com.example.lazycatbusiness.adapter.SchoolBusinessAdapter;
import com.example.lazycatbusiness.data.MesgeelData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.refresh.view.PullToRefreshLayout;
import com.refresh.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the messages tab: the shop's notices of type "1" in pages of 20; pull down reloads
 * page 1, pull up at the end loads the next page, and a tap opens the notice.
 */
public class MesgeelFragmeng extends Fragment {
	@ViewInject(R.id.ls_mesgeel)
	private PullableListView ls_mesgeel;
	@ViewInject(R.id.pull_layout)
	private PullToRefreshLayout pull_layout;
	/**
	 * The list that both the adapter and the click listener index; a refresh swaps it for the
	 * answer's list and hands the new list to the adapter, so tapped positions match the rows
	 * shown.
	 */
	private List<MesgeelData.notices> notices = new ArrayList<MesgeelData.notices>();
	private SchoolBusinessAdapter mAdapter;
	/** Page numbers as the server answers them, compared as text; "0" before the first answer. */
	private String currentpage = "0";
	private String totalpage = "0";
	/**
	 * Page to ask for next; starts at 1, goes back to 1 on pull-down and rises by one on each
	 * pull-up.
	 */
	private int Pageindex = 1;
	/**
	 * Set just before each request by the pull listener; the first load leaves it false, which
	 * appends page 1 to the empty list.
	 */
	private boolean isRefresh;
	private GetDataThread mGetDataThread;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// An answer that comes after the fragment has left its activity has no screen to show.
			if (!isAdded()) {
				return;
			}
			// 1001 carries the parsed MesgeelData; 1002 and 2 both carry a text for the toast.
			if (msg.what == 1001) {
				MesgeelData mesgeelData = (MesgeelData) msg.obj;
				// A refresh takes the answer's own list; a later page is added to it.
				if (isRefresh) {
					notices = mesgeelData.getNotices();
				} else {
					notices.addAll(mesgeelData.getNotices());
				}
				mAdapter.updateList(notices);
				// Kept for the end check and for rolling Pageindex back on failure: with pages 1
				// to 3 shown, currentpage is "3", so if page 4 fails Pageindex returns to 3 and
				// the next pull-up asks for 4 again.
				currentpage = mesgeelData.getCurrentpage();
				totalpage = mesgeelData.getTotalpage();
			} else {
				// The next load-more asks again for the page after the last one shown.
				Pageindex = Integer.parseInt(currentpage);
				CustomToast.createToast().showFaild(getActivity(), (String) msg.obj);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mesgeels, container, false);
		ViewUtils.inject(this, view);
		mAdapter = new SchoolBusinessAdapter(getActivity(), notices, R.layout.itme_mesgeel);
		ls_mesgeel.setAdapter(mAdapter);
		ls_mesgeel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				notices.get(position).setUserread("1");
				mAdapter.notifyDataSetChanged();
				Intent intent = new Intent(getActivity(), WebActivity.class);
				// The notice's page URL is built from its id by Config.getMesgeel; the title goes
				// along to the web screen.
				intent.putExtra(Constants.WEBURL, Config.getMesgeel(getActivity(), notices.get(position).getId()));
				intent.putExtra(Constants.WEBTITLE, notices.get(position).getTitle());
				startActivity(intent);
			}
		});
		pull_layout.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {
			@Override
			public void refreshed(int refreshType) {
				// While a page still loads, a pull asks for nothing, so each answer lands on the list
				// in the mode it was asked for.
				if (mGetDataThread != null && mGetDataThread.isRunning()) {
					// Both indicators are closed because the pull's type does not matter while a
					// request runs.
					pull_layout.refreshFinish(0);
					pull_layout.loadmoreFinish(0);
				} else if (refreshType == PullToRefreshLayout.REFRESH) {// 下拉刷新
					// The indicator closes at once; the list changes later, when the answer
					// arrives.
					pull_layout.refreshFinish(0);
					Pageindex = 1;
					isRefresh = true;
					setData();
				} else if (TextUtils.equals(currentpage, totalpage)) {// 上拉加载更多，已是最后一页
					// Pages are compared as text; before any answer both are "0", so pull-up
					// reports the last page until some load succeeds.
					pull_layout.loadmoreFinish(0);
					Toast.makeText(getActivity(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
				} else {
					pull_layout.loadmoreFinish(0);
					Pageindex = Pageindex + 1;
					isRefresh = false;
					setData();
				}
			}
		});
		// First load of page 1 when the view is built; isRefresh is still false here.
		setData();
		return view;
	}

	/** Fetches page Pageindex. */
	private void setData() {
		// The saved login name; "" when nothing was saved, as PreferencesUtils returns for a
		// missing key.
		String username = PreferencesUtils.getString(getActivity(), "Username");
		// Type "1", page Pageindex, 20 per page; "false" keeps GetDataThread from showing its own
		// progress dialog, since the pull layout shows progress.
		mGetDataThread = new GetDataThread(getActivity(), mHandler, Config.GetNoticeList(getActivity(), "1", username, Pageindex + "", "20", ""),
				new MesgeelData(), "false");
		mGetDataThread.start();
	}
}
