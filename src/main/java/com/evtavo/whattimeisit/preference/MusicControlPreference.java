/*
 * Presents the music-control setting as a list picked in a dialog. The choice is stored as a
 * string under the preference key, and getMusicControlValue reads it back as an int. The
 * constructor loads entries, values, title and dialog icon from resources. onCreateView inflates a
 * custom row once and keeps it in rootView; inflateViews then sets the icon and a summary taken
 * from a separate summary array at the index of the current value. The dialog is cancelled on
 * opening when the talking clock is off. A positive close refreshes that summary, notifies the
 * change listener and shows a message, and every close then tries to show an interstitial ad.
 */
package com.evtavo.whattimeisit.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.CommonUtils;
import app.util2.AdsUtils;
import app.util2.AppUtils;
import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;

public class MusicControlPreference extends ListPreference 
{
	/**
	 * The context this instance was constructed with.
	 */
	public Context appContext = null;

    public LayoutInflater inflater = null;
    /**
     * Within this class it serves only as the fallback for getPersistedString and in logging;
     * onSetInitialValue sets it from storage or from the default.
     */
    public String currentValue;
    
    /**
     * Built by inflateViews on the first onCreateView and returned unchanged on later calls, so
     * inflateViews runs once per instance.
     */
    public View rootView = null;
    
    public ImageView iconView = null;
    
	public MusicControlPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		appContext = context;
		CommonUtils.discardConcat("[MusicControlPreference] ", "MusicControlPreference()");
		
        // Starting fallback, used when onSetInitialValue restores a value and nothing has been
        // persisted yet.
        currentValue = "0";
        try {
        	setDialogIcon(R.drawable.z_pref_dialog_icon_music_control);
        } catch (Resources.NotFoundException ne) {
        	
        	AppUtils.showErrorOnlyDebug(appContext,
        			"setDialogIcon ", ne.getLocalizedMessage());
        }
        
        // A failure here is only reported by showErrorOnlyDebug, and construction continues.
        try {
	        setEntries(R.array.settings_music_control_entries);
	        setEntryValues(R.array.settings_music_control_entry_values);
	        setTitle(appContext.getString(R.string.settings_music_control_title));
			setDialogTitle(appContext.getString(R.string.settings_music_control_title));
        } catch (NullPointerException e) {
        	
        	AppUtils.showErrorOnlyDebug(context,
        			"MusicControlPreference() ", e.getMessage());
        }
        
        CommonUtils.joinToBuilder("[MusicControlPreference] ", "onCreateView() getEntry() = ").append(getEntry());
	}
	
	/**
	 * Reads the stored choice straight from the default shared preferences, so it works without an
	 * instance. With nothing stored it returns 3, and a stored string that is not a decimal
	 * integer makes Integer.parseInt throw NumberFormatException.
	 */
	public static int getMusicControlValue(Context context) {

        int result = 0;
        
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        
        int value = Integer.parseInt(sharedPreferences.getString("key_settings_music_control", "3"));
        
        result = value;
        
        new StringBuilder().append("[MusicControlPreference] ").append("getMusicControlValue()").append(" ").append("value").append(" = ").append(result);

		return result;
	}
	
	/**
	 * Called only from onCreateView while rootView is null. The summary is the entry of
	 * settings_music_control_summary_entries at the position findIndexOfValue gives for the
	 * current value, so that array must line up with the entry values; for example, a value at
	 * index 2 of the entry values shows summary entry 2.
	 */
	public void inflateViews(ViewGroup parent){
		
        inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView = inflater.inflate(R.layout.z_preference, parent, false);

        AudioManager am = (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
		
		TextView summaryTextView = (TextView) rootView.findViewById(android.R.id.summary);
        TextView title = (TextView) rootView.findViewById(android.R.id.title);
 
		iconView  = (ImageView) rootView.findViewById(R.id.iv_pref_icon);
        if (null != iconView)
        {
        	iconView.setImageResource(R.drawable.ic_music_control);
        }
        try {
        	setDialogIcon(R.drawable.ic_music_control);
        } catch (Resources.NotFoundException ne) {
        	
        	AppUtils.showErrorOnlyDebug(appContext, 
        			"setDialogIcon ", ne.getLocalizedMessage());
        }
        setDialogTitle(R.string.settings_music_control_title);
        String[] summaryArray = getContext().getResources().getStringArray(R.array.settings_music_control_summary_entries);
        // Same value-to-summary lookup that onDialogClosed repeats after a positive close.
        int index = findIndexOfValue(getValue());
        setSummary(summaryArray[index]);
	}
	
    @Override    
    public View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        
    	CommonUtils.joinToBuilder("[MusicControlPreference] ", "onCreateView() mRootView = ").append(rootView).append(" parent = ").append(parent); 
    	if (null == rootView)
    	{
    		inflateViews(parent);
    	}
    	
        return rootView;
    }
    
    @Override    
    public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        
    	// With restoreValue, the persisted string wins and currentValue is only its fallback.
    	// Otherwise the XML default is written to storage first, so getMusicControlValue sees it
    	// as well.
    	super.onSetInitialValue(restoreValue, defaultValue);
        
        if (restoreValue) {
            currentValue = getPersistedString(currentValue);
        } else {
            String value;
            try {
                // A default that is not a String fails this cast with ClassCastException. The code
                // then falls back to "3", the same default that getMusicControlValue uses.
                value = (String) defaultValue;
            } catch(Exception e) {
                
            	CommonUtils.joinToBuilder("[MusicControlPreference] ","Invalid default value: ").append(defaultValue.toString());
                
            	value = "3";
            }
            persistString(value);
            
            currentValue = value;
        }
        
        CommonUtils.joinToBuilder("[MusicControlPreference] ", "onSetInitialValue() mCurrentValue: ").append(currentValue);
    }
    
    @Override    
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        
    	super.onPrepareDialogBuilder(builder);
        
    	// Title and icon are applied again on every build of the dialog, and a missing icon is
    	// handled the same way as in the constructor.
    	setDialogTitle(appContext.getString(R.string.settings_music_control_title));
        try {
        	setDialogIcon(R.drawable.z_pref_dialog_icon_music_control);
        } catch (Resources.NotFoundException ne) {
        	
        	AppUtils.showErrorOnlyDebug(appContext, "setDialogIcon ", ne.getLocalizedMessage());
        }
    }
    
    @Override    
    public void showDialog(Bundle state) {
    	
    	// This check runs after super.showDialog has built and shown the dialog, so the dialog
    	// that getDialog returns can be cancelled at once.
    	super.showDialog(state);
    	
    	// the dialog is closed again while the app is switched off
    	if (!TalkingClockUtils.isAppOn(this.getContext()))
    	{
        	TalkingClockUtils.showDelayedToast(10, appContext.getString(R.string.start_on_button), 0, appContext);
        	if (null != this.getDialog()) {
        		this.getDialog().cancel();
        	}
    	}

    }    
    
    @Override    
    public void onDialogClosed(boolean positiveResult) {
    	
        super.onDialogClosed(positiveResult);
        
        if (positiveResult) {
            
        	// Only an accepted choice refreshes the summary; a cancelled dialog keeps the old one.
        	String[] summaryArray = getContext().getResources().getStringArray(R.array.settings_music_control_summary_entries);
            int index = findIndexOfValue(getValue());
            setSummary(summaryArray[index]);

            // The listener receives this preference object itself, not the new value string.
            callChangeListener(this);
            
            TalkingClockUtils.showDelayedToast(0, appContext.getString(R.string.pause_in_music_summary_message),
            		Toast.LENGTH_LONG, appContext);
        }
        
        // Runs on every close, accepted or not. Any exception from the ad call is reported through
        // showError instead of leaving onDialogClosed.
        try {
        	
        	AdsUtils.showInterstitialAd(appContext);
        	
        } catch (Exception e) {
        	
        	AppUtils.showError(appContext, "MusicControl dialog closed" + e.getMessage());
        }
        
    }
}
