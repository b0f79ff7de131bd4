/*
 * Holds an access key and a private key in mutable fields that are set one by one through setters.
 */
package com.bralario.iot.shared;

/**
 * Helper class which holds access credential information
 */
public class AccessCredential {

    private String somAccessKey;
    private String somPrivateKey;

    /**
     * Both keys stay null until their setters are called.
     */
    public AccessCredential() {
    }

    public String getSomAccessKey() {
        return somAccessKey;
    }

    public String getSomPrivateKey() {
        return somPrivateKey;
    }

    public void setSomAccessKey(String somAccessKey) {
        this.somAccessKey = somAccessKey;
    }

    public void setSomPrivateKey(String somPrivateKey) {
        this.somPrivateKey = somPrivateKey;
    }
}
