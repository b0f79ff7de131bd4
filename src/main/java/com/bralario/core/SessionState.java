package com.bralario.core;

import java.util.HashMap;
import java.util.Map;

/**
 * code stays 0 until setCode is called. getAttribute returns null both for a missing key and for a
 * key stored with a null value.
 */
public class SessionState {

    private int code;
    private Map<String, Object> attributes = new HashMap<>();

    /**
     * Gets the status code of the session.
     *
     * @return the code of the session
     */
    public int getCode() {
        return code;
    }


    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

}
