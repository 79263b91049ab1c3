/*
 * Shows an on/off setting as a custom row with its own SwitchCompat, icon, title and summary.
 * onCreateView inflates the row once and caches it; onBindView syncs the switch with the stored
 * state and wires the clicks. A switch flip is first offered to the change listener through
 * dispatchChange. If accepted, the phone vibrates, the new state is stored and
 * TalkingClockUtils.processTalkingClock runs with it; if rejected, the switch is set back. Tapping
 * the title or summary only flips the stored state with setChecked.
 */
package com.evtavo.whattimeisit.preference;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;

public class PowerKeySwitchPreference extends SwitchPreference {
	public String logTag = "[PowerKeySwitchPreference ]";
	public View cachedView = null;
	public Context context;
	public ImageView iconView = null;
	
	public PowerKeySwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
	}

	@Override
    public void onBindView(View view) {
	
        super.onBindView(view);
     
		if (null == view) {
			return;
		}
		
	    // Only a view with this id in the bound row gets the switch handling; a row without it
	    // still gets the title and summary handling below.
	    View checkableView = view.findViewById(R.id.z_switch_compat);
	    
	    if ((checkableView != null) && (checkableView instanceof Checkable)) {
	    	
	        ((Checkable) checkableView).setChecked(isChecked());

	        SwitchCompat sw = (SwitchCompat)checkableView;
	        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					// The state is stored and processTalkingClock runs only when the change
					// listener accepts the new value; a rejected value turns the switch back.
					boolean isSuccess = dispatchChange(PowerKeySwitchPreference.this, isChecked);
					if (!isSuccess) {
						buttonView.setChecked(PowerKeySwitchPreference.this.isChecked());
						return;
					}
					
					new StringBuilder().append(logTag).append("onBindView").append(" ").append("isChecked").append(": ").append(isChecked);
					
					TalkingClockUtils.vibrateTwice(context);
					
					// Stores the accepted value so that isChecked, and the persisted state, match
					// what the switch now shows.
					setChecked(isChecked);

					TalkingClockUtils.processTalkingClock(isChecked, 2, false, context, true);
				}
			});
	    }
	    
        TextView title = (TextView) view.findViewById(android.R.id.title);
		
        if (null != title) {
        	
        	title.setText(getTitle());
        	 
			// Title and summary taps call setChecked directly, so they skip the change listener,
			// the vibration and the processTalkingClock call made in the switch handler.
			title.setOnClickListener(new View.OnClickListener() {	
				
				@Override
				public void onClick(View v) {
					
					new StringBuilder().append(logTag).append("onBindView").append("()").append(" ").append("titleView OnClick");
					setChecked(!isChecked());
				}
			});
        }
            
        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        if (null != summaryView) {
        	
        	summaryView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					new StringBuilder().append(logTag).append("onBindView").append("()").append(" ").append("summaryView OnClick");
					setChecked(!isChecked());
				}
			});
        }
	}
	
	@Override
	public View onCreateView(ViewGroup parent) {
		
		super.onCreateView(parent);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Without an inflater nothing is built and null is returned.
		if (null == inflater) return null;
		// The row is inflated and its icon set only on the first call; later calls return the same
		// cached view.
		if (null == cachedView) {
			
			cachedView = inflater.inflate(R.layout.z_switch_preference, parent, false);
			
			SwitchCompat sw = (SwitchCompat) cachedView.findViewById(R.id.z_switch_compat);
		    
		    iconView  = (ImageView) cachedView.findViewById(R.id.iv_pref_icon);
	        iconView.setImageResource(R.drawable.z_pref_dialog_icon_volume_button_setting);
		}
		
		return cachedView;
	}
	
	/**
	 * Returns the listener's verdict on object; Preference.callChangeListener gives true when no
	 * listener is set.
	 */
	public static boolean dispatchChange(PowerKeySwitchPreference powerKey, Object object) {
		
		return powerKey.callChangeListener(object);
	}
}
