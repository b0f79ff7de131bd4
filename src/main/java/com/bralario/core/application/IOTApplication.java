package com.bralario.core.application;

import android.app.Application;
import android.content.Context;

import startup.support.util.StartupHelper;

import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.util.LogHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Main application wrapper
 */
public class IOTApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // handle logging
        LogHandler.initLogger(this);
        // Lower the level only after LogHandler.initLogger has run, so records down to FINEST pass
        // this logger's own level check.
        Logger.getLogger(getString(R.string.empty_string)).setLevel(Level.FINEST);

        // clear out any previously stored identifier
        SharedPreferenceHelper.storeUserIdentifier(this, "");

        // skip initialization when the helper reports it is not needed
        if (StartupHelper.isInitialized(this)){
            return;
        }

        // Reached only when StartupHelper.isInitialized returns false, so initialize runs at most
        // once per launch of onCreate.
        StartupHelper.initialize(this);
    }
}
