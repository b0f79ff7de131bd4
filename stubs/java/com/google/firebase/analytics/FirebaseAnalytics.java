// Stand-in for Firebase Analytics, not the vendor's code (the SDK is not served here): keeps the
// user properties and writes each event, with its parameters and those properties, to
// java.util.logging instead of sending it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class FirebaseAnalytics {

    private static final Logger LOG = Logger.getLogger(FirebaseAnalytics.class.getName());
    private static FirebaseAnalytics instance;

    private final Map<String, String> userProperties = new TreeMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Map<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        synchronized (userProperties) {
            LOG.log(Level.FINE, "Analytics event " + name + " " + values
                    + " user properties " + userProperties);
        }
    }

    public void setUserProperty(String name, String value) {
        synchronized (userProperties) {
            if (value == null) {
                userProperties.remove(name);
            } else {
                userProperties.put(name, value);
            }
        }
    }
}
