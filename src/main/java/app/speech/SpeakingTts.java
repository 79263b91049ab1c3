/*
 * Builds a spoken sentence from the clock and saved front, back and hourly texts, then speaks it
 * through an Android TextToSpeech engine owned by the helper that getInstance keeps as the shared
 * instance. The constructor starts the engine asynchronously. Its init listener marks it ready,
 * builds and speaks the sentence through prepareSpeakWord, and attaches the progress listener,
 * while a background task waits until init reports. speak checks call state, background music,
 * headset routing and volume mode, sets the stream volume and then speaks. The progress listener
 * repeats the sentence as configured and gives back volume and audio focus when an utterance ends
 * or fails. Static flags and the settings screen's FAB icon are updated along the way.
 */
package app.speech;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import app.alarm.AlarmHelper;

import app.receiver.HeadSetReceiver;
import app.util2.TalkingClockUtils;
import app.util2.AppUtils;

import app.util.CommonUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.alarm.AlarmKlaxon;
import com.evtavo.whattimeisit.preference.AmPmSwitchPreference;
import com.evtavo.whattimeisit.preference.MusicControlPreference;
import com.evtavo.whattimeisit.preference.SpeakingRepeatPreference;
import com.evtavo.whattimeisit.preference.SpeakingTimeStylePreference;
import com.evtavo.whattimeisit.preference.Time24ModeSwitchPreference;
import com.evtavo.whattimeisit.preference.TimeSwitchPreference;
import com.evtavo.whattimeisit.receiver.PowerKeyReceiver;
import com.evtavo.whattimeisit.service.SensorService;
import com.evtavo.whattimeisit.ui.SettingsActivity;
import com.evtavo.whattimeisit.ui.WidgetHourlyPro;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

/**
 * Shared text-to-speech helper. It builds the spoken time message, waits for the engine, sets
 * volume and audio focus around each utterance, repeats it as configured and updates the settings
 * screen's button icon. getInstance keeps one shared instance.
 */
public class SpeakingTts  {
    /**
     * Used for preferences, system services and resources; when it is an AlarmKlaxon service,
     * stopTts and shutdownTts stop that service.
     */
    public    Context context;

    /**
     * Set to null by stopTts and shutdownTts; speak only calls the engine while this is non-null.
     */
    public  TextToSpeech    tts           = null;                      // TTS Engine

    /**
     * Set true at the end of every prepareSpeakWord call and never cleared in this class.
     */
    public  boolean             speakPrepared           = false;      // Speak 준비물 준비 완료.
    /**
     * Written only with true, by onInit, shutdownTts and the waiting task, so once set it stays
     * set for this helper.
     */
    public  boolean             stopAsync               = false;      // AsyncTask loop를 끝내기 위해서.
    /**
     * Written only by onInit: true when init succeeded and the default locale's language is
     * neither missing nor unsupported.
     */
    public  boolean             readyForTts             = false;      // TTS가 Ready 상태인가를 Flag로 알려준다.
    /**
     * Built by prepareSpeakWord and spoken again by onDone for repeats; null until the first
     * build.
     */
    public    String            speakWord               = null;       // Speak 할 MSG
    /**
     * Last value returned by tts.speak; stays -1 until a speak call on a live engine has run, and
     * is what prepareSpeakWord returns.
     */
    public    int               resultOfSpeak           = -1;         // speak() 결과 값
    /**
     * Assigned only in getInstance; a forced creation replaces it and it is never set back to null
     * here.
     */
    public static SpeakingTts instance = null;
    /**
     * Caller code, one of the FROM_ constants or the -1 default; it selects where the engine is
     * stored, whether stream volume is managed and the analytics label.
     */
    public  int                 from                   = -1;


    /**
     * True from an utterance's onStart until its onDone or onError, and also cleared by
     * resetSpeaking and by a speak skipped for a call.
     */
    public static boolean speakingInCall = false;
    /**
     * Set true when a transient focus request is granted and false when it fails; any other result
     * leaves it unchanged.
     */
    public static boolean audioFocusTemporary = false;
    /**
     * Runs once for each engine created with it, after the engine finishes binding.
     */
    public TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {
        @SuppressLint("NewApi")
        @Override
        public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) {
                int result = -100;
                if (tts != null) {
                    // setLanguage returns a LANG_ code; with no engine the -100 placeholder
                    // matches neither failure code below, so that case also counts as ready.
                    result = tts.setLanguage(Locale.getDefault());
                }
                if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                    readyForTts = true;
                    CommonUtils.startBuilder("[Speaking] onInit SUCCESS mReadyForTts = ").append(readyForTts).toString();


                    // readyForTts is already true here, so prepareSpeakWord speaks the freshly
                    // built sentence at once instead of starting a wait.
                    prepareSpeakWord();

                    // TTS Customization
                    onTtsReady(false);

                } else {
                    // Language data is missing or unsupported: the user is told and sent to the
                    // engine's data installer. FLAG_ACTIVITY_NEW_TASK is needed because
                    // startActivity is called on a plain context, not an activity.
                    TalkingClockUtils.showToast(context, R.string.set_tts_engine_language, false);
                    Intent installIntent = new Intent();
                    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(installIntent);
                }
            } else {

                // Init failed: the helper stays not ready and no sentence is built or spoken from
                // this callback.
                readyForTts = false;
                String errMsg = "[Speaking] onInit Could not initialize TextToSpeech. status = " + status;
                String tag = "[Speaking] onInit Could not initialize TextToSpeech. mTts = " + tts;

            }
            // Init has reported, so a wait for the engine ends whatever the status.
            stopAsync = true;
            // The progress listener is attached only here, once init has reported, so onStart,
            // onDone and onError reach this helper after that point.
            if (tts != null) {
                tts.setOnUtteranceProgressListener(progressListener);
            }
        }
    };

    public static SpeakingTts getInstance(Context context, int from, boolean isFromRcvStart ) {
        // isFromRcvStart forces a fresh helper that replaces the shared instance and shuts the
        // replaced one's engine down, stopping it first if it is speaking. Otherwise the existing
        // helper is returned with its from value unchanged.
        if (instance == null || isFromRcvStart ) {
            SpeakingTts old = instance;
            instance = new SpeakingTts(context, from, isFromRcvStart);
            instance.from = from ;
            // A speaking old engine is stopped first so its audio does not overlap the new helper;
            // an error is passed to showErrorOnlyDebug and does not block the replacement.
            if (old != null && old.tts != null && old.tts.isSpeaking()) {
                try {
                    old.stopTts();
                } catch (Exception e) {
                    AppUtils.showErrorOnlyDebug(instance.context, instance.getClass().getSimpleName() + " SpeakingTTS() 1",e.getMessage());
                } finally {
                }
            }
            // shutdownTts also detaches the old helper's call-state listener and ends any wait
            // still running on it.
            if (old != null) {
                old.shutdownTts();
            }
        }

        CommonUtils.startBuilder("[Speaking] getInstance() mSpeakingTTS: ").append(instance).toString();
        return instance;
    }

    /**
     * Field initializers, including phoneStateListener and progressListener declared further down,
     * have already run here, so the listener registered below is non-null. The engine is created
     * asynchronously, and onInit reports on it later.
     */
    public SpeakingTts(Context context, int from ,boolean isFromRcvStart ) {
        String tag =  "[Speaking] ****************************** SpeakingTTS mFrom = " + from + " ***************************************";

        this.from = from;
        this.context = context;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // callState holds only the state read here. speak and adjustVolumeForSpeak query
        // telephonyManager again each time.
        this.callState = telephonyManager.getCallState();

        // create object and guard initialization error
        try {
            // TextToSpeech
            if (this.tts == null) {
                tag = "[Speaking] SpeakingTTS NEW mFrom = " + this.from;
                // The sensor, power key and widget owners are given this helper first, and the
                // engine is stored on it through them. FROM_PREVIEW creates no engine, so tts
                // stays null and speak skips the speak call.
                if (this.from == FROM_SENSOR) {
                    SensorService.getInstance().speaker = this;
                    SensorService.instance.speaker.tts = new TextToSpeech(context, initListener);
                } else if (this.from == FROM_POWER_KEY) {
                    PowerKeyReceiver.getInstance(context).speakingTts = this;
                    PowerKeyReceiver.instance.speakingTts.tts = new TextToSpeech(context, initListener);
                } else if (this.from == FROM_PREVIEW) {
                    // preview은 TTS를 만들지 않는다.
                } else if (this.from == FROM_WIDGET) {
                    WidgetHourlyPro.ttsHelper = this;
                    WidgetHourlyPro.ttsHelper.tts = new TextToSpeech(context, initListener);
                } else {
                    // Any other from value, including the -1 default, keeps the engine on this
                    // helper directly.
                    this.tts = new TextToSpeech(context, initListener);
                }

            } else {
                ensureTts();

                // TTS Customization

                prepareSpeakWord();
            }
        } catch (ExceptionInInitializerError | Exception e) {
            // A failed creation leaves tts unassigned and readyForTts false; the helper is still
            // returned by getInstance.
            e.printStackTrace();
        }
    }

    /**
     * Asks for transient focus on the music stream with no focus-change listener; isMayDuck lets
     * other audio keep playing at a lower level instead of pausing.
     */
    public static void requestAudioFocus(Context context,boolean isMayDuck) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int result = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        if(am != null)
            result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,  isMayDuck ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK : AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        // A granted request returns 1, the same value as AUDIOFOCUS_GAIN, so this branch is the
        // granted case.
        if(result == AudioManager.AUDIOFOCUS_GAIN){
            audioFocusTemporary = true;
        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED){
            audioFocusTemporary = false;
        }
        CommonUtils.startBuilder("[Speaking] AUDIOFOCUS_GAIN temporary:").append(audioFocusTemporary).toString();
    }


    /**
     * Engine callbacks may arrive off the main thread, so every icon change goes through
     * setImageDelayed, which posts to the main looper.
     */
    @SuppressLint("NewApi")
    public UtteranceProgressListener progressListener = new UtteranceProgressListener() {

        @Override
        public void onStart(String utteranceId) {
            setSpeakingInCall(true);

            // FAB Image re-itemaized
            setImageDelayed(100, android.R.drawable.ic_media_pause);
            // Both posts share the 100 ms delay and run in the order they were posted, so the
            // app's own stop icon is the one left showing.
            setImageDelayed(100, R.drawable.ic_fab_stop);
        }

        @Override
        public void onError(String utteranceId) {
            CommonUtils.discardConcat("[Speaking] onError utteranceId = " , utteranceId);
            setSpeakingInCall(false);

            // stop the alarm alert service
            try {
                // An error stops the service started for the ALARM_ALERT action.
                context.getApplicationContext().stopService(new Intent("com.evtavo.whattimeisit.ALARM_ALERT").setPackage("com.evtavo.whattimeisit"));
            } catch (IllegalArgumentException e) {
                // Only an IllegalArgumentException from stopService is reported here; the icon,
                // focus and volume cleanup below still runs.
                AppUtils.showError(context, "speak() onError stopService");
            } finally {
            }

            // handle FAB
            setImageDelayed(100, android.R.drawable.ic_media_play);
            setImageDelayed(100, R.drawable.ic_fab_play);

            // A failed utterance gives back the focus and stream volume taken for it, the same as
            // a finished one.
            abandonAudioFocus(context);
            restoreOriginalVolume();

            TalkingClockUtils.sendScreenView("onError = "+ utteranceId, context);
        }

        @Override
        public void onDone(String utteranceId) {

            // Repeat word
            CommonUtils.startBuilder("[Speaking] onDone mCountSpeak: ").append(countSpeak).toString();
            // countSpeak counts utterances already spoken, starting at 1. With a repeat value of
            // 3, the first onDone sees 3 > 1, sets 2 and speaks again 400 ms later. The second
            // sets 3 and speaks once more. The third sees 3 == 3 and resets to 1, giving three
            // utterances. A value of 1 never repeats.
            int repeat = SpeakingRepeatPreference.getSpeakingRepeatValue(context);

            if (repeat > countSpeak) {
                countSpeak++;
                // The repeat runs on the main looper and goes through the whole speak flow again,
                // so call state, music control and volume are checked anew for it.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        speak(speakWord);
                    }
                }, 400);
            } else if (repeat == countSpeak) {
                countSpeak = 1;
            }
            // The flag and icon are reset even when a repeat is pending; the repeated utterance's
            // onStart sets them again.
            setSpeakingInCall(false);

            // handle FAB
            setImageDelayed(100, android.R.drawable.ic_media_play);
            setImageDelayed(100, R.drawable.ic_fab_play);
            Configuration config = context.getResources().getConfiguration();
            Locale locale = config.locale;

            // Analytics are sent after each completed utterance, repeats included.
            if (speakWord != null) {
                TalkingClockUtils.sendScreenView(speakWord+", "+locale.getCountry(), context);
                reportSpeakInfo();
            }

            // init params map to prepare for next job
            if (speakParams != null) {
                // speak builds a new map when this is null, so each utterance starts from fresh
                // parameters.
                speakParams.clear();
                speakParams = null;
            }

            // restore system original volume
            abandonAudioFocus(context);
            // Volume is restored after each utterance; a pending repeat raises it again through
            // adjustVolumeForSpeak before speaking.
            restoreOriginalVolume();

        }
    };




    /**
     * Restores the play icon and reports the sentence, as onDone does, for paths that end without
     * an utterance. Unlike onDone it does not restore volume itself; stopTts does that only when
     * an engine still existed.
     */
    public final void resetSpeaking() {
        setSpeakingInCall(false);


        stopTts();

        // handle FAB
        setImageDelayed(100, android.R.drawable.ic_media_play);
        setImageDelayed(100, R.drawable.ic_fab_play);


        if (speakWord != null) {
            TalkingClockUtils.sendScreenView("SYSTEM VOLUME MODE SPEAK", context);
            reportSpeakInfo();
        }

        // init params map to prepare for next job
        if (speakParams != null) {
            speakParams.clear();
            speakParams = null;
        }
    }




    /**
     * Builds speakWord from preferences and the clock, then speaks it or waits for the engine.
     * With time speaking on, the parts are front text, date, time and back text joined by spaces,
     * then a '.' and the hourly text, as in 'front date quarter past 3 back.hourly'. The returned
     * resultOfSpeak reflects this call only when the engine was already ready.
     */
    public int prepareSpeakWord() {
        Context context = this.context;
        boolean isTimeSpeak = TimeSwitchPreference.isSwitchOnOff(context, true);


        StringBuilder speakBuilder = new StringBuilder();
        if (isTimeSpeak) {
            speakBuilder.append(TalkingClockUtils.getPreferenceString("front_message", context.getString(R.string.default_speaking_text_summary), context));
            speakBuilder.append(" ");

            speakBuilder.append(AlarmHelper.getDateString(context, false));
            speakBuilder.append(" ");

            boolean is24hMode = Time24ModeSwitchPreference.isTime24hMode(context, false);
            String speakTime = "";
            // Numeric style is used in 24-hour mode or when the English common style is off; the
            // worded 'quarter past' style is used only in 12-hour mode with that style on.
            if (is24hMode || !SpeakingTimeStylePreference.isEnglishCommonStyle(context)) {

                if (!AmPmSwitchPreference.isAmPm(context)) {
                    // Without AM/PM the hour and minute texts are joined directly, with no
                    // separator added.
                    speakTime = TalkingClockUtils.getSpokenTimeText(context) + TalkingClockUtils.getSpokenMinuteText(context);
                } else {

                    boolean isCountryChina = false;
                    Configuration config = context.getResources().getConfiguration();
                    String lang = config.locale.getLanguage();

                    if (lang.equalsIgnoreCase("zh") || lang.equalsIgnoreCase("zh_CN")) {
                        isCountryChina = true;
                    }

                    // Korean, Chinese and Japanese put the AM/PM word before the time; other
                    // languages get it after the minutes with no space added.
                    if (TalkingClockUtils.isKorean(context) || isCountryChina || context.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("zh_TW") ||
                    TalkingClockUtils.isJapanese(context)) {
                        speakTime = TalkingClockUtils.getAmPmString() + " " + TalkingClockUtils.getSpokenTimeText(context) + TalkingClockUtils.getSpokenMinuteText(context);
                    } else {
                        speakTime = TalkingClockUtils.getSpokenTimeText(context) + TalkingClockUtils.getSpokenMinuteText(context) + "" + TalkingClockUtils.getAmPmString();
                    }

                }
            } else {

                // English style: "quarter past 3", "ten minutes to 4"
                Calendar now = Calendar.getInstance();
                long timeNow = now.getTimeInMillis();

                Calendar then = Calendar.getInstance();
                then.setTimeInMillis(timeNow);

                int thenHour = then.get(Calendar.HOUR_OF_DAY);
                // HOUR_OF_DAY 0 to 23 becomes a 1 to 12 clock hour: 0 gives 12 and 13 to 23 give 1
                // to 11, so 15:40 starts as hour 3, minute 40.
                if(thenHour==0){ thenHour=12;} if(thenHour>12){thenHour=thenHour-12;} int thenMin = then.get(Calendar.MINUTE); String[] mostUsed = { "" , "five minutes" , "ten minutes" , "quarter" , "twenty minutes" , "twenty five minutes" , "half"};

                boolean past = true;
                // After the half hour the text counts down to the next hour: 3:40 becomes hour 4,
                // minute 20, 'to', giving 'twenty minutes to 4'.
                if(thenMin>30){thenHour++;thenMin=60-thenMin;past=false;}
                // Needed when the hour was 12: 12:45 moves to 13 and wraps to 1, giving 'quarter
                // to 1'.
                if(thenHour>12){thenHour=thenHour-12;}

                // Minutes divisible by 5 use the word table at minute/5, which is 0 to 6 because
                // minutes are now at most 30. Other minutes stay numeric, with 1 spoken as 'one
                // minute'. So 3:07 gives '7 minutes past 3' and 3:30 gives 'half past 3'.
                int timeDiv5=thenMin%5; int pos=0; if(timeDiv5==0){pos=thenMin/5;}
                String thenTime = thenMin+" minutes";
                if(timeDiv5==0){thenTime=mostUsed[pos];} else if(thenMin==1){thenTime = "one minute";}

                String word = "";
                // On the hour the table's first entry and ' o'clock' are used without 'past' or
                // 'to', so midnight reads '12 o'clock'.
                if (thenMin == 0) word = " o'clock";

                thenTime += thenMin == 0 ? "" : past ? " past " : " to ";

                speakTime = thenTime + thenHour + word;
                String getVal = "DateUtilgetUKStyleTimeStr = " + speakTime;

                // AM/PM
                if (AmPmSwitchPreference.isAmPm(context)) {
                    // AM/PM comes from the real time, not the advanced hour, so 23:40 reads
                    // 'twenty minutes to 12 p.m.'.
                    word = now.get(Calendar.AM_PM) == Calendar.AM ? "a.m." : "p.m.";
                    speakTime = CommonUtils.concatThreeParts(speakTime, " ", word);
                }
            }

            speakBuilder.append(speakTime);
            speakBuilder.append(" ");
        }
        else { // 설정에서 시간을 말할 필요 없으면
            // With time speaking off, only the front and back texts are used, with no space added
            // between them.
            speakBuilder.append(TalkingClockUtils.getPreferenceString("front_message", context.getString(R.string.default_speaking_text_summary), context));
        }
        speakBuilder.append(TalkingClockUtils.getPreferenceString("back_message", context.getString(R.string.default_speaking_text_back_summary), context));

        // hourly
        String hourlything    = TalkingClockUtils.getNextHourlyText(context, TalkingClockUtils.getAlarmOrNull(context));
        String hourlyTag = "[Tools] makeSpeakWord hourlyText: " + hourlything;
        // The hourly text is appended after a '.' in both branches.
        speakWord = speakBuilder.toString() + "." + hourlything;

        CommonUtils.startBuilder("[Speaking] prepareSpeakWord() mTts         = ").append(tts).toString();
        String wordTag = "[Speaking] prepareSpeakWord() mDoSpeakWord = " + speakWord;
        String readyTag = "[Speaking] prepareSpeakWord() mReadyForTts = " + readyForTts;
        String stopTag = "[Speaking] prepareSpeakWord() mStopAsync   = " + stopAsync;

        speakPrepared = true;
        if (speakPrepared) {
            // Before onInit has marked the engine ready, a waiting task is started, and onInit
            // later calls this method again to speak. Once the engine is ready, the sentence is
            // spoken at once.
            if (!readyForTts) {
                try {
                    new WaitAndSpeakTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } catch (RejectedExecutionException e) {
                    // A rejected task only means the wait is skipped; a successful onInit still
                    // rebuilds and speaks the sentence.
                    AppUtils.showError(this.context, CommonUtils.startBuilder("prepareSpeakWord ").append(e.getLocalizedMessage()).toString());
                }
            } else {
                speak(speakWord);
            }
        }
        return resultOfSpeak;
    }

    /**
     * Sends one analytics event per item, each grouped under the 'Sentence: ...' text: engines,
     * caller, feature settings, AM/PM word, locale, device, SDK, ringer mode and volume mode. A
     * failure while sending is only printed, and the events after it are skipped.
     */
    public void reportSpeakInfo() {

        Configuration config = context.getResources().getConfiguration();
        Locale locale = config.locale;

        int am = TalkingClockUtils.getRingerMode(context);
        String amStr= "";
        // Maps the ringer mode to the label sent as MODE; unknown modes get a fallback label.
        switch (am) {
            case AudioManager.RINGER_MODE_SILENT: amStr="무음"; break;
            case AudioManager.RINGER_MODE_VIBRATE: amStr="진동"; break;
            case AudioManager.RINGER_MODE_NORMAL: amStr="소리"; break;
            default: amStr="사리쇼"; break;
        }

        String sentence ="";
        if (locale != null) {
            try {
                sentence = "Sentence: " + speakWord ;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
            }
        }

        int fromid = from;
        String strFrom = "WHERE ARE YOU FROM?";

        // Unrecognised from values, such as the -1 default, keep the placeholder label.
        if (fromid == FROM_SENSOR) {
            strFrom = "FROM_SENSOR";
        }else if (fromid == FROM_POWER_KEY) {
            strFrom = "FROM_POWER";
        }else if (fromid == FROM_PREVIEW) {
            strFrom = "FROM_PREVIEW";
        }else if (fromid == FROM_WIDGET) {
            strFrom = "FROM_WIDGET";
        }

        try{
            // The engine list is sent only while an engine exists, so after stopTts or shutdownTts
            // it is left out.
            if (tts!=null)
                TalkingClockUtils.sendAnalyticsEvent(context, sentence, "Engines", tts.getEngines().toString());

            TalkingClockUtils.sendAnalyticsEvent(context, sentence, "From", strFrom);


            TalkingClockUtils.sendAnalyticsEvent(context, sentence, "F Power Key", String.valueOf(TalkingClockUtils.isPowerOn(context)));

            TalkingClockUtils.sendAnalyticsEvent(context, sentence, "F Sensor", String.valueOf(TalkingClockUtils.isSensorOn(context)));
            TalkingClockUtils.sendAnalyticsEvent(context, sentence, "Sticky Mode", String.valueOf(TalkingClockUtils.isBatteryHighEnabled(context)));
            TalkingClockUtils.sendAnalyticsEvent(context, sentence, "Notibar", String.valueOf(true)); //기본적으로 노티는 on
            TalkingClockUtils.sendAnalyticsEvent(context, sentence, "Notibar Led", String.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_setting_noti_bar_led", false)));

            TalkingClockUtils.sendAnalyticsEvent(context, sentence, "S Am/Pm", String.valueOf(TalkingClockUtils.getAmPmString()));


            TalkingClockUtils.sendAnalyticsEvent(context, sentence, "Sentence", speakWord);
            TalkingClockUtils.sendAnalyticsEvent(context, sentence, "Country", locale.getCountry());
            TalkingClockUtils.sendAnalyticsEvent(context, sentence, "Device", Build.MANUFACTURER + ": " + Build.MODEL);
            TalkingClockUtils.sendAnalyticsEvent(context, sentence, "SDK", Build.VERSION.CODENAME + ": " + Build.VERSION.SDK_INT);

            TalkingClockUtils.sendAnalyticsEvent(context, sentence, "MODE", amStr);
            TalkingClockUtils.sendAnalyticsEvent(context, sentence, "Is SystemVolume",  String.valueOf(TalkingClockUtils.isSystemVolumeOn(context)));
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Utterances of the current sentence already spoken: 1 before the first, and reset to 1 when
     * the repeat setting is reached in onDone.
     */
    public int                 countSpeak                  = 1;         // Repeat count

    // receiver & listener
    public PhoneStateListener  phoneStateListener          = new PhoneStateListener() { // Listen On/Off call state.
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            if (state != TelephonyManager.CALL_STATE_IDLE) {
                int currentCallState = callState;
            }
        }
    };
    public TelephonyManager    telephonyManager;                            // Listen On/Off call state.


    /**
     * Saves the current volume of the stream that setSystemVolume changes and sets the volume
     * used for speaking.
     */
    public void adjustVolumeForSpeak() {

        // Handle MODE_SPEAK, get intermediate system volume and don't reach max system volume
        if (from == FROM_WIDGET || TalkingClockUtils.isSystemVolumeOn(context)) {
          return;
        }

        // The alarm stream is read when the headset-speaker preference is on and the music stream
        // otherwise, the same choice setSystemVolume makes, so restoreOriginalVolume writes back
        // to the stream saved here.
        AudioManager audioMan = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioManager am2 = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mOriginalVolume = am2.getStreamVolume(TalkingClockUtils.getDefaultPreferenceBool("key_settings_headset_speaker",false,context)?AudioManager.STREAM_ALARM:AudioManager.STREAM_MUSIC);

        CommonUtils.startBuilder("[Speaking] setOriginalVolume = ").append(mOriginalVolume).toString();
        int value = 0;
        try {
            // During a call the level is fixed at 3; otherwise the saved setting, default 5, is
            // used as the absolute stream level.
            if(telephonyManager.getCallState()!= TelephonyManager.CALL_STATE_IDLE) {
                value = 3;
            } else {
                value = getSavedVolume();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }

        setSystemVolume(value);
    }

    /**
     * Restores the volume saved by adjustVolumeForSpeak().
     */
    public void restoreOriginalVolume() {

        // Handle MODE_SPEAK, restore system original volume
        if (from == FROM_WIDGET || TalkingClockUtils.isSystemVolumeOn(context)) {
           return;
        }
        // Shares the early return of adjustVolumeForSpeak, so widget and system-volume callers
        // never have a saved level written back.
        CommonUtils.startBuilder("[Speaking] getOriginalVolume = ").append(mOriginalVolume).toString();
        setSystemVolume(mOriginalVolume);
    }

    /**
     * Gives up focus held under a null listener, the one requestAudioFocus uses. A null context
     * does nothing. It is called after every utterance end or error and from stopTts, whether or
     * not focus was requested.
     */
    public static void abandonAudioFocus(Context context) {
        if (context != null) {
            int result = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                result = am.abandonAudioFocus(null);
            }
            String tag = "[Speaking] AUDIOFOCUS Abandon:" + result;
        }
    }
    /**
     * Speak Main Flow.
     * @param msg - word string for speak
     */
    public final void speak(final String msg) {
        CommonUtils.discardConcat("[Speaking] speak() msg: " , msg);

        int systemVolume = 0;
        try {

            // Got a phone call, don't speak
            if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_setting_in_call", false)) {
                // A call that is not idle ends the request unless the in-call setting is on; the
                // flag, icon and analytics are handled as if the sentence had finished.
                setSpeakingInCall(false);
                setImageDelayed(100, android.R.drawable.ic_media_play);
                setImageDelayed(100, R.drawable.ic_fab_play);

                if (speakWord != null) {
                    TalkingClockUtils.sendScreenView("CALL SPEAK DONE", context);
                    reportSpeakInfo();
                }
                return;
            }



            // Control over the background music
            if (!this.handleMusicControl()) {
                // FAB Image re-itemaized
                setImageDelayed(0, android.R.drawable.ic_media_play);
                // With music playing and music control set to 1, speaking is skipped; only the
                // play icon is restored, with no delay.
                return;
            }

            // re-register the headset receiver
            Context applicationContext = context.getApplicationContext();
            // The previous headset receiver is unregistered before a new one is registered, so
            // only the one held in secondaryReceiver stays registered. Failures go to
            // showErrorOnlyDebug and speaking continues.
            try {
                if (TalkingClockUtils.secondaryReceiver != null) {
                    TalkingClockUtils.unregisterHeadSetReceiver(applicationContext);
                }

                TalkingClockUtils.secondaryReceiver = new HeadSetReceiver();
                IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
               applicationContext.registerReceiver(TalkingClockUtils.secondaryReceiver, filter);
            } catch (Exception e) {
                AppUtils.showErrorOnlyDebug(applicationContext, e.getMessage(),e.getMessage());
            }finally {

            }
            TalkingClockUtils.setBluetoothHeadSetReceiver(context
                    .getApplicationContext());
            // handle HashMap
            if (speakParams == null) {
                speakParams = new HashMap<>();
            }

            // defensive coding.
            speakParams.clear();

            //Headset speaker
            boolean useHeadsetSpeaker = TalkingClockUtils.getDefaultPreferenceBool("key_settings_headset_speaker",false,context);
            boolean isHeadsetConnected = false;

            // Connection state comes from static flags kept by the wired and Bluetooth headset
            // receivers.
            if(app.receiver.HeadSetReceiver.isHeadsetConnected || app.receiver.BluetoothReceiver.isConnectedBT) {
                isHeadsetConnected = true;
            }

            // Routing to the alarm stream needs both a connected headset and the preference.
            // adjustVolumeForSpeak and setSystemVolume pick the alarm stream from the preference
            // alone.
            if(isHeadsetConnected && useHeadsetSpeaker) {
                speakParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));
            }

            // A fixed utterance id, so every utterance's progress callbacks carry the same id.
            speakParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "messageID_WhatTimeissit");

            int ver = Build.VERSION.SDK_INT;
            String sessionId = "messageID_WhatTimeissit_Speaking";
            speakParams.put(TextToSpeech.Engine.KEY_PARAM_SESSION_ID, sessionId);


            // App-volume mode passes the saved level as the engine volume; widget calls and
            // system-volume mode use the current music-stream level instead.
            if (from != FROM_WIDGET && !TalkingClockUtils.isSystemVolumeOn(context)) {
                speakParams.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(getSavedVolume()));
            }else {
                // With speaking disabled, the user gets a toast and the engine is stopped and shut
                // down, so this helper cannot speak again until a new engine is created.
                if(!TalkingClockUtils.isSpeakEnabled(context)){
                    // handle FAB
                    TalkingClockUtils.showDelayedToast(100, context.getString(R.string.widget_talking_clock_is_not_on), Toast.LENGTH_SHORT, context);
                    stopTts();

                    return;
                }
                AudioManager am3 = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (am3 != null) {
                    // Stays 0 when AudioManager is unavailable, which the zero checks below treat
                    // as muted.
                    systemVolume = am3.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                // A widget request needs a music level above 0; otherwise the user is told, the
                // engine is stopped and the state reset.
                if (from == FROM_WIDGET) {
                    if (systemVolume <= 0) {
                        TalkingClockUtils.showDelayedToast(100, context.getString(R.string.widget_volume_is_0), Toast.LENGTH_SHORT, context);
                        stopTts();
                        resetSpeaking();
                        return;
                    }

                } else if(TalkingClockUtils.isSystemVolumeOn(context)) {

                    // SYSTEM VOLUME MODE: speak only when the music volume is above 0
                    if (systemVolume <= 0){
                        // In system-volume mode a muted music stream brings up the system volume
                        // panel and a toast, and then the request ends.
                        adjustVolumeIfZero(context);
                        TalkingClockUtils.showDelayedToast(100, context.getString(R.string.widget_volume_is_0), Toast.LENGTH_SHORT, context);
                        stopTts();
                        resetSpeaking();
                        return;
                    }
                }else{
                    if (systemVolume <= 0 || !TalkingClockUtils.canSpeakNow(context) ){
                        adjustVolumeIfZero(context);
                        TalkingClockUtils.showDelayedToast(100, context.getString(R.string.widget_volume_is_0), Toast.LENGTH_SHORT, context);
                        stopTts();
                        resetSpeaking();
                        return;
                    }
                }
                // The engine gets the music level that was just checked to be above 0.
                speakParams.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(systemVolume));
            }

            // Changes the stream level only for callers other than the widget and only outside
            // system-volume mode.
            adjustVolumeForSpeak();

            // TTS Setting.
            this.applySpeechRate();

            try{
                // SPEAK
                if (tts != null) {
                    // QUEUE_FLUSH drops anything queued or playing on this engine, so a repeat or
                    // new request replaces the current speech. With no engine nothing is spoken
                    // and resultOfSpeak keeps its old value.
                    resultOfSpeak = tts.speak(msg, TextToSpeech.QUEUE_FLUSH, speakParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                String volumeTag = "[Speaking] speak() Real SpeakFromAlarmKlaXon getAppsVolume() = " + getSavedVolume();
                String systemVolumeTag = "[Speaking] speak() Real SpeakFromAlarmKlaXon SystemVolume = " + systemVolume;
                String msgTag = "[Speaking] speak() Real SpeakFromAlarmKlaXon msg = " + msg;
                CommonUtils.startBuilder("[Speaking] speak() Real SpeakFromAlarmKlaXon mResultOfSpeak = ").append(resultOfSpeak).toString();

            }
            TalkingClockUtils.postDelayedTask(context);
        }
        catch (Exception ex) {
            // Any failure in the flow is only printed; icon, focus and volume stay as they were
            // when it failed.
            ex.printStackTrace();
        }

    } // end  of speak()

    /**
     * Static wrappers that WaitAndSpeakTask uses to call speak and read stopAsync on its outer
     * helper.
     */
    public static void speakMessage(SpeakingTts speakingTts, String string) {
        speakingTts.speak(string);
    }

    public static boolean isStopAsync(SpeakingTts speakingTts) {
        return speakingTts.stopAsync;
    }

    /**
     * Started by prepareSpeakWord only while readyForTts is false.
     */
    public class WaitAndSpeakTask extends AsyncTask<Void, Void, Void> {
        @Override

        public Void doInBackground(Void... unused) {
            // Spins on a pool thread until readyForTts or stopAsync is set. The speaking itself
            // comes from onInit through prepareSpeakWord.
            while (true) {
                // Either flag ends the loop; onInit sets stopAsync for every status and
                // shutdownTts sets it too, so the loop ends once init reports or the helper is
                // shut down.
                if (readyForTts || SpeakingTts.isStopAsync(SpeakingTts.this)) {
                    break;
                } else if (tts != null && readyForTts && !SpeakingTts.isStopAsync(SpeakingTts.this)) {
                   SpeakingTts.speakMessage(SpeakingTts.this,speakWord);
                    stopAsync = true;
                    CommonUtils.startBuilder("[Speaking] WaitAndSpeakAsyncTask() Takes a mReadyForTts = ").append(readyForTts).toString();
                }
            }
            return null;
        }
    }

    /**
     * Returns the speaking volume saved in the settings.
     * @return the saved volume
     */
    public int getSavedVolume() {
        // Defaults to 5 when the setting was never saved; speak uses it as the engine volume
        // parameter and adjustVolumeForSpeak as the absolute stream level.
        int savedVolume = PreferenceManager.getDefaultSharedPreferences(context).getInt("key_settings_volume", 5);
        return savedVolume;
    }

    /**
     * Called from onInit after the sentence is built; its body is empty, so readiness needs no
     * further step.
     */
    public void onTtsReady(boolean isSpeak) {
        // TTS Customization
    }

    /**
     * With an engine, reattaches the progress listener; without one, creates a new engine on this
     * helper, whose onInit then reports on it.
     */
    public void ensureTts() {
        if (tts != null)
            tts.setOnUtteranceProgressListener(progressListener);
        else {
                tts = new TextToSpeech(context, initListener);


        }
    }


    /**
     * Returns the default locale when no engine is passed or when reading the voice throws, which
     * includes a null voice.
     */
    public Locale getTtsLocale(TextToSpeech tts) {
        Locale langloc = Locale.getDefault();
        if (tts != null) {
            final int ver = Build.VERSION.SDK_INT;
            // getVoice() may return null
            try {
                langloc = this.tts.getVoice().getLocale();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
            }
        }
        String tag = "[TTS] Locale=" + langloc;
        return langloc;
    }


    /**
     * Writes an absolute level with flags 0, so no volume panel appears; the stream is the alarm
     * stream when the headset-speaker preference is on.
     */
    public void   setSystemVolume(int value) {
        // Handle MODE_SPEAK, the system volume is left untouched
        if (from == FROM_WIDGET || TalkingClockUtils.isSystemVolumeOn(context)) {
           return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int streamType = TalkingClockUtils.getDefaultPreferenceBool("key_settings_headset_speaker",false,context)?AudioManager.STREAM_ALARM:AudioManager.STREAM_MUSIC;
        if(am!=null)am.setStreamVolume(streamType, value, 0);
        else return;
    }

    // Updates the settings screen's FAB icon after the given delay.
    public void setImageDelayed(long time, final int imageId) {

        // Each call replaces handler and runnableImage, but every runnable already posted still
        // runs; the fields keep only the latest.
        handler = new Handler(Looper.getMainLooper());
        runnableImage = new Runnable() {
            public void run() {
                // When SettingsActivity.fab is null, nothing changes.
                FloatingActionButton fab = SettingsActivity.fab;
                if (fab != null || fab != null) {
                    fab.setImageResource(imageId);
                }
            }
        };
        if (handler != null) {
            handler.postDelayed(runnableImage, time);
        }
    }


    public void setSpeakingInCall(boolean isSpeaking ){
        // Static, so every helper instance shares the same flag.
        speakingInCall = isSpeaking;
    }

    /**
     * Stops playback, shuts the engine down and sets tts to null even if stop throws. Afterwards
     * speak skips speaking until ensureTts or a new helper creates an engine. The hourly
     * announcement's service, which ends on its helper's onDone, stops here too.
     */
    public void stopTts() {
        // The AlarmKlaxon service is stopped even when no engine exists.
        if (context instanceof AlarmKlaxon) {
            ((AlarmKlaxon) context).stopSelf();
        }
        if (tts != null) {
            try {
                tts.stop();
                tts.shutdown();
                // Receivers are unregistered only with a live engine and only if stop and shutdown
                // did not throw first.
                TalkingClockUtils.unregisterHeadSetReceiver(context.getApplicationContext());
                TalkingClockUtils.unregisterBluetoothReceiver(context.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                tts = null;
            }
            // Focus and volume are given back only when an engine existed at the time of the call.
            abandonAudioFocus(context);
            restoreOriginalVolume();
        }
    }

    /**
     * Releases the engine and the call-state listener and ends a pending wait for the engine. tts
     * is null afterwards even when shutdown throws. The hourly announcement's service stops too.
     */
    public void shutdownTts() {
        if (context instanceof AlarmKlaxon) {
            ((AlarmKlaxon) context).stopSelf();
        }
        stopAsync = true;
        // Removes the call-state listener registered in the constructor, whether or not an engine
        // exists.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (tts != null) {
            try {
                tts.shutdown();
                TalkingClockUtils.unregisterHeadSetReceiver(context.getApplicationContext());
                TalkingClockUtils.unregisterBluetoothReceiver(context.getApplicationContext());
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                tts = null;
            }
        }
    }

    /**
     * Checks the music stream only. At 0 it shows a toast and the system volume panel through
     * ADJUST_SAME with FLAG_SHOW_UI, which leaves the level unchanged, and returns true. speak
     * ignores the result.
     */
    public final boolean adjustVolumeIfZero(Context context) {
        boolean voluemChanged = false;
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        int streamType = AudioManager.STREAM_MUSIC;
        int ringerMode = TalkingClockUtils.getRingerMode(context);
        if(currentVolume <= 0 ){
            TalkingClockUtils.showDelayedToast(100,context.getString(R.string.widget_volume_is_0),Toast.LENGTH_SHORT,context);
            am.adjustStreamVolume(streamType, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
            voluemChanged = true;
        }

        return voluemChanged;
    }
    /**
     * Returns false only when music is playing and the music-control value is 1, which makes speak
     * give up. Values 2 and above request transient focus, ducking at 3; values below 1 leave the
     * music alone. If the check throws, speaking goes ahead.
     */
    public final boolean handleMusicControl(){
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean keepGoing = true;
        try {
            if (am.isMusicActive()) {

                // Control over the background music
                int music_control_value = MusicControlPreference.getMusicControlValue(context);
                if (music_control_value == 1) {
                    keepGoing = false;
                } else if (music_control_value >= 2) {

                    // request Audio focus, ducking the music when the value is 3
                    if (music_control_value == 3) {
                        requestAudioFocus(context, true);
                    } else {
                        requestAudioFocus(context, false);
                    }
                }
            }

        } catch (Exception e) {
            AppUtils.showErrorOnlyDebug(context, SpeakingTts.class.getSimpleName(), e.getMessage());
        }
        return keepGoing;
    }

    /* Stores the original volume so it can be restored after speaking. */
    public int 				mOriginalVolume 	= 0;

    /**
     * Caller codes stored in from. FROM_WIDGET never has its stream level changed and needs a
     * music level above 0. FROM_PREVIEW creates no engine. The sensor and power-key codes choose
     * where the constructor stores the engine.
     */
    public static final int			FROM_SENSOR			     =   10;		// from sensor receiver
    public static final int			FROM_POWER_KEY			 =   11;		// from power key (On/Off button) receiver
    public static final int			FROM_PREVIEW			 =   12;		// from preview
    public static final int			FROM_WIDGET			     =  -3;		// from widget.

    /**
     * The handler and runnable most recently created by setImageDelayed.
     */
    public Handler                handler = null;
    public Runnable               runnableImage = null;

    /**
     * Parameters for the next tts.speak call; onDone and resetSpeaking clear them and set them to
     * null, and speak rebuilds them.
     */
    public HashMap<String, String> speakParams             = new HashMap<>();

    public int callState;

    /**
     * Reads the speed setting in tenths: the default 10 gives rate 1.0, 15 gives 1.5 and 5 gives
     * 0.5. Without an engine nothing is set, and failures from setSpeechRate are only printed.
     */
    public final void applySpeechRate() {

        int speechRate = PreferenceManager.getDefaultSharedPreferences(context).getInt("key_settings_speed", 10);


        // speechRate 10 = 1.0f
        float rate = (float) (speechRate * 0.1);

        String tag = "[Speaking] ttsSetting() speechRate = " + speechRate + " rate = " + rate;

        if (tts != null) {
            int result = -1;
            try {
                result = tts.setSpeechRate(rate);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            }
            finally {
                String tag2 = "[Speaking] setSpeedRate = " + rate + ", result = " + result;
            }
        }
    }
}
