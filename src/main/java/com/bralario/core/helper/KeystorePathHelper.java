/*
 * Uses the root of the app's external files directory for keystore files.
 */
package com.bralario.core.helper;

import android.content.Context;

public class KeystorePathHelper {

    public static String getKeystorePath(Context context) {
        java.io.File path = context.getExternalFilesDir(null);
        return path.getPath();
    }
}
