/*
 * Drives the login screen: it checks the user's input locally, hands valid requests to a
 * LoginModel built in the constructor, and turns the model's responses and update notices into
 * calls on the LoginView. Each local check that fails builds an ErrorResponse and passes it to
 * onError. getErrorMessage maps error codes to display text, and for empty-field and
 * activation-code errors it uses the text carried in the ErrorResponse. A login response clears
 * the last-activity timestamp, stores permissions, starts the idle timeout service and registers
 * the model's receivers. An action response is handled as a logout that clears the session and
 * restarts setup, and device configuration responses are re-broadcast locally as a parcel.
 */
package com.bralario.login.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bralario.core.data.DeviceConfigurationParcel;
import com.bralario.core.helper.ApplicationConfigurationHelper;
import com.bralario.core.helper.AuthTokensHelper;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.service.IdleTimeoutService;
import com.bralario.core.service.ScanService;
import com.bralario.core.util.TagFormat;
import com.bralario.iot.shared.Validator;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.configuration.DeviceConfigurationResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.login.LoginResponse;
import com.bralario.login.model.LoginModel;
import com.bralario.login.view.LoginView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

import com.google.common.base.Strings;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Handles the logic for the Login screen
 */
public class LoginPresenter extends BasePresenter implements LoginPresenterCallbacks {
    private static final Logger logger = Logger.getLogger(LoginPresenter.class.getName());

    /**
     * Same instance that the constructor also assigns to the base presenter's model field, so base
     * and subclass act on one model.
     */
    private LoginModel model;
    private LoginView view;

    /**
     * Builds the login model with this presenter as its callback target and gives the same
     * instance to the base presenter's model field. The scan service is started on every
     * construction.
     */
    public LoginPresenter(Context context, LoginView view, boolean retainSession) {
        super(context, view);
        this.view = view;
        model = new LoginModel(context, this, retainSession);
        super.model = model;
        startScanService();
    }

    /**
     * Re-broadcasts the configuration inside the app process through LocalBroadcastManager; the
     * action and the extra key are both resource strings, so a receiver must use the same
     * resources to match.
     */
    private void handleDeviceConfigurationResponse(DeviceConfigurationResponse message) {
        Intent intent = new Intent(context.getString(R.string.handle_device_configuration));
        intent.putExtra(context.getString(R.string.device_configuration), new DeviceConfigurationParcel(message));

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Runs for every LOGIN_RESPONSE; all steps before the final view call happen whether or not an
     * earlier session exists.
     */
    private void handleLoginResponse(LoginResponse message) {
        //Delete the last activity timestamp in shared prefs
        SharedPreferenceHelper.removeLastActivityTimestamp(context);

        //read permissions from login response
        ApplicationConfigurationHelper.setPermissions(message.getPermissionList());

        //Start the idle timeout service
        Intent intent = new Intent(context, IdleTimeoutService.class);
        // Integer.parseInt throws NumberFormatException when the idle timeout is not a plain
        // integer; the timestamp and permissions are already changed by then, but the service is
        // not started, receivers stay unregistered and no session view is shown.
        intent.putExtra(context.getString(R.string.idle_timeout_value), Integer.parseInt(message.getIdleTimeout()));
        intent.putExtra(context.getString(R.string.server_timeout_difference), message.getServerTimeoutDifference());

        context.startService(intent);

        // The presenter registers the model's receivers only on this path, after a login succeeds;
        // unregisterReceivers below removes them again through the model.
        model.registerReceivers();
        if (message.isPreviousSessionExists()) {
            view.showPreviousSessionPrompt();
        } else {
            view.showNoPreviousSession();
        }
    }

    private void startScanService() {
        Intent intent = new Intent(context, ScanService.class);
        context.startService(intent);
    }

    /**
     * The login screen allows no tag formats, whatever the activity number.
     */
    @Override
    protected List<TagFormat> getAllowedFormats(int activityNumber) {
        return Collections.emptyList();
    }

    /**
     * Every branch, including default, assigns the message, so the initial resource value is never
     * what is returned; codes this screen does not map are left to the base presenter.
     */
    @Override
    protected String getErrorMessage(ErrorResponse error) {
        String errorMessage = context.getString(R.string.empty_string);

        switch (error.getErrorCode()) {
            case UNABLE_TO_SECURE_DEVICE:
                errorMessage = context.getString(R.string.unable_to_secure_device);
                break;

            case UNABLE_TO_CONFIGURE_DEVICE:
                errorMessage = context.getString(R.string.unable_to_configure_device);
                break;

            case INVALID_ENVIRONMENT_OR_STACK:
                errorMessage = context.getString(R.string.invalid_environment_stack);
                break;

            case INVALID_USER_NAME_OR_PASSWORD:
                errorMessage = context.getString(R.string.invalid_username_or_password);
                break;

            case NO_SUBSCRIPTION_INFO_FOR_SOM:
                errorMessage = context.getString(R.string.you_are_not_a_member_of_som);
                break;

            case NO_SUBSCRIPTION_INFO_FOR_SEM:
                errorMessage = context.getString(R.string.you_are_not_a_member_of_sem);
                break;

            case NO_PERMISSIONS:
                errorMessage = String.format(context.getString(R.string.no_permissions));
                break;

            case NO_MATCHING_DEVICES_FOUND:
                errorMessage = context.getString(R.string.no_matching_devices_found);
                break;

            // These two codes carry their display text inside the ErrorResponse, which is how the
            // field list built by validateFields and the activation-code help text reach the user.
            case EMPTY_MANDATORY_FIELDS:
                errorMessage = error.getErrorInformation();
                break;

            case INVALID_ACTIVATION_CODE:
                errorMessage = error.getErrorInformation();
                break;

            case CURRENT_VERSION_DOES_NOT_MATCH_LATEST_VERSION:
                errorMessage = context.getString(R.string.software_update_notification_incorrect_version_message);
                break;

            case NO_CERTS_FOUND:
                errorMessage = context.getString(R.string.certificates_do_not_exist);
                break;

            case UNABLE_TO_CONSUME_CERTIFICATE:
                errorMessage = context.getString(R.string.unable_to_consume_certs);
                break;

            case NO_SUBSCRIPTION_INFO_FOR_SIT:
                errorMessage = context.getString(R.string.you_are_not_a_member_of_sit);
                break;
            case COMPANY_NOT_OWNER_OF_SEM:
                errorMessage = context.getString(R.string.company_not_owner_of_sem);
                break;
            case COMPANY_NOT_OWNER_OF_SOM:
                errorMessage = context.getString(R.string.company_not_owner_of_som);
                break;
            case ACCOUNT_LOCKED:
                errorMessage = context.getString(R.string.account_locked);
                break;
            case CERT_RETRIEVAL_NON_ADMIN:
                errorMessage = context.getString(R.string.non_admin_retrieving_certs);
                break;
            case COULD_NOT_RETRIEVE_DEVICE_CERTIFICATES:
                errorMessage = context.getString(R.string.could_not_retrieve_certs);
                // Besides choosing the text, this branch deletes the stored device identifier, so
                // asking for this error's message changes saved state.
                SharedPreferenceHelper.deleteDeviceIdentifier(context);
                break;
            default:
                errorMessage = super.getErrorMessage(error);
                break;
        }

        return errorMessage;
    }

    @Override
    public void onMessageReceived(Message message) {

        // Only three message types are acted on; ACTION_RESPONSE is handled as the reply to a
        // logout, and every other type falls to the empty default branch.
        switch (message.getMessageType()) {
            case ACTION_RESPONSE:
                view.showLoggedOut();

                //clear out the Session-Id
                SharedPreferenceHelper.deleteSessionId(context);

                //Delete in app tokens
                AuthTokensHelper.clearTokens();

                // Runs after the session id and tokens are cleared, so setup starts again without
                // the old session's credentials.
                model.startSetup();

                break;
            case LOGIN_RESPONSE:
                // The casts rely on the message type matching the concrete class; a mismatched
                // pair would throw ClassCastException.
                handleLoginResponse((LoginResponse) message);
                break;

            case DEVICE_CONFIGURATION_RESPONSE:
                logger.log(Level.FINE, "Got successful device configuration!");
                handleDeviceConfigurationResponse((DeviceConfigurationResponse) message);
                break;

            default:
                break;
        }
    }

    /**
     * Responds to onUpdatePending notification by showing at the login page
     */
    @Override
    public void onSoftwareUpdatePending() {
        logger.log(Level.FINE, "Displaying software update pending notification.");
        view.showSoftwareUpdatePending();
    }

    /**
     * Informs the user that the software update was successful.
     */
    @Override
    public void onSoftwareUpdateSuccess(String message) {
        logger.log(Level.FINE, "Displaying successful software update notification.");
        view.showSoftwareUpdateSuccess(message);
    }

    /**
     * Informs the user that the software update failed.
     */
    @Override
    public void onSoftwareUpdateFailed(String message) {
        logger.log(Level.FINE, "Displaying failed software update notification.");
        view.showSoftwareUpdateFailed(message);
    }

    @Override
    public void onSoftwareUpdateDismissed() {
        view.showLoginForm();
    }

    /**
     * Sends a request only when both fields pass the Strings.isNullOrEmpty checks and Validator.isValidPassword.
     * Otherwise the error is reported locally and nothing is sent. The activation code is passed
     * through unchecked.
     */
    public void login(String userName, String password, String activationCode, Boolean retainSession) {
        if (!Strings.isNullOrEmpty(userName) && !Strings.isNullOrEmpty(password) && Validator.isValidPassword(password)) {
            // The user name reaches the model twice: inside the encoded token and on its own.
            String tokenString = AuthTokensHelper.encodeCredentials(userName, password);
            model.requestLogin(tokenString, userName, activationCode, retainSession);
        } else {
            // Same code as isValidCredentials; getErrorMessage maps this code to a resource string
            // rather than to the literal text given here.
            ErrorResponse error = new ErrorResponse(ErrorResponseCode.INVALID_USER_NAME_OR_PASSWORD,
                    "The entered user name or password is invalid");
            onError(error);
        }
    }

    /**
     * Runs the same input checks as login, through isValidCredentials, but on success asks the
     * model for certificates instead of a login; on failure the error is already reported and
     * nothing is sent.
     */
    public void resumeLogin(String userName, String password, boolean retainSession) {
        if (isValidCredentials(userName, password)) {
            String tokenString = AuthTokensHelper.encodeCredentials(userName, password);
            model.requestCertificates(tokenString, retainSession);
        }
    }


    @Override
    public void onLoadingChanged(boolean isLoading) {
        view.setRetainSession(isLoading);
    }

    /**
     * complete takes precedence over every other flag. Example: complete=false, isUpdating=false,
     * success=false shows the fixed configuration-unavailable snackbar and ignores message, while
     * the same call with success=true shows message; enableLogin is applied only while updating.
     */
    @Override
    public void onConfigurationUpdate(boolean isUpdating, String message, boolean complete, boolean success, boolean enableLogin) {
        logger.log(Level.FINE, "Notification for configuration update notification is received.");
        if (complete) {
            view.showConfigurationUpToDate();
        } else {
            if (isUpdating) {
                view.showConfigurationMessage(message);
                view.setLoginEnabled(enableLogin);
            } else {
                if (!success) {
                    view.showDangerSnackbar(context.getString(R.string.configuration_unavailable_notification_message));
                } else {
                    view.showConfigurationMessage(message);
                }
            }
        }
    }

    /**
     * Reports the failure through onError itself before returning false, so callers need not
     * report it again.
     */
    public boolean isValidCredentials(String userName, String password) {
        if (Strings.isNullOrEmpty(userName) || Strings.isNullOrEmpty(password) || !Validator.isValidPassword(password)) {
            ErrorResponse error = new ErrorResponse(ErrorResponseCode.INVALID_USER_NAME_OR_PASSWORD,
                    "The entered user name or password is invalid");
            onError(error);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true when nothing is missing, and also when the only missing field is the
     * environment, leaving that case to the server. User name and password count as missing only
     * when the environment or the activation code is also empty, so a lone missing field can only
     * be the environment or the activation code.
     */
    public boolean validateFields(String activationCode, String userName, String password, String environment) {
        StringBuilder errorMessage = new StringBuilder();
        List<String> requiredFields = new ArrayList<>();
        ErrorResponse error;
        int index;
        errorMessage
                .append(context.getString(R.string.error_enter_the))
                .append(" ");

        boolean containsError = false;

        if (Strings.isNullOrEmpty(userName) && (Strings.isNullOrEmpty(environment) || Strings.isNullOrEmpty(activationCode))) {
            requiredFields.add(context.getString(R.string.username_help_text));
            containsError = true;
        }
        if (Strings.isNullOrEmpty(password) && (Strings.isNullOrEmpty(environment) || Strings.isNullOrEmpty(activationCode))) {
            requiredFields.add(context.getString(R.string.password_help_text));
            containsError = true;
        }
        if (Strings.isNullOrEmpty(environment)) {
            requiredFields.add(context.getString(R.string.environment_dropdown_title_text));
            containsError = true;
        }
        if (Strings.isNullOrEmpty(activationCode)) {
            requiredFields.add(context.getString(R.string.activation_code_title_text));
            containsError = true;
        }
        //exit early if everything is good
        if (!containsError) {
            return true;
        } else if (requiredFields.size() > 1) {
            //checking for more than one error
            for (index = 0; index < requiredFields.size() - 1; index++) {
                // Example: an empty user name and activation code with an environment set gives
                // [user name, activation code]; the loop adds the first item with a comma and
                // space, then the and-word and the last item follow, so every item but the last is
                // followed by a comma.
                errorMessage
                    .append(requiredFields.get(index))
                    .append(",")
                    .append(" ");
            }

            if (requiredFields.size() > 1) {
                errorMessage
                        .append(context.getString(R.string.error_and))
                        .append(" ");
            }

            errorMessage.append(requiredFields.get(requiredFields.size() - 1));

            error = new ErrorResponse(ErrorResponseCode.EMPTY_MANDATORY_FIELDS, errorMessage.toString());
        } else {

            // With one missing field, only the activation code produces an error here, using the
            // help text instead of a field list.
            if (requiredFields.contains(context.getString(R.string.activation_code_title_text))) {
                error = new ErrorResponse(ErrorResponseCode.INVALID_ACTIVATION_CODE,
                        context.getString(R.string.activation_code_help_text));
            } else {
                //user had just one error that was not activation code so let the server send the appropriate response message
                return true;
            }
        }

        onError(error);
        return false;
    }

    /**
     * Forwards the flag to the model's logout request; the presenter stores nothing.
     */
    public void setRetainSession(boolean retainSession) {
        model.sendLogoutRequest(retainSession);
    }

    /**
     * The pattern is anchored at both ends, so find() succeeds only when the whole string is ASCII
     * letters, and the star also lets a string with no characters match. Example: "ABcd" passes,
     * while "AB12" fails and reports INVALID_ACTIVATION_CODE.
     */
    public boolean isValidActivationCode(String ActivationCode) {
        Pattern pattern = Pattern.compile("^[a-zA-Z]*$");
        Matcher matcher = pattern.matcher(ActivationCode);

        if (matcher.find()) {
            return true;
        } else {
            ErrorResponse error = new ErrorResponse(ErrorResponseCode.INVALID_ACTIVATION_CODE,
                    context.getString(R.string.invalid_activation_code_format));
            onError(error);
            return false;
        }
    }

    /**
     * StringUtils.isEmpty treats only null and zero-length strings as empty, so a whitespace-only
     * environment passes.
     */
    public boolean isValidEnvironment(String environment) {
        if (StringUtils.isEmpty(environment)) {
            ErrorResponse error = new ErrorResponse(ErrorResponseCode.INVALID_ENVIRONMENT_OR_STACK,
                    "Please select a valid environment or stack");
            onError(error);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Hands the chosen environment to the model as an update of the device identifier.
     */
    public void selectEnvironment(String environment) {
        model.updateDeviceIdentifier(environment);
    }

    /**
     * Starts the flow by asking the model for a presigned URL; no local checks run first.
     */
    public void startLoginFlow() {
        this.model.requestPresignedUrl();
    }

    /**
     * Removes the base presenter's receivers first, then the model's, undoing
     * model.registerReceivers from the login path.
     */
    @Override
    public void unregisterReceivers() {
        super.unregisterReceivers();
        model.unregisterReceivers();
    }

}
