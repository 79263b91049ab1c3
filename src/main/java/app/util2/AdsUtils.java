/*
 * Holds the app's ad objects in static fields and builds each request here through buildAdRequest.
 * That method adds the npa=1 extra for non-personalized ads when eeaNonPersonalized is set.
 * prepareInterstitialAd creates and loads the interstitial ahead of time, and showInterstitialAd
 * shows it only once it reports loaded. loadBannerAd fills the banner inside a given view and
 * hides the settings ad text when an ad arrives. applyLayerFix switches an ad view to a software
 * layer on Lollipop and older.
 */
package app.util2;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.CommonUtils;
import com.evtavo.whattimeisit.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdsUtils {
    public static InterstitialAd interstitialAd;
    public static AdView bannerView, footerBannerView, finishBannerView;
    /**
     * When true, buildAdRequest attaches the npa extras bundle to the AdMob adapter; when false,
     * it builds a plain request.
     */
    public static boolean eeaNonPersonalized = false;

    public static AdRequest buildAdRequest() {
        CommonUtils.joinToBuilder("[ComoAds]", "setEeaPerNonBuild() isEeaPersonalNonPersonal: ").append(eeaNonPersonalized).toString();
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        return eeaNonPersonalized ? new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build() : new AdRequest.Builder().build();
    }

    public static void prepareInterstitialAd(final Context context) {
        CommonUtils.discardConcat("[ComoAds]", "prepareInterstitialAd()");
        try {
            final AdRequest adRequest = buildAdRequest();
            // Each call replaces the stored interstitial with a new instance, so a previously
            // loaded ad held in the field is dropped.
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(context.getString(R.string.admob_full_ads_id));
            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    CommonUtils.discardConcat("[ComoAds]", "showInterAd() onAdOpened");
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    CommonUtils.discardConcat("[ComoAds]", "showInterAd() onAdClosed");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    CommonUtils.discardConcat("[ComoAds]", "showInterAd() onAdLoaded ");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    new StringBuilder().append("[ComoAds]").append("showInterAd() onAdFailedToLoad = ").append(errorCode).toString();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects view to contain adView_banner and SettingsAdsText. If a lookup or the load throws,
     * the exception is only printed, and the banner may be left unset or without its listener.
     */
    public static void loadBannerAd(final View view) {
        try {
            bannerView = view.findViewById(R.id.adView_banner);
            final AdRequest adRequest = buildAdRequest();
            bannerView.loadAd(adRequest);
            final TextView settingsAdsText = view.findViewById(R.id.SettingsAdsText);
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (view != null) {
                        settingsAdsText.setVisibility(View.GONE);
                    }
                }
            };
            bannerView.setAdListener(adListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyLayerFix(AdView adView) {
        // Applies only up to API 21 (Lollipop); newer versions keep their current layer type.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * When no interstitial exists yet, this creates one and starts its load. isLoaded is still
     * false right after, so that call shows nothing; a later call shows the ad once loading has
     * finished.
     */
    public static void showInterstitialAd(Context context) {
        CommonUtils.joinToBuilder("[ComoAds]", "showInterAd() mInterstitialAd = ").append(interstitialAd).toString();
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(context.getString(R.string.admob_full_ads_id));
            AdRequest adRequest = buildAdRequest();
            interstitialAd.loadAd(adRequest);
        }
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
