/*
 * Reschedules after the app itself is updated: on ACTION_MY_PACKAGE_REPLACED it reschedules the
 * next alarm and reposts the notification, and any other action is only passed to the logging
 * helper.
 */
package com.evtavo.whattimeisit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.alarm.AlarmHelper;

import app.util.CommonUtils;
import app.util2.TalkingClockUtils;
import app.util2.AppUtils;

public class PackageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		CommonUtils.discardConcat("PackageReceiver onReceive() action = ", action);

		// 패키지 업데이트 후 처리
		if (action != null && action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
			// 예외처리로 App Crash 방지
			try {
				// A NameNotFoundException from this lookup is caught and shown only as a debug
				// error, so the rescheduling and notification below still run.
				context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				AppUtils.showErrorOnlyDebug(context, e.getMessage(), e.getMessage());
			}

			AlarmHelper.rescheduleNextAlarm(context);

			TalkingClockUtils.showNotification(context);

		} else {
			CommonUtils.discardConcat("PackageReceiver action else = ", action);
		}
	}


}
