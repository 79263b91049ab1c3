// Stand-in for Crashlytics, the Fabric crash-reporting kit; there is no crash-reporting service to send to.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
