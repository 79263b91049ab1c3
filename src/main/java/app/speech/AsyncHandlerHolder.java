/*
 * Provides one shared background thread with a Handler on its looper. The static block starts the
 * thread before HANDLER asks for the looper.
 */
package app.speech;

import android.os.Handler;
import android.os.HandlerThread;

public final class AsyncHandlerHolder {
    public static final HandlerThread THREAD = new HandlerThread("AsyncHandler");
    static {
        THREAD.start();
    }
    public static final Handler HANDLER = new Handler(THREAD.getLooper());
}
