package app.util2;

import android.content.Context;

/**
 * Pairs a context with a Logger callback. LoggerBuilder keeps only the context; its callback stays
 * null unless assigned directly.
 */
public class LoggerHolder {
    public Context context;
    public Logger callback;

    public LoggerHolder(Context context, Logger callback) {
        this.context = context;
        this.callback = callback;
    }

    public static LoggerBuilder createBuilder(Context context) {
        return new LoggerBuilder(context);
    }

    public interface Logger {
        void log(String module, String logMsg, int logLevel);
    }

    public static class LoggerBuilder {
        public Context context;
        public Logger callback;

        public LoggerBuilder(Context context) {
            this.context = context;
        }
    }
}
