package com.example.lazycatbusiness.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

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

import java.util.ArrayList;
import java.util.List;

/** A page of the messages tab: the shop's notices of type "1"; a tap opens the notice. */
public class MesgeelFragmeng extends Fragment {
	@ViewInject(R.id.ls_mesgeel)
	private ListView ls_mesgeel;
	private List<MesgeelData.notices> notices = new ArrayList<MesgeelData.notices>();
	private SchoolBusinessAdapter mAdapter;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				notices = ((MesgeelData) msg.obj).getNotices();
				mAdapter.updateList(notices);
			} else {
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
				intent.putExtra(Constants.WEBURL, Config.getMesgeel(getActivity(), notices.get(position).getId()));
				intent.putExtra(Constants.WEBTITLE, notices.get(position).getTitle());
				startActivity(intent);
			}
		});
		String username = PreferencesUtils.getString(getActivity(), "Username");
		new GetDataThread(getActivity(), mHandler, Config.GetNoticeList(getActivity(), "1", username, "1", "20", ""),
				new MesgeelData(), "false").start();
		return view;
	}
}
