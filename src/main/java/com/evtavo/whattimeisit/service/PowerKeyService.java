/*
 * Runs a foreground service that listens for screen on and off broadcasts while the talking clock
 * is powered on and the current hour falls on an alert day. It also keeps a repeating wake-up
 * alarm that broadcasts a restart action to StickyReceiver. onCreate promotes the service to the
 * foreground and, when the power and time settings are on, registers the receiver and restarts the
 * alarm. onDestroy removes the receiver and may shut down speech, then cancels or re-arms the
 * alarm based on TalkingClockUtils.powerStopRequested, and may start the sensor service. The
 * static foregroundStarted flag, shared by onCreate, onStartCommand and onDestroy, limits
 * startForeground to once per service life.
 */
package com.evtavo.whattimeisit.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;

import app.speech.SpeakingTts;

import app.util.CommonUtils;

import app.util2.AppUtils;
import app.util2.TalkingClockUtils;

import app.alarm.AlarmHelper;

import com.evtavo.whattimeisit.receiver.PowerKeyReceiver;
import com.evtavo.whattimeisit.receiver.StickyReceiver;

// TODO 기능 	  전원을 켰을 때 On/Off Action 을 받아서 스크린 상태에 따라
// 처리합니다.
// TODO 주의 전원 버튼을 켜야 동작함.
public class PowerKeyService extends Service {

    /**
     * Static, so it outlives a single instance; onDestroy resets it so the next creation calls
     * startForeground again.
     */
    public static boolean foregroundStarted = false;
    /**
     * Application context set in onCreate and onStartCommand; registerPowerKey, unregisterPowerKey
     * and registerStickyService all use it, so they need onCreate to have run first.
     */
    public Context context = null;
    // Event Speaking Text
    public SpeakingTts speaker = null;
    // Screen Filter On / OFF
    public IntentFilter screenFilter = null;
    /**
     * Null means not registered; unregisterPowerKey relies on this to skip unregistering.
     */
    public PowerKeyReceiver powerKeyReceiver = null;


    // Power Key
    public void registerPowerKey() {
        // Both conditions must hold, otherwise the call changes nothing; the hour passed in is the
        // current one.
        if (TalkingClockUtils.isPowerOn(context)
                && AppUtils.isAlertDays(TalkingClockUtils.getCurrentHour(), context)) {
            if (powerKeyReceiver == null) {
                powerKeyReceiver = new PowerKeyReceiver(context);
            }

            // Built once with both screen actions, so one receiver sees both transitions.
            if (screenFilter == null) {
                screenFilter = new IntentFilter();
                screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
                screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            }

            CommonUtils.discardConcat("[PowerKeyService] ", "registerPowerKey()");
            context.registerReceiver(powerKeyReceiver, screenFilter);
        }
    }

    public void unregisterPowerKey() {
        CommonUtils.discardConcat("[PowerKeyService] ", "unRegisterPowerKey()");

        // The speech engine is kept only while both the sensor and time settings are on; otherwise
        // it is shut down and every reference to it is dropped.
        if (!(TalkingClockUtils.isSensorOn(context) && TalkingClockUtils.isTimeActivated(context))) {
            if (speaker != null) {
                speaker.shutdownTts();
                speaker.tts = null;
                speaker = null;
            }
        }

        // unregisterReceiver throws on a receiver that is not registered, so the null check and
        // reset keep a second call from failing.
        if (powerKeyReceiver != null) {
            context.unregisterReceiver(powerKeyReceiver);
            powerKeyReceiver = null;
        }

        // Cleared so the next registration rebuilds the filter.
        screenFilter = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        context = this.getApplicationContext();
        CommonUtils.discardConcat("[PowerKeyService] ", "onCreate()");

        // Uses notification id 10001, the same id SensorService uses.
        if (!foregroundStarted) {
            startForeground(10001, AlarmHelper.buildForegroundNotification(this));
        }
        foregroundStarted = true;

        if (TalkingClockUtils.isPowerOn(context)) {
            if (TalkingClockUtils.isTimeActivated(context)) {
                // Cancelling before arming restarts the alarm schedule, with the first broadcast 1
                // s later at the current interval.
                registerPowerKey();

                registerStickyService(false);
                registerStickyService(true);
            }
        }
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        CommonUtils.discardConcat("[PowerKeyService] ", "onDestroy()");
        // Cleared before stopForeground so the next instance promotes itself again.
        foregroundStarted = false;
        stopForeground(true);

        unregisterPowerKey();

        // When a stop was requested the restart alarm is cancelled so the service stays down;
        // otherwise it is re-armed so StickyReceiver can bring it back.
        if (TalkingClockUtils.powerStopRequested) {
            registerStickyService(false);
        } else {
            registerStickyService(true);
        }

        // Starts the sensor service after this one goes, but only when both speaking and sensor
        // settings are on.
        if (TalkingClockUtils.isSpeakEnabled(context) && TalkingClockUtils.isSensorOn(context)) {
            CommonUtils.discardConcat("[PowerKeyService] ", "onDestroy() start sensorService()");
            TalkingClockUtils.startSensorService(context);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String message = "[PowerKeyService] " + "onStartCommand()";
        context = this.getApplicationContext();

        if (!foregroundStarted) {
            startForeground(10001, AlarmHelper.buildForegroundNotification(this));
        }
        foregroundStarted = true;

        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, and it is not read here.
        return START_STICKY;
    }


    /**
     * true arms the restart alarm and false cancels it; both build the same PendingIntent (same
     * class, action, request code 0), so cancel matches the alarm set earlier.
     */
    public void registerStickyService(boolean register) {
        String PRIFX = "[PowerKeyService]";
        String message = PRIFX + " registerStickyService() " + " = " + register;

        Intent intent = new Intent(context, StickyReceiver.class);
        intent.setAction("com.evtavo.whattimeisit.StickyReceiver.power.restart");
        PendingIntent pi = PendingIntent.getBroadcast(
                this.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);


        // 1000 * 30 * 60 = 1,800,000 ms (30 minutes); with the battery-high setting it becomes
        // 1000 * 5 * 60 = 300,000 ms (5 minutes).
        int timeInterval = 1000 * 30 * 60;
        if (TalkingClockUtils.isBatteryHighEnabled(context)) {
            timeInterval = 1000 * 5 * 60;
        }

        if (register) {
            // Battery-high mode uses setRepeating; otherwise setInexactRepeating lets the system
            // shift and batch deliveries.
            if (TalkingClockUtils.isBatteryHighEnabled(context)) {
                if (am != null) {
                    am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + 1000, timeInterval, pi);
                }
            } else {
                if (am != null) {
                    am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + 1000, timeInterval, pi);
                }
            }
        } else {
            if (am != null) {
                am.cancel(pi);
            }
        }
    }
}
