/*
 * Shows a small progress activity that, 600 ms after creation, posts a ProgressTicker built from
 * the "whichClass" extra to the main looper. Its handler, runnable, bar and counters are static so
 * the ticker and other classes can reach them. Static helpers report whether the preview, sensor
 * or widget speech engine is busy. cancelDelay removes the pending ticker and resets state, and
 * onDestroy calls it.
 */
package com.evtavo.whattimeisit.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.speech.SpeakingTts;

import app.util.CommonUtils;

import app.util2.ProgressTicker;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.service.SensorService;
import com.evtavo.whattimeisit.ui.SettingsActivity;
import com.evtavo.whattimeisit.ui.WidgetHourlyPro;

public class ProgressDialogActivity extends AppCompatActivity {
    /**
     * Points to the most recently created dialog; each onCreate overwrites it.
     */
    public static Context dialogContext = null;
    public static AppCompatActivity dialogActivity = null;
    public static Handler delayHandler = null;
    public static Runnable delayRunnable = null;
    /**
     * Reset to 0 on create, on cancelDelay and on destroy.
     */
    public static int progressCount = 0;
    public static int progressTicks;
    public static int progressLimit;
    public static ProgressBar progressBar = null;
    public static Handler pendingHandler = null;
    public static Runnable pendingRunnable = null;
    public static boolean dialogShown = false;

    // 액티비티 만들기
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Must come before super.onCreate and setContentView, since window features cannot be
        // requested once content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // getExtras() must not be null; if the bundle lacks the key, getInt returns 0.
        int whichClass = getIntent().getExtras().getInt("whichClass");

        dialogContext = this;
        dialogActivity = this;

        progressCount = 0;

        setContentView(R.layout.activity_progress_dialog);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_delay);

        // Main looper, so the ticker runs on the UI thread and can update progressBar.
        delayHandler = new Handler(Looper.getMainLooper());

        delayRunnable = new ProgressTicker(whichClass);

        if (delayHandler != null) {
            // The first tick runs 600 ms after creation.
            delayHandler.postDelayed(delayRunnable, 600L);
        }
    }

    /// 미리듣기 TTS 가 말하는 중인지 체크 하기 SPEAK TTS
    public static boolean isSpeakingPreview() {
        String CLASS_TAG = "[ProgressDialogActivity ]";

        boolean isSpeaking = false;

        // A missing preview speaker counts as busy (true), as does speech during a call; otherwise
        // the engine is asked, and a speaker whose tts is null gives false.
        if (SettingsActivity.preview.speakingTts == null) {
            CommonUtils.discardConcat(CLASS_TAG, "isSpeakingPreview() mSpeakingTts == null Return <----");
            return true;
        }

        if (SpeakingTts.speakingInCall) {
            CommonUtils.discardConcat(CLASS_TAG, "isSpeakingPreview() isSpeaking = true <----");
            return true;
        }

        if (SettingsActivity.preview.speakingTts != null) {
            if (SettingsActivity.preview.speakingTts.tts != null) {
                isSpeaking = SettingsActivity.preview.speakingTts.tts.isSpeaking();
            }
        }

        return isSpeaking;
    }

    // 스피커가 동작 중인지 체크한다. SPEAK TTS
    public static boolean isSensorSpeaking() {
        // Same rule for the sensor speaker; if getInstance has to construct an object, its speaker
        // is null and the result is true.
        if (SensorService.getInstance().speaker == null) {
            return true;
        }

        if (SpeakingTts.speakingInCall) {
            return true;
        }

        boolean isSpeaking = false;
        if (SensorService.getInstance().speaker != null) {
            if (SensorService.getInstance().speaker != null) {
                if (SensorService.getInstance().speaker.tts != null) {
                    isSpeaking = SensorService.getInstance().speaker.tts.isSpeaking();
                }
            }
        }

        return isSpeaking;
    }

    /**
     * Unlike the other helpers, a missing widget helper or engine counts as not speaking (false).
     */
    public static boolean isWidgetSpeaking() {
        boolean boolIsSpeaking = false;

        if (WidgetHourlyPro.ttsHelper != null) {
            if (WidgetHourlyPro.ttsHelper != null) {
                if (WidgetHourlyPro.ttsHelper.tts != null) {
                    boolIsSpeaking = WidgetHourlyPro.ttsHelper.tts.isSpeaking();
                }
            }
        }
        return boolIsSpeaking;

    }

    /**
     * The callback is removed before the handler is dropped, so the ticker cannot fire after
     * cancelling; repeat calls only reset the bar and count again.
     */
    public static void cancelDelay() {
        if (delayHandler != null) {
            if (delayRunnable != null) {
                delayHandler.removeCallbacks(delayRunnable);
            }

            delayHandler = null;
            delayRunnable = null;
        }
        progressBar = null;

        progressCount = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the ticker so it does not run against a destroyed activity.
        cancelDelay();

        progressCount  = 0;
    }
}
