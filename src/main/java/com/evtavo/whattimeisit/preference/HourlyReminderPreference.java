/*
 * Shows a plain preference row with a refresh icon that, when tapped, opens the store listing for
 * a separate hourly reminder app. onCreateView inflates the row layout once and caches it. onClick
 * builds the market intent and reports an error through AppUtils when no activity can handle it.
 */
package com.evtavo.whattimeisit.preference;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util2.AppUtils;

import com.evtavo.whattimeisit.R;

public class HourlyReminderPreference extends Preference {
    /**
     * Kept from the constructor and used both for inflation and for starting the store activity.
     */
    public Context context;

    public View rootView = null;

    public HourlyReminderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onClick() {
        super.onClick();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package id is fixed, so this always targets the same listing rather than this app's
        // own.
        intent.setData(Uri.parse("market://details?id=" + "com.evtavo.hourlyreminder"));
        // Launches from the context passed to the constructor; without a store app nothing opens.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppUtils.showError(context, "HourlyReminderPreference onClick");
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is inflated only on the first call; the inflater is fetched each time but
        // used once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.z_preference, parent, false);
            ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_pref_icon);
            imageView.setImageResource(R.drawable.ic_refresh_black_24dp);
        }
        return rootView;
    }
}
