/*
 * Runs a foreground service that listens to the proximity sensor and speaks the time when a
 * reading reports a nonzero distance. Screen state, settings and alert days decide whether it
 * speaks. onCreate stores the static instance, promotes to the foreground, sets skipNextSpeak, and
 * then either registers the listener with a restart alarm or stops itself. onSensorChanged filters
 * events and calls announceTime, which may wake the screen and creates, reuses or stops the
 * SpeakingTts speaker. onDestroy unregisters the listener, drops the speaker, and cancels or
 * re-arms a repeating alarm to StickyReceiver depending on TalkingClockUtils.sensorStopRequested.
 */
package com.evtavo.whattimeisit.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import app.speech.SpeakingTts;

import app.util2.AppUtils;
import app.util2.TalkingClockUtils;

import app.alarm.AlarmHelper;

import com.evtavo.whattimeisit.preference.SensorScreenOnOffSwitchPreference;
import com.evtavo.whattimeisit.preference.SensorSmartCoverSwitchPreference;
import com.evtavo.whattimeisit.receiver.StickyReceiver;

public class SensorService extends Service implements SensorEventListener{
    /**
     * Set in onCreate so other classes, such as ProgressDialogActivity, can reach this service's
     * speaker.
     */
    public static SensorService instance; // 외부에서 사용하기위해 static으로 생성;
	public SensorManager sensorManager = null;
	public static boolean foregroundStarted = false;
	public PowerManager.WakeLock screenWakeLock;
	public Sensor proximitySensor;
	public Context context = null;
	/**
	 * One-shot flag, set when the service starts with the screen off; announceTime clears it and
	 * swallows that one announcement.
	 */
	public boolean skipNextSpeak = false;
	public SpeakingTts speaker = null;

	/**
	 * The binder declares no methods, so a bound client gets only a handle.
	 */
	public final IBinder binder = new SensorBinder();
	public class SensorBinder extends Binder {
	}


	/**
	 * Each check returns early without speaking; with needToSpeak false, only the checks and the
	 * screen wake step can run.
	 */
	public void announceTime(boolean needToSpeak) {
		if (skipNextSpeak) {
			skipNextSpeak = false;
			return;
		}

		// With the screen on/off option off, nothing is spoken while the screen is interactive.
		if (!SensorScreenOnOffSwitchPreference.isScreenOnOffEnabled(context)
				&& TalkingClockUtils.isScreenInteractive(context)) {
			return;
		}
		
		// Time announcements off: both the sensor and power services are flagged to stop instead
		// of speaking.
		if (!TalkingClockUtils.isTimeActivated(context)) {
			TalkingClockUtils.setStopSensorService(true, context);
			TalkingClockUtils.setStopPowerService(true, context);
			return;
		}
		
		if (!TalkingClockUtils.canSpeakNow(context)) {
			return;
		}
		
		String message = "SensorService needToSpeak: " + needToSpeak;

		// With the smart-cover switch on, a wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen
		// on and is released at once; ON_AFTER_RELEASE keeps the screen lit briefly afterwards,
		// and the 10 * 60 * 1000 = 600,000 ms timeout caps the hold.
		if (SensorSmartCoverSwitchPreference.isSwitchOn(context, false)) {
			try {
				if (screenWakeLock == null) {
					PowerManager pm = (PowerManager) context
							.getSystemService(Context.POWER_SERVICE);
					if (pm != null) {
						screenWakeLock = pm
								.newWakeLock(
										PowerManager.ACQUIRE_CAUSES_WAKEUP
												| PowerManager.ON_AFTER_RELEASE
												| PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
										"talkingClock::Screen On");
						screenWakeLock.acquire(10 * 60 * 1000L);
					}

					if (screenWakeLock != null) {
						screenWakeLock.release();
						screenWakeLock = null;
					}
				}
			} catch (NullPointerException ne) {
				String CLASS_TAG = "turnOnScreenWhenOnTime() ";
				// A NullPointerException in the wake step is reported through AppUtils.showError,
				// and the speech step still runs.
				AppUtils.showError(context, CLASS_TAG + ne.getMessage());
			}
		}

		// The speaker is created on first need and recreated if its engine is gone. If it is
		// already speaking, a new trigger stops it instead of queueing; otherwise the engine is
		// ensured and the words prepared.
		if (speaker == null) {
			if (needToSpeak) {
				speaker = SpeakingTts.getInstance(context, SpeakingTts.FROM_SENSOR, true);
			}
		} else if (speaker != null && needToSpeak) {
			if (speaker.tts == null) {
				speaker = SpeakingTts.getInstance(context, SpeakingTts.FROM_SENSOR, true);
			} else {
				if (speaker.tts.isSpeaking()) {
					speaker.stopTts();
				} else {
					speaker.ensureTts();
					speaker.prepareSpeakWord();
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
        String PREF_PREFIX = "[SensorService] ";
        String message = PREF_PREFIX + "onCreate() "
				+ "mIsStartedForeground: " + foregroundStarted;
		super.onCreate();

		context = this.getApplicationContext();
		instance = this;

		if (!foregroundStarted) {
			startForeground(10001, AlarmHelper.buildForegroundNotification(this));
		}
		foregroundStarted = true;

		// Screen off sets skipNextSpeak. Screen on with power off clears it. Screen on with power
		// on keeps the service running but sets sensorStopRequested, so onDestroy will cancel the
		// restart alarm.
		if (!TalkingClockUtils.isScreenInteractive(context)) {
			skipNextSpeak = true;
		} else {
			if (!TalkingClockUtils.isPowerOn(context)) {
				skipNextSpeak = false;
			} else {
				TalkingClockUtils.sensorStopRequested = true;
			}
		}

		// Not an alert day: the stop is flagged and stopSelf is called. onDestroy follows later,
		// and the unregister call matters only if sensorManager was already set.
		if (!AppUtils.isAlertDays(TalkingClockUtils.getCurrentHour(), context)) {
			TalkingClockUtils.sensorStopRequested = true;
			stopSelf();
			if (sensorManager != null) {
				sensorManager.unregisterListener(this, proximitySensor);
			}
			return;
		}

		if (AppUtils.isAlertDays(TalkingClockUtils.getCurrentHour(), context)) {
			// Reads the sensor setting straight from default preferences, with false if it is
			// unset.
			if (TalkingClockUtils.getDefaultPreferenceBool("key_settings_sensor", false, context)) {
				// Cancel then arm resets the restart alarm schedule before listening begins.
				registerStickyService(false);
				registerStickyService(true);

				sensorManager = (SensorManager) context
						.getSystemService(Context.SENSOR_SERVICE);

				if (sensorManager != null) {
					proximitySensor = sensorManager
							.getDefaultSensor(Sensor.TYPE_PROXIMITY);
				}
				if (sensorManager != null) {
					// Events arrive at the normal delay rate and go to onSensorChanged.
					sensorManager.registerListener(this, proximitySensor,
							SensorManager.SENSOR_DELAY_NORMAL);
				}
			} else {
				TalkingClockUtils.sensorStopRequested = true;
				stopSelf();
				if (sensorManager != null) {
					sensorManager.unregisterListener(this, proximitySensor);
				}
			}
		} else {
			TalkingClockUtils.sensorStopRequested = true;
			stopSelf();
			if (sensorManager != null) {
				sensorManager.unregisterListener(this, proximitySensor);
			}
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		foregroundStarted = false;
		stopForeground(true);

		if (sensorManager != null) {
			// This overload removes the listener from every sensor it was registered on.
			sensorManager.unregisterListener(this);
		}

		skipNextSpeak = false;

		// The engine is shut down unless power and time are both on; the field is nulled either
		// way.
		if (!(TalkingClockUtils.isPowerOn(context) && TalkingClockUtils.isTimeActivated(context))) {
			if (speaker != null) {
				speaker.shutdownTts();
				speaker.tts = null;
				speaker = null;
			}
		}
		speaker = null;

        // A requested stop cancels the restart alarm. Otherwise it is re-armed only while the
        // sensor and time settings are on, and is left as is in any other case.
        if (TalkingClockUtils.sensorStopRequested) {
            registerStickyService(false);
        } else {
            if (TalkingClockUtils.isSensorOn(context) && TalkingClockUtils.isTimeActivated(context)) {
                registerStickyService(true);
            }
        }
	}


    /**
     * Returns the instance stored by onCreate; when there is none, it returns a directly
     * constructed object whose fields, such as speaker, start null.
     */
    public static SensorService getInstance() {
        if (instance == null) {
            instance = new SensorService(); 
        }
        return instance;
    }
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// For a proximity sensor, values[0] is the distance in centimetres; 0 means something is
		// near.
		float distance = event.values[0];

		if (!SensorScreenOnOffSwitchPreference.isScreenOnOffEnabled(context)
				&& TalkingClockUtils.isScreenInteractive(context)) {
			return;
		}

		// Only nonzero readings speak: covering the sensor (0) is ignored, and uncovering it (for
		// example 5.0) triggers announceTime(true).
		if (distance != 0) {
			announceTime(true);
		}
	}
	
	/**
	 * Mirrors PowerKeyService's alarm logic, but with a sensor-specific action, so the two
	 * PendingIntents differ and the alarms do not replace each other.
	 */
	public void registerStickyService(boolean register) {
        String PREF_PREFIX = "[SensorService]";
		String message = PREF_PREFIX + " registerStickyService() " + " = " + register;

		Intent intent = new Intent(context, StickyReceiver.class);
		intent.setAction("com.evtavo.whattimeisit.StickyReceiver.sensor.restart");
		PendingIntent pi = PendingIntent.getBroadcast(this.getApplicationContext(), 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// 1,800,000 ms (30 minutes) by default, and 300,000 ms (5 minutes) with the battery-high
		// setting.
		int timeInterval = 1000 * 30 * 60;
		if (TalkingClockUtils.isBatteryHighEnabled(context)) {
			timeInterval = 1000 * 5 * 60;
		}

		if (register) {
			if (TalkingClockUtils.isBatteryHighEnabled(context)) {

				if (am != null) {
					am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
							SystemClock.elapsedRealtime() + 1000, timeInterval,
							pi);
				}
			} else {
				if (am != null) {
					am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
							SystemClock.elapsedRealtime() + 1000, timeInterval,
							pi);
				}
			}
		} else {
			if (am != null) {
				am.cancel(pi);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String PREF_PREFIX = "[SensorService] ";
		String message = PREF_PREFIX
				+ "onStartCommand() " + " mIsStartedForeground: " + foregroundStarted;

		if (!foregroundStarted) {
			startForeground(10001, AlarmHelper.buildForegroundNotification(this));
		}
		foregroundStarted = true;

		// START_STICKY asks for recreation after a kill; the intent is not read.
		return START_STICKY;
	}
}
