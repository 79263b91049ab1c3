/*
 * Provides a list setting for the spoken time style, drawn in a custom row with a quote icon whose
 * text colours follow 24-hour mode. The title and summary views of a created row are kept in
 * static fields so updateTextColors can recolour them from anywhere, which means all instances
 * share the row created last. The summary shows the label of the current entry, whatever text is
 * passed in. The static isEnglishCommonStyle combines the stored style with the text-to-speech
 * language, and every dialog close tries to show an interstitial ad.
 */
package com.evtavo.whattimeisit.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.speech.SpeakingTts;
import app.util2.AdsUtils;
import app.util2.AppUtils;

import com.evtavo.whattimeisit.R;

public class SpeakingTimeStylePreference extends ListPreference {

    public static TextView titleView;
    public static TextView summaryView;
    public Context context = null;
    public ImageView icon = null;
    public View mRootView = null;

    /**
     * Returns true only when the stored style is "1" and the language string starts with "en"; a
     * null context gives empty strings and so false. For example, style "1" with no stored
     * language and a TTS locale of en_US gives "en_US", which is true, while fr_FR gives false.
     */
    public static boolean isEnglishCommonStyle(Context ctx) {
        String timeStyle;
        if (ctx == null) {
            timeStyle = "";
        } else {
            timeStyle = PreferenceManager.getDefaultSharedPreferences(ctx).getString("key_settings_speaking_time_style", "");
        }
        String log = "[SpeakingTimeStylePreference] isEnglishCommonStyle()=" + timeStyle;
        if(timeStyle.equals("1")) {
            String ttsLang;
            if (ctx == null) {
                ttsLang = "";
            } else {
                ttsLang = PreferenceManager.getDefaultSharedPreferences(ctx).getString("key_settings_tts_language", "");
            }
            String langLog = "[Utils]getTTSLang()=" + ttsLang;
            // An empty stored language falls back to the live TTS engine locale. If there is no
            // SpeakingTts instance or engine, the language stays empty and the result is false.
            if (ttsLang == null || ttsLang.isEmpty()) {
                SpeakingTts speakingTts = SpeakingTts.instance;
                if (null != speakingTts) {
                    TextToSpeech tts = speakingTts.tts;
                    if (null != tts)
                        ttsLang = speakingTts.getTtsLocale(tts).toString();
                }
                String defaultLog = "[Utils]from default locale getTTSLang()=" + ttsLang;
            }

            if (ttsLang.startsWith("en"))
                return true;
            else
                return false;
        }else {
            return false;
        }
    }


    public SpeakingTimeStylePreference(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        String log = "[SpeakingTimeStylePreference] " + "SpeakingTimeStylePreference()";
        context = ctx;

        // The static views may still be null here, or may belong to another instance's row; null
        // views are skipped.
        updateTextColors(context);

    }

    public static void updateTextColors(Context ctx){
        // 24-hour mode uses grey 300 for both texts; otherwise the title gets grey 900 and the
        // summary grey 600.
        if( Time24ModeSwitchPreference.isTime24hMode(ctx, false)){
            if (titleView != null)
                titleView.setTextColor(ContextCompat.getColor(ctx,R.color.material_grey_300));
            if (summaryView != null)
                summaryView.setTextColor(ContextCompat.getColor(ctx,R.color.material_grey_300));

        }else {
            if (titleView != null)
                titleView.setTextColor(ContextCompat.getColor(ctx,R.color.material_grey_900));
            if (summaryView != null)
                summaryView.setTextColor(ContextCompat.getColor(ctx,R.color.material_grey_600));

    }
    }

    @Override // To render the view
    public View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);

        if (mRootView == null) {
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRootView = mInflater.inflate(R.layout.z_preference, parent, false);

            icon = (ImageView) mRootView.findViewById(R.id.iv_pref_icon);

            titleView = (TextView) mRootView.findViewById(android.R.id.title);
            summaryView = (TextView) mRootView.findViewById(android.R.id.summary);
            String log = "[SpeakingTimeStylePreference] " + "onCreateView() ";

            if (icon != null)
                icon.setImageResource(R.drawable.ic_format_quote_black_24dp);

            updateTextColors(context);
        }
        return mRootView;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        try {
            AdsUtils.showInterstitialAd(context);
        }catch (Exception e) {
            AppUtils.showError(context, "MusicControl dialog closed"+ e.getMessage());
        }
    }

    @Override
    public void setValue(String value){
        super.setValue(value);
        setSummary(value);
    }

    @Override
    public void setSummary(CharSequence summary){
        super.setSummary(getEntry());
    }
}
