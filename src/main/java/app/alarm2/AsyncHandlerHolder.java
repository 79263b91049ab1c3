/*
 * Starts one background HandlerThread when the class loads and exposes a Handler whose posted work
 * runs on that thread.
 */
package app.alarm2;

import android.os.Handler;
import android.os.HandlerThread;

public final class AsyncHandlerHolder {
    public static final HandlerThread thread;
    public static final Handler handler;
    
    static {
        thread = new HandlerThread("AsyncHandler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }
}
