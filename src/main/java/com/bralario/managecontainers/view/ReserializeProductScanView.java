package com.bralario.managecontainers.view;

import com.bralario.iot.shared.messages.managecontainers.ReserializeProductScanResponse;

/**
 * Both defaults return false, so implementations only override the checks they support.
 */
public interface ReserializeProductScanView extends NewSsccView {

    /**
     * Indicates whether a reserialize response is pending.
     *
     * @return true if a reserialize response is pending.
     */
    default boolean hasPendingResponse() {
        return false;
    }

    /**
     * Returns false unless an implementation overrides it.
     */
    default boolean isReserializeEnabled() {
        return false;
    }

    /**
     * Handles the {@link ReserializeProductScanResponse} of a container lookup.
     *
     * @param reserializeProductScanResponse the response of the container lookup
     */
    void handleScanResponse(ReserializeProductScanResponse reserializeProductScanResponse);
}
