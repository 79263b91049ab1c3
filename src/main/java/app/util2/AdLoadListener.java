/*
 * An ad listener whose load callback only runs the AdListener default.
 */
package app.util2;

import com.google.android.gms.ads.AdListener;

public final class AdLoadListener extends AdListener {
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }
}
