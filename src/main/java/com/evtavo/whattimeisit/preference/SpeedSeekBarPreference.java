/*
 * Provides a seek bar setting for speech speed, stored as an integer step from 0 to 20 where each
 * step is a tenth of normal speed. Moving the bar persists each new step at once and rebuilds the
 * summary text, but the summary is applied only when tracking stops. The row is inflated once and
 * cached in rootView. Its summary shows the rate followed by an adjust hint, such as "1.0x" for
 * the default step 10.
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

import app.util2.SpeechPreview;
import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;

public class SpeedSeekBarPreference extends Preference {

    public int currentSpeed = 10;
    public static SpeechPreview speedHelper = null;
    public String logTag = "[SpeedSeekBarPreference] ";
    public int maxProgress = 20;
    public SeekBar seekBar = null;
    public ImageView volumeIcon;
    public Context context = null;
    public String summaryText;
    public View rootView = null;

    public SpeedSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The rate is a tenth of the step, so step 15 gives 1.5. The percentage, 100 * 15 / 20 = 75 in
     * integer math, goes only into the log text.
     */
    public float getSpeedRate(int curProgress) {
        int percentage = 100 * curProgress / maxProgress;
        //every progress = 10%
        float rate =  (float) (0.1*curProgress);
        String log = logTag + "getPercentage rate = "+rate+" percentage = "+percentage;
        return rate;
    }


    public void bindSeekBar(View view) {
        seekBar = (SeekBar) view.findViewById(R.id.seekbar_compat);
        // Progress is set while the bar still has its previous maximum; setMax(20) then clamps any
        // larger stored step down to 20.
        seekBar.setProgress(currentSpeed);
        seekBar.setMax(maxProgress);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {

                // A vetoing change listener puts the bar back to the last accepted step.
                if (!callChangeListener(progress)) {
                    seek.setProgress(currentSpeed); // Restore current value
                    return;
                } else {
                    currentSpeed = progress;
                    // Persisted on every step, not only when the user lets go.
                    persistInt(progress);
                    float temp = getSpeedRate(progress);
                    // The text is built here and when the row is created. It is shown when
                    // tracking stops.
                    summaryText = getSpeedRate(currentSpeed)+"x "+context.getString(R.string.settings_speed_summary_adjust);
                    TalkingClockUtils.sendScreenView("Speed SeekBar % = "+temp, context);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {

                AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                setSummary(summaryText);

                // The Context, not the speed, is passed as the new value, so change listeners
                // receive it after each drag.
                callChangeListener(context);
            }
        });

    }

    @Override
    public View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        String log = logTag + "onCreateView()";

        if (rootView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = mInflater.inflate(R.layout.z_seekbar_preference, parent, false);

            this.setIcon(R.drawable.ic_slow_motion_video_black_24dp);

            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            bindSeekBar(rootView);
            TextView summary = (TextView) rootView.findViewById(android.R.id.summary);

            volumeIcon = (ImageView) rootView.findViewById(R.id.iv_volume);
            volumeIcon.setImageResource(R.drawable.ic_speed);

            summaryText = getSpeedRate(currentSpeed)+"x "+context.getString(R.string.settings_speed_summary_adjust);
            setSummary(summaryText);
        }
        return rootView;
    }

    @Override
    public void onSetInitialValue(boolean restore, Object defaultValue) {
        super.onSetInitialValue(restore, defaultValue);

        if (restore) {
            // Restores the persisted step, or 10 when nothing is stored. Otherwise a default that
            // is not an Integer leaves 0, which is persisted and gives a rate of 0.0.
            currentSpeed = getPersistedInt(currentSpeed);
        } else {
            int temp = 0;
            try {
                temp = (Integer) defaultValue;
            } catch (Exception ex) {
                String log = logTag + "Invalid default value: " + defaultValue.toString();
            }
            persistInt(temp);
            currentSpeed = temp;
        }

        String log = logTag + "onSetInitialValue mCurrentSpeed: " + currentSpeed;
    }

}
