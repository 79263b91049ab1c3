/*
 * Shows a help dialog whose buttons open the developer's store page, open this app's store listing
 * for rating, or save a never-show flag. The same three actions are wired twice. They go into the
 * preference's own dialog in onPrepareDialogBuilder, and into a standalone androidx dialog built
 * and shown by showHelpDialog, where the rating button has a different label and the flag button's
 * label can be switched once to "yes" through forceYesLabel. Every handler reaches the context
 * through the static sContext, which both the constructor and showHelpDialog overwrite.
 * onCreateView returns a custom row inflated from z_help_preference.
 */
package com.evtavo.whattimeisit.preference;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util2.AppUtils;

import com.evtavo.whattimeisit.R;

public class MyDialogPreference extends DialogPreference
{
	/**
	 * Shared by all instances, and the last writer wins. Click handlers read it at click time, not
	 * when the dialog was built.
	 */
	public static Context sContext = null;
	public View helpView = null;
	public LayoutInflater inflater = null;
	/**
	 * One-shot switch: showHelpDialog consumes it and resets it to false, so
	 * setForceYesLabel(true) affects only the next help dialog. Because it is static, setting it
	 * through any instance affects whichever instance shows that next dialog.
	 */
	public static boolean forceYesLabel = false;
	
	public MyDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		MyDialogPreference.sContext = context;
	}

	public void setForceYesLabel(boolean ifYes)
	{
		MyDialogPreference.forceYesLabel = ifYes;
	}
	
    /**
     * Writes to a private SharedPreferences file whose name equals the key, so the flag lives
     * outside the default preferences. For example, key "never_show_dialog_show_213" is stored in
     * a file of that same name. commit writes synchronously before returning.
     */
    public final void saveBooleanPref(String string, boolean flag) {
		
		SharedPreferences shareUpdate = sContext.getSharedPreferences(string, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shareUpdate.edit();
		editor.putBoolean(string, flag);
		editor.commit();
	}
    
    /**
     * Static helper the anonymous click listeners use to reach saveBooleanPref on the enclosing
     * instance.
     */
    public static void saveFlag(MyDialogPreference dialogPreference, String string, boolean flag) {
    	
    	dialogPreference.saveBooleanPref(string, flag);
	}
    
	@Override    
	public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
	
		super.onPrepareDialogBuilder(builder);
		// These settings come after super, so the help title, message, icon and all three buttons
		// replace whatever super put on the builder.
		builder.setTitle(sContext.getString(R.string.default_help));
		builder.setMessage(sContext.getString(R.string.default_help_tips));
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setPositiveButton(getContext().getString(R.string.default_help_More_apps), new DialogInterface.OnClickListener() {
		    	
			@Override
			public void onClick(DialogInterface dialog, int which) {
		        
				Intent intentMarket = new Intent(Intent.ACTION_VIEW);
            	intentMarket.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
            	sContext.startActivity(intentMarket);
            	dialog.cancel();		    	
			}
		});
		    
		// The neutral button saves the never-show flag through saveFlag and then closes the
		// dialog.
		builder.setNeutralButton(sContext.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
		    	
			@Override
			public void onClick(DialogInterface dialog, int which) {
		    		
				saveFlag(MyDialogPreference.this, "never_show_dialog_show_213", true);
		    	dialog.cancel();
			}
		});
		    
		builder.setNegativeButton(sContext.getString(R.string.default_help_rate), new DialogInterface.OnClickListener() {
		    	
			@Override
			public void onClick(DialogInterface dialog, int which) {
		        
				Intent intentMarket = new Intent(Intent.ACTION_VIEW);
		    	// The market URI is built from the package name of the current sContext. If no
		    	// activity can handle it, ActivityNotFoundException is reported, and the dialog
		    	// still closes.
		    	intentMarket.setData(Uri.parse("market://details?id="+MyDialogPreference.sContext.getPackageName()));
		    	try {
		    		sContext.startActivity(intentMarket);
		    	} catch (ActivityNotFoundException e) {
		    		AppUtils.showError(sContext, "MyDialogPreference rate");
		    	}
		    	dialog.cancel();
			}
		});
	}
	
	/**
	 * Adds nothing to the superclass; each button's own listener already performs its action.
	 */
	@Override    
	public void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
	}
	
	@Override    
	public View onCreateView(ViewGroup parent) {
		super.onCreateView(parent);
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each instance inflates its row once and returns it on later calls.
		if (null == helpView) {
			
			helpView = inflater.inflate(R.layout.z_help_preference, parent, false);
			
			TextView summaryTextView = (TextView) helpView.findViewById(android.R.id.summary);
		}
	    return helpView;
	}

	/**
	 * Builds a new dialog on each call, separate from the preference's own dialog. sContext is
	 * replaced with context first, so these handlers and every instance afterwards use this
	 * context.
	 */
	public void showHelpDialog(Context context) {
		
		MyDialogPreference.sContext = context;
		
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MyDialogPreference.sContext);
		builder.setTitle(R.string.default_help);
		String tips = MyDialogPreference.sContext.getString(R.string.default_help_tips);
		builder.setMessage(tips);
		builder.setIcon(R.mipmap.ic_launcher);
		
		// Here the rating action sits on the negative button under the sweet_stars label, rather
		// than default_help_rate.
		builder.setNegativeButton(R.string.sweet_stars, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				Intent intentMarket = new Intent(Intent.ACTION_VIEW);
	        	intentMarket.setData(Uri.parse("market://details?id="+MyDialogPreference.sContext.getPackageName()));
	        	try {
	        		sContext.startActivity(intentMarket);
	        	} catch (ActivityNotFoundException e) {
	        		AppUtils.showError(sContext, "MyDialogPreference rate");
	        	}
	        	dialog.cancel();
			}
		});
		
    	// Default label for the flag button. forceYesLabel swaps in the platform "yes" string for
    	// this one dialog and is cleared immediately.
    	String s = MyDialogPreference.sContext.getString(R.string.default_help_invisable);
		if (forceYesLabel) {
    		s = MyDialogPreference.sContext.getString(android.R.string.yes);
    		forceYesLabel = false;
    	}

		DialogInterface.OnClickListener neverShowListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				saveFlag(MyDialogPreference.this, "never_show_dialog_show_213", true);
		    	dialog.cancel();
			}
		};
		// label and listener of the button that stores the never-show flag
		builder.setNeutralButton(s, neverShowListener);
		
		builder.setPositiveButton(MyDialogPreference.sContext.getString(R.string.default_help_More_apps), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Intent intentMarket = new Intent(Intent.ACTION_VIEW);
	        	intentMarket.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
	        	sContext.startActivity(intentMarket);
		    	dialog.cancel();				
			}
		});
		
		// show builds and displays the dialog in one step, and nothing keeps a reference to it.
		builder.show();		
	}
}
