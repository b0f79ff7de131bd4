/*
 * Reads the two credential headers and a license plate header from a servlet request, each through
 * a fresh HttpServletRequestWrapper. A null request gives a default result rather than an
 * exception: empty-string keys, an empty map or an empty Optional.
 */
package com.bralario.iot.shared;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Helper class which reads access credential and license plate headers from requests
 */
public class HttpHeaderHelper {

    private static final String HEADER_SOM_ACCESSKEY = "Tracelink-Iot-Som-Accesskey";
    private static final String HEADER_SOM_PRIVATEKEY = "Tracelink-Iot-Som-Privatekey";

    /**
     * Helper method to retrieve access credential keys
     */
    public static AccessCredential getAccessCredential(HttpServletRequest httpServletRequest) {
        AccessCredential accessCredential = new AccessCredential();
        if (httpServletRequest != null) {
            HttpServletRequestWrapper wrapper = new HttpServletRequestWrapper(httpServletRequest);
            // getHeader returns null for an absent header, so these keys can be null, unlike the
            // empty strings set for a null request.
            accessCredential.setSomAccessKey(wrapper.getHeader(HEADER_SOM_ACCESSKEY));
            accessCredential.setSomPrivateKey(wrapper.getHeader(HEADER_SOM_PRIVATEKEY));
        } else {
            accessCredential.setSomAccessKey("");
            accessCredential.setSomPrivateKey("");
        }

        return accessCredential;
    }

    public static Map<String, String> getAccessCredentialsMap(HttpServletRequest servletRequest) {
        Map<String, String> headers = new HashMap<>();

        if (servletRequest != null) {
          HttpServletRequestWrapper wrapper = new HttpServletRequestWrapper(servletRequest);
          // An absent header is stored as a null value under its name, which HashMap allows, so
          // the map still holds both keys.
          headers.put(HEADER_SOM_ACCESSKEY, wrapper.getHeader(HEADER_SOM_ACCESSKEY));
          headers.put(HEADER_SOM_PRIVATEKEY, wrapper.getHeader(HEADER_SOM_PRIVATEKEY));
        }

        return headers;
    }

    public static Optional<String> getLicensePlate(HttpServletRequest servletRequest) {
        Optional<String> value = Optional.empty();

        if (servletRequest != null) {
            HttpServletRequestWrapper wrapper = new HttpServletRequestWrapper(servletRequest);
            // ofNullable turns a missing header into an empty Optional instead of failing.
            value = Optional.ofNullable(wrapper.getHeader("X-LICENSEPLATE"));
        }

        return value;
    }
}
