/*
 * Volume slider preference whose scale runs from 0 to the music stream's maximum volume.
 * onSetInitialValue sets currentValue first, from storage or the XML default; onCreateView then
 * inflates the row once, reads the maximum and binds the slider to currentValue. Each move is
 * offered to the change listener with a percentage text, persisted if accepted and turned back if
 * not; lifting the finger sets the summary and calls the change listener a second time.
 */
package com.evtavo.whattimeisit.preference;

import android.content.Context;
import android.media.AudioManager;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;

public class SeekBarPreference extends Preference {
    public SeekBar seekBar;
    public int maxValue = 0;
    /**
     * Slider position in volume steps, not percent; 5 is the fallback when nothing is stored.
     */
    public int currentValue = 5;
    public View rootView = null;
    public Context context = null;
    /**
     * Static, so every instance shares the last percentage text.
     */
    public static String lastSummary = "";

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;


        seekBar = null;

        String logTag = "[SeekBarPreference] ";
        String log = logTag + "SeekBarPreference()";
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);

        String logTag = "[SeekBarPreference] ";
        String log = logTag + "onCreateView()";

        if(rootView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = layoutInflater.inflate(R.layout.z_seekbar_preference, parent, false);
            ImageView seekBarIconView = (ImageView) rootView.findViewById(R.id.iv_pref_icon_seekbar);
            this.setIcon(R.drawable.ic_volume_mute_grey600_24dp);

            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The slider length equals the stream's step count, so the persisted int is a volume
            // step.
            maxValue = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            bindSeekBar(rootView);

            TextView summaryView = (TextView) rootView.findViewById(android.R.id.summary);
        }
        return rootView;
    }

    /**
     * Converts a step to a whole percent with integer division; for example step 7 of 15 gives 700
     * / 15 = 46. maxValue must be above 0, which holds only after onCreateView has read the stream
     * maximum.
     */
    public int getPercentage(int i) {
        int percentage = (i * 100) / maxValue;

        String log = "[SeekBarPreference] getPercentage value = " + i + " percentage = " + percentage;
        return percentage;
    }

    public void bindSeekBar(View view) {
        String logTag = "[SeekBarPreference] ";

        seekBar = (SeekBar)view.findViewById(R.id.seekbar_compat);
        // Progress is set before the max and before the listener is attached, so this setup
        // persists nothing; SeekBar clamps progress to whatever max is in force at each call.
        seekBar.setProgress(currentValue);
        seekBar.setMax(maxValue);

        String log = logTag + "mCurrentValue: " + currentValue;
        log = logTag + "mMaxValue: " + maxValue;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String logTag = "[SeekBarPreference] ";
                String log = logTag + "onProgressChanged progress: " + progress;

                String summary = getPercentage(progress) + "% " + context.getString(R.string.settings_volume_summary_adjust);
                // A rejected change puts the slider back to currentValue; that setProgress call
                // runs this listener again with the old value.
                if (!confirmChange(SeekBarPreference.this, summary)) {
                    seekBar.setProgress(currentValue);
                    return;
                }
                currentValue = progress;
                persistCurrentValue(SeekBarPreference.this, progress);

                int percentage = getPercentage(progress);
                TalkingClockUtils.sendScreenView("Volume SeekBar % = " + percentage, context);

                lastSummary = percentage + "% " + context.getString(R.string.settings_volume_summary_adjust);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setSummary(lastSummary);

                // The change listener receives the summary text here, after it already got the
                // text for each move in onProgressChanged.
                commitSummary(SeekBarPreference.this, lastSummary);
            }
        });

    }

    public static boolean persistCurrentValue(SeekBarPreference pref, int progress) {
        return pref.persistInt(progress);
    }

    public static boolean confirmChange(SeekBarPreference pref, Object param) {
        return pref.callChangeListener(param);
    }
    public static boolean commitSummary(SeekBarPreference pref, Object param) {
        return pref.callChangeListener(param);
    }

    @Override
    public void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);

        String logTag = "[SeekBarPreference] ";
        String log = logTag + "onSetInitialValue()";

        int newValue = 0;

        // A stored int wins, with currentValue (5 unless changed) as its fallback; otherwise the
        // XML default is used and persisted, and a default that is not an Integer leaves 0.
        if (restorePersistedValue) {
            newValue = getPersistedInt(currentValue);
        }
        else {
            try {
                newValue = (Integer) defaultValue;
            }
            catch(Exception ex) {
                log = logTag + "Invalid default value: " + defaultValue.toString();
            }

            persistInt(newValue);
        }

        // update
        currentValue = newValue;
    }
}
