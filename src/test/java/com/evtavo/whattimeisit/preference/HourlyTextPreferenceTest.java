/*
 * Opens the per-hour text dialog from its settings row and edits, saves, cancels and resets texts.
 * Each text is read back from its own preferences file, in which the file name and the key are the
 * same string. Loading and saving run on AsyncTask's thread pool, so every step ends with waitFor,
 * which advances the fake clock and also waits for the pool to empty.
 */
package com.evtavo.whattimeisit.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.ui.listeners.HourlyPreviewClickListener;
import app.util2.TalkingClockUtils;
import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.alarm.AlarmKlaxon;
import com.evtavo.whattimeisit.ui.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class HourlyTextPreferenceTest {
    private SettingsActivity activity;
    private HourlyTextPreference dialog;
    private int today;
    private int hour;

    @Before
    public void setUp() {
        // The dialog is a static singleton; clearing it gives every test a fresh instance bound to
        // its own activity.
        HourlyTextPreference.mHourlyTextPreference = null;
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("key_settings_speak", true).commit();
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        today = TalkingClockUtils.getToday();
        hour = TalkingClockUtils.getCurrentHour();
    }

    /**
     * Each round advances the fake clock by 50 ms and then sleeps 10 ms of real time so pool
     * threads can run. It returns after three quiet rounds in a row or after 300 rounds; it never
     * fails by itself, so a stall shows up in the assertions that follow.
     */
    private static void waitFor(BooleanSupplier done) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        for (int i = 0; i < 300 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && done.getAsBoolean();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void openFromRow() {
        ((HourlyTextPreference) activity.findPreference("key_settings_use_days")).onClick();
        dialog = HourlyTextPreference.getInstance(activity);
        // The test treats a play button that carries the preview listener as the dialog being
        // ready.
        waitFor(() -> dialog.playButton != null
                && shadowOf(dialog.playButton).getOnClickListener() instanceof HourlyPreviewClickListener);
    }

    private EditText editor(int hourOfDay) {
        return dialog.mHourEditTexts.get(hourOfDay);
    }

    private void click(android.view.View view) {
        view.performClick();
        waitFor(() -> true);
    }

    private void save() {
        click(dialog.initializationButton);
        waitFor(() -> !dialog.mMainDialog.isShowing());
    }

    /**
     * Returns null when the text was never written; this is how "never saved" is told apart from
     * an empty text.
     */
    private String stored(int day, int hourOfDay) {
        String name = HourlyTextPreference.getDayPrefix(day) + HourlyTextPreference.HOURLY_TEXT_KEYS[hourOfDay];
        return activity.getSharedPreferences(name, 0).getString(name, null);
    }

    /**
     * Day indexes run from Monday 0 to Sunday 6, in the order of the radio buttons.
     */
    private android.widget.RadioButton radio(int day) {
        return new android.widget.RadioButton[]{dialog.mDayRadioMon, dialog.mDayRadioTue, dialog.mDayRadioWed,
                dialog.mDayRadioThr, dialog.mDayRadioFri, dialog.mDayRadioSat, dialog.mDayRadioSun}[day];
    }

    @Test
    public void savedTextIsStoredUnderItsKeyAndSpokenAtThatHour() {
        openFromRow();
        editor(hour).setText("Water the plants");
        save();
        assertEquals("Water the plants", stored(today, hour));
        assertTrue(activity.findPreference("key_settings_use_days").getSummary().toString().contains("Water the plants"));

        // The klaxon is expected to end its speech with the saved text for the current hour.
        Robolectric.buildService(AlarmKlaxon.class).create().startCommand(0, 1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        String spoken = shadowOf(tts).getLastSpokenText();
        assertTrue(spoken, spoken.endsWith("Water the plants"));
    }

    @Test
    public void switchingWeekdayKeepsTheUnsavedEditsOfTheOtherDay() {
        int otherDay = (today + 1) % 7;
        openFromRow();
        editor(hour).setText("Lunch with Ann");
        click(radio(otherDay));
        assertEquals(otherDay, dialog.selectedDayIndex);
        // The other day shows its own, empty text while today's edit is kept in memory until the
        // save.
        assertEquals("", editor(hour).getText().toString());
        save();
        assertEquals("Lunch with Ann", stored(today, hour));
        // Null shows that the save wrote nothing for the untouched day.
        assertNull(stored(otherDay, hour));
    }

    @Test
    public void applyToAllHoursWritesTheTextToEveryDayAndHour() {
        openFromRow();
        editor(hour).requestFocus();
        editor(hour).setText("Stretch");
        click(dialog.noButton);
        Dialog apply = ShadowDialog.getLatestDialog();
        click(apply.findViewById(R.id.apply_every_all_time));
        save();
        for (int day = 0; day < 7; day++) {
            // Samples a different hour for each day to cover the grid; at hour 22 it checks Monday
            // 22, Tuesday 23, Wednesday 0 and so on.
            assertEquals("Stretch", stored(day, (hour + day) % 24));
        }
    }

    @Test
    public void resetRestoresTheDefaultTexts() {
        // Day 5 is Saturday, so this file is the one that stored(5, 9) reads.
        TalkingClockUtils.savePreferenceString("sat_hourly_text_9", "Old text", activity);
        openFromRow();
        click(dialog.initButton);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        save();
        assertEquals(activity.getString(R.string.hourly_text_default_8_am), stored(5, 8));
        assertEquals(activity.getString(R.string.hourly_text_default_12_pm), stored(0, 12));
        assertEquals(activity.getString(R.string.hourly_text_default_9_pm), stored(6, 21));
        // An empty string rather than null shows that the reset writes a value into every slot,
        // including ones without a default.
        assertEquals("", stored(5, 9));
    }

    @Test
    public void cancelDropsTheEdits() {
        TalkingClockUtils.savePreferenceString(HourlyTextPreference.getDayPrefix(today) + "hourly_text_" + hour, "Stored", activity);
        openFromRow();
        editor(hour).setText("Changed");
        // Switching days first puts the edit into the in-memory copy, which the cancel must still
        // drop.
        click(radio((today + 1) % 7));
        dialog.mMainDialog.cancel();
        waitFor(() -> true);
        assertEquals("Stored", stored(today, hour));

        openFromRow();
        // Reopening loads from storage, so no edit survives the cancel.
        assertEquals("Stored", editor(hour).getText().toString());
    }

    @Test
    public void previewButtonSpeaks() {
        openFromRow();
        click(dialog.playButton);
        // The preview keeps its own speaking instance, whose engine has to be initialised by hand.
        TextToSpeech tts = dialog.preview.speakingTts.tts;
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(shadowOf(tts).getLastSpokenText().length() > 0);
    }
}
