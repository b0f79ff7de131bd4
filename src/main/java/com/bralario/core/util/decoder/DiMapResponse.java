package com.bralario.core.util.decoder;

public class DiMapResponse {

    private final String tagRemainder;
    /**
     * Boxed, and the constructor accepts null, so unboxing the result can throw.
     */
    private final Boolean isSuccess;

    /**
     * Package-private, so only this package creates responses.
     */
    DiMapResponse(String tagRemainder, Boolean isSuccess) {
        this.tagRemainder = tagRemainder;
        this.isSuccess = isSuccess;
    }

    public String getTagRemainder() {
        return tagRemainder;
    }

    /**
     * Returns true if the request was a success, otherwise false.
     */
    public Boolean isSuccess() {
        return isSuccess;
    }
}
