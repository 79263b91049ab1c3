/*
 * Runs the spoken time preview and toggles the play/pause icon on an optional floating action
 * button. The constructor calls doPreview, which either stops a preview already speaking or starts
 * one through speakPreview. speakPreview uses toasts to explain when the ringer mode would silence
 * speech, then calls vibAndSpeak and schedules showStatusDelayed. vibAndSpeak builds the
 * SpeakingTts and its TextToSpeech engine on first use and reuses them later; destroyTts and
 * stopSpeedPreview end or interrupt that engine. handler and pendingRunnable track the status
 * runnable queued on the main thread.
 */
package app.util2;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Toast;

import app.alarm.AlarmHelper;
import app.speech.SpeakingTts;
import app.util.CommonUtils;
import com.evtavo.whattimeisit.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SpeechPreview {
    public Context context;
    /**
     * Stays null until vibAndSpeak creates it; each method here that uses it checks both it and
     * its tts field first.
     */
    public SpeakingTts speakingTts = null;
    public FloatingActionButton fab;
    /**
     * handler and pendingRunnable are replaced on each showStatusDelayed call and cleared by the
     * runnable once it has run.
     */
    public Handler handler = null;
    public Runnable pendingRunnable = null;
    public static SpeechPreview instance;

    public SpeechPreview(Context context, FloatingActionButton fab, View view) {
        this.context = context;
        this.fab = fab;

        if (speakingTts != null) {
            try {
                if (speakingTts.tts != null) {
                    speakingTts.shutdownTts();
                    speakingTts.tts = null;
                    new StringBuilder().append("[Tools] ").append("destroyTTS  SpeakingTts.mTts.shutdown()").toString();
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // speakingTts is still null here, so doPreview takes its first-time path: speakPreview,
        // then the pause icon.
        doPreview();
    }

    /**
     * Does nothing when speaking is disabled. When isAlertDays is false it speaks immediately
     * without ringer checks.
     */
    public void speakPreview() {

        // With speaking disabled, nothing is spoken, toasted or scheduled.
        if (TalkingClockUtils.isSpeakEnabled(context)) {
            new StringBuilder().append("[Preview] ").append("doHourlyReminder isAlertDays").toString();
            if (!AppUtils.isAlertDays(TalkingClockUtils.getCurrentHour(), context)) {
                vibAndSpeak();
                showStatusDelayed(100);
                return;
            }
            String status = "";
            if (AppUtils.isAlertDays(TalkingClockUtils.getCurrentHour(), context)) {
                // In silent or vibrate ringer mode with the matching speak setting off, a toast
                // 100 ms later says nothing will be spoken. Normal ringer mode adds no toast.
                int ringerMode = TalkingClockUtils.getRingerMode(context);
                if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                    if (!TalkingClockUtils.isSilentModeSpeakOn(context)) {
                        status = context.getString(R.string.settings_speak_nothing_in_silent);
                        TalkingClockUtils.showDelayedToast(100, status, Toast.LENGTH_LONG, context);
                    }
                } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                    if (!TalkingClockUtils.isVibModeSpeakOn(context)) {
                        status = context.getString(R.string.settings_speak_nothing_in_vib);
                        TalkingClockUtils.showDelayedToast(100, status, Toast.LENGTH_LONG, context);
                    }
                }
            } else {
                if (fab != null) {
                    fab.setImageResource(android.R.drawable.ic_media_play);
                }
                StringBuilder sb = new StringBuilder();
                sb.append(TalkingClockUtils.getCurrentHour());
                sb.append(context.getString(R.string.time_hour));
                sb.append(" ");
                sb.append(TalkingClockUtils.getCurrentMinute());
                CommonUtils.appendResourceString(context, R.string.time_minute, sb, "");
                sb.append(context.getString(R.string.deactivated_time_go_mulitselect));
                status = sb.toString();
                TalkingClockUtils.showDelayedToast(100, status, Toast.LENGTH_LONG, context);
            }
            // Every enabled path reaches vibAndSpeak and a status update 100 ms later; the ringer
            // checks above only add the explanatory toast.
            vibAndSpeak();
            showStatusDelayed(100);
        }
    }

    /**
     * Acts as a toggle. A speaking engine is stopped, its volume restored, the play icon shown and
     * any vibration cancelled. Otherwise, including when no engine exists yet, speakPreview starts
     * a new preview. Exceptions are printed and swallowed.
     */
    public void doPreview() {
        TalkingClockUtils.sendScreenView("Settings LISTEN_PREVIEW", context);
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        try {
            if (speakingTts != null) {
                if (speakingTts.tts != null) {
                    if (speakingTts.tts.isSpeaking()) {
                        new StringBuilder().append("[Preview] ").append("doPreview() mSpeakingTts After... Going Stop and Restore Volume").toString();
                        speakingTts.tts.stop();
                        speakingTts.restoreOriginalVolume();
                        if (fab != null){
                            fab.setImageResource(android.R.drawable.ic_media_play);
                        }
                        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        if (v.hasVibrator()) {
                            v.cancel();
                        }
                    } else {
                        new StringBuilder().append("[Preview] ").append("doPreview() mSpeakingTts 2 Second Time Speak").toString();
                        speakPreview();
                    }
                } else {
                    new StringBuilder().append("[Preview] ").append("doPreview() mSpeakingTts 3 Second Time Speak").toString();
                    speakPreview();
                }
            } else {
                new StringBuilder().append("[Preview] ").append("doPreview() mSpeakingTts mSpeakingTts == null").toString();
                new StringBuilder().append("[Preview] ").append("SpeakingTTS mSpeakingTts First Time Speak ").toString();
                // The pause icon is set after speakPreview, so it shows even when speakPreview did
                // nothing because speaking is disabled.
                speakPreview();
                if (fab != null){
                    fab.setImageResource(android.R.drawable.ic_media_pause);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a runnable on the main looper that runs after mDelay ms. It works out a status code
     * from the current settings and toasts the hour and minute when the hour is outside
     * isAlertDays. Each call creates a new Handler and overwrites handler and pendingRunnable, so
     * only the latest runnable is tracked.
     */
    public void showStatusDelayed(long mDelay) {
        handler = new Handler(Looper.getMainLooper());

        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                String currentStatus;
                int mStatus;
                Context context = SpeechPreview.this.context;
                AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                if (TalkingClockUtils.isSpeakEnabled(context)) {
                    new StringBuilder().append("[Tools] ").append("getCurrentStatus isAlertDays").toString();
                    // Status codes: 7 is outside isAlertDays, 0 is silent mode with speaking
                    // off, 2 is vibrate mode with speaking off, 6 is speaking disabled, and 4
                    // covers every other case.
                    if (!AppUtils.isAlertDays(TalkingClockUtils.getCurrentHour(), context)){
                        mStatus = 7;
                    } else if (AppUtils.isAlertDays(TalkingClockUtils.getCurrentHour(), context)) {
                        // Ringer mode matters only inside the isAlertDays hours, and normal ringer
                        // mode always yields code 4.
                        int ringerMode = TalkingClockUtils.getRingerMode(context);
                        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                            if (!TalkingClockUtils.isSilentModeSpeakOn(context)) {
                                mStatus = 0;
                            } else {
                                mStatus = 4;
                            }
                        } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                            if (!TalkingClockUtils.isVibModeSpeakOn(context)) {
                                mStatus = 2;
                            } else {
                                mStatus = 4;
                            }
                        } else {
                            mStatus = 4;
                        }
                    } else {
                        mStatus = 5;
                    }
                } else {
                    mStatus = 6;
                }
                // Codes other than 4 map to a detail string: 2 to preview_detail_vib, 0 to
                // preview_detail_silent, 7 to preview_detail_no_set_days, and 6 to
                // preview_detail_time.
                if (mStatus != 4) {
                    int res = R.string.preview_detail_time;
                    if (mStatus == 3 || mStatus == 2) {
                        res =  R.string.preview_detail_vib;
                    } else if (mStatus == 1 || mStatus == 0) {
                        res =  R.string.preview_detail_silent;
                    } else if (mStatus == 7) {
                        res =  R.string.preview_detail_no_set_days;
                    }
                    else { res = R.string.preview_detail_time; }
                    currentStatus = context.getString(res);
                } else {
                    // Code 4 builds the playing text from the listen_preview_playing label with ":
                    // ", followed by the front message, date, full time and back message joined by
                    // single spaces. Each message falls back to its default resource when unset.
                    StringBuilder status2 = new StringBuilder();
                    CommonUtils.appendResourceString(context, R.string.listen_preview_playing, status2, ": ");

                    {
                        status2.append(TalkingClockUtils.getPreferenceString("front_message", context.getString(R.string.default_speaking_text_summary), context)).append(" ").append(AlarmHelper.getDateString(context, false)).append(" ").append(TalkingClockUtils.getFullTimeText(context)).append(" ").append(TalkingClockUtils.getPreferenceString("back_message", context.getString(R.string.default_speaking_text_back_summary), context));
                    }
                    currentStatus = status2.toString();
                }

                if (mStatus == 5) {
                    StringBuilder status = new StringBuilder();
                    status.append(TalkingClockUtils.getCurrentHour());
                    status.append(context.getString(R.string.time_hour));
                    status.append("  ");
                    status.append(TalkingClockUtils.getCurrentMinute());
                    CommonUtils.appendResourceString(context, R.string.time_minute, status, "");
                    status.append(context.getString(R.string.deactivated_time_go_mulitselect));

                    TalkingClockUtils.showDelayedToast(100, status.toString(), Toast.LENGTH_LONG, context);
                }
                // For code 7, the toast reads the hour, the time_hour label, two spaces, the
                // minute, the time_minute label and the deactivated_time_go_mulitselect text. At
                // 9:05 it starts with "9", then the hour label, then "  5".
                if (mStatus == 7) {
                    StringBuilder status = new StringBuilder();
                    status.append(TalkingClockUtils.getCurrentHour());
                    status.append(context.getString(R.string.time_hour));
                    status.append("  ");
                    status.append(TalkingClockUtils.getCurrentMinute());
                    CommonUtils.appendResourceString(context, R.string.time_minute, status, "");
                    status.append(context.getString(R.string.deactivated_time_go_mulitselect));

                    TalkingClockUtils.showDelayedToast(100, status.toString(), Toast.LENGTH_LONG, context);
                }

                // Clears the fields once the status has run, unless a later call has replaced them
                // with its own still-queued runnable.
                if (handler != null && pendingRunnable == this) {
                    CommonUtils.discardConcat("[Preview] ", "removeDelayForDB");
                    if (pendingRunnable != null) {
                        handler.removeCallbacks(pendingRunnable);
                    }
                    handler = null;
                    pendingRunnable = null;
                }
            }
        };

        if (handler != null) handler.postDelayed(pendingRunnable, mDelay);
    }

    /**
     * Restores the original volume before shutting the engine down, then drops both references so
     * the next vibAndSpeak builds a new SpeakingTts. If speakingTts exists but its tts is already
     * null, the instance is left as it is.
     */
    public void destroyTts() {
        if (speakingTts != null){
            if (speakingTts.tts != null) {
                speakingTts.restoreOriginalVolume();
                speakingTts.tts.shutdown();
                speakingTts.tts = null;
                speakingTts = null;
            }
        }
    }

    /**
     * Interrupts speech only when the engine is speaking, and keeps the engine and instance for
     * reuse. Unlike the stop path in doPreview, it leaves the volume and icon untouched.
     */
    public void stopSpeedPreview() {
        CommonUtils.joinToBuilder("[Preview] ", "stopSpeedPreview() mSpeakingTts: ").append(speakingTts).toString();
        try {
            if (speakingTts != null) {
                if (speakingTts.tts != null) {
                    if (speakingTts.tts.isSpeaking()) {
                        speakingTts.tts.stop();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the pause icon first. The first call builds the SpeakingTts and its engine; later calls
     * reuse the instance through ensureTts and prepareSpeakWord.
     */
    public void vibAndSpeak() {
        CommonUtils.joinToBuilder("[Preview] ", "vibAndSpeak() this.mSpeakingTts = ").append(speakingTts).toString();

        if (fab != null){
            fab.setImageResource(android.R.drawable.ic_media_pause);
        }

        if (speakingTts == null) {
            try {
                speakingTts = SpeakingTts.getInstance(context, SpeakingTts.FROM_PREVIEW, true);
                // TextToSpeech binds to its engine asynchronously and reports readiness to
                // initListener, so this engine cannot speak before that callback. If construction
                // throws after getInstance succeeded, speakingTts stays set with a null tts, and
                // the next call goes to the reuse branch.
                speakingTts.tts = new TextToSpeech(context, speakingTts.initListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            speakingTts.ensureTts();
            speakingTts.prepareSpeakWord();
        }
    }
}
