/*
 * Receives the Mobile Ads initialization callback and ignores it; the constructor takes the init
 * task but stores nothing.
 */
package app.util2;

import com.evtavo.whattimeisit.tools.AppApplication;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdInitListener implements OnInitializationCompleteListener {
    public AdInitListener(AppApplication.MobileAdsInitTask appApplication) {
    }

    @Override
    public void onInitializationComplete(final InitializationStatus status) {
    }
}
