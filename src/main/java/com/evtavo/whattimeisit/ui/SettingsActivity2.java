package com.evtavo.whattimeisit.ui;

import android.os.Bundle;

import b.b.k.l;
import b.k.a.q;

import com.evtavo.whattimeisit.R;

public class SettingsActivity2 extends l {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout has to provide R.id.settings, the container id passed with the fragment
        // below.
        setContentView(R.layout.settings_activity);

        q tx = d().a();
        tx.a(R.id.settings, new SettingsActivity2.SettingsFragment(), null, 2);
        tx.a();
        b.b.k.a_2 actionBar = i();
        // i() can return null here, so the call on its result is guarded.
        if (actionBar != null) {
            actionBar.c(true);
        }
    }

    // Preference screen placed in the settings container.
    public static class SettingsFragment extends b.r.f_2 {
    }

}
