/*
 * Reads launch extras from a notification and acts on the first key it recognises. For
 * go_google_play or go_url_link it sends a PendingIntent from buildPendingIntent and queues a
 * toast; for go_app it opens SettingsActivity and returns, and any other key is skipped. After the
 * loop, SettingsActivity is started on every path but go_app. Only when nothing has called
 * finish() does it show the loading layout, start Crashlytics through Fabric, and then finish.
 */
package com.evtavo.whattimeisit.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.util2.AppUtils;
import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class LoadingPageActivity extends Activity {

    /**
     * Static reference to the latest created instance, set at the start of onCreate and used below
     * as the context for error reports and analytics.
     */
    public static Context activeContext = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activeContext = this;

        // Any exception from reading extras or sending an intent is caught here, so the
        // SettingsActivity start below still runs.
        try {
            String s = "extra: " + getIntent().getExtras();
            if (getIntent().getExtras() != null) {
                // handle the first recognised notification extra
                for (String key: getIntent().getExtras().keySet()) {
                    Object value = getIntent().getExtras().get(key);
                    String s1 = "[LoadingPageActivity] fcmHandler() Key: " + key + " Value: " + value;

                    if (key.equalsIgnoreCase("go_google_play")) {
                        // For this key buildPendingIntent always returns a PendingIntent, so
                        // send() is called without a null check.
                        PendingIntent pendingIntent = buildPendingIntent(getApplicationContext(), key, value);

                        try {
                            pendingIntent.send();
                        } catch (PendingIntent.CanceledException ce) {
                            AppUtils.showErrorOnlyDebug(activeContext, ce.getMessage(), ce.getMessage());
                        }
                        // The toast is queued with a delay argument of 10 whether or not the send
                        // succeeded.
                        TalkingClockUtils.showDelayedToast(10,
                                getApplicationContext().getString(R.string.moving_play_store),
                                Toast.LENGTH_SHORT,
                                getApplicationContext());
                    } else if (key.equalsIgnoreCase("go_url_link")) {
                        // Null here means the value's scheme was not http or https; the send is
                        // skipped, but the analytics and the toast below still run.
                        PendingIntent pendingIntent = buildPendingIntent(getApplicationContext(), key, value);
                        try {
                            if (pendingIntent != null) {
                                pendingIntent.send();
                            }
                        } catch (PendingIntent.CanceledException ce) {
                            AppUtils.showErrorOnlyDebug(activeContext, ce.getMessage(), ce.getMessage());
                        }

                        try {
                            // Analytics has its own try block, so a failure there is reported but
                            // does not stop the toast or the finish below.
                            Locale locale = activeContext.getResources().getConfiguration().locale;
                            TalkingClockUtils.sendScreenView("FCM go_url_link, " + locale, activeContext);
                            TalkingClockUtils.sendAnalyticsEvent(activeContext, "[FCM]", "<go_url_link> ", locale.getCountry());
                        } catch (Exception e) {
                            AppUtils.showErrorOnlyDebug(activeContext, e.getMessage(), e.getMessage());
                        }

                        TalkingClockUtils.showDelayedToast(10,
                                getApplicationContext().getString(R.string.moving_page),
                                Toast.LENGTH_SHORT,
                                getApplicationContext());
                    } else if (key.equalsIgnoreCase("go_app")) {
                        Intent go_app = new Intent(activeContext, SettingsActivity.class);
                        startActivity(go_app);
                        // Settings is open now, so finish and leave before the start below.
                        finish();
                        return;
                    } else {
                        continue;
                    }

                    // Reached only after a handled Play Store or URL key; the break means at most
                    // one notification action runs.
                    finish();
                    break;
                }
            }
        } catch (Exception e) {
            AppUtils.showErrorOnlyDebug(activeContext, e.getMessage(), e.getMessage());
        }

        // This runs on every path but go_app, including after one of the branches above has
        // already started an activity or called finish().
        Intent go_app = new Intent(activeContext, SettingsActivity.class);
        startActivity(go_app);
        // After any finish() above, the loading layout and the Fabric call are skipped.
        if (isFinishing()) {
            return;
        }

        setTitle(null);
        setContentView(R.layout.loading);

        Fabric.with(this, new Crashlytics());

        finish();
    }

    public PendingIntent buildPendingIntent(Context context, String key, Object value) {
        PendingIntent pendingIntent = null;
        if (key.equalsIgnoreCase("go_google_play")) {
            final String appPackageId = String.valueOf(value);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details").buildUpon()
                    .appendQueryParameter("id", appPackageId).build());

            // Request code 0 with FLAG_ONE_SHOT, so the intent can be sent only once.
            pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            TalkingClockUtils.sendScreenView("FCM appPackageId," + appPackageId + " " + context.getResources().getConfiguration().locale, context);
        }
        else if (key.equalsIgnoreCase("go_url_link")) {
            final String webUrl = String.valueOf(value);
            Uri webUri = Uri.parse(webUrl);
            String scheme = webUri.getScheme();
            // The scheme is compared case-insensitively; a value with no scheme gets null from
            // getScheme and yields no intent.
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);

                pendingIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_ONE_SHOT);
            }
        }
        
        return pendingIntent;
    }

}
