/*
 * Lets the shop set its opening and closing times with an in-page hour/minute stepper, then sends
 * them to the server and caches them in preferences. Tapping the start or end row opens the
 * stepper panel and seeds its two indices from that row's current text through findPositions. The
 * same tap sets isTag, so the confirm button writes back to that row. The indices position and
 * positionFen point into the title and minutes lists and wrap around at both ends. Saving checks
 * both rows and compares their hours. It then starts a GetDataThread, whose 1001 reply stores the
 * sent values and closes the screen.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simple.eventbus.Subscriber;

public class ChooseTimeActivity extends BaseActivity {

	@ViewInject(R.id.head_left)
	private ImageView head_left;
	@ViewInject(R.id.head_title)
	private TextView head_title;
	@ViewInject(R.id.head_right)
	private ImageView head_right;
	@ViewInject(R.id.bt_save)
	private Button bt_save;
	@ViewInject(R.id.ll_SHangBanTime)
	private LinearLayout ll_SHangBanTime;
	@ViewInject(R.id.ll_XiaBanTime)
	private LinearLayout ll_XiaBanTime;
	@ViewInject(R.id.tv_SB_time)
	private TextView tv_SB_time;
	@ViewInject(R.id.tv_XB_time)
	private TextView tv_XB_time;
	/**
	 * Index into title, 0 to 23, for the hour shown in the stepper.
	 */
	private int position = 0;
	/**
	 * Index into minutes, 0 to 5; the stepper moves in 10-minute steps, so index 3 shows "30".
	 */
	private int positionFen = 0;
	/**
	 * Two-digit hour labels "00" to "23", built in initView; findPositions matches text against
	 * these.
	 */
	private List<String> title = new ArrayList<String>();
	private List<String> minutes = new ArrayList<String>();
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_minutes)
	private TextView tv_minutes;
	@ViewInject(R.id.im_time_jia)
	private ImageView im_time_jia;
	@ViewInject(R.id.im_time_jian)
	private ImageView im_time_jian;
	@ViewInject(R.id.im_minutes_jia)
	private ImageView im_minutes_jia;
	@ViewInject(R.id.im_minutes_jian)
	private ImageView im_minutes_jian;
	@ViewInject(R.id.ll_BusinessHours)
	private LinearLayout ll_BusinessHours;
	@ViewInject(R.id.bt_QuXiao)
	private Button bt_QuXiao;
	@ViewInject(R.id.bt_QueDing)
	private Button bt_QueDing;
	/**
	 * True while the stepper edits the start row, false for the end row; read by the confirm
	 * button.
	 */
	private boolean isTag;
	/**
	 * Captured by setData when the request is sent and written to preferences only on a 1001
	 * reply, so a failed save leaves the cached times unchanged.
	 */
	private String Openingend;
	private String Openingstart;
	/**
	 * Kept so that a new save is refused while a request is still running.
	 */
	private GetDataThread mGetDataThread;
	/**
	 * Reused by findPositions, which clears and returns this same map; it holds at most one
	 * hour-index to minute-index pair.
	 */
	private Map<Integer, Integer> timeMap = new HashMap<Integer, Integer>();
	private String openstart;
	private String openend;
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				CustomToast.createToast().showSuccess(ChooseTimeActivity.this, "保存成功");
				// Stores exactly the strings that were sent, which initView reads back the next
				// time the screen opens.
				PreferencesUtils.putString(ChooseTimeActivity.this, "openingend", Openingend);
				PreferencesUtils.putString(ChooseTimeActivity.this, "openingstart", Openingstart);
				ChooseTimeActivity.this.finish();
				break;
			case 2:
			case 1002:
				String mesgeel = (String) msg.obj;
				if (!TextUtils.isEmpty(mesgeel)) {
					CustomToast.createToast().showFaild(ChooseTimeActivity.this, mesgeel);
				} else {
					CustomToast.createToast().showFaild(ChooseTimeActivity.this, "网络不给力");
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_time);
		ViewUtils.inject(this);
		initView();

	}

	private void initView() {
		head_right.setVisibility(View.GONE);
		head_title.setText("营业时间设置");
		// The saved strings are shown as they are; if they fall on the stepper's grid, they also
		// seed it when a row is tapped.
		openstart = PreferencesUtils.getString(this, "openingstart");
		openend = PreferencesUtils.getString(this, "openingend");
		tv_SB_time.setText(openstart);
		tv_XB_time.setText(openend);
		for (int i = 0; i <= 23; i++) {
			String titles = String.valueOf(i);
			// Pads single digits, so i = 7 gives "07" while i = 12 stays "12".
			if (titles.length() < 2) {
				title.add("0" + titles);
			} else {

				title.add(titles);
			}
		}
		for (int i = 0; i <= 5; i++) {
			// Appending "0" gives "00", "10" and so on up to "50" for i = 0 to 5.
			minutes.add(i + "0");

		}
		// Both indices start at 0, so the stepper first shows 00 and 00.
		tv_time.setText(title.get(position));
		tv_minutes.setText(minutes.get(positionFen));

	}

	@OnClick({ R.id.head_left, R.id.ll_SHangBanTime, R.id.ll_XiaBanTime, R.id.im_time_jia, R.id.im_minutes_jia,
			R.id.im_minutes_jian, R.id.bt_save, R.id.im_time_jian, R.id.bt_QuXiao, R.id.bt_QueDing })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_save:
			setData();
			break;
		case R.id.im_time_jia:
			title();
			break;
		case R.id.im_time_jian:
			titleJian();
			break;
		case R.id.im_minutes_jia:
			minutesJia();
			break;
		case R.id.im_minutes_jian:
			minutesJian();
			break;
		case R.id.bt_QuXiao:
			// Cancel only hides the panel and resets the indices; the row texts keep their
			// previous values.
			ll_BusinessHours.setVisibility(View.GONE);
			position = 0;
			positionFen = 0;
			break;
		case R.id.bt_QueDing:
			ll_BusinessHours.setVisibility(View.GONE);
			// Writes "HH:MM" built from the current indices; for example, position 9 and
			// positionFen 3 give "09:30".
			if (isTag) {
				tv_SB_time.setText(
						title.get(position) + ":" + minutes.get(positionFen));
			} else {
				tv_XB_time.setText(
						title.get(position) + ":" + minutes.get(positionFen));
			}

			break;
		case R.id.head_left:
			this.finish();
			break;
		case R.id.ll_SHangBanTime:
			ll_BusinessHours.setVisibility(View.VISIBLE);
			openstart = tv_SB_time.getText().toString();
			timeMap = findPositions(openstart);
			if (timeMap != null && timeMap.size() > 0) {
				Set<Integer> key = timeMap.keySet();
				// The map has at most one entry, so this loop just copies that single pair into
				// the indices.
				for (int hourposition : key) {
					int minuteposition = timeMap.get(hourposition);
					position = hourposition;
					positionFen = minuteposition;
				}

			} else {
				// A start text that is not on the grid, such as the placeholder or a minute like
				// 35, opens the stepper at 08:00.
				position = 8;
				positionFen = 0;
			}
			tv_time.setText(title.get(position));
			tv_minutes.setText(minutes.get(positionFen));
			isTag = true;
			break;
		case R.id.ll_XiaBanTime:
			ll_BusinessHours.setVisibility(View.VISIBLE);
			openend = tv_XB_time.getText().toString();
			timeMap = findPositions(openend);
			if (timeMap != null && timeMap.size() > 0) {
				Set<Integer> key = timeMap.keySet();
				for (int hourposition : key) {
					int minuteposition = timeMap.get(hourposition);
					position = hourposition;
					positionFen = minuteposition;
				}
			} else {
				// An end text that is not on the grid opens the stepper at 21:00.
				position = 21;
				positionFen = 0;
			}
			tv_time.setText(title.get(position));
			tv_minutes.setText(minutes.get(positionFen));
			isTag = false;
			break;

		}
	}

	private void setData() {
		BaseData mData = new BaseData();
		Openingstart = tv_SB_time.getText().toString();
		Openingend = tv_XB_time.getText().toString();
		// A field still showing its placeholder text, or empty when no time was saved, counts as unset.
		if (Openingstart.equals("选择上班的时间") || Openingstart.isEmpty()) {
			CustomToast.createToast().showFaild(this, "上班时间不能为空");
		} else if (Openingend.equals("选择下班的时间") || Openingend.isEmpty()) {
			CustomToast.createToast().showFaild(this, "下班时间不能为空");
		} else {
			String[] Openingstarts = Openingstart.split(":");
			String[] Openingends = Openingend.split(":");
			// Only the hour parts are compared, each parsed with Integer.parseInt.
			int OpeningstartInt = Integer.parseInt(Openingstarts[0]);
			int OpeningendInt = Integer.parseInt(Openingends[0]);
			int startHoursLeft = 24 - OpeningstartInt;
			int endHoursLeft = 24 - OpeningendInt;
			// Subtracting from 24 reverses the order, so this rejects a start hour at or after the
			// end hour. 09:00 to 18:00 gives 15 > 6 and is sent. 09:00 to 09:30 gives 15 <= 15 and
			// is rejected despite the later minutes.
			if (startHoursLeft <= endHoursLeft) {
				CustomToast.createToast().showFaild(this, "下班时间必须大于上班时间");
			} else {
				String url = Config.getUpdateShopOpeningTime(this, Openingstart, Openingend);
				// A tap while a request is running does nothing. A thread that is no longer
				// running but still alive is interrupted and dropped before a new one starts.
				if (mGetDataThread == null || !mGetDataThread.isRunning()) {
					if (mGetDataThread != null && mGetDataThread.isAlive()) {
						mGetDataThread.interrupt();
						mGetDataThread = null;
					}

					mGetDataThread = new GetDataThread(this, mHandler, url, mData, "");
					mGetDataThread.start();
				}
			}
		}
	}

	/**
	 * 时递减
	 */
	public void titleJian() {

		position--;
		// Wraps below 00 to 23.
		if (position < 0) {
			position = 23;
		}
		tv_time.setText(title.get(position));
	}

	/**
	 * 时增加
	 */
	public void title() {
		position++;
		// Wraps past 23 back to 00.
		if (position >= 24) {
			position = 0;
		}
		tv_time.setText(title.get(position));
	}

	/**
	 * 分钟递增
	 */

	public void minutesJia() {
		positionFen++;
		// Wraps from 50 to 00 without carrying into the hour, so 09:50 plus one step shows 09:00.
		if (positionFen >= 6) {
			positionFen = 0;
		}
		tv_minutes.setText(minutes.get(positionFen));
	}

	/**
	 * 分钟递减
	 */

	public void minutesJian() {
		positionFen--;
		if (positionFen < 0) {
			// Wraps from 00 back to 50, again leaving the hour unchanged.
			positionFen = 5;
		}
		tv_minutes.setText(minutes.get(positionFen));
	}

	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		finish();
	}

	/**
	 * 讲时间装换为Map集合
	 */

	private Map<Integer, Integer> findPositions(String time) {
		// The hour part must equal a title entry and the minute part a minutes entry. Only times
		// like "08:30" match; "08:35", or a text with no colon, yields no entry.
		String[] parts = time.split(":");
		// An empty text splits into one empty part, which matches no hour label.
		String hour = parts[0];

		String minute = parts.length > 1 ? parts[1] : "";
		if (timeMap.size() > 0) {
			timeMap.clear();
		}
		// Hour labels and minute labels are each unique, so at most one (i, j) pair matches;
		// "21:30" yields {21=3}.
		for (int i = 0; i < title.size(); i++) {
			for (int j = 0; j < minutes.size(); j++) {
				if (title.get(i).equals(hour)) {
					if (minutes.get(j).equals(minute)) {
						timeMap.put(i, j);
					}
				}
			}

		}
		return timeMap;
	}
}
