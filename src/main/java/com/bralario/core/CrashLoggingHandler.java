/*
 * Puts a logging step in front of the process-wide uncaught-exception handler: each crash is
 * logged under the owner's class name, then passed to the handler that was installed before.
 */
package com.bralario.core;

import android.content.Context;

public abstract class CrashLoggingHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler defaultHandler;
    private Object owner;

    public CrashLoggingHandler(Object owner, Context context) {
        this.owner = owner;
        // Read before registering this instance, so it keeps the previous handler rather than
        // itself.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        ExceptionLogger.logUncaughtException(owner, exception);
        defaultHandler.uncaughtException(thread, exception);
    }
}
