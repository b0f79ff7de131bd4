package com.bralario.receive.view;

import com.bralario.core.util.DecodedTag;
import com.bralario.core.view.ActivityView;
import com.bralario.iot.shared.messages.ActionResponse;
import com.bralario.iot.shared.messages.details.SerialDetailsResponse;
import com.bralario.iot.shared.messages.masterdata.FailedRegistrationResponse;
import com.bralario.iot.shared.messages.masterdata.ReceiveBy;
import com.bralario.iot.shared.messages.receive.Receive;
import com.bralario.iot.shared.messages.receive.ReceiveContainerScanResponse;
import com.bralario.iot.shared.messages.receive.ReceiveListResponse;
import com.bralario.iot.shared.messages.som.SomContainer;

/**
 * View interface for the receive delivery number screen activities
 */
public interface ReceiveDeliveryNumberView extends ActivityView {


    /**
     * Callback when a decoded tag is received.
     *
     * @param decodedTag
     *            the newly decoded tag
     */
    void onDecodedTag(DecodedTag decodedTag);

    /**
     * Handle action response.
     *
     * @param response
     *            The action response
     */
    default void onActionResponse(ActionResponse response) {
    }

    /**
     * Used to indicate registration failure.
     *
     * @param response
     *            Response given when registration fails
     */
    default void onRegistrationFailed(FailedRegistrationResponse response) {
    }

    /**
     * Handle receipt of receiveBy delivery number result.
     *
     * @param receive
     *            receive response
     */
    default void onDeliveryNumberReceived(Receive receive) {
    }

    /**
     * Handle receive container scan response.
     *
     * @param receiveContainerScanResponse the container scan response
     */
    default void onContainerScanReceived(ReceiveContainerScanResponse receiveContainerScanResponse) {
    }

    /**
     * Handle Limited Info receiveBy by Receive List
     **/

    default void onReceiveListReceived(ReceiveListResponse receiveList) {

    }

    /**
     * Getter for the decoded tag
     *
     * @return the decoded tag
     */
    default DecodedTag getDecodedTag() {
        // Screens that do not keep a decoded tag report none.
        return null;
    }

    default void onSerialDetailsReceived(SerialDetailsResponse serialDetails) {
    }


    default void onContainerReceived(SomContainer container) {
    }

    default void onReset() {

    }

    /**
     * Get the name of the screen for logging purposes.
     *
     * @return the name of the screen
     */
    String getScreenName();

    default ReceiveBy getReceiveBy() {
        // Null means no receive mode is configured. Callers comparing with == fall back to their
        // default branch.
        return null;
    }

    default void onClear() {

    }

    default String getSerialText()  {
        return null;
    }

    /**
     * Boxed Boolean. The default is false, never null.
     */
    default Boolean isSubmitEnabled() {
        return false;
    }

}
