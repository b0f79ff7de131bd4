/*
 * Lists the operations the login presenter calls on its view: showing the form, update and
 * configuration notices, session prompts and the logged-out state, plus setters for login
 * enablement and the retain-session check.
 */
package com.bralario.login.view;

import com.bralario.core.view.ActivityView;

/**
 * Functions a view should implement to handle callbacks from a LoginPresenter
 */
public interface LoginView extends ActivityView {
    void showLoginForm();
    void showSoftwareUpdatePending();
    void showConfigurationUpToDate();
    void setLoginEnabled(boolean isEnabled);
    void showNoPreviousSession();
    void setRetainSession(boolean isChecked);
    void showPreviousSessionPrompt();
    void showSoftwareUpdateSuccess(String message);
    void showSoftwareUpdateFailed(String errorMessage);
    void showLoggedOut();
    void showConfigurationMessage(String message);
}
