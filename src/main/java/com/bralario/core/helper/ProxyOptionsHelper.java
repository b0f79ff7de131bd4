/*
 * Reads the JVM's standard HTTP proxy system properties and reports whether both a proxy host and
 * a port are set.
 */
package com.bralario.core.helper;

import org.apache.commons.lang.StringUtils;

public class ProxyOptionsHelper {

    private static final String PROXY_HOST = "http.proxyHost";
    private static final String PROXY_PORT = "http.proxyPort";

    public static String getProxyHost() {
        return System.getProperty(PROXY_HOST);
    }

    public static int getProxyPort() {
        String port = System.getProperty(PROXY_PORT);
        // -1 means no port is set; a non-numeric value makes parseInt throw NumberFormatException.
        int proxyPort = -1;
        if (StringUtils.isNotEmpty(port)) {
            proxyPort = Integer.parseInt(port);
        }
        return proxyPort;
    }

    public static boolean isProxyConfigured() {
        return StringUtils.isNotEmpty(getProxyHost()) && -1 != getProxyPort();
    }
}
