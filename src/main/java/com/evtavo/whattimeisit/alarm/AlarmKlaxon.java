/*
 * Speaks the time once for each start. The service goes into the foreground and stops at once when
 * the phone may not speak. Otherwise it wraps the TTS progress listener so that the service stops
 * after an utterance finishes while countSpeak is 1. onDestroy releases the wake lock held in
 * AlarmHelper and shuts the TTS down.
 */
package com.evtavo.whattimeisit.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.speech.tts.UtteranceProgressListener;

import app.alarm.AlarmHelper;
import app.speech.SpeakingTts;
import app.util2.TalkingClockUtils;

/**
 * The service for com.evtavo.whattimeisit.ALARM_ALERT, started by AlarmReceiver: it speaks the
 * time in the foreground, then releases the alarm wake lock and stops itself.
 */
public class AlarmKlaxon extends Service {
    public SpeakingTts speakingTts;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForeground comes before any early return, so the service is in the foreground on
        // every path. 10001 is the notification id.
        startForeground(10001, AlarmHelper.buildForegroundNotification(this));
        // Silent and vibrate mode are honoured as on the sensor and power key paths.
        if (!TalkingClockUtils.canSpeakNow(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        speakingTts = SpeakingTts.getInstance(this, -1, true);
        // The existing listener is kept and every callback is forwarded to it, so SpeakingTts's
        // own handling still runs. The wrapper only adds the stop.
        final UtteranceProgressListener listener = speakingTts.progressListener;
        speakingTts.progressListener = new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                listener.onStart(utteranceId);
            }

            @Override
            public void onDone(String utteranceId) {
                listener.onDone(utteranceId);
                // Only a finished utterance with countSpeak equal to 1 stops the service. onError
                // forwards the call and does not stop it.
                if (speakingTts.countSpeak == 1) {
                    stopSelf();
                }
            }

            @Override
            public void onError(String utteranceId) {
                listener.onError(utteranceId);
            }
        };
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The wake lock is a static field shared with AlarmHelper. release() on a lock that is not
        // held throws, hence the isHeld check. Nulling the field keeps a later destroy from
        // touching the same lock again.
        if (AlarmHelper.cachedWakeLock != null) {
            if (AlarmHelper.cachedWakeLock.isHeld()) {
                AlarmHelper.cachedWakeLock.release();
            }
            AlarmHelper.cachedWakeLock = null;
        }
        // speakingTts is still null when the service stopped at the canSpeakNow check.
        if (speakingTts != null) {
            speakingTts.shutdownTts();
        }
        super.onDestroy();
    }
}
