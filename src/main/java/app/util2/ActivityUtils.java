/*
 * Opens the app's system settings page and reports whether a fixed package is exempt from battery
 * optimizations. Both helpers catch any exception and pass it to showErrorOnlyDebug instead of
 * throwing.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import app.util.CommonUtils;

public class ActivityUtils {
    /**
     * Opens this app's system details screen. setData replaces the fixed package URI with the
     * running package name. A launch failure is only reported through showErrorOnlyDebug.
     */
    public static void goAppSettings(Context context) {
        final Uri packageUri = Uri.parse("package:com.evtavo.whattimeisit");
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(CommonUtils.startBuilder("package:").append(context.getPackageName()).toString()));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AppUtils.showErrorOnlyDebug(context, "goAppSettings ", e.getLocalizedMessage());
        }
    }

    /**
     * Returns PowerManager.isIgnoringBatteryOptimizations for the fixed package name, so true
     * means the package is exempt. The result stays false below API 23, when no PowerManager is
     * available, or when an exception occurs.
     */
    public static boolean isBatteryOptimized(Context context) {
        boolean batteryOptimizedNow = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String packageName = "com.evtavo.whattimeisit";
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (powerManager != null) {
                    batteryOptimizedNow = powerManager.isIgnoringBatteryOptimizations(packageName);
                }
            }
        } catch (Exception e) {
            AppUtils.showErrorOnlyDebug(context, "isBatteryOptimized ", e.getLocalizedMessage());
        }
        new StringBuilder().append("[ActivityUtils] ").append("isBatteryOptimized() result: ").append(batteryOptimizedNow).toString();
        return batteryOptimizedNow;
    }
}
