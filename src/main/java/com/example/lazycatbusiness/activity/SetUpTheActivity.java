/*
 * The settings screen. onCreate checks the radio button for the saved printer type and lists the
 * paired Bluetooth devices. Choosing a device saves the Bluetooth type and that device's address,
 * and choosing POS clears the type. The bell and vibration switches flip their saved flags, and
 * showSwitches redraws both icons after each click.
 */
package com.example.lazycatbusiness.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * Settings: the receipt printer (the POS terminal, or one of the paired Bluetooth devices) and
 * the notification sound and vibration, saved as DaYingService and PushReceiver read them.
 */
public class SetUpTheActivity extends BaseActivity {
	@ViewInject(R.id.rb_pos)
	private RadioButton rb_pos;
	@ViewInject(R.id.rb_bluetooth)
	private RadioButton rb_bluetooth;
	@ViewInject(R.id.lv_bluetoothDevices)
	private ListView lv_bluetoothDevices;
	@ViewInject(R.id.im_linshen)
	private ImageView im_linshen;
	@ViewInject(R.id.im_zhendong)
	private ImageView im_zhendong;
	/**
	 * Kept in the same order as the names shown, so a list position maps to its device.
	 */
	private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setupthe);
		ViewUtils.inject(this);
		((TextView) findViewById(R.id.head_title)).setText("设置");
		findViewById(R.id.head_right).setVisibility(View.GONE);
		boolean bluetooth = "print_blue_tooth".equals(PreferencesUtils.getString(this, "persion_type"));
		(bluetooth ? rb_bluetooth : rb_pos).setChecked(true);
		List<String> names = new ArrayList<String>();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Without a Bluetooth adapter the list stays empty.
		if (adapter != null) {
			for (BluetoothDevice device : adapter.getBondedDevices()) {
				devices.add(device);
				names.add(device.getName() + " " + device.getAddress());
			}
		}
		lv_bluetoothDevices.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lv_bluetoothDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only choosing a device saves the Bluetooth type; tapping rb_bluetooth itself is
				// not handled and saves nothing.
				PreferencesUtils.putString(SetUpTheActivity.this, "persion_type", "print_blue_tooth");
				PreferencesUtils.putString(SetUpTheActivity.this, "device", devices.get(position).getAddress());
				rb_bluetooth.setChecked(true);
				CustomToast.createToast().showSuccess(SetUpTheActivity.this, "已选择打印机 " + devices.get(position).getAddress());
			}
		});
		showSwitches();
	}

	/** Sound is on unless "isBell" is saved true; vibration is on unless "isVibration" is. */
	private void showSwitches() {
		im_linshen.setImageResource(PreferencesUtils.getBoolean(this, "isBell") ? R.drawable.lm_guan : R.drawable.lm_kai);
		im_zhendong.setImageResource(PreferencesUtils.getBoolean(this, "isVibration") ? R.drawable.lm_guan : R.drawable.lm_kai);
	}

	@OnClick({ R.id.head_left, R.id.rb_pos, R.id.im_linshen, R.id.im_zhendong })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.rb_pos:
			// An empty type means the POS terminal; the saved device address is left as it was.
			PreferencesUtils.putString(this, "persion_type", "");
			break;
		case R.id.im_linshen:
			// Flips the saved value; the icon is redrawn by showSwitches below.
			PreferencesUtils.putBoolean(this, "isBell", !PreferencesUtils.getBoolean(this, "isBell"));
			break;
		case R.id.im_zhendong:
			PreferencesUtils.putBoolean(this, "isVibration", !PreferencesUtils.getBoolean(this, "isVibration"));
			break;
		}
		// Runs for every handled click, so the icons always match the saved flags.
		showSwitches();
	}

	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		finish();
	}
}
