package app.util2;

import android.content.Context;

/**
 * Pairs a context with an update callback. LoggerBuilder keeps only the context; its callback stays
 * null unless assigned directly.
 */
public class LoggerHolder {
    public Context context;
    public OnUpdateNeededListener callback;

    public LoggerHolder(Context context, OnUpdateNeededListener callback) {
        this.context = context;
        this.callback = callback;
    }

    public static LoggerBuilder createBuilder(Context context) {
        return new LoggerBuilder(context);
    }

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String newVersion, String url, int versionCode);
    }

    public static class LoggerBuilder {
        public Context context;
        public OnUpdateNeededListener callback;

        public LoggerBuilder(Context context) {
            this.context = context;
        }
    }
}
