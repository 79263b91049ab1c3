/*
 * Sets up the application. It installs MultiDex in attachBaseContext and keeps a static
 * application context for background code. onCreate starts a background task that initializes
 * Mobile Ads and then fetches Firebase Remote Config with default values. A single Google
 * Analytics tracker is built lazily on first request.
 */
package com.evtavo.whattimeisit.tools;

import android.content.Context;
import android.os.AsyncTask;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.util2.AdInitListener;
import app.util2.AppUtils;

import com.evtavo.whattimeisit.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AppApplication extends MultiDexApplication {
    public Tracker tracker = null;
	/**
	 * Set in onCreate and read by the background task, so it is null before onCreate runs.
	 */
	public static Context appContext;
    /**
     * In seconds: 3600 s is one hour, used as Remote Config's minimum fetch interval.
     */
    public long fetchInterval = 3600;

	@Override
	public void onCreate() {
		super.onCreate();

		appContext = getApplicationContext();

        // execute runs doInBackground off the main thread, so startup does not wait on ad or
        // config work.
        new MobileAdsInitTask(AppApplication.this).execute();

		fetchInterval = 3600;
	}

    public static class MobileAdsInitTask extends AsyncTask<Void, Void, Void> {
        /**
         * A weak reference, so the task does not keep the Application reachable.
         */
        public WeakReference<AppApplication> appRef;

        MobileAdsInitTask(AppApplication app) {
            appRef = new WeakReference<>(app);
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Ads are initialized before the config fetch; any exception from either call goes
                // to showErrorOnlyDebug and the task still returns null.
                MobileAds.initialize(appContext, new AdInitListener(this));
                appRef.get().fetchRemoteConfig();
            } catch (Exception ne) {
                AppUtils.showErrorOnlyDebug(appContext, "MobileAdsAsyncTask ", ne.getLocalizedMessage());
            }

            return null;
        }
    }

    public final void fetchRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        long interval = this.fetchInterval;
        // A negative interval is rejected before any config is touched; 3600 passes.
        if (interval < 0L) {
            throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. "
                    + interval + " is an invalid argument");
        }
        // These defaults apply until fetched values are activated; the keys cover a force-update
        // flag, a version name, a version code and a store link.
        Map<String, Object> defaultLinkMap = new HashMap<>();
        defaultLinkMap.put("force_update_required", false);
        defaultLinkMap.put("force_update_current_version", "2.1.2");
        defaultLinkMap.put("force_update_current_version_code", "212");
        defaultLinkMap.put("force_update_store_url", "https://play.google.com/store/apps/details?id=com.evtavo.whattimeisit");

        remoteConfig.setDefaults(defaultLinkMap);
        remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(interval).build());

        // Cached values count as fresh for 3600 s; the fetched values are activated on success
        remoteConfig.fetch(3600L)
                .addOnCompleteListener(task -> {
                    // Only a successful fetch is activated; on failure, earlier or default values
                    // stay in effect.
                    if (task.isSuccessful()) {
                        remoteConfig.activate();
                    }
                });
    }

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs while the base context is attached, before classes in secondary dex files load,
		// which older platforms need.
		MultiDex.install(this);
	}

    /**
     * synchronized so concurrent first calls still create a single tracker.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.grobal_tracker);
        }

        return tracker;
    }
}
