package com.bralario.core.application;

import android.app.Application;
import android.content.Context;

import com.squareup.leakcanary.LeakCanary;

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

        // skip initialization in LeakCanary's analyzer process
        if (LeakCanary.isInAnalyzerProcess(this)){
            return;
        }

        // Reached only when LeakCanary.isInAnalyzerProcess returns false, so initialize runs at most
        // once per launch of onCreate.
        LeakCanary.install(this);
    }
}
