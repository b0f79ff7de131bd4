/*
 * Reports the outcome of a container scan: the container found, whether it is complete, whether
 * its tag was removed or removal should be prompted, and whether the scan succeeded. Fields are
 * set through setters after construction, and the message type is protected so subclasses can
 * replace it.
 */
package com.bralario.iot.shared.messages.scan;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.som.SomContainer;

/**
 * This message is used to convey container scan results.
 */
public class ContainerScanResponse implements Message {
    private SomContainer container;
    private boolean isContainerComplete;
    private boolean tagRemoved;
    /**
     * Starts as CONTAINER_SCAN_RESPONSE; because it is protected, a subclass can assign another
     * type.
     */
    protected MessageType messageType = MessageType.CONTAINER_SCAN_RESPONSE;
    private boolean promptForRemoval;
    /**
     * Written out as false, the same value a boolean gets by default, so a response counts as
     * unsuccessful until setSuccessfulScan(true) is called.
     */
    private boolean successfulScan = false;

    public SomContainer getContainer() {
        return this.container;
    }

    @Override
    public MessageType getMessageType() {
        return this.messageType;
    }

    public boolean isContainerComplete() {
        return this.isContainerComplete;
    }

    public boolean isPromptForRemoval() {
        return this.promptForRemoval;
    }

    @Override
    public boolean isSuccessfulScan() {
        return this.successfulScan;
    }

    public boolean isTagRemoved() {
        return this.tagRemoved;
    }

    public void setContainer(SomContainer container) {
        this.container = container;
    }

    public void setContainerComplete(boolean isContainerComplete) {
        this.isContainerComplete = isContainerComplete;
    }

    public void setPromptForRemoval(boolean promptForRemoval) {
        this.promptForRemoval = promptForRemoval;
    }

    public void setSuccessfulScan(boolean successfulScan) {
        this.successfulScan = successfulScan;
    }

    public void setTagRemoved(boolean tagRemoved) {
        this.tagRemoved = tagRemoved;
    }

}
