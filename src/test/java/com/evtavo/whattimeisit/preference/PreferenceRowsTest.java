/*
 * Every test starts at 15:00 local time by choosing a whole-hour GMT offset, so the spoken hour is
 * known, while the minute stays real. Rows are driven as a user would: a tap through the list
 * adapter, a click on the switch of a freshly bound row, or a seek bar's stop-tracking callback.
 * speakNow then builds the speaking instance and initialises its engine by hand, and the tests
 * read what the shadow engine was given.
 */
package com.evtavo.whattimeisit.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.service.PowerKeyService;
import com.evtavo.whattimeisit.service.SensorService;
import com.evtavo.whattimeisit.tools.CheckTts;
import com.evtavo.whattimeisit.ui.SettingsActivity;
import com.evtavo.whattimeisit.ui.WidgetHourlyPro;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import app.alarm.AlarmHelper;
import app.alarm2.Alarm;
import app.receiver.HeadSetReceiver;
import app.speech.SpeakingTts;
import app.util2.AppUtils;
import app.util2.TalkingClockUtils;

/** The settings screen's preference rows: what each one stores and what is spoken afterwards. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceRowsTest {
    /**
     * JUnit creates a new instance for each test, so this holds the zone that was in effect before
     * that test.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    private SettingsActivity activity;
    private SharedPreferences prefs;

    @Before
    public void startAtThreePm() {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The double remainder keeps the offset at 0..23 even though Java's % can be negative. At
        // UTC 9 the offset is 6; at UTC 20, (15 - 20) % 24 is -5, which becomes 19.
        int offset = ((15 - utcHour) % 24 + 24) % 24;
        // Offsets above 11 are written as negative ones, so 19 becomes GMT-5; the zone ids always
        // fall between GMT-12 and GMT+11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", offset > 11 ? offset - 24 : offset)));
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        idle();
    }

    @After
    public void restoreZone() {
        // The default zone is global to the JVM, so it is put back for the tests that follow.
        TimeZone.setDefault(savedZone);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Preference pref(String key) {
        return activity.findPreference(key);
    }

    private View row(String key) {
        // Binds a new row view, so the widgets it holds reflect the preference's current state.
        return pref(key).getView(null, activity.getListView());
    }

    private void tapRow(String key) {
        ListView list = activity.getListView();
        ListAdapter adapter = activity.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matches by identity; if the key is not on the screen, no click happens and the test
            // goes on without one.
            if (adapter.getItem(i) == pref(key)) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
            }
        }
        idle();
    }

    private void toggle(String key) {
        ((SwitchCompat) row(key).findViewById(R.id.z_switch_compat)).performClick();
        idle();
    }

    private TextToSpeech speakNow() {
        SpeakingTts speaking = SpeakingTts.getInstance(activity, -1, true);
        // The shadow engine never calls onInit by itself, and the speech is posted, so the looper
        // is idled before reading.
        shadowOf(speaking.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        return speaking.tts;
    }

    private String spoken() {
        // Null means nothing was spoken, which several tests rely on.
        return shadowOf(speakNow()).getLastSpokenText();
    }

    private void settle() {
        // Advances the fake clock by one second, so delayed tasks such as repeated speech also
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void useThisHourOfEveryDay() {
        // Row id 16 holds hour 15, the hour that setUp made current; the VIBRATE flag and all
        // seven day bits put it in use every day.
        Alarm alarm = AlarmHelper.getAlarm(activity.getContentResolver(), 16);
        alarm.vibrate = true;
        alarm.daysOfWeek = new Alarm.DaysOfWeek(0x7F);
        AlarmHelper.updateAlarm(activity, alarm);
    }

    private void pick(int index) {
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
        idle();
    }

    private static void pick(NumberPicker picker, int value) {
        int old = picker.getValue();
        // setValue does not call the change listener, so it is called by hand with the old and the
        // new value.
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    private String startedClass(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void speakingTextDialogStoresTextAndOptionsThatAreSpoken() {
        tapRow("key_settings_speak_text_front");
        SentencePreference sentence = (SentencePreference) pref("key_settings_speak_text_front");
        View dialog = sentence.dialogView;
        ((EditText) dialog.findViewById(R.id.editText_front_input)).setText("Good day, it is");
        ((EditText) dialog.findViewById(R.id.editText_back_input)).setText("see you");
        ((CheckBox) dialog.findViewById(R.id.checkBox_year)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.checkBox_ampm)).setChecked(true);
        dialog.findViewById(R.id.sentence_yes).performClick();
        idle();

        assertTrue(prefs.getBoolean("key_setting_am_pm", false));
        assertTrue(((AmPmSwitchPreference) pref("key_setting_am_pm")).isChecked());
        assertTrue(sentence.getSummary().toString().startsWith("Good day, it is "));
        String text = spoken();
        assertTrue(text, text.startsWith("Good day, it is "));
        assertTrue(text, text.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        // With AM/PM on, 15:00 is spoken as 3, then PM, then the back text and a full stop.
        assertTrue(text, text.matches(".* 3(:\\d\\d| )PM see you\\..*"));
    }

    @Test
    public void speakingTextDialogKeepsItsTwentyFourHourBox() {
        tapRow("key_settings_speak_text_front");
        SentencePreference sentence = (SentencePreference) pref("key_settings_speak_text_front");
        sentence.hour24Check.setChecked(true);
        sentence.yesButton.performClick();
        idle();
        tapRow("key_settings_speak_text_front");
        // The 24-hour box has to keep its state when the dialog is opened again.
        assertTrue(sentence.hour24Check.isChecked());
    }

    @Test
    public void wholeTimeSwitchLeavesOnlyTheTextToSpeak() {
        toggle("key_setting_speak_time_all");
        assertFalse(prefs.getBoolean("key_setting_speak_time_all", true));
        String text = spoken();
        // The switch starts on, since the toggle stores false. With the time off, the speech holds
        // no digit at all: no hour, minute or year.
        assertTrue(text, text.startsWith(activity.getString(R.string.default_speaking_text_summary)) && !text.matches(".*\\d.*"));
    }

    @Test
    public void amPmAndTwentyFourHourSwitchesExcludeEachOtherAndSetTheSpokenHour() {
        toggle("key_setting_am_pm");
        assertTrue(spoken().matches(".* 3(:\\d\\d| )PM.*"));

        toggle("key_setting_24_clock");
        // Turning the 24-hour clock on clears the AM/PM switch through delayed work, so the fake
        // clock is advanced before the reads.
        settle();
        assertTrue(prefs.getBoolean("key_setting_24_clock", false));
        assertFalse(prefs.getBoolean("key_setting_am_pm", true));
        assertFalse(((AmPmSwitchPreference) pref("key_setting_am_pm")).isChecked());
        String text = spoken();
        assertTrue(text, text.matches(".* 15(:\\d\\d| ).*") && !text.contains("PM"));
    }

    @Test
    public void englishSpeakingStyleSpeaksQuarterPastForms() {
        ((EditTextPreference) pref("key_settings_tts_language")).setText("en_US");
        tapRow("key_settings_speaking_time_style");
        pick(1);
        assertEquals("1", prefs.getString("key_settings_speaking_time_style", ""));
        assertEquals(activity.getResources().getStringArray(R.array.prefs_time_style_entries)[1], pref("key_settings_speaking_time_style").getSummary());
        String text = spoken();
        // The minute is not fixed, so any of the three English forms is accepted.
        assertTrue(text, text.matches(".*(past 3|to 4|3 o'clock).*"));
    }

    @Test
    public void repeatListOpensOnlyWhileOnAndRepeatsTheSpeech() {
        tapRow("key_settings_speaking_repeat");
        // While speaking is off, the tap leaves the list dialog closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        prefs.edit().putBoolean("key_settings_speak", true).commit();
        tapRow("key_settings_speaking_repeat");
        pick(1);
        // Picking list position 1 stores the value "2".
        assertEquals("2", prefs.getString("key_settings_speaking_repeat", ""));
        assertEquals(activity.getResources().getStringArray(R.array.speaking_repeat_entries)[1], pref("key_settings_speaking_repeat").getSummary());
        TextToSpeech tts = speakNow();
        settle();
        // The second utterance runs on the delayed clock, so both are counted only after settle.
        assertEquals(2, shadowOf(tts).getSpokenTextList().size());
    }

    @Test
    public void speedSeekBarStoresTheRateTheEngineSpeaksWith() {
        SeekBar bar = row("key_settings_speed").findViewById(R.id.seekbar_compat);
        bar.setProgress(15);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(15, prefs.getInt("key_settings_speed", 0));
        // Progress 15 is shown as 1.5x and reaches the engine as rate 150, one tenth of the
        // progress times 100.
        assertEquals("1.5x " + activity.getString(R.string.settings_speed_summary_adjust), pref("key_settings_speed").getSummary());
        // The engine's parameter bundle is read through reflection from the field mParams.
        Bundle engineParams = ReflectionHelpers.getField(speakNow(), "mParams");
        assertEquals(150, engineParams.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
    }

    @Test
    public void volumeSeekBarAndSystemVolumeSwitchSetTheSpeakingVolume() {
        SeekBar bar = row("key_settings_volume").findViewById(R.id.seekbar_compat);
        bar.setProgress(7);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(7, prefs.getInt("key_settings_volume", 0));
        assertEquals("46% " + activity.getString(R.string.settings_volume_summary_adjust), pref("key_settings_volume").getSummary());
        speakNow();
        // The seek bar value goes to the engine unchanged, as volume 7.
        assertEquals(7f, ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME), 0f);

        prefs.edit().putBoolean("key_settings_speak", true).commit();
        activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        toggle("key_setting_system_volume");
        assertTrue(prefs.getBoolean("key_setting_system_volume", false));
        speakNow();
        // With the system volume switch on, the music stream's volume of 3 is used instead of the
        // seek bar's value.
        assertEquals(3f, ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME), 0f);
    }

    @Test
    public void musicControlChoiceKeepsSilentWhileMusicPlays() {
        prefs.edit().putBoolean("key_settings_speak", true).commit();
        tapRow("key_settings_music_control");
        pick(1);
        assertEquals("1", prefs.getString("key_settings_music_control", ""));
        assertEquals(activity.getResources().getStringArray(R.array.settings_music_control_summary_entries)[1], pref("key_settings_music_control").getSummary());
        shadowOf(activity.getSystemService(AudioManager.class)).setIsMusicActive(true);
        // With choice 1 and music playing, nothing is spoken.
        assertNull(spoken());
    }

    @Test
    public void inCallSwitchAsksForPhoneStateAndSpeaksDuringCalls() {
        shadowOf(activity.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // During a call nothing is spoken while the in-call option is off.
        assertNull(spoken());

        toggle("key_setting_in_call");
        assertTrue(prefs.getBoolean("key_setting_in_call", false));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1111, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(1111, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The request code is still 1111 after the grant, so granting does not start a further
        // request.
        assertEquals(1111, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNotNull(spoken());
    }

    @Test
    public void silentAndVibrateModeSwitchesDecideWhetherToSpeak() {
        AudioManager audio = activity.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertFalse(TalkingClockUtils.canSpeakNow(activity));
        toggle("key_setting_silence_mode_speak");
        assertTrue(prefs.getBoolean("key_setting_silence_mode_speak", false));
        assertTrue(TalkingClockUtils.canSpeakNow(activity));

        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // The vibrate option already reads as on here, since toggling it stores false.
        assertTrue(TalkingClockUtils.canSpeakNow(activity));
        toggle("key_setting_vib_mode_speak");
        assertFalse(prefs.getBoolean("key_setting_vib_mode_speak", true));
        assertFalse(TalkingClockUtils.canSpeakNow(activity));
    }

    @Test
    public void headsetSpeakerSwitchSpeaksOnTheAlarmStreamWithAHeadset() {
        // The flag is static, so the finally block resets it and it cannot leak into other tests.
        HeadSetReceiver.isHeadsetConnected = true;
        try {
            speakNow();
            // Without the headset option no stream is set, so the engine uses its default stream.
            assertFalse(ShadowTextToSpeech.getLastParams().containsKey(TextToSpeech.Engine.KEY_PARAM_STREAM));
            toggle("key_settings_headset_speaker");
            assertTrue(prefs.getBoolean("key_settings_headset_speaker", false));
            AudioManager audio = activity.getSystemService(AudioManager.class);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
            audio.setStreamVolume(AudioManager.STREAM_ALARM, 7, 0);
            speakNow();
            assertEquals(AudioManager.STREAM_ALARM, ShadowTextToSpeech.getLastParams().getInt(TextToSpeech.Engine.KEY_PARAM_STREAM));
            // The alarm stream keeps its volume of 7 and does not take the music stream's 4.
            assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        } finally {
            HeadSetReceiver.isHeadsetConnected = false;
        }
    }

    @Test
    public void titleTapsHonourAVetoAndTheRebindAfterThemDoesNotVibrate() {
        // A listener that returns false vetoes the change, so a tap on the title must not store
        // true.
        pref("key_settings_headset_speaker").setOnPreferenceChangeListener((p, value) -> false);
        row("key_settings_headset_speaker").findViewById(android.R.id.title).performClick();
        assertFalse(prefs.getBoolean("key_settings_headset_speaker", false));

        prefs.edit().putBoolean("key_setting_vibration_effect", true).commit();
        row("key_setting_vib_mode_speak").findViewById(android.R.id.title).performClick();
        // Binds the row again, and neither the title tap nor this rebind may leave the vibrator
        // running.
        row("key_setting_vib_mode_speak");
        assertFalse(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void sensorAndPowerKeySwitchesStartTheirServices() {
        useThisHourOfEveryDay();
        prefs.edit().putBoolean("key_settings_speak", true).commit();
        // The sensor switch starts on, so the first toggle turns it off.
        assertTrue(prefs.getBoolean("key_settings_sensor", false));
        toggle("key_settings_sensor");
        assertFalse(prefs.getBoolean("key_settings_sensor", true));
        // Drains the recorded service starts, so the next read sees only the start caused by
        // turning the switch on.
        while (shadowOf(activity).getNextStartedService() != null) { }
        toggle("key_settings_sensor");
        assertEquals(SensorService.class.getName(), startedClass(shadowOf(activity).getNextStartedService()));

        toggle("key_settings_power");
        assertTrue(prefs.getBoolean("key_settings_power", false));
        assertEquals(PowerKeyService.class.getName(), startedClass(shadowOf(activity).getNextStartedService()));
    }

    @Test
    public void sensorScreenAndSmartCoverSwitchesChangeTheSensorAnnouncement() {
        useThisHourOfEveryDay();
        prefs.edit().putBoolean("key_settings_speak", true).commit();
        SensorService service = Robolectric.buildService(SensorService.class).create().get();
        service.announceTime(true);
        // With the screen and smart-cover options off, this announcement creates no speaker.
        assertNull(service.speaker);

        toggle("key_settings_sensor_screen_on_off");
        toggle("key_settings_sensor_smart_cover");
        assertTrue(prefs.getBoolean("key_settings_sensor_screen_on_off", false));
        assertTrue(prefs.getBoolean("key_settings_sensor_smart_cover", false));
        // Clears earlier locks, so the non-null result below must come from this announcement.
        ShadowPowerManager.clearWakeLocks();
        service.announceTime(true);
        assertNotNull(service.speaker);
        assertNotNull(ShadowPowerManager.getLatestWakeLock());
    }

    @Test
    public void stickySwitchArmsAndCancelsTheSensorRestartAlarm() {
        prefs.edit().putBoolean("key_settings_speak", true).commit();
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        toggle("key_settings_battery_high");
        assertTrue(prefs.getBoolean("key_settings_battery_high", false));
        ShadowAlarmManager.ScheduledAlarm restart = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if ("com.evtavo.whattimeisit.StickyReceiver.sensor.restart".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                restart = alarm;
            }
        }
        // If no scheduled alarm has the restart action, restart stays null and the test fails
        // here.
        assertEquals(300000L, restart.getIntervalMs());

        PendingIntent operation = restart.operation;
        toggle("key_settings_battery_high");
        // Turning the switch off has to remove the alarm that holds the same PendingIntent.
        assertFalse(shadowOf(alarms).getScheduledAlarms().stream().anyMatch(alarm -> alarm.operation.equals(operation)));
    }

    @Test
    public void widgetRowsExplainTheWidgetAndSwitchItsVibration() {
        tapRow("key_settings_widget");
        CharSequence message = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage();
        assertTrue(message.toString().contains(activity.getString(R.string.settings_widget_summary_3)));

        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        new WidgetHourlyPro().prepareAudio(activity);
        // Before the vibration switch is turned on, prepareAudio does not vibrate.
        assertFalse(shadowOf(vibrator).isVibrating());
        toggle("key_setting_vibration");
        assertTrue(prefs.getBoolean("key_setting_vibration", false));
        new WidgetHourlyPro().prepareAudio(activity);
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void aReopenedScreenGetsRowsOfItsOwn() {
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (String key : new String[]{"key_settings_speak_text_front", "key_settings_widget", "key_dialog"}) {
            row(key);
            // Each row has to be bound to the reopened activity, not to a view left over from the
            // first screen.
            assertSame(key, reopened, reopened.findPreference(key).getView(null, reopened.getListView()).getContext());
        }
    }

    @Test
    public void ttsRowsFlagTheServicesAndOpenTheCheckAndSettingsScreens() {
        // Drains the recorded activity starts, so the next read sees only the start caused by the
        // tap.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        // The flag is static, so it is reset to show that this tap sets it.
        TalkingClockUtils.sensorStopRequested = false;
        tapRow(" key_settings_tts_engine");
        assertTrue(TalkingClockUtils.sensorStopRequested);
        assertEquals(CheckTts.class.getName(), startedClass(shadowOf(activity).getNextStartedActivity()));

        tapRow("key_check_tts_my");
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    private Button helpNeverShowButton() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof androidx.appcompat.app.AlertDialog && dialog.isShowing()) {
                androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) dialog;
                // The help dialog is recognised by its positive button's text; its neutral button
                // is the never-show choice.
                if (activity.getString(R.string.default_help_More_apps).equals(alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString())) {
                    return alert.getButton(DialogInterface.BUTTON_NEUTRAL);
                }
            }
        }
        // Null means no help dialog is showing.
        return null;
    }

    @Test
    public void storeLinksWithoutAStoreAppShowAToastInsteadOfCrashing() {
        // Starting an activity that nothing resolves now throws, as on a device without a store
        // app.
        shadowOf(activity.getApplication()).checkActivities(true);
        new HourlyReminderPreference(activity, null).onClick();
        tapRow("key_dialog");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // One toast comes from the reminder row's link and one from the help dialog's negative
        // button.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void helpRowDialogStoresNeverShow() {
        tapRow("key_dialog");
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.default_help), shadowOf(help).getTitle());
        help.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // The flag is kept in a preferences file that has the same name as its key.
        assertTrue(activity.getSharedPreferences("never_show_dialog_show_213", 0).getBoolean("never_show_dialog_show_213", false));
    }

    @Test
    public void helpDialogOpensOnEveryFourthSwitchOnUntilNeverShowIsChosen() {
        SharedPreferences counter = activity.getSharedPreferences("never_show_dialog_show_count_213", 0);
        prefs.edit().putBoolean("key_settings_speak", true).commit();
        // Each pair holds the stored count and the count expected after one switch-on. 6 goes to 7
        // with no dialog; 8 goes to 9 and shows the dialog; after never-show is chosen, 12 stays
        // 12 and no dialog appears.
        int[][] countsAndNext = {{6, 7}, {8, 9}, {12, 12}};
        for (int[] step : countsAndNext) {
            counter.edit().putInt("never_show_dialog_show_count_213", step[0]).commit();
            activity.onOffBehavior(true);
            idle();
            assertEquals(step[1], counter.getInt("never_show_dialog_show_count_213", 0));
            Button neverShow = helpNeverShowButton();
            assertEquals(step[0] == 8, neverShow != null);
            if (neverShow != null) {
                neverShow.performClick();
                idle();
            }
        }
    }

    @Test
    public void intervalPickersAreCheckedThenWrittenIntoEveryAlarmRow() throws InterruptedException {
        useThisHourOfEveryDay();
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        // Picks a window that leaves out the current minute. At minute 12 the window is 22..59; at
        // minute 47 it is 0..37.
        int from = minute < 30 ? minute + 10 : 0;
        int to = minute < 30 ? 59 : minute - 10;
        RangePreference range = (RangePreference) pref("key_setting_interval");
        row("key_setting_interval").findViewById(android.R.id.title).performClick();
        idle();
        pick(range.fromPicker, 40);
        // A window from 40 to 20 starts after it ends, so saving it must leave the stored start
        // unchanged.
        pick(range.toPicker, 20);
        range.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, TalkingClockUtils.getPreferenceInt("range_from_minutes", 0, activity));

        pick(range.toPicker, to);
        pick(range.fromPicker, from);
        range.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rows are written off the main thread, so this waits up to 500 rounds of 10 ms for
        // the dialog field to be cleared.
        for (int i = 0; i < 500 && range.dialog != null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(from, TalkingClockUtils.getPreferenceInt("range_from_minutes", 0, activity));
        assertEquals(to, TalkingClockUtils.getPreferenceInt("range_to_minutes", 59, activity));
        // All 25 rows, including row 25, get the same window.
        for (int id = 1; id <= 25; id++) {
            Alarm alarm = AlarmHelper.getAlarm(activity.getContentResolver(), id);
            assertEquals(from, alarm.minutes);
            assertEquals(to, alarm.rangeEndMinutes);
        }
        assertTrue(range.getSummary().toString().contains(activity.getString(R.string.m, from + "")));
        // Hour 15 is in use every day, but the current minute lies outside the new window, so no
        // alert is due.
        assertFalse(AppUtils.isAlertDays(15, activity));
    }
}
