package com.evtavo.whattimeisit.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.alarm.AlarmHelper;

import app.util.CommonUtils;

import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.preference.SensorScreenOnOffSwitchPreference;
import com.evtavo.whattimeisit.service.PowerKeyService;
import com.evtavo.whattimeisit.ui.SettingsActivity;

/**
 * Handles the notification's action buttons: OFF_APP, OFF_SENSOR, ON_DRIVING_SENSOR and OFF_POWER.
 * When all three SettingsActivity preferences are non-null, it updates those preferences and
 * recreates the activity. Otherwise it writes shared preferences and starts or stops the services
 * directly.
 */
public class NotificationReceiver extends BroadcastReceiver {

	/**
	 * Filled on first use from SettingsActivity.currentActivity and never cleared here, so later
	 * receives reuse the same instance; SettingsActivity.onDestroy clears it.
	 */
	public static SettingsActivity settingsActivity = null;
	/**
	 * Assigned on every receive. DeleteHistoryTask and runClearHistory read it, so it must be set
	 * before either of them runs.
	 */
	public static Context appContext;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// 디버그
		CommonUtils.discardConcat("[NotificationReceiver ]", "NotificationReceiver onReceive");

		appContext = context;

		PowerManager.WakeLock wakeLock = AlarmHelper.createWakeLock(context);
		// The timed acquire caps the hold at 10 min (600,000 ms), even on paths that return before
		// release is called.
		wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);

		AlarmHelper.acquireWakeLock(appContext);

		if (settingsActivity == null) {
			settingsActivity = ((SettingsActivity) SettingsActivity.currentActivity);
		}

		boolean isDestoyed = SettingsActivity.isActivityFinished;

		// 디버그 문자열만 만들고 출력하지 않음
		String destroyedMessage = "[NotificationReceiver ]" + "isDestroyed() 1 = " + isDestoyed;

		// 1. 액티비티가 살아 있는 경우
		if ((SettingsActivity.speakPreference != null) && (SettingsActivity.sensorPreference != null) && (SettingsActivity.powerKeyPreference != null)) {
			// [초기화] 알림상태바 초기화
			TalkingClockUtils.cancelAllNotifications(context);

			String activityMessage = "[NotificationReceiver ]" + "NotificationReceiver handleIntent 1.Activity";

			// 알람상태바에서 말하기 OFF 클릭 시
			if ("com.evtavo.whattimeisit.OFF_APP".equals(intent.getAction())) {

				// This is the same as isChecked() being true. Only a checked speak preference is
				// turned off; otherwise the "already deactivated" toast is shown.
				if ((SettingsActivity.speakPreference != null) && !(SettingsActivity.speakPreference.isChecked() == false)) {
					// 말하기 모드 비활성화
					SettingsActivity.speakPreference.setChecked(false);

					// [피드백] 비활성화 처리하셨습니다.
					TalkingClockUtils.showDelayedToast(100L, context.getString(R.string.go_deactivating_all), Toast.LENGTH_LONG, context);

					// 액티비티 갱신
					recreateActivity();

					TalkingClockUtils.postDelayedTask(context);

				} else {
					// [피드백] 이미 비활성화 되어 있습니다.
					TalkingClockUtils.showDelayedToast(100L, context.getString(R.string.go_deactivate_already), Toast.LENGTH_LONG, context);
				}

				// 알람상태바에서 센서말하기모드 OFF 클릭 시
			} else if ("com.evtavo.whattimeisit.OFF_SENSOR".equals(intent.getAction())) {

				// 센서말하기가 켜져 있거나 설정이 체크되어 있으면 비활성화, 아니면 활성화
				if (TalkingClockUtils.isSensorOn(context) == true || (SettingsActivity.sensorPreference != null && SettingsActivity.sensorPreference.isChecked())) {
					// Sensor 말하기모드 비활성화
					SettingsActivity.sensorPreference.setChecked(false);

					// 센서말하기, 동작 취소했음을 저장
					TalkingClockUtils.saveSensorMode(false, context);

					// [피드백]
					String feedback = null;

					// 파워말하기 활성화 상태의 경우
					if (SettingsActivity.powerKeyPreference.isChecked()) {
						// Power speaking stays on, so only the sensor is reported as turned off.
						feedback = context.getString(R.string.go_deactivating_sensor);
						// 센서말하기 및 파워말하기 모두 비활성화
					} else {
						feedback = context.getString(R.string.go_deactivating_all_but_widget_on);
					}
					TalkingClockUtils.showDelayedToast(100L, feedback, Toast.LENGTH_LONG, context);

					// 액티비티 갱신
					recreateActivity();

					TalkingClockUtils.postDelayedTask(context);

				} else {
					// Sensor 말하기모드 활성화
					if (SettingsActivity.sensorPreference != null) {
						SettingsActivity.sensorPreference.setChecked(true);
					}

					// 센서말하기, 동작 활성화했음을 저장
					TalkingClockUtils.saveSensorMode(true, context);

					// [피드백] 활성화 처리하셨습니다.
					TalkingClockUtils.showDelayedToast(100L, context.getString(R.string.go_activating_sensor), Toast.LENGTH_LONG, context);

					// 액티비티 갱신
					recreateActivity();

					TalkingClockUtils.postDelayedTask(context);
					// The enable branches release and return here. All other branches fall through
					// to the release at the end of onReceive.
					wakeLock.release();

					return;
				}

			} else if ("com.evtavo.whattimeisit.ON_DRIVING_SENSOR".equals(intent.getAction())) {
				// [피드백] 핸즈프리 모드 적용
				boolean checked = false;

				// This is a toggle: the stored hands-free flag is inverted and written back.
				if (SensorScreenOnOffSwitchPreference.isScreenOnOffEnabled(context) == true) {
					// 핸즈프리 체크 OFF
					checked = false;

				} else {
					// 핸즈프리 체크 ON
					checked = true;
				}
				SensorScreenOnOffSwitchPreference.setScreenOnOffEnabled(context, checked);

				// 액티비티 갱신
				recreateActivity();

				TalkingClockUtils.postDelayedTask(context);

				// 알람상태바에서 파워말하기모드 OFF 클릭 시
			} else if ("com.evtavo.whattimeisit.OFF_POWER".equals(intent.getAction())) {

				// 파워말하기가 켜져 있거나 설정이 체크되어 있으면 비활성화, 아니면 활성화
				if (TalkingClockUtils.isPowerOn(context) == true || (SettingsActivity.powerKeyPreference != null && SettingsActivity.powerKeyPreference.isChecked())) {
					// 파워말하기 모드 비활성화
					SettingsActivity.powerKeyPreference.setChecked(false);

					// 파워말하기, 동작 취소 했음을 저장
					TalkingClockUtils.savePowerMode(false, context);

					// [피드백]
					String feedback = null;

					// 센서말하기 활성화 상태의 경우
					if (SettingsActivity.sensorPreference.isChecked()) {
						// 파워말하기만 종료 (센서만 활성화)
						feedback = context.getString(R.string.go_deactivating_power);

						// 센서말하기 및 파워말하기 모두 비활성화
					} else {
						feedback = context.getString(R.string.go_deactivating_all_but_widget_on);
					}
					TalkingClockUtils.showDelayedToast(100L, feedback, Toast.LENGTH_LONG, context);

					// 액티비티 갱신
					recreateActivity();

					TalkingClockUtils.postDelayedTask(context);

				} else {
					// 파워말하기모드 활성화
					if (SettingsActivity.powerKeyPreference != null) {
						SettingsActivity.powerKeyPreference.setChecked(true);
					}

					// 파워말하기, 동작 활성화했음을 저장
					TalkingClockUtils.savePowerMode(true, context);

					// [피드백]
					TalkingClockUtils.showDelayedToast(100L, context.getString(R.string.go_activating_power), Toast.LENGTH_LONG, context);

					// 액티비티 갱신
					recreateActivity();

					TalkingClockUtils.postDelayedTask(context);
					wakeLock.release();

					return;
				}
			}

		} else {
			// 2. 액티비티가 종료된 경우
			// 알림 모두 삭제
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// getSystemService may return null, so the notifications are cleared only when a
			// manager is available.
			if (notificationManager != null) {
				notificationManager.cancelAll();
			}

			String historyMessage = "[NotificationReceiver ]" + "NotificationReceiver handleIntent 2.Delete History";

			// 알람상태바에서 말하기 OFF 클릭 시
			if ("com.evtavo.whattimeisit.OFF_APP".equals(intent.getAction())) {

				// commit() writes synchronously, so the speak flag is stored before the background
				// task starts.
				PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean("key_settings_speak", false).commit();

				String speakMessage = "[Tools] " + "setSpeakModeCommit() = " + false;

				DeleteHistoryTask task = new DeleteHistoryTask();
				// Runs on the thread pool rather than the default serial executor, so it does not
				// queue behind other AsyncTasks.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				// 알람상태바에서 센서말하기모드 OFF 클릭 시
			} else if ("com.evtavo.whattimeisit.OFF_SENSOR".equals(intent.getAction())) {
				if (TalkingClockUtils.isSensorOn(appContext)) {
					// Disable!
					TalkingClockUtils.saveSensorMode(false, appContext);

					if (TalkingClockUtils.isServiceRunning("com.evtavo.whattimeisit.service.SensorService", appContext) == true) {
						TalkingClockUtils.setStopSensorService(true, appContext);
					}

					// [피드백]
					String feedback = null;

					// 파워말하기 활성화 상태의 경우
					if (TalkingClockUtils.isPowerOn(appContext)) {
						// 센서말하기만 종료 (파워만 활성화)
						feedback = appContext.getString(R.string.go_deactivating_sensor);

						// 센서말하기 및 파워말하기 모두 비활성화
					} else {
						feedback = appContext.getString(R.string.go_deactivating_all_but_widget_on);
					}

					TalkingClockUtils.showDelayedToast(100L, feedback, Toast.LENGTH_LONG, appContext);
					TalkingClockUtils.postDelayedTask(appContext);

				} else {
					// Enable!
					TalkingClockUtils.saveSensorMode(true, appContext);
					TalkingClockUtils.startSensorService(appContext);
				}

			} else if ("com.evtavo.whattimeisit.ON_DRIVING_SENSOR".equals(intent.getAction())) {
				// [피드백] 핸즈프리 모드 적용
				boolean checked = false;

				if (SensorScreenOnOffSwitchPreference.isScreenOnOffEnabled(context) == true) {
					// 핸즈프리 체크 OFF
					checked = false;

				} else {
					// 핸즈프리 체크 ON
					checked = true;
				}
				SensorScreenOnOffSwitchPreference.setScreenOnOffEnabled(context, checked);

				// 알람상태바에서 파워말하기모드 OFF 클릭 시
			} else if ("com.evtavo.whattimeisit.OFF_POWER".equals(intent.getAction())) {
				if (TalkingClockUtils.isPowerOn(appContext)) {
					// Disable!
					TalkingClockUtils.savePowerMode(false, appContext);

					if (TalkingClockUtils.isServiceRunning("com.evtavo.whattimeisit.service.PowerKeyService", appContext) == true) {
						TalkingClockUtils.setStopPowerService(true, appContext);
					}

					// [피드백]
					String feedback = null;

					// 센서말하기 활성화 상태의 경우
					if (TalkingClockUtils.isSensorOn(appContext)) {
						// 파워말하기만 종료 (센서만 활성화)
						feedback = appContext.getString(R.string.go_deactivating_power);

						// 센서말하기 및 파워말하기 모두 비활성화
					} else {
						feedback = appContext.getString(R.string.go_deactivating_all_but_widget_on);
					}

					TalkingClockUtils.showDelayedToast(100L, feedback, Toast.LENGTH_LONG, appContext);
					TalkingClockUtils.postDelayedTask(appContext);

					// Enable!
				} else {
					TalkingClockUtils.savePowerMode(true, appContext);
					// Starts the service only when it is not already running. The activation toast
					// appears only when a start actually happens.
					if (TalkingClockUtils.isServiceRunning("com.evtavo.whattimeisit.service.PowerKeyService", appContext) == false) {
						Intent i = new Intent(appContext, PowerKeyService.class);
						// The explicit component plus package keeps this intent bound to this app.
						i.setPackage("com.evtavo.whattimeisit");

						// From API 26, a service started while the app is in the background must
						// be started as a foreground service.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							ContextCompat.startForegroundService(appContext, i);
						} else {
							appContext.startService(i);
						}

						TalkingClockUtils.showDelayedToast(100L, appContext.getString(R.string.go_activating_power), Toast.LENGTH_LONG, appContext);
					}
					TalkingClockUtils.postDelayedTask(appContext);
				}

			}

		}

		wakeLock.release();
	}

	/**
	 * A non-static inner class, so each task holds a reference to the receiver that created it.
	 */
	public class DeleteHistoryTask extends AsyncTask<Void, Void, Void> {

		@Override
		public Void doInBackground(Void... arg0) {
			// Runs off the main thread. The toast and the service stops follow in onPostExecute,
			// on the main thread.
			runClearHistory();
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			TalkingClockUtils.showDelayedToast(100L, appContext.getString(R.string.go_deactivating_all), Toast.LENGTH_LONG, appContext);

			TalkingClockUtils.setStopSensorService(true, appContext);
			TalkingClockUtils.setStopPowerService(true, appContext);

			super.onPostExecute(result);
		}

	}

	/**
	 * Disables alarms with ids 1 through 25: i runs 0..24 and is offset by one.
	 */
	public final void runClearHistory() {
		// id 1 ~ 25 알람 모두 비활성화
		for (int i = 0; i < 25; i++) {
			AlarmHelper.setAlarmEnabledById(appContext, i + 1, false);
		}
	}

	// 액티비티 강제로 다시 그리기
	public void recreateActivity() {
		// 디버그
		CommonUtils.discardConcat("[NotificationReceiver ]", "reCreateActivity()");

		// 액티비티 강제로 갱신하기
		if (settingsActivity == null) {
			settingsActivity = ((SettingsActivity) SettingsActivity.currentActivity);
			CommonUtils.discardConcat("[NotificationReceiver ]", "reCreateActivity() = null");
		}

		// When the cache is empty, this requires SettingsActivity.currentActivity to be non-null.
		settingsActivity.recreate();
	}

}
