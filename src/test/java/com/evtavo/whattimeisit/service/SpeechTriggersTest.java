/*
 * Robolectric tests that fire each speech trigger through its real entry point: screen broadcasts
 * to the power-key service, proximity events to the sensor service, notification button
 * PendingIntents, the StickyReceiver keep-alive broadcast and widget broadcasts. A trigger counts
 * as working when it leaves a SpeakingTts whose engine, once its init is completed by hand, spoke
 * text that starts with the default summary and contains the current spoken time. setUp clears the
 * static helpers, the click timestamp and the static settings-screen references, so each test
 * creates its own. It also marks every hour in use and sets a nonzero music volume. idleAll drains
 * the main looper and the AsyncHandlerHolder thread so that work passed between them is finished
 * before the assertions.
 */
package com.evtavo.whattimeisit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import app.alarm2.Alarm;
import app.speech.AsyncHandlerHolder;
import app.speech.SpeakingTts;
import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.preference.SensorScreenOnOffSwitchPreference;
import com.evtavo.whattimeisit.receiver.NotificationReceiver;
import com.evtavo.whattimeisit.receiver.PowerKeyReceiver;
import com.evtavo.whattimeisit.receiver.StickyReceiver;
import com.evtavo.whattimeisit.ui.SettingsActivity;
import com.evtavo.whattimeisit.ui.WidgetHourlyPro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

/** Speech triggers from their entry points: power key, proximity sensor, notification buttons, keep-alive alarm, widget. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTriggersTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        useAllHours(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_settings_speak", true).commit();
        // Cleared so the helper checked in each test is created within that test.
        SpeakingTts.instance = null;
        WidgetHourlyPro.ttsHelper = null;
        // Zero puts the previous click far in the past, so the first screen event of a test never
        // falls inside the double-event window.
        PowerKeyReceiver.lastClickTime = 0;
        // The fake engine reports the default locale as available, so language setup on it
        // succeeds.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        SettingsActivity.speakPreference = null;
        SettingsActivity.sensorPreference = null;
        SettingsActivity.powerKeyPreference = null;
        NotificationReceiver.settingsActivity = null;
    }

    /** Marks every hour of every day as in use (the use-time table lives in alarm rows 1..24). */
    static void useAllHours(Context context) {
        ContentValues values = new ContentValues();
        values.put(Alarm.AlarmColumns.VIBRATE, 1);
        // Every day (bits 0..6), with a minute range of 0 to 59 on each of the 24 hour rows.
        values.put(Alarm.AlarmColumns.DAYS_OF_WEEK, 0x7F);
        values.put(Alarm.AlarmColumns.MINUTES, 0);
        values.put(Alarm.AlarmColumns.RANGE_END_MINUTES, 59);
        for (int id = 1; id <= 24; id++) {
            context.getContentResolver().update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, id), values, null, null);
        }
    }

    /**
     * Main, then the background thread, then main again, because work handed to the background
     * thread may post its result back to the main looper.
     */
    private static void idleAll() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(AsyncHandlerHolder.THREAD.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Finishes the engine start of the helper's TextToSpeech and returns what it spoke. */
    private static String initAndGetSpoken(SpeakingTts speaker) {
        assertNotNull(speaker);
        TextToSpeech tts = speaker.tts;
        // The shadow engine never calls onInit by itself. Calling it with SUCCESS lets the helper
        // go on to speak, and the result is null when nothing was spoken, which the zero-volume
        // test relies on.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getLastSpokenText();
    }

    private void assertSpokeTime(String spoken) {
        assertNotNull(spoken);
        assertTrue(spoken, spoken.startsWith(app.getString(R.string.default_speaking_text_summary))
                && spoken.contains(TalkingClockUtils.getSpokenTimeText(app)));
    }

    private void screenEvent(String action) {
        app.sendBroadcast(new Intent(action));
        idleAll();
    }

    /**
     * The power setting is switched on before the service is created; only create() runs, not a
     * start command.
     */
    private PowerKeyService startPowerKeyService() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_settings_power", true).commit();
        return Robolectric.buildService(PowerKeyService.class).create().get();
    }

    @Test
    public void powerKeyDoubleScreenEventWithinOneAndHalfSecondSpeaks() {
        PowerKeyService service = startPowerKeyService();

        screenEvent(Intent.ACTION_SCREEN_OFF);
        // A single screen event only records its time and creates no speaker.
        assertNull(service.powerKeyReceiver.speakingTts);

        screenEvent(Intent.ACTION_SCREEN_ON);
        // A second event close after the first creates the speaker, which then speaks.
        assertSpokeTime(initAndGetSpoken(service.powerKeyReceiver.speakingTts));
    }

    @Test
    public void powerKeyScreenEventsFurtherApartThanOneAndHalfSecondStaySilent() {
        PowerKeyService service = startPowerKeyService();

        screenEvent(Intent.ACTION_SCREEN_OFF);
        // Moving the recorded time back by 1600 ms puts the two events 1.6 s apart, which is past
        // the 1.5 s window, so no speaker is made.
        PowerKeyReceiver.lastClickTime -= 1600;
        screenEvent(Intent.ACTION_SCREEN_ON);

        assertNull(service.powerKeyReceiver.speakingTts);
    }

    @Test
    public void proximitySensorUncoverSpeaksButCoverDoesNot() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_settings_sensor", true).commit();
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensorManager = shadowOf(sensorManager);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // The proximity sensor is registered before the service is created, so the service's
        // onCreate finds it and registers as its listener.
        shadowSensorManager.addSensor(proximity);

        SensorService service = Robolectric.buildService(SensorService.class).create().get();
        assertTrue(shadowSensorManager.hasListener(service, proximity));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);

        // A reading of 0 means covered and produces no speaker; the reading of 5 below means
        // uncovered and speaks.
        shadowSensorManager.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0f}).build());
        assertNull(service.speaker);

        shadowSensorManager.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{5f}).build());
        assertSpokeTime(initAndGetSpoken(service.speaker));
    }

    @Test
    public void getInstanceReachesTheRunningSensorService() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_settings_sensor", true).commit();
        SensorService service = Robolectric.buildService(SensorService.class).create().get();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);

        // getInstance returns the service created above, so announceTime speaks through that
        // service's own speaker.
        SensorService.getInstance().announceTime(true);
        assertSpokeTime(initAndGetSpoken(service.speaker));
    }

    /**
     * Replaces the list of running services that ActivityManager reports. Passing Object.class
     * makes none of the app's services appear to be running.
     */
    private void markRunning(Class<?> serviceClass) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, serviceClass);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    /**
     * Sends a notification-button PendingIntent and idles the main looper so its receiver runs.
     */
    private void press(android.app.PendingIntent button) throws Exception {
        button.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sensorButtonTurnsSensorOffAndStopsServiceThenBackOn() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_settings_sensor", true).commit();
        markRunning(SensorService.class);

        // The same button toggles: pressed while the sensor is on and its service running, it
        // turns the sensor off and stops the service; pressed again once the service is not
        // running, it turns the sensor on and starts it.
        press(TalkingClockUtils.getSensorOffPendingIntent(app));
        assertFalse(TalkingClockUtils.isSensorOn(app));
        assertEquals(SensorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        markRunning(Object.class);
        press(TalkingClockUtils.getSensorOffPendingIntent(app));
        assertTrue(TalkingClockUtils.isSensorOn(app));
        assertEquals(SensorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void buttonsStopAndStartTheServicesOnceTheSettingsScreenIsClosed() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_settings_sensor", true).putBoolean("key_settings_power", false).commit();
        // The settings screen is created and destroyed so that none is open, then the services it
        // started are cleared so only the buttons' starts are seen.
        Robolectric.buildActivity(SettingsActivity.class).setup().destroy();
        shadowOf(app).clearStartedServices();
        markRunning(SensorService.class);

        press(TalkingClockUtils.getSensorOffPendingIntent(app));
        assertFalse(TalkingClockUtils.isSensorOn(app));
        assertEquals(SensorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        markRunning(Object.class);
        // Power was false, so this press turns it on and starts PowerKeyService even though no
        // settings screen exists.
        press(TalkingClockUtils.getPowerOffPendingIntent(app));
        assertTrue(TalkingClockUtils.isPowerOn(app));
        assertEquals(PowerKeyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void buttonsRefreshTheSettingsScreenShownNowNotAnEarlierOne() throws Exception {
        ActivityController<SettingsActivity> earlier = Robolectric.buildActivity(SettingsActivity.class).setup();
        press(TalkingClockUtils.getDrivingSensorPendingIntent(app));
        // The first press happened while the earlier screen was open, and that screen is now
        // destroyed.
        earlier.destroy();

        ActivityController<SettingsActivity> shown = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity before = shown.get();
        press(TalkingClockUtils.getDrivingSensorPendingIntent(app));
        // The controller now holds a different activity, so the second press recreated the screen
        // shown now rather than the destroyed one.
        assertNotSame(before, shown.get());
    }

    @Test
    public void drivingButtonTogglesScreenOnOffMode() throws Exception {
        // The starting state is read first, so the check holds whichever way the mode began.
        boolean before = SensorScreenOnOffSwitchPreference.isScreenOnOffEnabled(app);
        press(TalkingClockUtils.getDrivingSensorPendingIntent(app));
        assertEquals(!before, SensorScreenOnOffSwitchPreference.isScreenOnOffEnabled(app));
    }

    @Test
    public void powerButtonTurnsPowerKeyOffAndStopsServiceThenBackOn() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_settings_power", true).commit();
        markRunning(PowerKeyService.class);

        press(TalkingClockUtils.getPowerOffPendingIntent(app));
        assertFalse(TalkingClockUtils.isPowerOn(app));
        assertEquals(PowerKeyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        markRunning(Object.class);
        press(TalkingClockUtils.getPowerOffPendingIntent(app));
        assertTrue(TalkingClockUtils.isPowerOn(app));
        assertEquals(PowerKeyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void keepAliveAlarmRestartsTheSensorServiceOnlyWhileItsOptionIsOn() {
        // An explicit intent to StickyReceiver carrying the sensor restart action, sent twice
        // below under different settings.
        Intent restart = new Intent(app, StickyReceiver.class).setAction("com.evtavo.whattimeisit.StickyReceiver.sensor.restart");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_settings_sensor", true).commit();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        app.sendBroadcast(restart);
        idleAll();
        assertEquals(SensorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_settings_sensor", false).commit();
        // With the option off, the same broadcast starts nothing and stops SensorService instead.
        app.sendBroadcast(restart);
        idleAll();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(SensorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void widgetBroadcastSpeaksTheTime() {
        // setPackage keeps the broadcast within the app's own receivers.
        app.sendBroadcast(new Intent("com.evtavo.whattimeisit.SPEAK_TIME_WIDGET").setPackage(app.getPackageName()));
        idleAll();

        assertSpokeTime(initAndGetSpoken(WidgetHourlyPro.ttsHelper));
    }

    @Test
    public void aNewHelperShutsTheEngineOfTheOneItReplacesDown() {
        // A second getInstance shuts down the engine of the helper it replaces.
        TextToSpeech first = SpeakingTts.getInstance(app, -1, true).tts;
        SpeakingTts.getInstance(app, -1, true);
        assertTrue(shadowOf(first).isShutdown());
    }

    @Test
    public void widgetSpeechStoppedByZeroVolumeShutsItsEngineDown() {
        app.sendBroadcast(new Intent("com.evtavo.whattimeisit.SPEAK_TIME_WIDGET").setPackage(app.getPackageName()));
        idleAll();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        TextToSpeech tts = WidgetHourlyPro.ttsHelper.tts;

        assertNull(initAndGetSpoken(WidgetHourlyPro.ttsHelper));
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void atMusicVolumeZeroOnlyAWidgetTapShowsTheVolumeToast() {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // A widget update at zero volume shows no toast, even after waiting a second. Only the
        // speak broadcast below shows the volume toast.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, WidgetHourlyPro.class));
        idleAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowToast.getLatestToast());

        app.sendBroadcast(new Intent("com.evtavo.whattimeisit.SPEAK_TIME_WIDGET").setPackage(app.getPackageName()));
        idleAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.widget_volume_is_0), ShadowToast.getTextOfLatestToast());
    }
}
