/*
 * Drives the app's screens under Robolectric and checks which activity or view intent each entry
 * point produces. Launch tests start LoadingPageActivity with at most one extra, expect it to be
 * finishing right away, then drain the main looper and collect every intent it started.
 * Screen-to-screen tests build each target activity from the intent the previous screen emitted,
 * so a failure points at the first link that broke. The push, text-to-speech and remote-config
 * tests feed input straight into the service, the speech shadow or the application, then assert on
 * the notification, the spoken text, the stored preference and the fetched values.
 */
package com.evtavo.whattimeisit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.alarm.AlarmClock;
import com.evtavo.whattimeisit.fcm.MyFirebaseInstanceIDService;
import com.evtavo.whattimeisit.tools.AppApplication;
import com.evtavo.whattimeisit.tools.CheckTts;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Application from the Robolectric runtime; its shadow records every activity started through
     * this context, which startedActivities reads.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Idles the main looper first so that posted startActivity calls get recorded, then pops
     * queued intents until the shadow returns null. Popping consumes the queue, so a call also
     * throws away intents left by earlier steps; the desk-clock test relies on this to reach a
     * clean queue.
     */
    private List<Intent> startedActivities() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(intent);
        }
        return started;
    }

    /**
     * True only for an explicit intent whose component class is the given activity; implicit
     * intents such as ACTION_VIEW have no component and give false.
     */
    private static boolean opens(Intent intent, Class<?> activity) {
        return intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName());
    }

    /**
     * Searches all started intents, not just the first, for an ACTION_VIEW with exactly this data
     * string, so the order and any extra intents do not matter.
     */
    private static boolean views(List<Intent> started, String uri) {
        for (Intent intent : started) {
            if (Intent.ACTION_VIEW.equals(intent.getAction()) && uri.equals(intent.getDataString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null key means a plain launcher start with no extra. setup runs create through resume, and
     * by then the loading page must already be finishing.
     */
    private List<Intent> launch(String key, String value) {
        Intent intent = new Intent(app, LoadingPageActivity.class);
        if (key != null) {
            intent.putExtra(key, value);
        }
        LoadingPageActivity activity = Robolectric.buildActivity(LoadingPageActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        return startedActivities();
    }

    @Test
    public void launcherAndGoAppExtraOpenSettingsOnce() {
        // Runs the no-extra launch and the go_app launch in turn. The key is the assertion
        // message, so a failure names the case that started more or fewer than one activity.
        for (String key : new String[]{null, "go_app"}) {
            List<Intent> started = launch(key, "1");
            assertEquals(key, 1, started.size());
            assertTrue(opens(started.get(0), SettingsActivity.class));
        }
    }

    @Test
    public void googlePlayExtraOpensStorePage() {
        // The expected URI is the store details scheme with the extra's package name appended
        // after id=.
        assertTrue(views(launch("go_google_play", "com.example.other"), "market://details?id=com.example.other"));
    }

    @Test
    public void urlExtraOpensWebPage() {
        assertTrue(views(launch("go_url_link", "https://example.com/news"), "https://example.com/news"));
    }

    @Test
    public void deskClockOpensFromSettingsAndItsSettingsButtonReturns() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Discards the intents from building settings, so that get(0) below is the one the title
        // click started.
        startedActivities();
        settings.findViewById(R.id.toolbar_title).performClick();
        Intent clockIntent = startedActivities().get(0);
        assertTrue(opens(clockIntent, AlarmClock.class));

        AlarmClock clock = Robolectric.buildActivity(AlarmClock.class, clockIntent).setup().get();
        // Only a colon is checked, so the test holds in 12- and 24-hour formats and at any current
        // time.
        assertTrue(((TextView) clock.findViewById(R.id.clock_time)).getText().toString().contains(":"));
        clock.findViewById(R.id.clock_settings_button).performClick();
        assertTrue(opens(startedActivities().get(0), SettingsActivity.class));
        // The settings button must both start settings and finish the clock screen.
        assertTrue(clock.isFinishing());
    }

    @Test
    public void pushNotificationOpensTheStorePage() {
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        Bundle message = new Bundle();
        message.putString("from", "/topics/news");
        message.putString("gcm.n.title", "New version");
        message.putString("gcm.n.body", "Have a look");
        // The bundle uses the keys RemoteMessage reads for sender, notification title and body.
        service.onMessageReceived(new RemoteMessage(message));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 120 is the id the service posts its notification under; getNotification returns null
        // when nothing was posted with that id.
        Notification notification = shadowOf(manager).getNotification(120);
        assertNotNull(notification);
        assertEquals("New version", notification.extras.getString(Notification.EXTRA_TITLE));
        // The tap target is read back from the PendingIntent; it must open the app's own store
        // page, built from getPackageName rather than from the message.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("market://details?id=" + app.getPackageName(), tap.getDataString());
    }

    @Test
    public void ttsCheckScreenOpensFromItsPreferenceAndSpeaks() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Preference row = settings.findPreference("key_check_tts_google");
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), row);
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        // Settings starts the check screen for a result with request code 0; receiveResult below
        // passes the same intent so the result is routed back to it.
        assertEquals(0, started.requestCode);
        Intent checkIntent = started.intent;
        assertTrue(opens(checkIntent, CheckTts.class));

        // Without the default locale registered, the shadow reports the language as unavailable
        // and the check screen would not speak its ready text.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        CheckTts check = Robolectric.buildActivity(CheckTts.class, checkIntent).setup().get();
        ShadowTextToSpeech tts = shadowOf(check.tts);
        // The shadow never calls the init listener itself, so success is delivered by hand.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(check.getString(R.string.check_tts_ready), tts.getLastSpokenText());

        shadowOf(settings).receiveResult(checkIntent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        // The check screen's result must make settings store true under this file and key; false
        // is returned only if nothing was written.
        assertTrue(settings.getSharedPreferences("shared_preference_check_tts_google", 0).getBoolean("shared_preference_check_tts_google", false));
    }

    @Test
    public void remoteConfigFetchMakesServerFileValuesCurrent() throws Exception {
        File server = File.createTempFile("remoteconfig", ".properties");
        try (FileWriter writer = new FileWriter(server)) {
            writer.write("force_update_required=false\nforce_update_current_version=3.0.0\nforce_update_current_version_code=300\n");
        }
        // This property tells FirebaseRemoteConfig which file to read server values from. It is
        // cleared and the file deleted in finally, so other tests never fetch it, even if the
        // fetch throws.
        System.setProperty(FirebaseRemoteConfig.SERVER_FILE_PROPERTY, server.getPath());
        try {
            ((AppApplication) app).fetchRemoteConfig();
            // The fetch finishes through posted main-thread work, so the looper is idled before
            // any value is read.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty(FirebaseRemoteConfig.SERVER_FILE_PROPERTY);
            server.delete();
        }
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The code written as the text 300 must come back as the long 300.
        assertEquals(300L, remoteConfig.getLong("force_update_current_version_code"));
        assertEquals("3.0.0", remoteConfig.getString("force_update_current_version"));
    }
}
