/*
 * Listener for the finish-screen banner held in AdsUtils.finishBannerView. A successful load hides
 * the loading spinner and makes the banner visible. A failed load applies the layer fix and
 * requests again with the AdRequest passed to the constructor.
 */
package app.util2;

import android.content.Context;
import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import app.util.CommonUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public final class FinishBannerAdListener extends AdListener {
    public final ContentLoadingProgressBar progressBar;
    public final Context context;
    public final AdRequest request;

    /**
     * Called when an ad request failed.
     *
     * @param errorCode is the error code that caused the ad request to fail
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);

        // The retry reuses the stored request unchanged. Only NoClassDefFoundError from loadAd is
        // caught; other throwables propagate out of the callback.
        if (AdsUtils.finishBannerView != null) {
            AdsUtils.applyLayerFix(AdsUtils.finishBannerView);
            try {
                AdsUtils.finishBannerView.loadAd(request);
            } catch (NoClassDefFoundError e) {
                AppUtils.showErrorOnlyDebug(context, "showFinishAds() load", e.getMessage());
            }
        }

        new StringBuilder().append("[ComoAds]").append("showFinishAds() onAdFailedToLoad(): ").append(errorCode)
                .append(" mFinishBannerView: ").append(AdsUtils.finishBannerView)
                .toString();
    }

    public FinishBannerAdListener(ContentLoadingProgressBar progressBar, Context context, AdRequest request) {
        this.progressBar = progressBar;
        this.context = context;
        this.request = request;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        try {
            // Hiding the spinner is wrapped so that a failure there still lets the banner be made
            // visible below.
            progressBar.hide();
        } catch (Exception e) {
            AppUtils.showErrorOnlyDebug(context, "showFinishAds ", e.getMessage());
        }
        if (AdsUtils.finishBannerView != null) {
            AdsUtils.finishBannerView.setVisibility(View.VISIBLE);
        }
        CommonUtils.discardConcat("[ComoAds]", "showFinishAds() onAdLoaded()");
    }
}
