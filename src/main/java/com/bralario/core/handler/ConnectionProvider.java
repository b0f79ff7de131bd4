/*
 * Hands out one shared CloudConnection; after the first call, the context and clientId arguments
 * are ignored.
 */
package com.bralario.core.handler;

import android.content.Context;

public class ConnectionProvider {

    private static CloudConnection instance;

    public static CloudConnection getConnection(Context context, String clientId) {
        if (instance == null) {
            instance = new CloudConnection(context, clientId);
        }

        return instance;
    }

    public static boolean isProxyBuild() {
        return "vendorProdPlaystore".toLowerCase().contains("proxy");
    }
}
