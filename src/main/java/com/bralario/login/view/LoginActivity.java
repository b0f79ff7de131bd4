/*
 * Runs a login screen with two modes, chosen by the login button's text. In login mode it sends
 * the user name, password, app version and store-install flag to the presenter. In certificate
 * mode it also needs an activation code and an environment picked from a spinner. The presenter,
 * rebuilt in every onResume, calls back into the view methods to show forms, prompts, snackbars
 * and field errors. In certificate mode onResume starts a background fetch of JSON environment
 * configs; the result fills the spinner and may request migration data, which restoreMigratedState
 * uses to preselect and lock the environment.
 */
package com.bralario.login.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.google.gson.Gson;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.bralario.core.MessageEvent;
import com.bralario.core.SessionState;
import com.bralario.core.helper.FirebaseAnalyticsHelper;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.helper.SoftwareUpdateHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.CategoryType;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.BaseActivity;
import com.bralario.core.view.SpinnerController;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.login.presenter.LoginPresenter;
import com.bralario.migration.SitMigrationReceiver;
import com.bralario.options.view.OptionsActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Implements LoginView so the presenter can drive the screen through the overridden show and set
 * methods; several of them post their work with runOnUiThread so they can be called from other
 * threads.
 */
public class LoginActivity extends BaseActivity implements LoginView {

  private static final Logger LOGGER = Logger.getLogger(LoginActivity.class.getName());

  private EditText userNameEditText;
  private EditText passwordEditText;
  private Button loginButton;
  private TextView siteLabelTextView;
  private TextView siteValueTextView;
  private TextView apkValueTextView;
  /**
   * Each prompt dialog is kept in a field so that showing a new one first dismisses the one it
   * replaces.
   */
  private AlertDialog softwareUpdateDialog;
  private AlertDialog configurationDialog;
  private AlertDialog retrieveCertsDialog;
  /**
   * Null until the first onResume, which builds a new presenter on every resume; getPresenter
   * returns whichever instance is current.
   */
  private LoginPresenter loginPresenter;
  private EditText activationCodeEditText;
  private TextInputLayout activationCodeLayout;
  private SpinnerController environmentPopup;
  private TextView environmentLabel;
  private TextInputLayout environmentLayout;
  /**
   * Set only by the spinner's selection listener and starts as null; the click handler validates
   * it and updateDeviceManagementUrl derives the stored URL from it.
   */
  private String selectedEnvironment;
  /**
   * Stays null until ConfigFetchTask parses a fetched result, and populateEnvironmentSpinner and
   * restoreMigratedState read its maps without a null check of their own.
   */
  private EnvironmentConfigs environmentConfigs;
  private Spinner environmentSpinner;
  private TextInputLayout userNameLayout;
  private TextInputLayout passwordLayout;
  /**
   * When true, the next spinner selection callback is ignored and the flag is cleared, so exactly
   * one selection is skipped after setRetainSession(false).
   */
  private boolean ignoreSpinnerSelection;
  /**
   * Set only when restoreMigratedState finds a match; the click handler then sends the stored
   * device identifier instead of the typed code and skips field validation, and the spinner label
   * is drawn gray instead of teal.
   */
  private boolean migrationMode;
  private AlertDialog terminateSessionDialog = null;
  /**
   * Picks the SpinnerController constructor: the preselecting one only when clickedValue is
   * non-empty and not "None" in any letter case, so null, "" or "none" all build a spinner with no
   * preselected value.
   */
  private SpinnerController createEnvironmentPopup(List<String> displayedValues,
      int popupId, int labelId, String labelValue,
      String broadcastMessage,
      String clickedValue) {
    if (StringUtils.isNotEmpty(clickedValue) && !StringUtils
        .equalsIgnoreCase("None", clickedValue)) {
      return new SpinnerController(displayedValues, popupId, labelId, labelValue,
          broadcastMessage,
          this, clickedValue);
    }
    return new SpinnerController(displayedValues, popupId, labelId, labelValue, broadcastMessage,
        this);
  }

  /**
   * Applies one visibility to the login button, site label and site value together; the text is
   * set even when they are being hidden.
   */
  private void showSiteInfo(int visibility, String siteValueText) {
    siteValueTextView.setText(siteValueText);

    loginButton.setVisibility(visibility);

    siteLabelTextView.setVisibility(visibility);
    siteValueTextView.setVisibility(visibility);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_login;
  }

  @Override
  public CategoryType getCategoryType() {
    return CategoryType.NONE;
  }

  @Override
  protected BasePresenter getPresenter() {
    return loginPresenter;
  }

  @Override
  protected void saveState() {
    //no-op
  }

  @Override
  protected void restoreState() {
    //no-op
  }

  @Override
  public void playErrorTone() {
    //no-op
  }

  /**
   * Returns a new empty SessionState on each call, since this screen keeps no state to save or
   * restore.
   */
  @Override
  protected SessionState getScreenState() {
    return new SessionState();
  }

  /**
   * Runs as the click action of the software update prompt: it closes that prompt, shows progress
   * and hands control to the presenter's login flow.
   */
  public void disableScanner() {
    dismissAlertSafely(this.softwareUpdateDialog);
    showProgressDialog();
    loginPresenter.startLoginFlow();
  }

  /**
   * Only hides the activation code field and its layout; nothing else in this class touches a
   * timer here.
   */
  public void startIdleTimeout() {
    activationCodeEditText.setVisibility(View.GONE);
    activationCodeLayout.setVisibility(View.GONE);
  }

  /**
   * Resets the screen to login mode: saved credentials and the stored user name are cleared,
   * activation and environment fields are hidden, error styling is reset, and the button text
   * becomes the login string while the button stays invisible.
   */
  @Override
  public void showLoginForm() {
    this.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        dismissProgressAndLoader();
        clearCredentials();
        startIdleTimeout();
        hideEnvironmentFields();
        userNameEditText.requestFocus();
        styleTextInputLayout(findViewById(R.id.user_name_text_input_layout));
        styleTextInputLayout(findViewById(R.id.login_password_input_layout));
        styleTextInputLayout(findViewById(R.id.activation_code_input_layout));
        styleTextInputLayout(findViewById(R.id.environment_input_layout));
        loginButton.setText(getString(R.string.login));
        // The login text makes the click handler take its login branch and makes onResume skip the
        // config fetch, even though the button is not shown.
        loginButton.setVisibility(View.INVISIBLE);
        ImageView configImagePointer = findViewById(R.id.configuration_steps_pointer);
        configImagePointer.setVisibility(View.VISIBLE);
        configImagePointer.setImageDrawable(getDrawable(R.drawable.registration_2));
        // The success popup appears centered each time this form is shown.
        showSuccessPopup();

        TextView udidLayout = findViewById(R.id.udid_button);
        udidLayout.setPaintFlags(udidLayout.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        udidLayout.setVisibility(View.VISIBLE);
        SharedPreferenceHelper.storeMigrationFlag(getBaseContext(), true);
      }
    });
  }

  public void  hideEnvironmentFields(){
    environmentLayout.setVisibility(View.GONE);
    environmentSpinner.setVisibility(View.GONE);
  }

  /**
   * Hides the site info and any earlier update prompt; only when isInstalledFromStore is false
   * does a new prompt appear, and confirming it runs disableScanner.
   */
  @Override
  public void showSoftwareUpdatePending() {
    showSiteInfo(View.INVISIBLE, getString(R.string.empty_string));
    dismissAlertSafely(softwareUpdateDialog);

    if (!this.isInstalledFromStore()) {
      View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          disableScanner();
        }
      };

      softwareUpdateDialog = showConfirmPrompt(getString(R.string.software_update_notification_prompt_message), listener);
      presentDialog(softwareUpdateDialog);
    }
  }

  /**
   * Deleting the saved user identifier stops onResume from refilling the user name field.
   */
  public void clearCredentials(){
    SharedPreferenceHelper.deleteUserIdentifier(this);
    userNameEditText.setText("");
    passwordEditText.setText("");
  }

  /**
   * Lists the keys of the first config map whose flavor resource equals "prod", checked in the
   * order QA, prod, itest; if none matches or the chosen map is null the spinner gets an empty
   * list.
   */
  public void populateEnvironmentSpinner() {
    List<String> environments = new ArrayList<>();
    if ("prod".equals(getBaseContext().getString(R.string.flavor_env_name_qa)) && environmentConfigs
        .getQaConfigs() != null) {
      for (Map.Entry<String, String> entry : environmentConfigs.getQaConfigs().entrySet()) {
        environments.add(entry.getKey());
      }
    } else if ("prod".equals(getBaseContext().getString(R.string.flavor_env_name_prod))
        && environmentConfigs.getProdConfigs() != null) {
      for (Map.Entry<String, String> entry : environmentConfigs.getProdConfigs().entrySet()) {
        environments.add(entry.getKey());
      }
    } else if ("prod".equals(getBaseContext().getString(R.string.flavor_env_name_itest))
        && environmentConfigs.getItestConfigs() != null) {
      for (Map.Entry<String, String> entry : environmentConfigs.getItestConfigs().entrySet()) {
        environments.add(entry.getKey());
      }
    }
    // Passing selectedEnvironment keeps an earlier choice preselected when the spinner is rebuilt.
    environmentPopup = createEnvironmentPopup(environments,
        R.id.environment_dropdown, R.id.environment_label,
        getString(R.string.environment_dropdown_title_text),
        getString(R.string.environment_broadcast), selectedEnvironment);
    environmentPopup.setEnabled(true);

    environmentSpinner.setVisibility(View.VISIBLE);
    environmentLayout.setVisibility(View.VISIBLE);
    environmentLabel.setVisibility(View.VISIBLE);

    // Records a selection only when the item is non-null and no skip is pending; in every other
    // case it clears ignoreSpinnerSelection, so one ignored callback consumes the skip.
    environmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item != null && !ignoreSpinnerSelection) {
          selectedEnvironment = item.toString();
          environmentLabel.setVisibility(View.VISIBLE);
          environmentLabel.setText(getString(R.string.environment_dropdown_title_text));
          environmentSpinner.setFocusableInTouchMode(true);
          environmentSpinner.requestFocus();
          environmentLabel
              .setTextColor(
                  ContextCompat.getColor(getBaseContext(), migrationMode ? R.color.medium_gray_2
                      : R.color.teal));
        } else {
          ignoreSpinnerSelection = false;
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
        LOGGER.log(Level.INFO, "onNothingSelected");
      }
    });
  }

  /**
   * Hides site info and shows the device-disabled message as a danger snackbar.
   */
  @Override
  public void showConfigurationUpToDate() {
    showSiteInfo(View.INVISIBLE, getString(R.string.empty_string));

    showDangerSnackbar(getString(R.string.configuration_notification_device_disabled_message));
  }

  /**
   * True only when the installer package reported by PackageManager is one of the two listed
   * names; a null installer, as with an app installed outside a store, gives false.
   */
  public Boolean isInstalledFromStore() {
    List<String> valid = new ArrayList<>(
        Arrays.asList("com.android.vending", "com.google.android.feedback"));

    PackageManager pm = getApplicationContext().getPackageManager();
    String installer = pm.getInstallerPackageName(getApplicationContext().getPackageName());

    return installer != null && valid.contains(installer);
  }

  @Override
  protected String getErrorMessagePrefix(ErrorResponseCode errorCode) {
    return getString(R.string.empty_string);
  }

  @Override
  protected void setScreenState(SessionState sessionState) {
    //no-op
  }

  @Override
  public void showDangerMessage(String errorMessage) {
    showSiteInfo(View.INVISIBLE, getString(R.string.empty_string));

    showDangerSnackbar(errorMessage);
  }

  /**
   * Finds which environment the stored device-management URL belongs to and locks the form to it.
   * The stored URL has the certificates endpoint removed and is compared with each config value,
   * counting positions from 1 in the map's iteration order. This is the same order
   * populateEnvironmentSpinner lists keys in. Example: a URL equal to the second entry's value
   * plus the endpoint selects position 2.
   */
  public void restoreMigratedState() {
    try {
      // Starts empty, so when no flavor matches, the loop below never runs and the size check
      // throws.
      Map<String, String> envConfigs = new HashMap<>();
      if ("prod".equals(getBaseContext().getString(R.string.flavor_env_name_qa)) && environmentConfigs
          .getQaConfigs() != null) {
        envConfigs = environmentConfigs.getQaConfigs();
      } else if ("prod".equals(getBaseContext().getString(R.string.flavor_env_name_prod))
          && environmentConfigs.getProdConfigs() != null) {
        envConfigs = environmentConfigs.getProdConfigs();
      } else if ("prod".equals(getBaseContext().getString(R.string.flavor_env_name_itest))
          && environmentConfigs.getItestConfigs() != null) {
        envConfigs = environmentConfigs.getItestConfigs();
      }

      String deviceManagementUrl = SharedPreferenceHelper
          .getDeviceManagementURL(getBaseContext()).replace(getString(R.string.get_certificates_endpoint),"");

      int index = 1;
      for (Map.Entry<String, String> entry : envConfigs.entrySet()) {
        if (StringUtils.equals(entry.getValue(), deviceManagementUrl)) {
          environmentSpinner.setSelection(index);
          break;
        }
        index++;
      }
      // The counter passes the map size only when the loop ended without a break. With three
      // entries and no match it reaches 4, and the thrown exception is caught below like any other
      // failure.
      if(index > envConfigs.size()){
        throw new Exception("Environment url received from SDK27 apk does not match with any config");
      }
      // Dims and disables the spinner and code field and masks the code, since the click handler
      // will use the stored identifier instead.
      environmentSpinner.setAlpha((float) 0.3);
      activationCodeEditText.setAlpha((float) 0.3);
      activationCodeEditText.setText("******");
      environmentSpinner.setEnabled(false);
      activationCodeEditText.setEnabled(false);
      migrationMode = true;
    } catch (Exception e) {
      LOGGER
          .log(Level.WARNING,
              "Error occured in updating the ui for migration.Continue retrieve certificate using activation code");
    }
  }

  /**
   * When enabled, the message appears in a modal prompt that replaces any earlier one and that its
   * button only dismisses; when disabled, the same text appears only as a success snackbar.
   */
  @Override
  public void setLoginEnabled(boolean enabled) {
    String configurationMessage = getString(R.string.configuration_notification_message);

    if (enabled) {
      dismissAlertSafely(this.configurationDialog);
      configurationDialog = showConfirmPrompt(configurationMessage, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dismissAlertSafely(configurationDialog);
        }
      });
      presentDialog(configurationDialog);
    } else {
      showSuccessSnackbar(configurationMessage);
    }
  }

  /**
   * Reports a successful login event, then opens OptionsActivity through the navigator without
   * restoring earlier state.
   */
  @Override
  public void showNoPreviousSession() {
    FirebaseAnalyticsHelper.sendDeviceLoginEvent(this, true);
    dismissProgressAndLoader();
    ActivityNavigator.startActivityNoRestore(new Intent(this, OptionsActivity.class),
        LoginActivity.this);

  }

  /**
   * Shows an error in two steps. First the message goes to the activation help text in certificate
   * mode, or to the password layout in login mode. Then the switch marks the field tied to the
   * code. handleErrorResponse then sets focus, and a failed-login analytics event is sent.
   */
  @Override
  public void showErrorMessage(final ErrorResponseCode errorCode, final String errorMessage) {
    this.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (progressDialog.isShowing()) {
          dismissProgressAndLoader();
        }
        // True when the button shows the certificate text, which is how this method tells
        // certificate mode from login mode.
        boolean isError = getString(R.string.retrieve_certs)
            .contentEquals(loginButton.getText());
        TextInputLayout view = null,
            loginView = isError ? null
                : (TextInputLayout) findViewById(R.id.login_password_input_layout);
        if (isError) {
          TextView helpText = findViewById(R.id.activation_code_help_text);
          showTextError(errorCode, errorMessage, helpText, false);
        } else {
          showInputError(errorCode, errorMessage, loginView);
        }
        // Example: INVALID_ENVIRONMENT_OR_STACK marks the environment layout, while
        // EMPTY_MANDATORY_FIELDS searches the message for each field's title text and marks every
        // field it names.
        switch (errorCode) {
          case INVALID_ACTIVATION_CODE:
          case NO_MATCHING_DEVICES_FOUND:
            view = findViewById(R.id.activation_code_input_layout);
            break;
          case INVALID_ENVIRONMENT_OR_STACK:
            view = findViewById(R.id.environment_input_layout);
            break;
          case EMPTY_MANDATORY_FIELDS:
            if (errorMessage
                .contains(getString(R.string.activation_code_title_text))) {
              showInputError(activationCodeLayout);
            }
            if (errorMessage
                .contains(getString(R.string.environment_dropdown_title_text))) {
              highlightSpinnerError(environmentSpinner);
            }
            if (errorMessage.contains(getString(R.string.password_help_text))) {
              showInputError(passwordLayout);
            }
            if (errorMessage.contains(getString(R.string.username_help_text))) {
              showInputError(userNameLayout);
            }
            break;
          // Any code not listed marks the user name layout.
          default:
            view = findViewById(R.id.user_name_text_input_layout);
        }

        // This skips EMPTY_MANDATORY_FIELDS, whose view stays null and whose fields were marked one
        // by one above.
        if (view != null && view != loginView) {
          showInputError(view);
        }

        handleErrorResponse(errorCode, errorMessage);
        FirebaseAnalyticsHelper.sendDeviceLoginEvent(getBaseContext(), false);
      }
    });
  }

  /**
   * Marks the layout as in error with a single-space message, then hides the error text view, so
   * only the error colors remain; focus is requested again after the view change.
   */
  private void showInputError(TextInputLayout layout) {
    layout.setHintTextAppearance(R.style.EditTextErrorTheme);
    layout.setErrorTextAppearance(R.style.EditTextErrorTheme);
    layout.setErrorEnabled(true);
    layout.setError(getString(R.string.space));
    layout.requestFocus();
    removeErrorView(layout);
    layout.requestFocus();
  }

  /**
   * Focus always goes to environmentSpinner while the red tint goes to the argument; every call
   * here passes environmentSpinner.
   */
  private void highlightSpinnerError(Spinner spinner) {
    environmentSpinner.setFocusableInTouchMode(true);
    environmentSpinner.requestFocus();
    spinner.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
  }

  /**
   * showPopupWindow receives the OK button id; the window is given rounded corners and centered.
   */
  private void showSuccessPopup() {
    View popupView = getLayoutInflater().inflate(R.layout.alert_success, null);
    PopupWindow popupWindow = showPopupWindow(popupView, R.id.success_ok_button);
    popupWindow.setBackgroundDrawable(getDrawable(R.drawable.dialog_round_corner));
    popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
  }

  // Hides the error text view of the layout, reached through reflection
  @Keep
  public static void removeErrorView(TextInputLayout layout) {
    try {
      // getDeclaredField searches only the runtime class itself, so a subclass of TextInputLayout,
      // a renamed field or a null view all end in the catch, and the error text stays visible.
      Field errorViewField = layout.getClass().getDeclaredField("mErrorView");
      errorViewField.setAccessible(true);
      ((TextView) errorViewField.get(layout)).setVisibility(View.GONE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Switches the screen to certificate mode: errors are cleared, the button is shown, and its text
   * is set last to the certificate string. A retained session hides the activation and environment
   * fields, shows an information prompt and focuses the user name. Otherwise the next spinner
   * callback is set to be ignored.
   */
  @Override
  public void setRetainSession(boolean retainSession) {
    styleTextInputLayout(findViewById(R.id.user_name_text_input_layout));
    styleTextInputLayout(findViewById(R.id.login_password_input_layout));
    styleTextInputLayout(findViewById(R.id.activation_code_input_layout));
    styleTextInputLayout(findViewById(R.id.environment_input_layout));
    tintSpinner((Spinner) findViewById(R.id.environment_dropdown));
    loginButton.setVisibility(View.VISIBLE);

    ImageView configImagePointer = findViewById(R.id.configuration_steps_pointer);
    configImagePointer.setVisibility(View.VISIBLE);
    if (retainSession) {
      startIdleTimeout();
      hideEnvironmentFields();
      String retrieveCertsMessage = getString(R.string.retrieve_cert_prompt_message);
      dismissAlertSafely(retrieveCertsDialog);
      retrieveCertsDialog = showConfirmPrompt(retrieveCertsMessage,
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              dismissAlertSafely(retrieveCertsDialog);
            }
          });
      presentDialog(retrieveCertsDialog);
      userNameEditText.requestFocus();
    } else {
      ignoreSpinnerSelection = true;
    }
    siteLabelTextView.setVisibility(View.INVISIBLE);
    siteValueTextView.setVisibility(View.INVISIBLE);
    loginButton.setText(getString(R.string.retrieve_certs));

  }

  @Override
  public String getScreenName() {
    return getString(R.string.login);
  }

  /**
   * Shows site info with the given text and a success snackbar after a completed update.
   */
  @Override
  public void showSoftwareUpdateSuccess(String siteValueText) {
    styleTextInputLayout(findViewById(R.id.login_password_input_layout));
    showSiteInfo(View.VISIBLE, siteValueText);

    showSuccessSnackbar(getString(R.string.software_update_notification_success_message));
  }

  /**
   * Stores the prompt so its button can dismiss this same instance.
   */
  @Override
  public void showPreviousSessionPrompt() {

    dismissProgressAndLoader();
    terminateSessionDialog = showConfirmPromptWithLog(
        getString(R.string.terminate_session_title),
        getString(R.string.terminate_session),
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dismissAlertSafely(terminateSessionDialog);
          }
        });
    presentDialog(terminateSessionDialog);
  }

  /**
   * Hides site info, still setting its text, and reports the failed update as a danger snackbar.
   */
  @Override
  public void showSoftwareUpdateFailed(String siteValueText) {
    showSiteInfo(View.INVISIBLE, siteValueText);

    showDangerSnackbar(getString(R.string.software_update_notification_failed_message));
  }

  /**
   * Logs the logout as user-initiated unless the intent carries the idle-timeout extra. In that
   * case the expired message is shown, and it removes the extra, so a later call reports a normal
   * logout.
   */
  @Override
  public void showLoggedOut() {
    dismissProgressAndLoader();
    Boolean userLoggedIn = true;

    Intent intent = getIntent();
    if (intent.getBooleanExtra(getString(R.string.is_idle_timeout), false)) {
      showSessionExpiredMessage();
      userLoggedIn = false;
    }
    FirebaseAnalyticsHelper.sendDeviceLogoutEvent(this, userLoggedIn);
  }

  /**
   * Site info is made visible only when no update prompt is showing; the activation and
   * environment fields are hidden and the site text is set either way.
   */
  @Override
  public void showConfigurationMessage(String siteValueText) {
    AlertDialog dialog = softwareUpdateDialog;
    if (dialog == null || !dialog.isShowing()) {
      showSiteInfo(View.VISIBLE, siteValueText);
    }
    activationCodeLayout.setVisibility(View.GONE);
    activationCodeEditText.setVisibility(View.GONE);
    environmentLayout.setVisibility(View.GONE);
    environmentSpinner.setVisibility(View.GONE);
    siteValueTextView.setText(siteValueText);
  }

  @Override
  public void onBackPressed() {
    // do nothing when user presses back.
  }

  /**
   * Removing the extra means the expired message appears once per intent.
   */
  private void showSessionExpiredMessage() {
    Intent intent = getIntent();
    intent.removeExtra(getString(R.string.is_idle_timeout));

    showDangerSnackbar(getString(R.string.user_session_has_expired_message));
  }

  /**
   * Sets focus for an error code, comparing numeric codes. An environment error turns the spinner
   * red only when the message matches the resource case-insensitively; otherwise it falls through
   * to the last branch. A credential error marks the password only in certificate mode. The
   * activation and no-device codes focus the code field. Everything else focuses the user name.
   */
  private void handleErrorResponse(ErrorResponseCode errorCode, String errorMessage) {
    if (ErrorResponseCode.INVALID_ENVIRONMENT_OR_STACK.getErrorCode() == errorCode.getErrorCode()
        && errorMessage
          .equalsIgnoreCase(getString(R.string.invalid_environment_stack))) {
      highlightSpinnerError(environmentSpinner);
    } else if (ErrorResponseCode.INVALID_USER_NAME_OR_PASSWORD.getErrorCode() == errorCode
        .getErrorCode() && getString(R.string.retrieve_certs).contentEquals(loginButton.getText())) {
      showInputError(passwordLayout);
      userNameLayout.requestFocus();
    } else if (ErrorResponseCode.INVALID_ACTIVATION_CODE.getErrorCode() == errorCode
        .getErrorCode()
        || ErrorResponseCode.NO_MATCHING_DEVICES_FOUND.getErrorCode() == errorCode.getErrorCode()) {
      activationCodeLayout.requestFocus();
      removeErrorView(activationCodeLayout);
    } else {
      userNameLayout.requestFocus();
      removeErrorView(userNameLayout);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Every lookup and the click listener sit after setCurrentVersion in one try block; if it
    // throws NameNotFoundException they are all skipped and only the log entry remains.
    super.onCreate(savedInstanceState);

    try {
      SoftwareUpdateHelper.setCurrentVersion(getApplicationContext());
      userNameEditText = (EditText) findViewById(R.id.user_name_edit_text);
      userNameLayout = findViewById(R.id.user_name_text_input_layout);
      passwordLayout = findViewById(R.id.login_password_input_layout);
      passwordEditText = (EditText) findViewById(R.id.login_password_edit_text);
      siteLabelTextView = (TextView) findViewById(R.id.login_site_label_text_view);
      siteValueTextView = (TextView) findViewById(R.id.login_site_value_text_view);
      apkValueTextView = (TextView) findViewById(R.id.login_apk_value_text_view);
      loginButton = (Button) findViewById(R.id.login_button);
      activationCodeEditText = (EditText) findViewById(R.id.activation_code_edit_text);
      activationCodeLayout = (TextInputLayout) findViewById(R.id.activation_code_input_layout);
      environmentLayout = (TextInputLayout) findViewById(R.id.environment_input_layout);
      environmentLabel = (TextView) findViewById(R.id.environment_label);
      environmentSpinner = (Spinner) findViewById(R.id.environment_dropdown);

      // Clears earlier error styling and help text, shows progress, then branches on the button
      // text. Login text calls login. Certificate text gets an activation code either from storage
      // in migration mode or from the field after validation. It then stores the derived URL and
      // resumes login with the chosen environment.
      loginButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          styleTextInputLayout(findViewById(R.id.user_name_text_input_layout));
          styleTextInputLayout(findViewById(R.id.login_password_input_layout));
          styleTextInputLayout(findViewById(R.id.activation_code_input_layout));
          styleTextInputLayout(findViewById(R.id.environment_input_layout));
          tintSpinner((Spinner) findViewById(R.id.environment_dropdown));
          (findViewById(R.id.activation_code_help_text)).setVisibility(View.GONE);
          showProgressDialog();
          String userName = userNameEditText.getText().toString();
          String password = passwordEditText.getText().toString();
          if (getString(R.string.login).contentEquals(loginButton.getText())) {
            loginPresenter
                .login(userName, password, SoftwareUpdateHelper.getCurrentVersion(),
                    isInstalledFromStore());
          } else if (getString(R.string.retrieve_certs)
              .contentEquals(loginButton.getText())) {
            String activationCode;
            if (migrationMode) {
              LOGGER.log(Level.INFO, "Using data from SDK27 app for retrieving certificate");
              activationCode = SharedPreferenceHelper.getDeviceIdentifier(getBaseContext());
            } else {
              activationCode = activationCodeEditText.getText().toString().trim();
              // On any validation failure the stored device identifier is deleted when Strings.isNullOrEmpty is
              // false for it, and the click ends there.
              if (!loginPresenter
                  .validateFields(activationCode, userName, password, selectedEnvironment)
                  || !loginPresenter.isValidCredentials(userName, password)
                  || !loginPresenter.isValidEnvironment(selectedEnvironment)
                  || !loginPresenter.isValidActivationCode(activationCode)) {
                if (!Strings.isNullOrEmpty(SharedPreferenceHelper.getDeviceIdentifier(getBaseContext()))) {
                  SharedPreferenceHelper.deleteDeviceIdentifier(getBaseContext());
                }
                return;
              }
              updateDeviceManagementUrl();
            }
            // In migration mode updateDeviceManagementUrl is skipped, so the URL matched in
            // restoreMigratedState stays stored.
            loginPresenter.selectEnvironment(activationCode);
            loginPresenter
                .resumeLogin(userName, password, isInstalledFromStore());
          }
        }
      });
    } catch (PackageManager.NameNotFoundException e) {
      LOGGER.log(Level.SEVERE, "Unable to set the current version.", e);
    }
  }

  /**
   * Builds the certificates URL from the config value for the selected environment plus the
   * endpoint resource and stores it. QA looks up the name lowercased with spaces turned to
   * underscores, so "Sit Test" becomes "sit_test". Prod and itest choose between two key resources
   * by whether the name contains "US". A missing key gives null, which concatenation renders as
   * the text null.
   */
  private void updateDeviceManagementUrl() {
    String deviceManagementUrl = "";
    if (environmentConfigs != null) {
      if ("prod".equals(getString(R.string.flavor_env_name_qa)) && environmentConfigs.qaConfigs != null) {
        deviceManagementUrl =
            environmentConfigs.qaConfigs.get(selectedEnvironment.toLowerCase().replace(" ", "_"))
                + getBaseContext().getString(R.string.get_certificates_endpoint);
      } else if ("prod".equals(getString(R.string.flavor_env_name_prod)) && environmentConfigs.prodConfigs != null) {
        deviceManagementUrl =
            environmentConfigs.prodConfigs
                .get(getString(selectedEnvironment.contains("US") ? R.string.prod_S3_Key
                    : R.string.prod_fkt_S3_Key))
                + getBaseContext().getString(R.string.get_certificates_endpoint);
      } else if ("prod".equals(getString(R.string.flavor_env_name_itest)) && environmentConfigs.itestConfigs != null){
        deviceManagementUrl =
            environmentConfigs.itestConfigs
                .get(getString(selectedEnvironment.contains("US") ? R.string.itest_S3_Key
                    : R.string.itest_fkt_S3_Key))
                + getBaseContext().getString(R.string.get_certificates_endpoint);
      }
    }
    // An empty string is stored when no configs were fetched or no flavor matched.
    SharedPreferenceHelper.storeDeviceManagementUrl(getBaseContext(), deviceManagementUrl);
  }

  /**
   * Saves the typed user name so onResume can refill it, then undoes what onResume turned on: the
   * update listeners and the presenter's receivers.
   */
  @Override
  protected void onPause() {
    super.onPause();
    dismissProgressAndLoader();
    SharedPreferenceHelper
        .storeUserIdentifier(getApplicationContext(), userNameEditText.getText().toString());
    toggleSoftwareUpdateListeners(false);
    loginPresenter.unregisterReceivers();
  }

  @Override
  protected void onResume() {
    super.onResume();
    Intent intent = getIntent();
    boolean logout = intent.getBooleanExtra(getString(R.string.logout), false);
    // A new presenter is built on each resume with the logout extra; after a logout the
    // retain-session choice comes from the idle-timeout extra.
    loginPresenter = new LoginPresenter(this, this, logout);
    if (logout) {
      showProgressDialog();
      boolean timeout = intent.getBooleanExtra(getString(R.string.is_idle_timeout), false);
      loginPresenter.setRetainSession(timeout);
      // Resetting the extra to false keeps later resumes of the same intent from repeating the
      // logout handling.
      intent.putExtra(getString(R.string.logout), false);
    }

    // The password is cleared on every resume while a saved user name is restored, and focus then
    // moves to the password field.
    passwordEditText.setText("");

    String savedUserName = SharedPreferenceHelper.getUserIdentifier(this);
    if (!Strings.isNullOrEmpty(savedUserName)) {
      userNameEditText.setText(savedUserName);
      passwordEditText.requestFocus();
    }
    String apkVersion;

    try {
      apkVersion = getPackageManager()
          .getPackageInfo(this.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // If the package lookup fails, the version label is shown empty.
      apkVersion = getString(R.string.empty_string);
    }

    apkValueTextView.setText(apkVersion);
    // Only certificate mode fetches configs and shows the activation code field; login mode
    // instead shows the underlined UDID link.
    if (getString(R.string.retrieve_certs)
        .contentEquals(loginButton.getText())) {
      LOGGER.log(Level.INFO, "Fetching environment configs from S3");
      // The fetch runs off the main thread; onPostExecute builds the spinner from the fetched
      // configs, then asks for migration data.
      new ConfigFetchTask().execute("https://software-dist.example/sit/sit_configs.json");
      activationCodeLayout.setVisibility(View.VISIBLE);
      activationCodeEditText.setVisibility(View.VISIBLE);
    } else {
      TextView udidLayout = findViewById(R.id.udid_button);
      udidLayout.setPaintFlags(udidLayout.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
      udidLayout.setVisibility(View.VISIBLE);
    }

    // Losing focus returns the label to gray, undoing the teal set on selection.
    environmentSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
          environmentLabel
              .setTextColor(ContextCompat.getColor(getBaseContext(), R.color.medium_gray_2));
        }
      }
    });


    toggleSoftwareUpdateListeners(true);
  }

  /**
   * Sends a local broadcast whose action is the TOGGLE_SOFTWARE_UPDATE_LISTENERS name and whose
   * boolean extra is on in onResume and off in onPause.
   */
  private void toggleSoftwareUpdateListeners(boolean toggleOn) {
    LOGGER.log(Level.FINE, "toggleSoftwareUpdateListeners - toggleOn? " + toggleOn);
    Intent intent = new Intent(MessageEvent.TOGGLE_SOFTWARE_UPDATE_LISTENERS.toString());
    intent.putExtra(getString(R.string.toggle_software_update_listeners), toggleOn);

    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  /**
   * Shows the stored device identifier in a popup whose copy button puts it on the clipboard as
   * plain text labeled "UDID". The popup is placed at the bottom with a y offset at the UDID
   * link's lower edge, for example a getY of 600 and height 40 give 640.
   */
  public void showUDIDPromt(View view) {

    View popupView = getLayoutInflater().
        inflate(R.layout.alert_view_info, null);
    String udid = SharedPreferenceHelper.getDeviceIdentifier(getBaseContext());
    ((TextView)popupView.findViewById(R.id.udid_value)).setText(udid);
    popupView.findViewById(R.id.copy_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClipboardManager clipboard = (ClipboardManager)
            getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("UDID", udid);
        clipboard.setPrimaryClip(clip);
      }
    });

    PopupWindow popupWindow = showPopupWindow(popupView, R.id.close_button);
    TextView udidLayout = findViewById(R.id.udid_button);
    int top = (int) udidLayout.getY()+udidLayout.getHeight();
    popupWindow.setBackgroundDrawable(getDrawable(R.drawable.dialog_round_corner));
    popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, top);
  }

  /**
   * Gson target for the fetched JSON; its field names must equal the JSON keys. Each map goes from
   * an environment name to a base URL, the same values restoreMigratedState compares against.
   */
  @Keep
  class EnvironmentConfigs {

    private Map<String, String> prodConfigs = new HashMap<>();
    private Map<String, String> qaConfigs = new HashMap<>();
    private Map<String, String> itestConfigs = new HashMap<>();

    public Map<String, String> getItestConfigs() {
      return itestConfigs;
    }

    public Map<String, String> getProdConfigs() {
      return prodConfigs;
    }

    public Map<String, String> getQaConfigs() {
      return qaConfigs;
    }

    @Override
    public String toString() {
      return "EnvironmentConfigs{" +
          "prodConfigs=" + prodConfigs +
          ", qaConfigs=" + qaConfigs +
          ", itestConfigs=" + itestConfigs +
          '}';
    }
  }

  /**
   * The inner task holds a reference to this activity, which the lint suppression allows.
   */
  @SuppressLint("StaticFieldLeak")
  class ConfigFetchTask extends AsyncTask<String, String, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {

      HttpURLConnection connection = null;
      try {
        URL url = new URL(params[0]);
        connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        connection.setRequestProperty("User-Agent", "Example-sit-device");

        InputStream inputStream = connection.getInputStream();

        StringBuilder stringBuilder = new StringBuilder();
        InputStreamReader reader = new InputStreamReader(inputStream);

        BufferedReader bufferedReader = new BufferedReader(reader);

        String line;

        try {
          while ((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line).append("\n");
          }
        } finally {
          bufferedReader.close();
        }

        return stringBuilder.toString();
      } catch (Exception e) {
        LOGGER.log(Level.SEVERE, "Error creating request to fetch environment configs from S3: ", e);
        loginPresenter.onError(
            new ErrorResponse(ErrorResponseCode.UNABLE_TO_COMPLETE_REQUEST,
                "Error received: " + e));
        return null;
      } finally {
        if (connection != null) {
          connection.disconnect();
        }
      }
    }

    /**
     * Runs on the main thread. Gson returns null for a null result, so a failed fetch leaves the
     * spinner unfilled. Migration data is still requested whenever the device is not recorded as
     * migrated.
     */
    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      environmentConfigs = new Gson()
          .fromJson(result, EnvironmentConfigs.class);
      if (environmentConfigs != null) {
        populateEnvironmentSpinner();
      }
      if (!SharedPreferenceHelper.isDeviceMigrated(getBaseContext())) {
        new SitMigrationReceiver(LoginActivity.this).requestMigrationData(getBaseContext());
      }
    }
  }
}
