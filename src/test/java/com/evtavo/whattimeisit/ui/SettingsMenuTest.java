/*
 * Checks SettingsActivity's toolbar menu, its back-press handling and its update prompt. Each test
 * turns the speak preference off before building the activity. select routes a menu item through
 * onMenuItemSelected as the options panel would, and returns the next started intent. Remote
 * config values are written to a temporary file and fetched with serve before start, because the
 * activity decides on the update prompt while starting.
 */
package com.evtavo.whattimeisit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.Window;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.alarm.AlarmClock;
import com.evtavo.whattimeisit.tools.AppApplication;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {

    private Application app;
    /**
     * Set by start; select and the assertions always act on the most recently built instance.
     */
    private SettingsActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_settings_speak", false).commit();
    }

    @After
    public void tearDown() throws IOException {
        // Serving an empty file runs even after a failed test, so update values from one test
        // never reach the next.
        serve("");
    }

    private SettingsActivity start() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts values on the Remote Config stand-in's local server and lets the app fetch them. */
    private void serve(String values) throws IOException {
        File server = File.createTempFile("remoteconfig", ".properties");
        try (FileWriter writer = new FileWriter(server)) {
            writer.write(values);
        }
        // fetchRemoteConfig reads this file while the property is set. The property is cleared and
        // the file deleted only after the looper has idled the fetch to completion, and still in
        // finally if it throws.
        System.setProperty(FirebaseRemoteConfig.SERVER_FILE_PROPERTY, server.getPath());
        try {
            ((AppApplication) app).fetchRemoteConfig();
            idle();
        } finally {
            System.clearProperty(FirebaseRemoteConfig.SERVER_FILE_PROPERTY);
            server.delete();
        }
    }

    /**
     * The id must be in the toolbar's inflated menu, or findItem returns null. Items that only
     * show a dialog start nothing, so this returns null for them.
     */
    private Intent select(int itemId) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(itemId);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * getLatestDialog still returns a dialog after it is dismissed, so the isShowing check is what
     * makes null mean nothing is on screen.
     */
    private static Dialog showing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String text(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        start();
        // Clears intents left by startup so the first select returns the desk clock intent.
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(AlarmClock.class.getName(), select(R.id.action_deskclock).getComponent().getClassName());

        // Share starts a chooser; the actual send intent travels inside it as EXTRA_INTENT.
        Intent share = select(R.id.action_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.evtavo.whattimeisit"));

        assertEquals("market://details?id=com.evtavo.whattimeisit", select(R.id.action_rate).getDataString());
        assertEquals("market://search?q=pub:ExamplePublisher", select(R.id.action_other_apps).getDataString());
        assertEquals("https://shortlink.example/190", select(R.id.action_privacy).getDataString());

        // The engine settings are started for a result, so they land in the for-result queue
        // rather than in select's return value.
        select(R.id.action_tts_engine);
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void menuItemsShowTheirDialogs() {
        start();
        select(R.id.action_help);
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.default_help_tips), text(help, android.R.id.message));
        // The help dialog's neutral button must carry the platform's yes label.
        assertEquals(app.getString(android.R.string.yes), ((androidx.appcompat.app.AlertDialog) help).getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        select(R.id.action_opensource);
        assertNotNull(showing().findViewById(R.id.opensource_text));

        select(R.id.action_battery_saving);
        assertNotNull(showing().findViewById(R.id.advanced_button));
    }

    @Test
    public void secondBackPressWithinTwoSecondsOpensExitDialogAndOkFinishes() {
        start();
        activity.onBackPressed();
        // The first press only shows the closing toast and records the time; no dialog appears.
        assertEquals(app.getString(R.string.app_closing_ment), ShadowToast.getTextOfLatestToast());
        assertNull(showing());

        activity.onBackPressed();
        androidx.appcompat.app.AlertDialog exit = (androidx.appcompat.app.AlertDialog) showing();
        assertNotNull(exit.findViewById(R.id.finish_ads_adview));

        // OK is clicked only after 600 ms of looper time have run, and the click must finish the
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backPressAfterTwoSecondsOnlyWarnsAgain() {
        start();
        activity.onBackPressed();
        // Moving the recorded first press back 2500 ms puts the second press outside the
        // two-second window, so it counts as a new first press: a second toast and no dialog.
        activity.lastBackPressTime -= 2500;
        activity.onBackPressed();
        assertNull(showing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void updatePromptShownForHigherVersionUntilSkipped() throws IOException {
        // Version code 213 is above the installed build, so starting shows the prompt, and its
        // message ends with the server's version name in parentheses.
        serve("force_update_required=true\nforce_update_current_version=2.2.0\nforce_update_current_version_code=213\n");
        start();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertTrue(shadowOf(prompt).getMessage().toString().endsWith("(v2.2.0)"));

        // The neutral button skips. The next start, with the same fetched values still current,
        // must show nothing, so the skip is remembered across activity instances.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        start();
        assertNull(showing());
    }

    @Test
    public void updatePromptNotShownForInstalledVersion() throws IOException {
        // Code 212 is the installed version, so no prompt appears even though
        // force_update_required is true.
        serve("force_update_required=true\nforce_update_current_version=2.1.2\nforce_update_current_version_code=212\n");
        start();
        assertNull(showing());
    }
}
