// Stand-in for Google Analytics' Tracker: there is no analytics service, so hits go to the log only.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class Tracker {
    private final Map<String, String> fields = new HashMap<>();

    Tracker() {
    }

    /**
     * The setting is only stored as a field added to every logged hit.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
        fields.put("advertisingIdCollection", String.valueOf(enabled));
    }

    public void setScreenName(String screenName) {
        fields.put("screenName", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(fields);
        all.putAll(hit);
        Log.d("Tracker", "hit " + all);
    }
}
