/*
 * Shows a settings row with a text-fields icon. Each click first goes through the base Preference
 * click handling, then calls TalkingClockUtils.setServiceStopFlags(). The row view is inflated
 * from z_preference on the first onCreateView call, and that same view instance is returned on
 * every later call.
 */
package com.evtavo.whattimeisit.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;

public class TTSEngPreference extends Preference {

    public View rootView = null;

    public TTSEngPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick() {
        super.onClick();
        // This runs after super.onClick(), so the base click handling is finished before the flags
        // are set.
        TalkingClockUtils.setServiceStopFlags();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        
        super.onCreateView(parent);
        
        // The view is inflated only while rootView is null. Later calls return the cached view,
        // whatever parent they pass in.
        if(rootView == null) {
            LayoutInflater inflater
                    = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.z_preference, parent, false);

            ImageView iconView = (ImageView)rootView.findViewById(R.id.iv_pref_icon);
            if(iconView != null) {
                iconView.setImageResource(R.drawable.ic_text_fields_black_24dp);
            }
        }

        return rootView;
    }
    @Override
    public void setSummary(CharSequence summary){
        super.setSummary(summary);
    }

}
