/*
 * Restarts or stops the sensor and power-key speaking services when one of two custom restart
 * actions arrives. onReceive holds a wake lock with no timeout and defers to a shared handler
 * under goAsync; the posted task releases both after handleIntent returns. For each action, the
 * service starts only when speaking, its own mode and the time window are all on and it is not
 * already running. The sensor service also needs a non-interactive screen. When the settings are
 * not all on, a stop flag is set for that service instead.
 */
package com.evtavo.whattimeisit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.content.ContextCompat;

import app.alarm.AlarmHelper;

import app.util.CommonUtils;
import app.util2.TalkingClockUtils;
import app.speech.AsyncHandlerHolder;

import com.evtavo.whattimeisit.service.PowerKeyService;
import com.evtavo.whattimeisit.service.SensorService;

public class StickyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {

		final PendingResult pendingIntentResult = goAsync();

		final PowerManager.WakeLock wakeLock = AlarmHelper.createWakeLock(context);
		// Acquired without a timeout, so the release in the posted task is the only thing that
		// frees it.
		wakeLock.acquire();

		final Runnable task = new Runnable() {
			@Override
			public void run() {
				dispatchIntent(StickyReceiver.this, context, intent);
				pendingIntentResult.finish();
				wakeLock.release();
			}
		};

		// 핸들러로 넘겨 처리
		AsyncHandlerHolder.HANDLER.post(task);
	}

	public static void dispatchIntent(StickyReceiver stickyReceiver, final Context context, final Intent intent) {
		stickyReceiver.handleIntent(context, intent);
	}

	public final void handleIntent(Context context, Intent intent) {
		AlarmHelper.acquireWakeLock(context);

		if (intent.getAction() != null) {
			CommonUtils.joinToBuilder("[StickyReceiver] ", "handleIntent()  = ").append(intent.getAction()).toString();

			// 1. Sensor 서비스
			if (intent.getAction().equals("com.evtavo.whattimeisit.StickyReceiver.sensor.restart")) {
				Intent i = new Intent(context, SensorService.class);
				i.setPackage(context.getPackageName());

				// 말하기, 센서말하기, 시간 조건이 모두 켜진 경우에만
				if (TalkingClockUtils.isSpeakEnabled(context) &&
						(TalkingClockUtils.isSensorOn(context)) &&
						TalkingClockUtils.isTimeActivated(context)) {

						// 화면이 꺼져 있고 서비스가 돌고 있지 않을 때만 시작
						if (!TalkingClockUtils.isScreenInteractive(context) == true && TalkingClockUtils.isServiceRunning("com.evtavo.whattimeisit.service.SensorService", context) == false) {
							// The foregroundStarted flags of both services are cleared here,
							// although only the sensor service is started.
							SensorService.foregroundStarted = false;
							PowerKeyService.foregroundStarted = false;
							// From Android O on, a service started from the background has to go
							// through startForegroundService.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

								ContextCompat.startForegroundService(context, i);
							} else {

								context.startService(i);
							}
						}

				// 조건이 맞지 않으면 서비스 종료
				} else {

						// Stopping goes through setStopSensorService rather than a direct
						// stopService call, whatever state the service is in.
						TalkingClockUtils.setStopSensorService(true, context);

						String sensorMessage = "[StickyReceiver] " + "handleIntent() sensor not a day OR not the time";
				}

				// 2. Power 서비스
			} else if (intent.getAction().equals("com.evtavo.whattimeisit.StickyReceiver.power.restart")) {
				Intent i = new Intent(context, PowerKeyService.class);
				i.setPackage(context.getPackageName());

				// 말하기, 파워말하기, 시간 조건이 모두 켜진 경우에만
				if (TalkingClockUtils.isSpeakEnabled(context) &&
						(TalkingClockUtils.isPowerOn(context)) &&
						TalkingClockUtils.isTimeActivated(context)) {
						// 서비스가 돌고 있지 않을 때만 시작
						if (TalkingClockUtils.isServiceRunning("com.evtavo.whattimeisit.service.PowerKeyService", context) == false) {
							SensorService.foregroundStarted = false;
							PowerKeyService.foregroundStarted = false;
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

								ContextCompat.startForegroundService(context, i);
							} else {

								context.startService(i);
							}
						}

				// 조건이 맞지 않으면 서비스 종료
				} else {

						TalkingClockUtils.setStopPowerService(true, context);

						String powerMessage = "[StickyReceiver] " + "handleIntent() power not a day OR not the time";
				}
			}

		} else {
			CommonUtils.discardConcat("[StickyReceiver] ", "handleIntent()  = null");
		}
	}

}
