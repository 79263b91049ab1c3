/*
 * Provides a list setting whose stored value is a numeric string. It is shown in a custom row with
 * a repeat icon and a dialog whose choices come from the speaking_repeat arrays. The row view is
 * inflated once and cached in mRootView. Its summary is the label matching the current value, and
 * it is refreshed when the dialog is accepted. Other code reads the stored count through the
 * static getSpeakingRepeatValue. Every dialog close tries to show an interstitial ad, and opening
 * the dialog while the app is not on cancels it and shows a short delayed toast.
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

import app.util2.AdsUtils;
import app.util2.AppUtils;
import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;

    public class SpeakingRepeatPreference extends ListPreference {
        /**
         * The context this instance was constructed with.
         */
        public Context appContext = null;
        public LayoutInflater mInflater = null;
        /**
         * Fallback used when restoring the persisted value in onSetInitialValue. It is also the
         * value kept when the given default is not a String.
         */
        public String mCurrentValue = "1";
        public View mRootView = null;
        public ImageView icon = null;
        public SpeakingRepeatPreference(Context ctx, AttributeSet attrs){
            super(ctx, attrs);
            appContext = ctx;
            String log = "[SpeakingRepeatPreference] " + "SpeakingRepeatPreference()";
            try {
                // A missing icon resource is only passed to showErrorOnlyDebug, and construction
                // carries on without the icon.
                setDialogIcon(R.drawable.ic_repeat_black_24dp);
            } catch (Resources.NotFoundException e1) {
                AppUtils.showErrorOnlyDebug(appContext, "setDialogIcon ", e1.getLocalizedMessage());
            }
            // A NullPointerException in any of these four calls is only reported through
            // showErrorOnlyDebug. The calls after the failing one are skipped, and construction
            // still finishes.
            try {
                setEntries(R.array.speaking_repeat_entries);
                setEntryValues(R.array.speaking_repeat_values);
                setTitle(appContext.getString(R.string.settings_repeat));
                setDialogTitle(appContext.getString(R.string.settings_repeat));
            }  catch (NullPointerException e) {
                AppUtils.showErrorOnlyDebug(ctx, "SpeakingRepeatPreference() ", e.getMessage());
            }
            String entryLog = "[SpeakingRepeatPreference] " + "onCreateView() getEntry() = " + getEntry();
        }

        /**
         * Parses the stored string as an int, using "1" when the key is absent, so a stored "3"
         * returns 3. A non-numeric stored string makes Integer.parseInt throw
         * NumberFormatException to the caller.
         */
        public static int getSpeakingRepeatValue(Context ctx){
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
            String value_str = pref.getString("key_settings_speaking_repeat", "1");

            int value = Integer.parseInt(value_str);
            String log = "[SpeakingRepeatPreference] " + "getSpeakingRepeatValue() value = " + value;
            return value;
        }

        public void createView(ViewGroup parent){
            mInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With no inflater, mRootView stays null, so onCreateView returns null and tries again
            // on its next call.
            if (mInflater == null) {
                return;
            }
            mRootView = mInflater.inflate(R.layout.z_preference, parent, false);

            AudioManager audio = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            TextView summary = (TextView) mRootView.findViewById(android.R.id.summary);
            TextView title = (TextView) mRootView.findViewById(android.R.id.title);

            icon = (ImageView) mRootView.findViewById(R.id.iv_pref_icon);

            if(icon != null)
                icon.setImageResource(R.drawable.ic_repeat_black_24dp);
            try {
                setDialogIcon(R.drawable.ic_repeat_black_24dp);
            } catch (Resources.NotFoundException e1) {
                AppUtils.showErrorOnlyDebug(appContext, "setDialogIcon ", e1.getLocalizedMessage());
            }

            setDialogTitle(R.string.settings_repeat);
            // findIndexOfValue gives the position of the current value among the entry values, and
            // the same position picks the label, so a value at index 2 shows entry 2. The current
            // value has to be one of the listed values.
            setSummary(getContext().getResources().getStringArray(R.array.speaking_repeat_entries)[findIndexOfValue(getValue())]);
        }

        @Override // To render the view
        public View onCreateView(ViewGroup parent) {
            super.onCreateView(parent);
            String log = "[SpeakingRepeatPreference] " + "onCreateView() mRootView = " + mRootView + " parent = " + parent;
            // The row is built only once; later calls return the same cached view whatever parent
            // they are given.
            if (mRootView == null) {
                createView(parent);
            }
            return mRootView;
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            super.onDialogClosed(positiveResult);
            // Change our summary to the new value.
            if (positiveResult) {
                setSummary(getContext().getResources().getStringArray(R.array.speaking_repeat_entries)[findIndexOfValue(getValue())]);
                // The preference itself, not the chosen value, is passed as the new value, so
                // change listeners receive this object.
                callChangeListener(this);
            }
            // Runs whether the dialog was accepted or dismissed. Any exception from the ad call is
            // reported with showError instead of propagating.
            try {
                AdsUtils.showInterstitialAd(appContext);
            }catch (Exception e) {
                AppUtils.showError(appContext, "SpeakingRepeatPreference dialog closed"+ e.getMessage());
            }
        }

        @Override
        public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
            super.onPrepareDialogBuilder(builder);
            setDialogTitle(appContext.getString(R.string.settings_repeat));
            try {
                setDialogIcon(R.drawable.ic_repeat_black_24dp);
            } catch (Resources.NotFoundException e1) {
                AppUtils.showErrorOnlyDebug(appContext, "setDialogIcon ", e1.getLocalizedMessage());
            }
        }

        @Override
        public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
            super.onSetInitialValue(restoreValue, defaultValue);

            // When restoring, the persisted string wins and "1" is used only if none is stored.
            // Otherwise the given default is persisted at once so later reads find it.
            if (restoreValue) {
                mCurrentValue = getPersistedString(mCurrentValue);
            } else {
                String temp = "1";
                try {
                    temp = (String) defaultValue;
                } catch (Exception ex) {
                    String log = "[SpeakingRepeatPreference] " + "Invalid default value: " + defaultValue.toString();
                }
                persistString(temp);
                mCurrentValue = temp;
            }
            String log = "[SpeakingRepeatPreference] " + "onSetInitialValue() mCurrentValue: " + mCurrentValue;

        }

        @Override
        public void showDialog(Bundle state) {
            // The dialog is shown first and then cancelled, so with the app off the user sees only
            // the delayed toast.
            super.showDialog(state);

            if (!TalkingClockUtils.isAppOn(getContext())) {
                String msg = appContext.getString(R.string.start_on_button);

                TalkingClockUtils.showDelayedToast(10L, msg, Toast.LENGTH_SHORT, appContext);
                if(getDialog() != null)
                    getDialog().cancel();
            }

        }

    }
