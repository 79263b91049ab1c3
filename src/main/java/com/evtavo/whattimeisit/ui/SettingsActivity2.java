/*
 * Hosts a preference screen. onCreate sets the settings layout and swaps a new SettingsFragment
 * into the settings container in one committed transaction. It then turns on the action bar up
 * arrow when an action bar exists. The fragment's onCreatePreferences is empty, so it loads no
 * preferences.
 */
package com.evtavo.whattimeisit.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import com.evtavo.whattimeisit.R;

public class SettingsActivity2 extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so re-creation after a
        // configuration change still leaves one fragment shown.
        tx.replace(R.id.settings, new SettingsActivity2.SettingsFragment(), null);
        tx.commit();
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar() can return null here, so the call on its result is guarded.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    // Preference screen placed in the settings container.
    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        }
    }

}
