/*
 * Process-wide handler for uncaught exceptions. init stores the context and the handler installed
 * before, then installs this singleton. uncaughtException then logs the thread and package name
 * and passes the exception to that earlier handler. init must run before any uncaught exception,
 * because the log line reads the context.
 */
package com.dordevan.jiale.urd.utils;

import android.content.Context;

/**
 * Logs an uncaught exception, then hands it to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Stops a second init from recording this handler as the earlier one, which would make
        // uncaughtException call itself endlessly.
        if (current != this) {
            defaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtil.e("uncaught exception in " + thread.getName() + " (" + context.getPackageName() + ")", ex);
        // With no earlier handler, the exception is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
