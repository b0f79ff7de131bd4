// Stand-in for Firebase Performance's URL connection instrumentation, not the vendor's code:
// the build plugin wraps url.openConnection() in instrument(); here the connection is passed
// through unchanged.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
