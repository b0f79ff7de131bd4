package com.bralario.core.helper;

import android.util.Base64;

/**
 * The helper class to use app's authentication tokens.
 */
public class AuthTokensHelper {

    /**
     * A member holding the token string.
     */
    private static String tokens;

    /**
     * Method to replace the token string.
     *
     * @param authTokens Token(s) to store
     */
    public static void updateTokenString(String authTokens) {
        tokens = authTokens;
    }

    /**
     * Method to reset the token string.
     */
    public static void clearTokens() {
        // Cleared tokens read back as an empty string. Before any update, getTokenString returns
        // null.
        tokens = "";
    }

    /**
     * Method to get the token string.
     */
    public static String getTokenString() {
        return tokens;
    }

    /**
     * Joins the provided credentials with a colon and encodes them as Base64.
     *
     * @param username The username used to authenticate
     * @param password The password used to authenticate
     * @return a Base64 string containing the provided credentials.
     */
    public static String encodeCredentials(String username, String password) {
        // Produces the username:password form used by HTTP Basic authentication.
        String credentials = username + ":" + password;
        // NO_WRAP keeps the output on one line, without newline characters.
        int flags = Base64.NO_WRAP;
        byte[] bytes = credentials.getBytes();
        return new String(Base64.encode(bytes, flags));
    }
}
