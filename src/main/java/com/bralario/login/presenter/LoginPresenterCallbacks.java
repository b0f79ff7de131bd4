package com.bralario.login.presenter;

import com.bralario.core.presenter.MessageHandler;

/**
 * Functions a presenter should implement to handle callbacks from a LoginModel
 */
public interface LoginPresenterCallbacks extends MessageHandler {
    void onSoftwareUpdatePending();
    void onSoftwareUpdateSuccess(String message);
    void onSoftwareUpdateFailed(String errorMessage);
    void onLoadingChanged(boolean isLoading);
    /**
     * LoginPresenter shows the second argument to the user as the configuration message text.
     */
    void onConfigurationUpdate(boolean IsUpdating, String updatePercentComplete ,boolean complete, boolean success, boolean enableLogin);
    void onSoftwareUpdateDismissed();


}
