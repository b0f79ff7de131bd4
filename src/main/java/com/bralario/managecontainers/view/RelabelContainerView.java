/*
 * View callbacks for the relabel screen's submit, success and failure results.
 */
package com.bralario.managecontainers.view;

public interface RelabelContainerView extends ManageContainersView {
    void showSuccess();

    void onSubmitFinished();

    void showFailure(String failureMessage);
}
