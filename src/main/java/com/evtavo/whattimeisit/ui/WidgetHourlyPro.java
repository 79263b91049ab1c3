/*
 * A home-screen widget that speaks the time when its button is tapped. A tap sends a
 * package-scoped SPEAK_TIME_WIDGET broadcast. onReceive keeps the receiver and device awake and
 * hands the intent to a background handler that runs handleSpeakIntent. That method checks volume
 * and the speak setting, starts or stops a shared SpeakingTts, and schedules a main-thread poll
 * that redraws the widget until speaking ends. The static doChange and isFirstTime flags carry
 * state between these calls and onUpdate, which uses them to pick the button icon.
 */
package com.evtavo.whattimeisit.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.speech.AsyncHandlerHolder;
import app.speech.SpeakingTts;

import app.util2.AppUtils;
import app.util2.TalkingClockUtils;

import app.alarm.AlarmHelper;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.tools.ProgressDialogActivity;

public class WidgetHourlyPro extends AppWidgetProvider {

    /**
     * Shared text-to-speech helper kept across broadcasts; it is null until the first tap, and
     * again after releaseTts or widget deletion.
     */
    public static SpeakingTts ttsHelper = null;
    /**
     * In onUpdate, true selects the normal icon and false the speaking icon; it is set false when
     * speech starts and true when the poll sees speech end.
     */
    public static boolean doChange = true;
    /**
     * Set by the tap that creates the TTS helper; onUpdate shows the speaking icon for it and then
     * clears it.
     */
    public static boolean isFirstTime = false;

    /**
     * Handler and task of the current speaking poll, kept static so cancelSpeakDelay can remove
     * the pending task; each scheduleSpeakDelay call replaces both.
     */
    public static Handler speakDelayHandler = null;
    public static Runnable speakDelayTask = null;

    // update the UI
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
        int[] appWidgetIds) {
        // there may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_hourly_pro);
            views.setTextViewText(R.id.appwidget_text, context.getString(R.string.app_label_hourly));

            String msgTemp = "[WidgetHourlyPro] updateAppWidget doChange = " + doChange+
                    " mIsFirstTime = " + isFirstTime;
            // Example: after a tap doChange is false, so the speaking icon is shown; when the poll
            // finds speech over, it sets doChange true and the normal icon returns. isFirstTime is
            // cleared on the first widget drawn, so later widgets in the loop follow doChange
            // alone.
            if (doChange) {
                views.setImageViewResource(R.id.imageButton_my, R.drawable.ic_launcher_512);
            } else {
                views.setImageViewResource(R.id.imageButton_my, R.drawable.ic_launcher_512_change_web);
            }
            if (isFirstTime) {
                views.setImageViewResource(R.id.imageButton_my, R.drawable.ic_launcher_512_change_web);
                isFirstTime = false;
            }

            Intent i = new Intent("com.evtavo.whattimeisit.SPEAK_TIME_WIDGET");
            i.setPackage("com.evtavo.whattimeisit");
            // Request code 0 with flags 0 gives one PendingIntent shared by every widget instance,
            // so every button sends the same broadcast.
            PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(context.getApplicationContext(), 0, i, 0);
            views.setOnClickPendingIntent(R.id.imageButton_my, pendingIntent);

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Shuts down the TTS engine, drops the helper and resets doChange to the normal icon. The
     * helper is cleared only when its engine is non-null, which is why onDeleted also nulls it in
     * its finally block.
     */
    public static void releaseTts() {
        SpeakingTts tmp = ttsHelper;
        if (tmp != null) {
            TextToSpeech tts1 = tmp.tts;
            if (tts1 != null) {
                tts1.shutdown();
                ttsHelper.tts = null;
                ttsHelper = null;
            }
            doChange = true;
        }
    }
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        if (ttsHelper != null) {
            try {
                releaseTts();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ttsHelper = null;
            }
        }
        // Removes any pending speaking poll; doChange is reset only if a poll was scheduled.
        cancelSpeakDelay(context);
    }
    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }
    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    public static void forwardSpeakIntent(WidgetHourlyPro mtd, Context context, Intent mIntent) {
        mtd.handleSpeakIntent(context, mIntent);
    }
    @Override
    public void onReceive(final Context context, final Intent intent) {
        super.onReceive(context, intent);
        // Every action with a value goes on, widget updates included. The volume check in
        // handleSpeakIntent applies to the speak action only.
        if (intent.getAction() == null) {
            return;
        }
        // keep the receiver and the device awake while the intent is handled on the background handler
        final BroadcastReceiver.PendingResult pendingResult = goAsync();
        final PowerManager.WakeLock wakeLock = AlarmHelper.createWakeLock(context);
        wakeLock.acquire(10 * 60 * 1000L);

        Runnable mTmp = new Runnable() {
            @Override
            public void run( ) {
                forwardSpeakIntent(WidgetHourlyPro.this, context, intent);
                pendingResult.finish();
                wakeLock.release();
            }
        };
        AsyncHandlerHolder.HANDLER.post(mTmp);
    }
    /**
     * Runs on the background handler for each broadcast that has an action. For actions other than
     * the tap, it only takes a wake lock and reads the volume and ringer mode.
     */
    public final void handleSpeakIntent(Context context, Intent intent) {
        AlarmHelper.acquireWakeLock(context);

        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = 0;
        if (mgr != null) {
            streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        TalkingClockUtils.getRingerMode(context);

        boolean isContinueMvm = true;
        // On a button tap, a music volume of 0 shows a toast and the volume panel, then stops;
        // ADJUST_SAME leaves the level unchanged. A null AudioManager leaves streamVolume at 0, so
        // that case stops here as well.
        if (streamVolume <= 0 && "com.evtavo.whattimeisit.SPEAK_TIME_WIDGET".equalsIgnoreCase(intent.getAction())) {
            String msgTemp = context.getString(R.string.widget_volume_is_0);
            TalkingClockUtils.showDelayedToast(100, msgTemp, Toast.LENGTH_SHORT, context);

            if (mgr != null) {
                mgr.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME,
                    AudioManager.FLAG_SHOW_UI
                );
            }

            // do not speak while the volume is 0
            isContinueMvm = false;
        }

        if (!isContinueMvm) {
            return;
        }

        // The rest handles only the tap action; for any other action the method ends here.
        if ("com.evtavo.whattimeisit.SPEAK_TIME_WIDGET".equalsIgnoreCase(intent.getAction())) {
            if (!TalkingClockUtils.isSpeakEnabled(context)) {
                String msgTemp =
                        context.getString(R.string.widget_talking_clock_is_not_on);
                TalkingClockUtils.showDelayedToast(100, msgTemp, Toast.LENGTH_LONG, context);

                // With speaking turned off, the settings screen is opened through an activity
                // PendingIntent, and the method returns without touching the TTS helper or the
                // icons.
                Intent setting = new Intent(context, SettingsActivity.class);

                setting.setPackage("com.evtavo.whattimeisit");
                PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(),
                        0, setting, 0);

                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException ce) {
                    String msg = "[WidgetHourlyPro] PendingIntent: " + ce.getMessage();
                }

                return;
            }

            if (ttsHelper != null && ttsHelper.tts != null) {
                final TextToSpeech tts = ttsHelper.tts;
                isFirstTime = false;
                doChange = false;
                // A tap while speaking stops speech, with a short buzz first when vibration is on:
                // the pattern {0, 200, 100} waits 0 ms, vibrates 200 ms and pauses 100 ms, and -1
                // means no repeat.
                if (tts.isSpeaking()) {
                    if (TalkingClockUtils.isVibrationModeOn(context)) {
                        long[] pattern = { 0, 200, 100 };
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(pattern, -1);
                    }
                    ttsHelper.tts.stop();
                } else {
                    // A tap while idle reuses the helper: it polls every 1000 ms, makes sure the
                    // engine exists, and prepares the words to speak.
                    prepareAudio(context);
                    scheduleSpeakDelay(1000, context);

                    ttsHelper.ensureTts();
                    ttsHelper.prepareSpeakWord();
                }
            } else { // first time
                // A first tap, or a tap after the helper was released, creates the helper and
                // polls every 2000 ms.
                isFirstTime = true;

                doChange = false;
                prepareAudio(context);
                scheduleSpeakDelay(2000, context);

                ttsHelper = SpeakingTts.getInstance(context.getApplicationContext(), SpeakingTts.FROM_WIDGET, true);
            }

            refreshWidgets(context);
        }
    }

    /**
     * Posts a main-thread task that checks ProgressDialogActivity.isWidgetSpeaking every delay ms.
     * While speaking is reported, doChange stays false and the task re-posts itself. Once it is
     * not, the flags return to the normal icon, the widgets are redrawn and the poll is cancelled.
     */
    public void scheduleSpeakDelay(long delay, Context context) {
        // Return Looper for the main thread of this application
        speakDelayHandler = new Handler(Looper.getMainLooper());
        speakDelayTask = new Runnable() {
            @Override
            public void run () {
                try {
                    boolean progressVisibility = ProgressDialogActivity.isWidgetSpeaking();
                    if (!progressVisibility) {
                        isFirstTime = false; doChange = true;
                        // it will call onUpdate
                        refreshWidgets(context);

                        cancelSpeakDelay(context);
                    } else {
                        doChange = false;

                        speakDelayHandler.postDelayed(speakDelayTask, delay);
                    }
                } catch (NullPointerException e) {
                    String s = "setDelayForSpeakingHandler() " + e.getMessage();
                    AppUtils.showError(context, s);
                }
            }
        };
        if (speakDelayHandler != null) {
            // Causes the Runnable r to be added to the message queue, to be run after the
            // specified amount of time elapses
            speakDelayHandler.postDelayed(speakDelayTask, delay);
        }
    }

    /**
     * Redraws every placed instance of this widget by collecting their ids and running onUpdate,
     * which reads the current flags.
     */
    public void refreshWidgets(Context context) {
        AppWidgetManager appWidgetManager =
                AppWidgetManager.getInstance(context);

        ComponentName thisAppWidget = new ComponentName(context, WidgetHourlyPro.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);

        this.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    public final void prepareAudio(Context context) {
        if (TalkingClockUtils.isVibrationModeOn(context)) {
            TalkingClockUtils.vibrateAlert(context);
        }
    }

    /**
     * Removes the pending poll task and clears the shared fields. doChange returns to true only
     * when a poll handler existed, so the next redraw shows the normal icon.
     */
    public void cancelSpeakDelay(Context context) {
        try {
            if (speakDelayHandler != null) {
                doChange = true;
                if (speakDelayTask != null) {
                    speakDelayHandler.removeCallbacks(speakDelayTask);
                }
                speakDelayHandler = null;
                speakDelayTask = null;
            }
        } catch (NullPointerException e) {
            String s = "removeDelayForSpeakingHandler() " + e.getMessage();
            AppUtils.showError(context, s);
        }
    }
}
