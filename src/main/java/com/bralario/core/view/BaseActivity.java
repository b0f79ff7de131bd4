/*
 * Base activity for the app's screens. It gives them shared progress and loader handling, prompt
 * dialogs, input and snackbar errors, barcode-scanner control, idle-timeout wiring and saving of
 * per-screen state. Subclasses supply the layout, presenter, screen name and a SessionState.
 * onPause and onResume save and restore that state through SharedPreferenceHelper, and the static
 * navigation direction decides which happens: setNavigatingForward or setNavigatingBackward set it
 * before leaving, and onStop puts it back to NONE. Every dialog is meant to pass through
 * presentDialog and dismissAlert. Those run onDialogCreated and onDialogDetached, which park focus
 * on the toolbar and later restore it.
 */
package com.bralario.core.view;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralario.core.PrintConfirmDialog;
import com.bralario.core.ResponseType;
import com.bralario.core.SessionState;
import com.bralario.core.helper.FirebaseAnalyticsHelper;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.service.IdleTimeoutService;
import com.bralario.core.service.ScanService;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.CategoryType;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfiguration;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.managecontainers.PackagingLevel;
import com.bralario.iot.shared.messages.printing.PrintingConfigurationResponse;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

public abstract class BaseActivity extends AppCompatActivity implements PromptDialogListener {

    private static final Logger LOG = Logger.getLogger(BaseActivity.class.getName());

    /**
     * Static, so every BaseActivity instance shares it. When one screen starts another, the new
     * screen's onResume runs before the old screen's onStop resets the value. The new screen
     * therefore still sees FORWARD and skips restoring its saved state.
     */
    private static NavigationDirection navigationDirection;
    /**
     * Non-null only while the progress dialog this class made is tracked. dismissProgressAndLoader
     * sets it back to null, and onDialogCreated/onDialogDetached check it to skip the focus hooks
     * for this dialog.
     */
    protected ProgressDialog progressDialog = null;
    /**
     * Timeout-driven loader. Created lazily by showLoader or showProgressAndLoader and cleared
     * only by dismissProgressAndLoader, so while it is non-null a second start request is ignored.
     */
    protected ProgressTimeoutController loader;
    /**
     * Plain flag that setEnabled writes and isEnabled reads; nothing in this class reads it to
     * change behaviour.
     */
    protected boolean enabled = false;
    private FragmentManager fragmentManager;
    private OptionsMenuFragment optionsMenuFragment;
    protected TagFormatHelper tagFormatHelper;
    private ToneGenerator toneGenerator;
    /**
     * Set when the toolbar already had focus as a dialog opened; the next onDialogDetached uses it
     * once to skip focus restoration and then clears it.
     */
    private boolean focusHandled = false;
    /**
     * View id that held focus when a dialog opened, restored in onDialogDetached; 0 when nothing
     * had focus.
     */
    int focusedViewId;

    /**
     * Enables the scanner for a field when it gains focus and sends a disable request with the
     * same id when it loses focus. Subclasses attach it to their scannable inputs.
     */
    protected View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> startScanService(hasFocus, v.getId());

    /**
     * Registered in restoreState and unregistered in saveState, so only the resumed screen reacts
     * to the login-navigation broadcast. sendLoginNavigation raises that same broadcast.
     */
    private BroadcastReceiver idleTimeoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes any open progress UI before leaving, so no dialog is left attached to this
            // screen.
            dismissProgressAndLoader();
            ActivityNavigator.launchLoginScreen(context, true);
        }
    };

    /**
     * Exposed so fragments or helpers can give their own inputs the same scan-on-focus behaviour.
     */
    public View.OnFocusChangeListener getFocusChangeListener() {
        return focusChangeListener;
    }

    public abstract int getLayoutId();

    public abstract CategoryType getCategoryType();

    protected abstract BasePresenter getPresenter();

    /**
     * Reached when the loader's countdown ends without a response. The PROGRESS_BAR_TIMEOUT error
     * goes into the presenter's normal error path, so it is shown like any server error.
     */
    public void onProgressTimeout() {
        dismissProgressAndLoader();
        getPresenter().onError(new ErrorResponse(ErrorResponseCode.PROGRESS_BAR_TIMEOUT, "Progress bar timed out while waiting for response."));
    }

    /**
     * Field id 0 goes with the disable request because no field is targeted.
     */
    private void disableScanner() {
        startScanService(false, 0);
    }

    /**
     * Created lazily because onPause releases the generator and sets it to null; the next tone
     * after resuming builds a new one.
     */
    protected void ensureToneGenerator() {
        if (toneGenerator == null) {
            toneGenerator =
                    new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
    }

    protected boolean isEnabled() {
        return enabled;
    }

    /**
     * The fragment reference doubles as the "menu is open" flag, because showOptionsMenu sets it
     * and hideOptionsMenu clears it.
     */
    protected boolean hasOptionsMenu() {
        return optionsMenuFragment != null;
    }

    /**
     * Calling showOptionsMenu only when no fragment is tracked keeps a second menu fragment from
     * being stacked into the container.
     */
    protected void toggleOptionsMenu() {
        if (!hasOptionsMenu()) {
            showOptionsMenu();
        } else {
            hideOptionsMenu();
        }
    }

    /**
     * Called from onPause to stop the scanner, unregister the idle timeout receiver and save state.
     */
    protected void saveState() {
        // The scanner is switched off before the screen leaves the foreground, so scans are not
        // delivered to a paused screen.
        disableScanner();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(idleTimeoutReceiver);
        // if we're not navigating backward, save state
        if (navigationDirection != NavigationDirection.BACKWARD) {
            // State is stored under the screen name, so two screens with the same name share one
            // saved slot.
            SharedPreferenceHelper.saveActivityState(this, getScreenName(), getScreenState());
        }
    }

    /**
     * Hook that onDialogCreated calls after moving focus to the toolbar for any dialog other than
     * the progress dialog; empty by default.
     */
    protected void onFocusFallback() {

    }

    protected void restoreState() {
        // Clearing focus and requesting it again fires the focus listener anew, so the focused
        // field enables the scanner again after a resume.
        View focustThis = getCurrentFocus();
        if (null != focustThis) {
            focustThis.clearFocus();
            focustThis.requestFocus();
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(idleTimeoutReceiver, new IntentFilter(getString(R.string.idle_timeout_navigate_to_login)));
        // if we're not navigating forward to another internal activity, restore any saved state
        if (navigationDirection != NavigationDirection.FORWARD) {
            // Skipped when this screen was just reached by forward navigation, so a freshly opened
            // screen starts empty and does not get the previous visit's state.
            setScreenState(SharedPreferenceHelper.getActivityState(this, getScreenName()));
        }
    }

    /**
     * Tone durations are in milliseconds: 750 here against 150 for the success tone.
     */
    public void playErrorTone() {
        ensureToneGenerator();
        toneGenerator.startTone(93, 750);
    }

    protected abstract SessionState getScreenState();

    /**
     * Marks the navigation as backward so the SessionState of the screen being left is not saved.
     */
    protected void setNavigatingBackward() {
        // Must be called before finishing or leaving the screen, because saveState checks the
        // direction during the onPause that follows.
        navigationDirection = NavigationDirection.BACKWARD;
    }

    /**
     * Marks the navigation as forward to another internal screen.
     */
    protected void setNavigatingForward() {
        navigationDirection = NavigationDirection.FORWARD;
    }

    /**
     * With no options menu open, the configuration goes to the subclass hook. With the menu open,
     * the menu fragment uses it to open its follow-up screen.
     */
    public void onConfigurationReceived(SitApplicationConfiguration configuration) {
        dismissProgressAndLoader();
        if (!hasOptionsMenu()) {
            onConfigurationUpdated(configuration);
        } else {
            optionsMenuFragment.launchActivityForConfiguration(configuration);
        }
    }

    /**
     * Printing configuration is acted on only while the options menu is open; otherwise the
     * response is dropped after the progress UI closes.
     */
    public void onPrintingConfigReceived(PrintingConfigurationResponse response) {
        dismissProgressAndLoader();
        if (hasOptionsMenu()) {
            onPrintingConfigUpdated(response);
        }
    }

    /**
     * Empty hook for subclasses that request configuration outside the options menu.
     */
    protected void onConfigurationUpdated(SitApplicationConfiguration configuration) {
    }

    /**
     * Uses the menu fragment directly, so it relies on the hasOptionsMenu check in
     * onPrintingConfigReceived. An override that is called with no menu open must not depend on
     * that fragment.
     */
    protected void onPrintingConfigUpdated(PrintingConfigurationResponse response) {
        optionsMenuFragment.launchActivityForPrintConfig(response);
    }

    /**
     * Shows an error on the given input layout and plays the error tone.
     *
     * @param code              The error response code.
     * @param message           The error message.
     * @param inputLayout       The layout containing the input that is in error.
     */
    public void showInputError(ErrorResponseCode code, String message, TextInputLayout inputLayout) {
        showInputErrorWithHint(code, message, inputLayout, true);
    }

    /**
     * The text shown is the prefix from getErrorMessagePrefix followed by the message. For
     * EMPTY_MANDATORY_FIELDS the prefix is empty and only the message appears.
     */
    public void showInputErrorWithHint(ErrorResponseCode code, String message, TextInputLayout inputLayout,
                                                            boolean includeTone) {
        inputLayout.setHintTextAppearance(R.style.EditTextErrorTheme);
        inputLayout.setErrorTextAppearance(R.style.EditTextErrorTheme);
        inputLayout.setErrorEnabled(true);

        String errorMessagePrefix = getErrorMessagePrefix(code);
        inputLayout.setError(errorMessagePrefix + message);
        if (includeTone) {
            playErrorTone();
        }

        // The analytics event carries the code name when a code exists, and falls back to the raw
        // message for a null code.
        if (code == null) {
            FirebaseAnalyticsHelper.sendSitErrorEvent(this, message);
        } else {
            FirebaseAnalyticsHelper.sendSitErrorEvent(this, code.name());
        }
    }

    /**
     * Gives the input layout the normal hint and error text appearance, as clearInputError does.
     */
    public void styleTextInputLayout(TextInputLayout inputLayout) {
        // Only the appearance changes here; any error text already set stays, unlike
        // clearInputError.
        inputLayout.setHintTextAppearance(R.style.EditTextTheme);
        inputLayout.setErrorTextAppearance(R.style.EditTextTheme);
    }

    /**
     * Resets the input layout to its normal appearance and clears the error.
     *
     * @param inputLayout The layout containing the input.
     */
    public void clearInputError(TextInputLayout inputLayout) {
        inputLayout.setHintTextAppearance(R.style.EditTextTheme);
        inputLayout.setErrorTextAppearance(R.style.EditTextTheme);
        // The error is set to the empty-string resource before error display is turned off, so no
        // old message stays in the layout.
        inputLayout.setError(getString(R.string.empty_string));
        inputLayout.setErrorEnabled(false);
    }

    /**
     * Same prefix, tone and analytics rules as showInputErrorWithHint, but the text goes into a
     * plain TextView that is made visible and coloured red.
     */
    public void showTextError(ErrorResponseCode code, String message, TextView txt, boolean showTone) {
        txt.setVisibility(View.VISIBLE);
        txt.setTextColor(Color.RED);
        String errorMessagePrefix = getErrorMessagePrefix(code);
        txt.setText(errorMessagePrefix + message);
        if (showTone) {
            playErrorTone();
        }

        if (code == null) {
            FirebaseAnalyticsHelper.sendSitErrorEvent(this, message);
        } else {
            FirebaseAnalyticsHelper.sendSitErrorEvent(this, code.name());
        }
    }

    /**
     * Returns the error message prefix: an empty string for some error codes,
     * otherwise the error string.
     */
    protected String getErrorMessagePrefix(ErrorResponseCode code) {
        // Default prefix is the error string resource; a null code also gets this prefix.
        int messageID = R.string.error;
        // Codes are compared by their numeric getErrorCode values, so any code sharing one of
        // these three numbers also gets the empty prefix.
        if (code != null &&
                (ErrorResponseCode.EMPTY_MANDATORY_FIELDS.getErrorCode() == code.getErrorCode() ||
                        ErrorResponseCode.INVALID_ENVIRONMENT_OR_STACK.getErrorCode() == code
                                .getErrorCode() ||
                        ErrorResponseCode.NO_MATCHING_DEVICES_FOUND.getErrorCode() == code
                                .getErrorCode())) {
            messageID = R.string.empty_string;
        }
        return getString(messageID);
    }

    /**
     * Creates a popup window.
     *
     * @param layoutId   The layout for the popup window.
     * @param closeBtnId The close button id used to dismiss the popup window.
     */
    protected PopupWindow showPopupWindow(final View layoutId, int closeBtnId) {
        // The popup is created focusable with wrap-content size but is not shown here; the caller
        // positions and shows it.
        final PopupWindow popupWindow = new PopupWindow(layoutId, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        // Only the close button inside the given layout dismisses the popup; the id must exist in
        // that layout or findViewById returns null.
        layoutId.findViewById(closeBtnId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }

    /**
     * Show Progress
     */
    public void showProgressAndRequestConfiguration() {
        // The progress dialog is shown before the request so it is already up if the presenter answers
        // at once.
        showProgressDialog();
        getPresenter().requestApplicationConfiguration();
    }

    /**
     * Shows the progress dialog plus the loader, whose countdown ends in onProgressTimeout when no
     * answer comes. dismissProgressAndLoader closes both.
     */
    public void showProgressAndLoader() {
        // The progress dialog is reused if it is already showing. The loader is created only when
        // none exists, so repeated calls do not restart its countdown.
        showProgressDialog();
        if (loader == null) {
            loader = new ProgressTimeoutController();
            loader.startProgress(this, getString(R.string.empty_string));
        }
    }

    /**
     * Hides the soft keyboard from the focused view, if any.
     */
    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The focused view supplies the window token; when nothing has focus there is no token and
        // the keyboard is left alone.
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Hides the soft keyboard from the window of the given input layout.
     */
    protected void hideKeyboard(TextInputLayout inputLayout) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(inputLayout.getWindowToken(), 0);
    }

    /**
     * Starts the scan service to allow barcode scanning.
     */
    protected void startScanService(boolean enableScanner, int fieldId) {
        // Each call sends a new start command to ScanService. Enabling and disabling both go
        // through this path, with the flag carried in the extras.
        Intent scanIntent = new Intent(this, ScanService.class);
        scanIntent.putExtra(getString(R.string.enable_scanner_boolean), enableScanner);

        // put all the intent extras for the scan service to broadcast results
        scanIntent.putExtra(getString(R.string.scan_service_status_broadcast),
                ResponseType.SCAN_STATUS_RESPONSE.toString());
        scanIntent.putExtra(getString(R.string.scan_service_success_data_broadcast),
                ResponseType.SCAN_DATA_RESPONSE.toString());
        scanIntent.putExtra(getString(R.string.scan_service_success_multi_scan_data_broadcast),
                ResponseType.MULTI_SCAN_DATA_RESPONSE.toString());
        scanIntent.putExtra(getString(R.string.scan_service_error_broadcast),
                ResponseType.SCAN_ERROR_RESPONSE.toString());

        // The field id lets scan results be matched to the input that asked for them; 0 means no
        // field.
        scanIntent.putExtra(getString(R.string.field_id), fieldId);
        // Multi-barcode mode is requested only when the screen name equals the new SSCC title,
        // ignoring case, and the saved preference is on. Every other screen sends no such extra.
        if (getString(R.string.new_sscc_title).equalsIgnoreCase(getScreenName()) &&
                SharedPreferenceHelper.getMultiBarcodeScanModeConfig(getBaseContext())) {
            scanIntent.putExtra(getString(R.string.scan_service_multibarcode_config), true);
        }
        startService(scanIntent);
    }


    /**
     * Helper function used to determine if the provided service is running
     *
     * @param serviceClass The class of the service we are testing for
     * @return boolean indicating if the provided service is running
     */
    protected boolean isServiceRunning(Class<?> serviceClass) {
        // The loop does not stop early; the result is true if any running service's class name
        // equals the given class's fully qualified name.
        boolean serviceRunning = false;
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(runningServiceInfo.service.getClassName())) {
                serviceRunning = true;
            }
        }
        return serviceRunning;
    }

    public void showOptionsMenu() {
        // A new fragment is built and added on every call, so callers go through toggleOptionsMenu
        // or check hasOptionsMenu first.
        optionsMenuFragment = new OptionsMenuFragment();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The activity's layout must contain the options_menu_layout container for this
        // transaction to attach the fragment.
        transaction.add(R.id.options_menu_layout,
                optionsMenuFragment, getString(R.string.empty_string));
        transaction.commit();
    }

    public void hideOptionsMenu() {
        if (hasOptionsMenu()) {
            // The reference is cleared after removal so hasOptionsMenu reports false and the next
            // toggle creates a new fragment.
            optionsMenuFragment.removeFragment();
            optionsMenuFragment = null;
        }
    }

    /**
     * Builds a confirm prompt.
     *
     * @param title      The title.
     * @param message    The message as a string.
     * @param onClickYes The OnClickListener that will handle the click.
     * @return The AlertDialog.
     */
    protected AlertDialog buildConfirmPrompt(String title, String message, View.OnClickListener onClickYes) {
        // The inflated view has no parent, so the dialog builder supplies the layout parameters.
        View layout = getLayoutInflater().inflate(R.layout.alert_ok_prompt, null);

        TextView textView = layout.findViewById(R.id.confirm_title);
        textView.setText(title);

        // The message view stays in its layout-default state when the message is null or empty;
        // only a non-empty message makes it visible.
        if (StringUtils.isNotEmpty(message)) {
            TextView messageView = layout.findViewById(R.id.confirm_message);
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);

        // handle clicks
        layout.findViewById(R.id.yes_button).setOnClickListener(onClickYes);

        // The yes listener sits on a view inside the custom layout, not on a dialog button, so the
        // dialog does not close by itself; the listener must dismiss it, ideally through
        // dismissAlert.
        builder.setView(layout);

        // The dialog is only built; to keep the focus bookkeeping, show it with presentDialog.
        return builder.create();
    }

    /**
     * Passes a null message, so the message view in the confirm layout is not set up.
     */
    protected AlertDialog showConfirmPrompt(String title, View.OnClickListener onClickYes) {
        return buildConfirmPrompt(title, null, onClickYes);
    }

    /**
     * Logs the prompt and builds it. The caller presents the returned dialog with presentDialog.
     */
    public AlertDialog showConfirmPromptWithLog(String title, String prompt, View.OnClickListener onClickYes) {
        // The log record names the prompt title; the prompt text itself is not logged.
        LogRecord record = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                ActionType.USER_PROMPT, "Prompt shown: " + title, "");
        LOG.log(record);
        return buildConfirmPrompt(title, prompt, onClickYes);
    }

    /**
     * A null message is swapped for the new-line string resource before it is set on the builder.
     */
    public PromptDialogFragment showYesNoDialog(String title, String message,
                                                OnClickListener onClickYes, OnClickListener onClickNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle(title);
        // message cannot be null
        if (message == null) {
            message = getString(R.string.new_line);
        }
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.yes), onClickYes);
        builder.setNegativeButton(getString(R.string.no), onClickNo);
        PromptDialogFragment promptDialogFragment = new PromptDialogFragment();
        promptDialogFragment.setDialog(builder.create());

        // Shown through the platform fragment manager under the prompt tag. The fragment calls
        // back onDialogCreated and onDialogDetached through the PromptDialogListener this activity
        // implements.
        promptDialogFragment.show(getFragmentManager(), getString(R.string.prompt));

        return promptDialogFragment;
    }

    public PromptDialogFragment showYesNoDialogCustomButtons(String title, String message,
                                                             String positiveBtnText,
                                                             String negativeBtnText,
                                                             OnClickListener onClickPositiveBtn,
                                                             OnClickListener onClickNegativeBtn) {
        // Builder steps match showYesNoDialog, except that the button labels come from the caller.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle(title);

        // message cannot be null
        if (message == null) {
            message = getString(R.string.new_line);
        }
        builder.setMessage(message);
        builder.setPositiveButton(positiveBtnText, onClickPositiveBtn);
        builder.setNegativeButton(negativeBtnText, onClickNegativeBtn);

        AlertDialog dialog = builder.create();
        // A touch outside does not close this prompt. The button margins are set in the show
        // listener below, because AlertDialog returns null for its buttons until the dialog has
        // been shown.
        dialog.setCanceledOnTouchOutside(false);
        // Adjust the styling of the positive and negative buttons once the dialog is shown
        dialog.setOnShowListener(dialog1 -> adjustDialogButtons(dialog));

        PromptDialogFragment promptDialogFragment = new PromptDialogFragment();
        promptDialogFragment.setDialog(dialog);

        promptDialogFragment.show(getFragmentManager(), getString(R.string.prompt));

        return promptDialogFragment;
    }

    public PromptDialogFragment showCustomTitleDialog(String titleText, String message,
                                                      OnClickListener onClickYes,
                                                      OnClickListener onClickNo) {
        // create padding for title
        int paddingDp = (int) (1.5 * getResources().getDimensionPixelSize(R.dimen.fab_margin));
        TextView titleTextView = new TextView(this);
        titleTextView.setText(titleText);
        titleTextView.setTextAppearance(R.style.CustomFontCancelPopUp);
        // The padding is in pixels: 1.5 times the fab_margin pixel size, truncated by the int
        // cast, so a 15 px margin gives 22 px on every side.
        titleTextView.setPadding(paddingDp, paddingDp, paddingDp, paddingDp);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setCustomTitle(titleTextView);
        // message cannot be null
        if (message == null) {
            message = getString(R.string.new_line);
        }
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.yes), onClickYes);
        builder.setNegativeButton(getString(R.string.no), onClickNo);
        PromptDialogFragment promptDialogFragment = new PromptDialogFragment();
        promptDialogFragment.setDialog(builder.create());

        promptDialogFragment.show(getFragmentManager(), getString(R.string.prompt));

        return promptDialogFragment;
    }

    /**
     * Delegates with a null message, which becomes the new-line string in showYesNoDialog.
     */
    public void showConfirmWithLog(String actionText, OnClickListener onClickYes) {
        showConfirmWithLog(actionText, null, onClickYes);
    }

    /**
     * Only a No choice is logged; the Yes path runs the caller's listener with no log from here.
     */
    public void showConfirmWithLog(String actionText, String prompt, OnClickListener onClickYes) {
        showYesNoDialog(actionText, prompt, onClickYes,
                (dialog, which) -> {
                    LogRecord record = LogEventHelper.buildLogRecord(Level.INFO,
                            getCategoryType(), ActionType.USER_PROMPT,
                            "User Selected No to " + actionText, "");
                    LOG.log(record);
                });
    }

    public PromptDialogFragment showNonCancelableDialog(String title, String message,
                                                        OnClickListener onClickYes,
                                                        OnClickListener onClickNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle(title);
        // message cannot be null
        if (message == null) {
            message = getString(R.string.new_line);
        }
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.yes), onClickYes);
        builder.setNegativeButton(getString(R.string.no), onClickNo);

        PromptDialogFragment promptDialogFragment = new PromptDialogFragment();
        AlertDialog dialog = builder.create();
        // Cancel on outside touch is switched off before the dialog is handed to the fragment, so
        // it applies from the first show.
        dialog.setCanceledOnTouchOutside(false);
        promptDialogFragment.setDialog(dialog);

        promptDialogFragment.show(getFragmentManager(), getString(R.string.prompt));

        return promptDialogFragment;
    }

    /**
     * Both buttons must exist; if either is missing the layout is left as it is. The layout
     * parameters are cast to MarginLayoutParams, which the button container must provide.
     */
    private void adjustDialogButtons(AlertDialog dialog) {
        Button positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if ((positiveBtn != null) && (negativeBtn != null)) {
            ViewGroup.MarginLayoutParams negParams =
                    (ViewGroup.MarginLayoutParams) negativeBtn.getLayoutParams();
            // Margins are in raw pixels: a 140 px gap to the right of the negative button, while
            // the positive button's margins are zeroed.
            negParams.setMargins(0, 0, 140, 0);
            negativeBtn.setLayoutParams(negParams);

            ViewGroup.MarginLayoutParams posParams =
                    (ViewGroup.MarginLayoutParams) positiveBtn.getLayoutParams();
            posParams.setMargins(0, 0, 0, 0);
            positiveBtn.setLayoutParams(posParams);

        }
    }

    /**
     * Requests focus on the given view, shows the progress dialog and requests
     * focus on the view again.
     *
     * @param focusView the view to set focus on.
     */
    protected void focusView(View focusView) {
        // showProgressDialog goes through presentDialog and onDialogCreated, which move focus to
        // the toolbar. The second requestFocus puts focus back on this view after that move.
        focusView.requestFocus();
        showProgressDialog();
        focusView.requestFocus();
    }

    // Tint the Spinner background black
    public void tintSpinner(Spinner spinner) {
        spinner.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color
                .black)));
    }

    public abstract String getScreenName();

    protected abstract void setScreenState(SessionState sessionState);

    /**
     * The attribute key is the string resource text. The stored value must be a decimal integer
     * string, because applyParsedValue passes it to Integer.parseInt, which throws
     * NumberFormatException otherwise.
     */
    protected void applyIntField(SessionState sessionState, int stringID, String messagePrefix,
                                 SpinnerController controller) {
        // The attribute is fetched twice, so a null check on the first read covers the second call
        // only if getAttribute returns the same value both times.
        if (sessionState.getAttribute(getString(stringID)) != null) {
            String fieldName = sessionState.getAttribute(getString(stringID)).toString();
            if (null != fieldName) {
                applyParsedValue(messagePrefix, controller, fieldName);
            }
        }
    }

    private void applyParsedValue(String messagePrefix, SpinnerController controller,
                                  String fieldName) {
        int paletteSize = Integer.parseInt(fieldName);
        // Only positive values change the spinner: a stored "3" logs the prefix followed by 3 and
        // selects 3, while "0" or "-1" leaves the selection as it was.
        if (paletteSize > 0) {
            LOG.log(Level.INFO, messagePrefix + paletteSize);
            controller.setSelection(paletteSize);
        }
    }

    protected void focusNewContainerSerial(PrintConfirmDialog dialog) {
        // With no print dialog nothing changes; otherwise focus moves from the screen's child
        // serial field to the dialog's new-container serial field.
        if (dialog != null) {
            TextInputEditText childSerial =
                    (TextInputEditText) findViewById(R.id.child_serial_number_edit_text);
            if (childSerial != null) {
                childSerial.clearFocus();
            }
            // The field is looked up in the dialog's content view, not the activity, because the
            // two layouts are separate view trees.
            EditText newSerial =
                    dialog.getContentView().findViewById(R.id.new_container_serial_number_edit_text);
            if (newSerial != null) {
                newSerial.requestFocus();
            }
        }
    }

    /**
     * Dismisses the dialog if it is not null.
     */
    protected void dismissAlertSafely(AlertDialog dialog) {
        // Goes through dismissAlert so focus restoration runs for this dialog too.
        if (dialog != null) {
            dismissAlert(dialog);
        }
    }

    /**
     * Called after a dialog detaches and focus is restored. To be overridden by
     * subclasses.
     */
    protected void onFocusRestore(int viewId) {

    }

    /**
     * Also called by ActivityView's default setProcessing, so that flag ends up stored here.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns 0 when nothing has focus, the same value startScanService uses for no field.
     */
    public int getFocusedViewId() {
        return getCurrentFocus() != null ? getCurrentFocus().getId() : 0;
    }

    /**
     * Does nothing while no tag format helper has been assigned.
     */
    public void resetTagFormat() {
        if (tagFormatHelper != null) {
            tagFormatHelper.reset();
        }
    }

    /**
     * Gets the full name of the packaging level
     *
     * @param packagingLevel - packaging level passed into activity
     * @return packaging level full name
     */
    protected String getPackagingLevelName(String packagingLevel) {
        // Defaults to the none string, so a null or unknown code yields that. For example "PL"
        // gives the pallet string and "PK" the inner pack or bundle string.
        String packagingLevelName = getString(R.string.none);

        // StringUtils.equals is null-safe, so a null packaging level falls through every branch.
        if (StringUtils.equals(packagingLevel, PackagingLevel.CA.name())) {
            packagingLevelName = getString(R.string.case_shipper);
        } else if (StringUtils.equals(packagingLevel, PackagingLevel.PK.name())) {
            packagingLevelName = getString(R.string.innerpack_bundle);
        } else if (StringUtils.equals(packagingLevel, PackagingLevel.PL.name())) {
            packagingLevelName = getString(R.string.pallet);
        } else if (StringUtils.equals(packagingLevel, PackagingLevel.EA.name())) {
            packagingLevelName = getString(R.string.each);
        }

        return packagingLevelName;
    }

    /**
     * The progress dialog is shown before the input goes to the presenter, so it is already up
     * even if the presenter answers synchronously.
     */
    public void loadPresenterData(String input) {
        showProgressDialog();
        getPresenter().submitInput(input);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with the navigator call named for finishing without
        // saving state.
        ActivityNavigator.finishNoStateSave(this);
    }

    /**
     * Starting point. Sets the layout and the toolbar used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before setContentView and never stored; only its constructor's side effects matter
        // here.
        new SemActivityBinder(this);
        /* Informs your Activity class about its layout resource. */
        setContentView(getLayoutId());

        /* Sets up action bar for providing a toolbar in the top of the Activity */
        Toolbar myToolbar = findViewById(R.id.toolbar);
        // The layout from getLayoutId must contain a view with the toolbar id for the support
        // action bar to be set.
        setSupportActionBar(myToolbar);

        // Keeps the soft keyboard closed when the window opens, which suits input that arrives
        // mainly through the scanner.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * If the activity is destroyed while a progress dialog or loader
     * is still showing, it needs to be dismissed.
     */
    @Override
    protected void onDestroy() {
        LOG.log(Level.FINE, getScreenName() + " screen for is being destroyed.");
        // Also runs onDialogDetached through dismissAlert when the progress dialog is still open,
        // so focus bookkeeping finishes before teardown.
        dismissProgressAndLoader();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The menu is closed before state is saved, so a resumed screen never comes back with a
        // stale menu fragment.
        hideOptionsMenu();
        LOG.log(Level.INFO, "onPause: " + this.getLocalClassName());

        // save anything we need to save
        saveState();

        // NONE here means the app is leaving the foreground rather than moving between its own
        // screens, so the idle timeout service is told it is in the background.
        if (NavigationDirection.NONE == navigationDirection) {
            IdleTimeoutService.setInBackground(true);
        }
        // The tone generator holds an audio resource, so it is released on every pause and set to
        // null for ensureToneGenerator to rebuild later.
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LOG.log(Level.INFO, "onResume: " + this.getLocalClassName());

        // restore anything we need to restore
        restoreState();

        // The idle timeout is started or reset only on a plain resume. Forward or backward
        // navigation leaves it alone unless this activity is the task root, where the timer is
        // cancelled.
        if (NavigationDirection.NONE == navigationDirection) {
            startIdleTimeout();
        } else if (isTaskRoot()) {
            IdleTimeoutService.cancelTimer();
        }
    }

    /**
     * Decides by task position. A non-root screen resets the counter when the service already
     * runs, or starts the service when it does not. The task root cancels the timer, so the first
     * screen has no idle timeout. All three paths then mark the app as in the foreground.
     */
    private void startIdleTimeout() {
        // Start up the idle timeout if it is not running
        if (!isTaskRoot() && isServiceRunning(IdleTimeoutService.class)) {
            IdleTimeoutService.resetIdleCounter();
        } else if (!isTaskRoot()) {
            Intent timeoutIntent = new Intent(this, IdleTimeoutService.class);
            startService(timeoutIntent);
        } else if (isTaskRoot()) {
            // stop the idle timeout if this activity is the task root.
            IdleTimeoutService.cancelTimer();
        }

        // Runs after every branch, so the background flag set in onPause is cleared whenever the
        // timeout is handled.
        IdleTimeoutService.setInBackground(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resetting here, after the next screen has already resumed, lets that screen see the
        // direction set by the one it came from.
        resetNavigationDirection();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch or key press restarts the idle count, so only real inactivity leads to the
        // login broadcast.
        IdleTimeoutService.resetIdleCounter();
    }

    /**
     * Prompt dialog fragment lifecycle notification of dialog creation.
     */
    @Override
    public void onDialogCreated() {
        // The toolbar, when present, takes focus while a dialog is open, so focused inputs lose
        // focus and switch off their scanner through the focus listener.
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            if (!toolbar.hasFocus()) {
                // Captured before focus moves; onDialogDetached uses it to put focus back.
                focusedViewId = getFocusedViewId();
                toolbar.setFocusable(true);
                toolbar.setFocusableInTouchMode(true);
                toolbar.requestFocus();
                // While the progress dialog is tracked, the fallback hook is skipped.
                // showProgressDialog assigns the field before presentDialog runs, so opening the
                // progress dialog itself never triggers it.
                if (progressDialog == null) {
                    onFocusFallback();
                }
            } else {
                // The toolbar is in focus so we do not manage it.
                focusHandled = true;
            }
        }
    }

    /**
     * Prompt dialog fragment lifecycle notification of dialog detaching.
     */
    @Override
    public void onDialogDetached() {
        // Each dialog that opened while the toolbar already had focus skips one restore and clears
        // the flag.
        if (!focusHandled) {
            // findViewById(0) finds nothing when no view had focus, so in that case focus is not
            // moved.
            View currentFocusedView = findViewById(focusedViewId);
            if (currentFocusedView != null) {
                currentFocusedView.requestFocus();
            }

            View toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                // The toolbar becomes unfocusable again, so normal tab and scan focus returns to
                // the input fields.
                toolbar.setFocusable(false);
                toolbar.setFocusableInTouchMode(false);
            }

            // dismissProgressAndLoader calls dismissAlert before it sets progressDialog to null,
            // so closing the progress dialog does not fire onFocusRestore; other dialogs closed
            // while it is still up also skip it.
            if (progressDialog == null) {
                onFocusRestore(focusedViewId);
            }
        } else {
            // Consumes the skip flag set in onDialogCreated, so the next dialog is handled
            // normally.
            focusHandled = false;
        }
    }

    /**
     * Reset the flag used to indicate which direction the user is navigating. This is called in
     * onStop so when the app is restored, a sensible default of NONE navigation will start the
     * lifecycle. Without this call, navigation can stay locked into BACKWARD navigation
     * which will prevent the idle timeout from starting.
     */
    protected void resetNavigationDirection() {
        // Also clears FORWARD, which would otherwise stop the next resume from restoring state.
        navigationDirection = NavigationDirection.NONE;
    }

    /**
     * Used to keep track of the user navigation direction.
     *
     */
    public enum NavigationDirection {
        NONE,
        FORWARD,
        BACKWARD
    }


    /**
     * Show loader with progress bar.
     *
     * @param message the message to display in the loader.
     */
    public void showLoader(String message) {
        // A showing progress dialog is replaced by the loader. dismissProgressAndLoader also drops
        // any existing loader, so a new loader with this message starts right after.
        if (progressDialog != null && progressDialog.isShowing()) {
            dismissProgressAndLoader();
        }
        // When a loader is already running and no progress dialog was showing, the call has no
        // effect and the new message is not shown.
        if (loader == null) {
            loader = new ProgressTimeoutController();
            loader.startProgress(this, message);
        }
    }

    /**
     * Dismiss the progress dialog and/or loader view if shown.
     */
    public void dismissProgressAndLoader() {
        if (progressDialog != null) {
            LOG.log(Level.FINE, "Progress dialog is CLOSING.");
            // Goes through dismissAlert so the detach bookkeeping runs before the field is
            // cleared.
            dismissAlert(progressDialog);
            // Cleared after dismissAlert, because onDialogDetached checks this field to skip
            // onFocusRestore for the progress dialog.
            progressDialog = null;
        }
        if (loader != null) {
            loader.dismissProgress(this);
            loader = null;
        }
    }

    /**
     * To keep in line with prompt dialog fragment lifecycles all dialogs should
     * be dismissed by this method.
     *
     */
    public void dismissAlert(AlertDialog dialog) {
        // The detach notice runs before dismiss, so focus goes back to the saved view while the
        // dialog is still closing.
        onDialogDetached();
        dialog.dismiss();
    }

    /**
     * To keep in line with prompt dialog fragment lifecycles all dialogs should
     * be presented by this method.
     *
     */
    public void presentDialog(AlertDialog dialog) {
        // The create notice runs before show, so the focused view id is read before the dialog
        // takes focus.
        onDialogCreated();
        dialog.show();
    }

    /**
     * The custom labels become the positive and negative buttons; as in showConfirmWithLog, only
     * the negative choice is logged.
     */
    public void showConfirmWithButtons(String confirmationTitle, String prompt,
                                       OnClickListener onClickYes, String customYesButton, String customNoButton) {
        showYesNoDialogCustomButtons(confirmationTitle, prompt, customYesButton, customNoButton,
                onClickYes,
                (dialog, which) -> {
                    LogRecord record =
                            LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                                    ActionType.USER_PROMPT,
                                    "User Selected No to " + confirmationTitle, "");
                    LOG.log(record);
                });
    }

    /**
     * Show the progress dialog if it is not already showing.
     */
    public void showProgressDialog() {
        // A new dialog is built when none is tracked or the tracked one was closed elsewhere. A
        // dialog that is still showing is kept, so repeated calls do not stack dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            // Built non-cancelable, so only dismissProgressAndLoader or dismissAlert closes it.
            progressDialog = new ProgressDialog(this, R.style.MyTheme);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            LOG.log(Level.FINE, "Progress dialog is OPENING.");
            presentDialog(progressDialog);
        }
    }

    public void playSuccessTone() {
        ensureToneGenerator();
        // A short 150 ms tone, in contrast to the 750 ms error tone.
        toneGenerator.startTone(25, 150);
    }

    /**
     * Same as showConfirmWithLog, but the dialog cannot be closed by touching outside it.
     */
    public void showNonCancelableConfirmWithLog(String actionText, String prompt, OnClickListener onYesListener) {
        showNonCancelableDialog(actionText, prompt, onYesListener,
                (dialog, which) -> {
                    LogRecord record = LogEventHelper.buildLogRecord(Level.INFO,
                            getCategoryType(),
                            ActionType.USER_PROMPT, "User Selected No to " + actionText,
                            "");
                    LOG.log(record);
                });
    }

    /**
     * The second argument becomes the dialog message under the styled custom title; a No choice
     * logs the prompt text.
     */
    public void showDenyPromptWithLog(
            String propmtText, String input, OnClickListener yesOnClick) {
        showCustomTitleDialog(propmtText, input, yesOnClick, (dialog, which) -> {
            LogRecord record =
                    LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                            ActionType.USER_PROMPT,
                            "User Selected No to " + propmtText, "");
            LOG.log(record);
        });
    }

    public TagFormatHelper getTagFormatHelper() {
        return tagFormatHelper;
    }

    /**
     * Reaches this screen's own idleTimeoutReceiver only while it is resumed, because the receiver
     * is registered only between onResume and onPause.
     */
    public void sendLoginNavigation() {
        Intent intent =
                new Intent(getString(R.string.idle_timeout_navigate_to_login));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void showDangerMessage(String text) {
        // Routed through the danger snackbar, so it also closes any progress dialog and loader.
        showDangerSnackbar(text);
    }

    public void showDangerSnackbar(CharSequence text) {
        // Progress UI is closed first so the snackbar is not shown under a blocking dialog; the
        // success snackbar leaves progress UI as it is.
        dismissProgressAndLoader();
        showSnackbar(text, R.drawable.danger);
    }

    public void showSuccessSnackbar(CharSequence text) {
        showSnackbar(text, R.drawable.success_check_mark);
    }

    /**
     * Anchored to the window content view and shown for the long duration. The icon drawable is
     * turned into a bitmap so it can be scaled and placed beside the text.
     */
    private void showSnackbar(CharSequence text, int iconReference) {
        BaseTransientBottomBar snackBar = Snackbar.make(
                findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG);
        // Add the icon to the snack bar
        Drawable drawable = getDrawable(iconReference);
        Bitmap bitmap;
        // A bitmap drawable already has a bitmap; a nine-patch is drawn onto a new ARGB_8888
        // canvas at its intrinsic size.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            // Any other drawable type, such as a vector drawable, makes the snackbar fail with
            // this exception instead of showing.
            throw new IllegalArgumentException("Unexpected bitmap format while attempting to show" +
                    " snackbar. Expected BitmapDrawable or NinePatchDrawable.");
        }

        // The icon is scaled to 45 by 45 pixels without filtering, whatever its source size.
        Bitmap resizedBitMap = Bitmap.createScaledBitmap(
                bitmap, 45,
                45, false);

        View snackView = snackBar.getView();
        TextView textView = snackView.findViewById(R.id.snackbar_text);
        textView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(),
                resizedBitMap), null, null, null);
        // The snackbar's text view holds the icon as a left compound drawable, 10 px from the
        // text, with black text on a white background and up to five lines.
        textView.setCompoundDrawablePadding(10);
        textView.setTextColor(Color.BLACK);
        snackView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        textView.setMaxLines(5);
        snackBar.show();
    }

    public void showError(ErrorResponseCode code, String input) {
        // The screen is marked disabled before the error shows, and stays so until a subclass
        // enables it again.
        setEnabled(false);

        dismissProgressAndLoader();
        LogRecord record = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                ActionType.ERROR, input, "");
        LOG.log(record);

        // showDangerSnackbar calls dismissProgressAndLoader again; by then both fields are null,
        // so that second call does nothing.
        showDangerSnackbar(input);

        // Unlike the input error methods, this one has no null-code fallback and always calls
        // toString on the code.
        FirebaseAnalyticsHelper.sendSitErrorEvent(this, code.toString());
    }
}
