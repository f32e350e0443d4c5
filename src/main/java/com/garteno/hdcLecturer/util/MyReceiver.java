/*
 * Handles push broadcasts by their action strings. It stores the registration id in the shared
 * Constants field and logs message, notification, rich-push and connection events. When a
 * notification is tapped, it reads liveId from the extra JSON. If AppUtil reports any process
 * status other than 3, it opens the live-plan screen with that id, or the news screen when there
 * is none. Otherwise it starts the package's launch intent with a JPUSH_EXTRA marker.
 */
package com.garteno.hdcLecturer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.garteno.hdcLecturer.view.activity.LiveBroadcastPlan;
import com.garteno.hdcLecturer.view.activity.MyNewsActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	/**
	 * Assigned only when the tapped notification's extra JSON parses and holds liveId. If parsing
	 * or the lookup throws, the field keeps whatever it held before, which is null on a fresh
	 * instance.
	 */
	String liveId;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			System.out.println("接收Registration Id : " + regId);
			Constants.registrationId = regId; // 保存注册ID
			Log.e("极光", regId + "MyReceiver===" + Constants.registrationId);
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			System.out.println("接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			System.out.println("[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			System.out.println("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			int status = AppUtil.getAppSatus(context,"com.garteno.hdcLecturer");
			// A missing extra becomes "{}". getString on that empty object throws, so liveId is
			// not set and the tap goes to the news screen when the field was still empty.
			String jsonExtra = bundle.getString("cn.jpush.android.EXTRA", "{}");
			try {
				JSONObject j=new JSONObject(jsonExtra);
				liveId=j.getString("liveId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 状态3表示应用进程未运行
			if (status != 3) {
				Log.i("NotificationReceiver", "the app process is alive");
				// isEmpty treats both null and "" as no live id.
				if(TextUtils.isEmpty(liveId)) {
					Intent mainIntent = new Intent(context, MyNewsActivity.class);
					// NEW_TASK is needed because a receiver's context is not an Activity and
					// cannot start one inside an existing task.
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mainIntent);
				}else{
					Intent mainIntent = new Intent(context, LiveBroadcastPlan.class);
					mainIntent.putExtra("liveId",liveId);
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mainIntent);
				}

			} else {
				Log.i("NotificationReceiver", "the app process is dead");
				// This branch passes only the marker extra, never the liveId parsed above.
				Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage("com.garteno.hdcLecturer");
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				mainIntent.putExtra("JPUSH_EXTRA", "newNotice");

				context.startActivity(mainIntent);
			}
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			System.out.println("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			System.out.println("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			System.out.println("[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
}
