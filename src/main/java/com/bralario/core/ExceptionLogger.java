package com.bralario.core;

import android.util.Log;

public abstract class ExceptionLogger {

    /**
     * Log uncaught exceptions.
     *
     * @param owner     the owner of the uncaught exception
     * @param exception the uncaught Exception
     */
    public static void logUncaughtException(Object owner, Throwable exception) {

        // The log tag is the owner's canonical class name, so owner must not be null.
        Log.e(owner.getClass().getCanonicalName(),"There was an uncaught exception in the application.",
                exception);
    }

}
