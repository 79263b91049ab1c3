package com.evtavo.whattimeisit.tools;

import android.content.Context;
import android.os.AsyncTask;

import b.q.a_2;
import b.q.b_2;

import app.util2.AdInitListener;
import app.util2.AppUtils;

import c.d.c.q.c_2;
import c.d.c.q.d_2;
import c.d.c.q.e_2;
import c.d.c.q.f_2;
import c.d.c.q.k;
import c.d.c.q.p.j;

import com.evtavo.whattimeisit.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AppApplication extends b_2 {
    public Tracker tracker = null;
	public static Context appContext;
    /**
     * The minimum interval between config fetches, in seconds: 3600 = one hour.
     */
    public long fetchInterval = 3600;

	@Override
	public void onCreate() {
		super.onCreate();

		appContext = getApplicationContext();

        // Ad initialisation and the config fetch run off the main thread.
        new MobileAdsInitTask(AppApplication.this).execute();

		fetchInterval = 3600;
	}

    public static class MobileAdsInitTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<AppApplication> appRef;

        MobileAdsInitTask(AppApplication app) {
            // The Application is held weakly. If get() returns null, the NullPointerException is
            // caught and reported below.
            appRef = new WeakReference<>(app);
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                MobileAds.initialize(appContext, new AdInitListener(this));
                appRef.get().fetchRemoteConfig();
            } catch (Exception ne) {
                AppUtils.showErrorOnlyDebug2(appContext, "MobileAdsAsyncTask ", ne.getLocalizedMessage());
            }

            return null;
        }
    }

    public final void fetchRemoteConfig() {
        f_2 remoteConfig = f_2.a();
        k.b_2 settingsBuilder = new k.b_2();
        long interval = this.fetchInterval;
        // A negative interval is rejected before any setting is built. Zero is allowed.
        if (interval < 0L) {
            throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. "
                    + interval + " is an invalid argument");
        }
        settingsBuilder.c_4 = interval;
        k setting = new k(settingsBuilder, null);
        Map<String, Object> defaultLinkMap = new HashMap<>();
        // These in-app defaults apply until fetched values are activated. With
        // force_update_required false, no update is forced by default.
        defaultLinkMap.put("force_update_required", false);
        defaultLinkMap.put("force_update_current_version", "2.1.2");
        defaultLinkMap.put("force_update_current_version_code", "212");
        defaultLinkMap.put("force_update_store_url", "https://play.google.com/store/apps/details?id=com.evtavo.whattimeisit");

        remoteConfig.a(defaultLinkMap);
        Tasks.call(remoteConfig.b, new e_2(remoteConfig, setting));

        // fetch without cache in developer mode, then activate the fetched values on success
        j fetchHandler = remoteConfig.f;
        // In developer mode the cache expiry is 0, so every fetch goes to the server. Otherwise
        // cached values count as fresh for 3600 s.
        long cacheExpiration = fetchHandler.h.a.getBoolean("is_developer_mode_enabled", false) ? 0L : 3600L;
        fetchHandler.f.b()
                .continueWithTask(fetchHandler.c_4, previous -> j.a(fetchHandler, cacheExpiration, previous))
                .onSuccessTask(d_2.a)
                .addOnCompleteListener(task -> {
                    // Values are activated only after a successful fetch. After a failure, the
                    // values active before stay in effect.
                    if (task.isSuccessful()) {
                        Task<c.d.c.q.p.f_2> fetchedTask = remoteConfig.c_4.b();
                        Task<c.d.c.q.p.f_2> activatedTask = remoteConfig.d.b();
                        Tasks.whenAllComplete(fetchedTask, activatedTask)
                                .continueWithTask(remoteConfig.b, new c_2(remoteConfig, fetchedTask, activatedTask));
                    }
                });
    }

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		a_2.b(this);
	}

    /**
     * Synchronized so that concurrent first calls create only one tracker.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.grobal_tracker);
        }

        return tracker;
    }
}
