/*
 * Carries one scanned container or tag to be processed. It holds the identifier and container
 * type, the formatted tag, lot, expiry date and product id, crypto code and key, a nested
 * DeliveryRequest for context, a manage type, and flags that control prompts and record how the
 * scan was entered. It is a plain mutable bean with only the default constructor, so every field
 * starts at its initializer or Java default. The message type is protected and starts as
 * CONTAINER_SCAN_REQUEST.
 */
package com.bralario.iot.shared.messages.scan;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.managecontainers.ManageType;
import com.bralario.iot.shared.messages.masterdata.ContainerType;
import com.bralario.iot.shared.messages.ship.DeliveryRequest;

/**
 * This message is used to convey tag scan information.
 */
public class ContainerScanRequest implements Message {

    private String containerIdentifier;
    private ContainerType containerType;
    private String cryptoCode;
    private String cryptoKey;
    /**
     * Accepts any DeliveryRequest, including a ReceiveRequest, so a scan can carry receive options
     * along with it; it is null until set.
     */
    private DeliveryRequest deliveryRequest;
    private String expiryDate;
    private String formattedTag;
    private boolean hideRemoveSNPrompt;
    private String id;
    private String lotNumber;
    private ManageType manageType;
    /**
     * Protected, so a subclass can assign its own type; getMessageType returns whatever is stored
     * here.
     */
    protected MessageType messageType = MessageType.CONTAINER_SCAN_REQUEST;
    /**
     * Separate from the ReceiveRequest option of the same name; this class never copies one into
     * the other.
     */
    private boolean receiveChildItemsWithImplicitDisaggregation;
    /**
     * userPreference and manuallyEntered start false and change only through their setters.
     */
    private boolean userPreference;
    private boolean manuallyEntered;
    private String productId;
    /**
     * The only field with a true default; every other flag here starts false, so a fresh request
     * checks for the cancel prompt unless a caller turns it off.
     */
    private boolean checkForCancelPrompt = true;

    public String getContainerIdentifier() {
        return containerIdentifier;
    }

    public ContainerType getContainerType() {
        return containerType;
    }

    public String getCryptoCode() {
        return cryptoCode;
    }

    public String getCryptoKey() {
        return cryptoKey;
    }

    public DeliveryRequest getDeliveryRequest() {
        return deliveryRequest;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getFormattedTag() {
        return formattedTag;
    }

    /**
     * Returns false unless setHideRemoveSNPrompt(true) was called.
     */
    public boolean getHideRemoveSNPrompt() {
        return hideRemoveSNPrompt;
    }

    public String getId() {
        return id;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public ManageType getManageType() {
        return manageType;
    }

    @Override
    public MessageType getMessageType() {
        return messageType;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isCheckForCancelPrompt() {
        return checkForCancelPrompt;
    }

    public boolean isManuallyEntered() {
        return manuallyEntered;
    }

    public boolean isReceiveChildItemsWithImplicitDisaggregation() {
        return receiveChildItemsWithImplicitDisaggregation;
    }

    public boolean isUserPreference() {
        return userPreference;
    }

    public void setCheckForCancelPrompt(boolean checkForCancelPrompt) {
        this.checkForCancelPrompt = checkForCancelPrompt;
    }

    public void setContainerIdentifier(String containerIdentifier) {
        this.containerIdentifier = containerIdentifier;
    }

    public void setContainerType(ContainerType containerType) {
        this.containerType = containerType;
    }

    public void setCryptoCode(String cryptoCode) {
        this.cryptoCode = cryptoCode;
    }

    public void setCryptoKey(String cryptoKey) {
        this.cryptoKey = cryptoKey;
    }

    public void setDeliveryRequest(DeliveryRequest deliveryRequest) {
        this.deliveryRequest = deliveryRequest;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setFormattedTag(String formattedTag) {
        this.formattedTag = formattedTag;
    }

    public void setHideRemoveSNPrompt(boolean hideRemoveSNPrompt) {
        this.hideRemoveSNPrompt = hideRemoveSNPrompt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public void setManageType(ManageType manageType) {
        this.manageType = manageType;
    }

    public void setManuallyEntered(boolean manuallyEntered) {
        this.manuallyEntered = manuallyEntered;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setReceiveChildItemsWithImplicitDisaggregation(
            boolean receiveChildItemsWithImplicitDisaggregation) {
        this.receiveChildItemsWithImplicitDisaggregation =
                receiveChildItemsWithImplicitDisaggregation;
    }

    public void setUserPreference(boolean userPreference) {
        this.userPreference = userPreference;
    }
}
