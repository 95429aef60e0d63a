/*
 * Receives broadcasts from the push SDK and acts on the int "action" extra. Action 10001 carries a
 * byte payload that is parsed into a GTMessageEntity; depending on its type, it becomes a
 * custom-layout notification, an "EV_order" broadcast plus an EventBus post, or both. Action 10002
 * carries the client id, which is stored under "CID" in preferences, where Config reads it back as
 * the identity parameter of every request URL. Any exception raised while handling is caught and
 * printed, so a bad bundle never escapes onReceive.
 */
package com.example.lazycatbusiness.getui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.example.lazycatbusiness.activity.OrderManagerActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.RefundActivity;
import com.example.lazycatbusiness.data.GTMessageEntity;
import com.example.lazycatbusiness.util.PreferencesUtils;

import org.simple.eventbus.EventBus;

/**
 * 推送接收器
 */
public class PushReceiver extends BroadcastReceiver {
	/**
	 * Log tag shared by every Log.e call in this receiver.
	 */
	private String TAG = "GetuiSdk";
	/**
	 * Set at the start of each onReceive call and used for the sound URI, the activity intents and
	 * one broadcast.
	 */
	private Context mContext;
	/**
	 * Overwritten from preferences on every payload message, so the stored setting is read fresh
	 * each time rather than cached.
	 */
	private boolean isBell = false;
	private boolean isVibration = false;

	@SuppressLint("SdCardPath")
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			mContext = context;
			Bundle bundle = intent.getExtras();
			// 以下标识由SDK定义：
			Log.e(TAG, "onReceive() action=" + bundle.getInt("action"));
			// A missing "action" extra reads as 0 and falls to the default branch; a null bundle
			// throws here and is swallowed by the catch below.
			switch (bundle.getInt("action")) {
			// 推送消息
			case 10001:
				// 新的透传
				byte[] payload = bundle.getByteArray("payload");

				// A 10001 broadcast without a payload shows nothing and sends nothing.
				if (payload != null) {
					// The bytes are decoded with the platform default charset before parsing.
					String data = new String(payload);
					Log.e(TAG, data);
					GTMessageEntity mGTMessageEntity = new GTMessageEntity();
					// The parsed entity replaces the empty instance; its type string alone picks
					// the branch below.
					mGTMessageEntity = mGTMessageEntity.getResult(data);
					NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification myNotify = new Notification();
					myNotify.icon = R.drawable.app_logo;
                    myNotify.tickerText = "懒猫掌柜";
					myNotify.when = System.currentTimeMillis();
					isBell = PreferencesUtils.getBoolean(context, "isBell");
					isVibration = PreferencesUtils.getBoolean(context, "isVibration");
					// The sense is inverted: a stored isBell of true suppresses the custom sound,
					// and false attaches the bundled raw resource.
					if(!isBell){
						myNotify.sound = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.xiaoxi);
					}
					if(!isVibration){
						myNotify.defaults |= Notification.DEFAULT_VIBRATE;
					}
					// Auto-cancel removes the notification once the user taps it.
					myNotify.flags |= Notification.FLAG_AUTO_CANCEL;
					// 自定义Notification的显示
					RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.my_notification);
					// Content goes into text_content and title into text_content1 of the custom
					// layout.
					rv.setTextViewText(R.id.text_content, mGTMessageEntity.getContent());
					rv.setTextViewText(R.id.text_content1, mGTMessageEntity.getTitle());
					myNotify.contentView = rv;
					// Only four types produce any effect; any other type builds the notification
					// object but never posts it.
					if ("OrderPaySuccessOrPayReceiveToSeller".equals(mGTMessageEntity.getType())) {
						Intent intent1 = new Intent("EV_order");
						// "0" is the value sent for order-related events, while the phone-change
						// branch sends "1".
						intent1.putExtra("EV_ORDER", "0");
						context.sendBroadcast(intent1);
						EventBus.getDefault().post("", "EV_order");
						Intent intent2 = new Intent(mContext, OrderManagerActivity.class);
						intent2.putExtra("nopara", 1);
						// 设置该通知的意图，一旦用户点击该通知，通知栏立即跳转到当前的Activity里面
						PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent2, 0);
						myNotify.contentIntent = contentIntent;
						// Each id replaces an earlier notification with the same id, so repeated
						// paid-order messages collapse into one entry.
						nm.notify(10123, myNotify);
					} else if ("ApplyReturnProductToSeller".equals(mGTMessageEntity.getType())) {
						Intent intent2 = new Intent(mContext, RefundActivity.class);
						intent2.putExtra("nopara", 1);
						// 设置该通知的意图，一旦用户点击该通知，通知栏立即跳转到当前的Activity里面
						PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent2, 0);
						myNotify.contentIntent = contentIntent;
						nm.notify(10124, myNotify);
					} else if ("ChangeMobilephoneToSeller".equals(mGTMessageEntity.getType())) {
						Intent intent1 = new Intent("EV_order");
						// This type only broadcasts; no notification is shown for it.
						intent1.putExtra("EV_ORDER", "1");
						mContext.sendBroadcast(intent1);
					} else if ("CustomerRemindSupplierPost".equals(mGTMessageEntity.getType())) {
						Intent intent1 = new Intent("EV_order");
						intent1.putExtra("EV_ORDER", "0");
						context.sendBroadcast(intent1);
						EventBus.getDefault().post("", "EV_order");
						Intent intent2 = new Intent(mContext, OrderManagerActivity.class);
						intent2.putExtra("nopara", 1);
						// 设置该通知的意图，一旦用户点击该通知，通知栏立即跳转到当前的Activity里面
						PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent2, 0);
						myNotify.contentIntent = contentIntent;
						// Both reminder types share id 101231, so a later message of either type
						// replaces the earlier one in the tray.
						nm.notify(101231, myNotify);
					}else if ("ServerCustomerRemindSupplierPost".equals(mGTMessageEntity.getType())) {
						Intent intent1 = new Intent("EV_order");
						intent1.putExtra("EV_ORDER", "0");
						context.sendBroadcast(intent1);
						EventBus.getDefault().post("", "EV_order");
						Intent intent2 = new Intent(mContext, OrderManagerActivity.class);
						intent2.putExtra("nopara", 1);
						// 设置该通知的意图，一旦用户点击该通知，通知栏立即跳转到当前的Activity里面
						PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent2, 0);
						myNotify.contentIntent = contentIntent;
						nm.notify(101231, myNotify);
					}
				}
				break;
			// 返回ClientID
			case 10002:
				// The client id is saved even when null, overwriting any earlier value.
				String cid = bundle.getString("clientid");
				Log.e(TAG, "clientid=================" + cid);
				PreferencesUtils.putString(mContext, "CID", cid);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册EventBus
	 */
	private void onlifecycle() {
		// Registers this receiver instance with the default EventBus.
		EventBus.getDefault().register(this);
	}
}
