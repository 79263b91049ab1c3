/*
 * Follows headset plug broadcasts that carry a "state" extra. When a headset that was plugged in
 * is removed, it stops an ongoing TTS announcement, unless the headset-speaker setting is on.
 * onReceive switches to goAsync, holds a wake lock and does the work 10 ms later on the main
 * thread. The pending result is finished and the lock released at the end of that posted runnable.
 * The static isHeadsetConnected remembers the last plug state between broadcasts.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import app.alarm.AlarmHelper;
import app.speech.SpeakingTts;
import app.util.CommonUtils;
import app.util2.AppUtils;
import app.util2.TalkingClockUtils;

public class HeadSetReceiver extends BroadcastReceiver {

    public static boolean isHeadsetConnected = false;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final PendingResult pendingResult = goAsync();
        final PowerManager.WakeLock wakeLock = AlarmHelper.createWakeLock(context);
        // The wake lock times out on its own after 10*60*1000 ms, or 10 minutes, if it is never
        // released.
        wakeLock.acquire(10*60*1000L /*10 minutes*/);
        if (null == intent) {
            return;
        }

        CommonUtils.startBuilder("[HeadSetReceiver] headSetReceiver() state = ").append(intent.getIntExtra("state", 0)).toString();

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int state = intent.getIntExtra("state", 0);
                if (state == 1) {
                    isHeadsetConnected = true;
                } else {
                    try {
                        // Only a change from plugged (state 1 seen earlier) to unplugged (state 0)
                        // stops the shared TTS. Any other non-1 state just clears the flag.
                        if (isHeadsetConnected && state == 0) {
                            if (!TalkingClockUtils.getDefaultPreferenceBool("key_settings_headset_speaker", false, context)) {
                                if (SpeakingTts.instance.tts != null) {
                                    if (SpeakingTts.instance.tts.isSpeaking()) {
                                        SpeakingTts.instance.tts.stop();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.showErrorOnlyDebug(context, e.getMessage(), e.getMessage());
                    }
                    isHeadsetConnected = false;
                }
                // Finishing and releasing inside the delayed runnable keeps the broadcast alive
                // and the device awake until the posted work has run.
                pendingResult.finish();
                wakeLock.release();
            }
        }, 10);
    }
}
