/*
 * Provides one screen for two order actions, chosen by the "type_reason" extra: "1" cancels an
 * order with a written reason, and the other layout delays shipping to a chosen date and hour
 * range. Preset reason buttons send a 1021 message to mHandler, which fills the reason text box.
 * The confirm button checks the inputs, starts a web request whose replies come back to mHandler
 * (cancel) or mDelayHandler (delay), and closes the screen. The hour pickers share the
 * title/title_final lists and the position/positions indexes, which onResume rebuilds and
 * redisplays.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.TimeUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CancelOrderActivity extends BaseActivity {
	/**
	 * Filled only when the delay form passes its checks, then passed to Config.getDelaySendResult
	 * to build the request URL.
	 */
	private	DelayData delayData;//延时发货的数据
	@ViewInject(R.id.orderNo)
	private TextView orderNo;
	@ViewInject(R.id.cancel_order_reason_second)
	private TextView cancel_order_reason_second;
	@ViewInject(R.id.cancel_order_reason_third)
	private TextView cancel_order_reason_third;
	@ViewInject(R.id.send_date)
	private TextView send_date;//日期
	@ViewInject(R.id.send_starttime)
	private TextView send_starttime;//起始时间
	@ViewInject(R.id.send_endtime)
	private TextView send_endtime;//终止时间
	@ViewInject(R.id.reason_send_time)
	private LinearLayout reason_send_time;
	@ViewInject(R.id.cancel_order_reason_first)
	private TextView cancel_order_reason_first;
	@ViewInject(R.id.head_right)
	private ImageView head_right;
	@ViewInject(R.id.head_left)
	private ImageView head_left;
	@ViewInject(R.id.head_title)
	private TextView head_title;
	@ViewInject(R.id.reason_detail)
	private EditText reason_detail;
	@ViewInject(R.id.bt_cancel)
	private Button bt_cancel;
	@ViewInject(R.id.cancel_reason_tv)
	private TextView cancel_reason_tv;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;						//收货时间段
	@ViewInject(R.id.ll_time)
	private LinearLayout ll_time;
	@ViewInject(R.id.tv_times)
	private TextView tv_times;                      //开始时间
	@ViewInject(R.id.ll_time_layout)
	private LinearLayout ll_time_layout;
	@ViewInject(R.id.bt_QuXiao)
	private Button bt_QuXiao;
	@ViewInject(R.id.bt_QueDing)
	private Button bt_QueDing;
	@ViewInject(R.id.tv_time_jieshu)
	private TextView tv_time_jieshu;				//结束时间
	/**
	 * Index into title for the start hour: 7 shows "07" when the screen opens.
	 */
	private int position = 7;
	/**
	 * Index into title_final for the end hour: 20 shows "21", because title_final holds hours one
	 * ahead of title.
	 */
	private int positions = 20;
	/**
	 * Start hours "00" to "23", rebuilt by getCurrentTime on every onResume.
	 */
	private List<String> title = new ArrayList<String>();
	/**
	 * End hours "01" to "24", one ahead of title at each index.
	 */
	private List<String> title_final = new ArrayList<String>();
	/**
	 * Values gathered from the delay form before the request; username comes from the saved
	 * "loginName" preference.
	 */
	public class DelayData{
		public String detail;
		public String sendtime;
		public String sendtimerang;
		public String username;
		public String orderno;
	}

	/**
	 * 取消的订单的编号
	 */
	private String orderno;
	private String typeMethod;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancelorder);
		ViewUtils.inject(this);

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getCurrentTime();
	}

	/**
	 * 初始化标题加上选择的reason
	 */
	private void initView() {

		typeMethod = getIntent().getStringExtra("type_reason");
		head_right.setVisibility(View.GONE);
		// Type "1" shows the cancel form: it hides the date row and keeps all three preset
		// reasons.
		if ("1".equals(typeMethod)) {
			head_title.setText("取消订单");
			//得到订单的编号
			orderno = getIntent().getStringExtra(Constants.ORDERNO_SEND);
			orderNo.setText("订单号:"+orderno);
			reason_send_time.setVisibility(View.GONE);
			bt_cancel.setText("确  定");
			
		}else if ("0".endsWith(typeMethod)) {
			head_title.setText("延时发货");
			orderNo.setText("收货日期:");
			cancel_reason_tv.setText("延时原因");
			orderno = getIntent().getStringExtra(Constants.ORDERNO_SEND);
			cancel_order_reason_second.setVisibility(View.GONE);
			cancel_order_reason_third.setVisibility(View.GONE);
			bt_cancel.setText("延时发货");
			ll_time.setVisibility(View.VISIBLE);
			
			
		}
		reason_detail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true for an Enter key event consumes it. Other editor actions return
				// false and keep their default handling.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		reason_detail.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {

				// When the text is cleared, every preset reason button goes back to its unselected
				// look.
				if (s.length() == 0) {
					changeView(null);
				}
				// Puts the cursor at the end, including after getDetail replaces the text with a
				// preset reason.
				reason_detail.setSelection(s.length());
				
			}
		});
	}

	@OnClick({ R.id.bt_cancel, R.id.reason_send_time,R.id.cancel_order_reason_first,R.id.cancel_order_reason_second,R.id.cancel_order_reason_third,
		R.id.ll_time,R.id.head_left,R.id.im_time_jia,R.id.im_time_jian,R.id.im_minutes_jia,R.id.im_minutes_jian,R.id.bt_QuXiao,R.id.bt_QueDing,
		R.id.ll_time_layout
		})
	public void onClick(View v) {
		if (v.getId() == R.id.head_left) {
			finish();
		}else if(v.getId() == R.id.reason_send_time){
			send_date.setTextColor(getResources().getColor(R.color.contain_hei));
			send_starttime.setTextColor(getResources().getColor(R.color.contain_hei));
			// Both labels turn to the normal text colour before the dialog, so a chosen date no
			// longer shows in placeholder styling.
			TimeUtils.showDateChooseDialog(this, send_date, send_starttime, false);
		}else if (v.getId() == R.id.ll_time) {
			ll_time_layout.setVisibility(View.VISIBLE);
		}
		else if (v.getId() == R.id.cancel_order_reason_first) {
			changeView(cancel_order_reason_first);
			// The reason text is not set here directly. mHandler's 1021 case passes "1", "2" or
			// "3" to getDetail, which fills reason_detail.
			mHandler.obtainMessage(1021, "1").sendToTarget();
		} else if (v.getId() == R.id.cancel_order_reason_second) {
			changeView(cancel_order_reason_second);
			mHandler.obtainMessage(1021, "2").sendToTarget();
		} else if (v.getId() == R.id.cancel_order_reason_third) {
			changeView(cancel_order_reason_third);
			mHandler.obtainMessage(1021, "3").sendToTarget();
		}else if (v.getId() == R.id.bt_cancel) {
			if ("1".equals(typeMethod)) {
				String detail = reason_detail.getText().toString().trim();
				if (TextUtils.isEmpty(detail)) {
					CustomToast.createToast().showFaild(this, "请填写取消订单的理由");
					return;
				}
				// The screen closes as soon as the request starts. The result toast and the
				// EventBus posts come later from mHandler.
				cancelOrder(orderno, detail);
				finish();
			}else if ("0".endsWith(typeMethod)) {
				
				delayData = new DelayData();
				
				delayData.detail = reason_detail.getText().toString().trim();
				delayData.orderno = orderno;
				// The label still showing the placeholder "选择收货日期" means no date was picked. The
				// checks run in order date, time, reason, so only the first one missing is
				// reported.
				if (send_date.getText().toString().trim().equals("选择收货日期")) {
					CustomToast.createToast().showFaild(this, "请选择收货日期");
					return;
				}else {
					delayData.sendtime = send_date.getText().toString().trim();
				}
				
				
				String sendtimerang = tv_time.getText().toString();
				if (sendtimerang.equals("选择收货时间")) {
					CustomToast.createToast().showFaild(this, "请选择收货时间");
					return;
				}
				if (TextUtils.isEmpty(delayData.detail)) {
					CustomToast.createToast().showFaild(this, "请填写延时发货的理由");
					return;
				}
				delayData.sendtimerang = sendtimerang; 
				
				delayData.username = PreferencesUtils.getString(this, "loginName");
				delayOrder();
				finish();
			}
		}else if (v.getId() == R.id.im_time_jia) {  //计数器
			 title(); 
		}else if (v.getId() == R.id.im_time_jian) {
			titleJian();
		}else if (v.getId() == R.id.im_minutes_jia) {
			titles(); 
		}else if (v.getId() == R.id.im_minutes_jian) {
			titleJians();
		}else if (v.getId() == R.id.bt_QuXiao) {
			ll_time_layout.setVisibility(View.GONE);
		}else if (v.getId() == R.id.bt_QueDing) {
			// For example, start "07" and end "21" give tv_time the text "07:00-21:00". A range
			// that fails isEnable keeps the picker open and shows an error.
			if (isEnable()) {
				ll_time_layout.setVisibility(View.GONE);
				String time = tv_time_jieshu.getText().toString();
				String times = tv_times.getText().toString();
				tv_time.setText(times+":00"+"-"+time+":00");
			}else {
				CustomToast.createToast().showFaild(this, "请填写正确的延时发货的时间");
			}
		
		
		}
	}
	
	   /**
	    * 设置开始时间和结束时间
	    */
	   private void getCurrentTime(){
		   // Both lists are cleared first so that repeated onResume calls do not append a second
		   // set of 24 entries.
		   title.clear();
		   title_final.clear();
		   for (int i = 0; i <= 23; i++) {
			// For i = 9, title gets "09" and title_final gets "10". For i = 23, they get "23" and
			// "24".
			int final_time = i +1;
			String titles = String.valueOf(i);
			String time = String.valueOf(final_time);
			if (titles.length()<2) {
				titles = "0"+titles;
				title.add(titles);
			}else {
				title.add(titles);
			}
			if (time.length()<2) {
				time ="0"+time;
				title_final.add(time);
			}else {
				title_final.add(time);	
			}	
		}
		// position and positions are fields, so a value changed earlier survives onResume and is
		// shown again.
		tv_times.setText(title.get(position));
		tv_time_jieshu.setText(title_final.get(positions));
	   }

		   /**
		    * 设置第一个开始的时间
		    */
		   public void titleJian(){
			   position--;
			   // Clamps at index 0, so pressing minus at "00" keeps showing "00".
			   if (position<=0) {
				position = 0;
				}
			   	
				tv_times.setText(title.get(position));
			}
			
			public void title(){

				position++;
				// Clamps at the last index, 23, so the start hour stops at "23".
				if (position>=title.size()-1) {
					position = title.size()-1;
				}
			
				tv_times.setText(title.get(position));
			}
		   
		   /**
		    * 设置第二个结束的时间
		    */
		   public void titleJians(){
			   // Clamps at index 0, so the end hour stops at "01".
			   positions--;
			   if (positions<=0) {
				positions = 0;
				}
			   	
			   tv_time_jieshu.setText(title_final.get(positions));
			}
			
			public void titles(){

				positions++;
				// Clamps at index 23, so the end hour stops at "24".
				if (positions>=title_final.size()-1) {
					positions = title_final.size()-1;
				}
			
				tv_time_jieshu.setText(title_final.get(positions));
			}


	/**
	 * Resets all three reason buttons to the unselected background and colour, then highlights tv
	 * if it is not null. Passing null only clears the selection.
	 */
	private void changeView(TextView tv) {
		cancel_order_reason_second.setBackgroundResource(R.drawable.shape_cancel_order_button);
		cancel_order_reason_second.setTextColor(getResources().getColor(R.color.contain_hei));
		cancel_order_reason_third.setBackgroundResource(R.drawable.shape_cancel_order_button);
		cancel_order_reason_third.setTextColor(getResources().getColor(R.color.contain_hei));
		cancel_order_reason_first.setBackgroundResource(R.drawable.shape_cancel_order_button);
		cancel_order_reason_first.setTextColor(getResources().getColor(R.color.contain_hei));
		if (tv != null) {
			tv.setTextColor(getResources().getColor(R.color.font_white));
			tv.setBackgroundResource(R.drawable.shape_cancel_real_order_button);
		}

	}


	/**
	 * Handles both the web replies for a cancellation (2 or 1002 fail, 1001 success) and the local
	 * 1021 messages from the reason buttons.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:// 取消订单请求失败
			case 1002:
				String errormassage = (String) msg.obj;
				if (!TextUtils.isEmpty(errormassage)) {
					CustomToast.createToast().showFaild(CancelOrderActivity.this, errormassage);
				} else {
					CustomToast.createToast().showFaild(CancelOrderActivity.this, "网络不给力");
				}
				break;

			case 1001:// 取消订单请求成功
				CustomToast.createToast().showSuccess(CancelOrderActivity.this, "取消订单成功");
				// Posts an empty string under "event_finish", while the delay success posts "1",
				// so subscribers can tell which action finished.
				EventBus.getDefault().post("", "event_change_scroll");
				EventBus.getDefault().post("", "event_finish");
				break;

			case 1021:// 填入选择的理由
				String type = (String) msg.obj;
				getDetail(type);
				break;
			}
		}

	};
	private Handler mDelayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:// 延时发货失败
			case 1002:
				String errormassage = (String) msg.obj;
				CustomToast.createToast().showFaild(CancelOrderActivity.this,
						TextUtils.isEmpty(errormassage) ? "网络不给力" : errormassage);
				break;

			case 1001:// 延时发货成功
				CustomToast.createToast().showSuccess(CancelOrderActivity.this, "延迟发货成功");
				EventBus.getDefault().post("", "event_change_scroll");
				// The "1" payload marks a delay, as opposed to the empty payload sent after a
				// cancellation.
				EventBus.getDefault().post("1", "event_finish");
				break;
			}
		}
	};

	/**
	 * 取消订单
	 */
	private void cancelOrder(String orderno, String detail) {
		String username = PreferencesUtils.getString(this,"loginName");
		String url = Config.cancelOrder(this, orderno, username);
		// The reason is encoded by Config.encode before it is appended as the remark query
		// parameter.
		url = url + "&remark=" + Config.encode(detail);
		BaseUtil.startDataFromWeb(this, mHandler, url);
	}
	/**
	 * Both labels are parsed as integers, so "07" parses as 7. The end hour must be at least one
	 * above the start: 07 and 08 pass, 10 and 10 fail because 9 < 10.
	 */
	private boolean isEnable() {
		String isRealTime = tv_times.getText().toString();
		String finalTime =tv_time_jieshu.getText().toString();
		int beforeTime = Integer.parseInt(isRealTime);
		int afterTime = Integer.parseInt(finalTime);
		return afterTime - 1 >= beforeTime;
	}

	/**
	 * 根据传进的值处理用户选择reason之后展示的内容
	 */
	private void getDetail(String type) {
		if ("1".equals(type)) {
			reason_detail.setText(getResources().getString(R.string.cancel_order_nostore));
		} else if ("2".equals(type)) {
			reason_detail.setText(getResources().getString(R.string.cancel_order_sofar));
		} else if ("3".equals(type)) {
			reason_detail.setText(getResources().getString(R.string.cancel_order_weather));
		}
	}

	/**
	 * 延时发货
	 */
	private void delayOrder() {
		// delayData is null until the delay form passes its checks, so no request is sent without
		// it.
		if (delayData != null) {
			
			String url = Config.getDelaySendResult(delayData, this);
			BaseUtil.startDataFromWeb(this, mDelayHandler, url);
		}

	}

	/**
	 * 关闭当前界面
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		finish();
	}
}
