/*
 * Runs the relabel-container screen, where the user scans or types an original and a new serial
 * number and submits the pair. Both fields share one text watcher that reacts to every edit,
 * including programmatic clears. It enables the submit button only when both fields are filled,
 * and switches the menu button between the options menu and a cancel confirmation. Scanned tags go
 * into whichever field has focus and then move focus from the original field to the new one.
 * Submitting decodes both values and has the presenter check their format before the presenter
 * sends them. The presenter is created in onResume and its receivers are unregistered in onPause.
 */
package com.bralario.managecontainers.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralario.core.SessionState;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.service.DecodeService;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.CategoryType;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.decoder.Decoder;
import com.bralario.core.util.decoder.DocumentDecoder;
import com.bralario.core.util.decoder.EdmcDecoder;
import com.bralario.core.util.decoder.Gs1NtinSgtinDecoder;
import com.bralario.core.util.decoder.Gs1Sscc18Decoder;
import com.bralario.core.util.decoder.PpnDecoder;
import com.bralario.core.view.BaseActivity;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.managecontainers.ManageType;
import com.bralario.iot.shared.messages.scan.ContainerScanResponse;
import com.bralario.managecontainers.presenter.RelabelContainerPresenter;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

public class RelabelContainerBaseActivity extends BaseActivity implements RelabelContainerView {

    private static final Logger logger = Logger.getLogger(RelabelContainerBaseActivity.class.getName());

    /**
     * Assigned in onResume rather than onCreate, so it is null until the first resume;
     * getPresenter, submit and onPause all read it.
     */
    protected RelabelContainerPresenter presenter;

    protected EditText newSerialNumberEditText;
    protected EditText originalSerialNumberEditText;
    protected Button submitButton;

    /**
     * Added to both fields by addTextWatchers, so any change to either field, typed, scanned or
     * cleared by setText, re-evaluates the three states below.
     */
    private TextWatcher serialNumberTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields filled: only the submit button changes here, so the menu button keeps
            // the cancel behavior set while just one field was filled.
            if (StringUtils.isNotEmpty(newSerialNumberEditText.getText().toString()) && StringUtils.isNotEmpty(originalSerialNumberEditText.getText().toString())) {
                enableSubmitButton();
            } else if (!StringUtils.isNotEmpty(newSerialNumberEditText.getText().toString()) && !StringUtils.isNotEmpty(originalSerialNumberEditText.getText().toString())) {
                // Both fields empty: restores the menu icon and the options-menu handler, resets
                // both input styles and disables submit, which is the form's starting state.
                Button menuButton;
                styleTextInputLayout((TextInputLayout) findViewById(R.id
                        .relabel_container_original_serial_number_input));
                styleTextInputLayout((TextInputLayout) findViewById(R.id
                        .relabel_container_new_serial_number_input));
                menuButton = (Button) findViewById(R.id.menu_button);
                menuButton.setBackground(getResources().getDrawable(R.drawable.menu_icon));
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionsMenuClicked(v);
                    }
                });
                disableSubmitButton();
            } else {
                // Exactly one field filled: the menu button becomes a cancel button whose
                // confirmation, on Yes, logs the choice and calls showError, which empties both
                // fields and shows the cancelled message.
                final DialogInterface.OnClickListener cancelClickListener = new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();

                        LogRecord lr = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                                ActionType.USER_PROMPT, "User Selected Yes to Cancel Relabel Container", "");
                        logger.log(lr);
                        showError();
                    }
                };

                Button menuButton = (Button) findViewById(R.id.menu_button);
                menuButton.setBackground(getResources().getDrawable(R.drawable.cancel));
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmWithLog(
                                getString(R.string.relabel_container_cancel_popup_title),
                                getString(R.string.relabel_container_cancel_loose_info),
                                cancelClickListener);
                    }
                });

                // Only one of these two checks can match, because this branch runs when exactly
                // one field is empty; that field's style is reset and submit stays disabled.
                if (!StringUtils.isNotEmpty(originalSerialNumberEditText.getText().toString())) {
                    styleTextInputLayout((TextInputLayout) findViewById(R.id
                            .relabel_container_original_serial_number_input));
                    disableSubmitButton();
                }
                if (!StringUtils.isNotEmpty(newSerialNumberEditText.getText().toString())) {
                    styleTextInputLayout((TextInputLayout) findViewById(R.id
                            .relabel_container_new_serial_number_input));
                    disableSubmitButton();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Each setText fires the watcher. Clearing the original first can briefly leave only the new
     * field filled and pass through the cancel branch, but the second clear lands in the
     * both-empty branch and restores the menu button.
     */
    private void clearSerialNumberInputs() {
        originalSerialNumberEditText.setText("");
        originalSerialNumberEditText.clearFocus();
        newSerialNumberEditText.setText("");
        newSerialNumberEditText.clearFocus();
    }

    /**
     * Greys the button as well as disabling it, so the look matches the state; enableSubmitButton
     * reverses all three settings.
     */
    private void disableSubmitButton() {
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.text_button_disabled);
        submitButton.setTextColor(ContextCompat.getColor(this, R.color.medium_gray));
    }

    /**
     * The original field takes the initial focus, so the first scan fills it, because onTagDecoded
     * routes scans by the focused view id.
     */
    private void initSerialNumberFields() {
        originalSerialNumberEditText = (EditText) findViewById(R.id
                .relabel_container_original_serial_number_edit_text);
        newSerialNumberEditText = (EditText) findViewById(R.id
                .relabel_container_new_serial_number_edit_text);
        newSerialNumberEditText.setOnFocusChangeListener(focusChangeListener);
        originalSerialNumberEditText.setFocusable(true);
        originalSerialNumberEditText.requestFocus();
        originalSerialNumberEditText.setOnFocusChangeListener(focusChangeListener);
    }

    private void initSubmitButton() {
        submitButton = (Button) findViewById(R.id.relabel_container_submit);
    }

    /**
     * Depends on initSerialNumberFields having run, since both fields must already be found;
     * onCreate keeps that order.
     */
    private void addTextWatchers() {
        originalSerialNumberEditText.addTextChangedListener(serialNumberTextWatcher);
        newSerialNumberEditText.addTextChangedListener(serialNumberTextWatcher);
    }

    private void enableSubmitButton() {
        submitButton.setEnabled(true);
        submitButton.setBackgroundResource(R.drawable.text_button_enabled_green);
        submitButton.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    @Override
    public int getLayoutId() {
        Log.d("RelabelContainerBaseActivity", "getLayout called");
        return R.layout.activity_manage_containers_relabel_screen;
    }

    @Override
    public CategoryType getCategoryType() {
        Log.d("RelabelContainerBaseActivity", "getLogCategory called");
        return CategoryType.MANAGE_CONTAINERS_RELABEL_CONTAINER;
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    /**
     * Returns no session state, and setScreenState below ignores what it is given.
     */
    @Override
    protected SessionState getScreenState() {
        return null;
    }

    @Override
    public void onSubmitFinished() {
    }

    /**
     * disableScanner empties both fields and dismisses the progress dialog before the success
     * snackbar shows.
     */
    @Override
    public void showSuccess() {
        disableScanner();
        styleTextInputLayout((TextInputLayout) findViewById(R.id
                .relabel_container_original_serial_number_input));
        styleTextInputLayout((TextInputLayout) findViewById(R.id
                .relabel_container_new_serial_number_input));
        showSuccessSnackbar(getString(R.string.relabel_container_success));
    }

    /**
     * Dismisses the progress dialog and empties both fields; shared by the success path and the
     * cancel path.
     */
    protected void disableScanner() {
        dismissProgressAndLoader();
        clearSerialNumberInputs();
    }

    @Override
    public ManageType getManageType() {
        return null;
    }

    @Override
    public void clearInput() {

    }

    @Override
    protected void setScreenState(SessionState sessionState) {

    }

    @Override
    public void onContainerScanned(ContainerScanResponse containerScanResponse) {

    }

    @Override
    public String getInputValue() {
        return "";
    }

    /**
     * With the original field focused, the tag fills it and focus moves to the new field, so two
     * scans fill both fields. Otherwise, including when neither field has focus, the new field is
     * overwritten.
     */
    @Override
    public void onTagDecoded(DecodedTag decodedTag) {
        logger.log(Level.INFO, "RelabelContainerBaseActivity handleDecodedTag: barcode " +
                decodedTag.getTagId());
        playSuccessTone();
        if (getFocusedViewId() == originalSerialNumberEditText.getId()) {
            styleTextInputLayout((TextInputLayout) findViewById(R.id
                    .relabel_container_original_serial_number_input));
            originalSerialNumberEditText.setText(TagFormatHelper.formatTagId(decodedTag));
            newSerialNumberEditText.requestFocus();
        } else {
            styleTextInputLayout((TextInputLayout) findViewById(R.id
                    .relabel_container_new_serial_number_input));
            newSerialNumberEditText.setText(TagFormatHelper.formatTagId(decodedTag));
        }
    }

    /**
     * Each tag is handled as a single scan, so the first fills the focused field and the next the
     * new field.
     */
    @Override
    public void onTagsReceived(ArrayList<DecodedTag> tags) {
        for (DecodedTag tag : tags) {
            onTagDecoded(tag);
        }
    }

    /**
     * Clears a serial field that still shows one of the removed tags.
     */
    @Override
    public void onTagsRemoved(ArrayList<DecodedTag> tags) {
        for (DecodedTag tag : tags) {
            // Compares the formatted form, because onTagDecoded writes formatted ids into the
            // fields; a field the user typed differently is left untouched.
            String formattedTag = TagFormatHelper.formatTagId(tag);
            if (formattedTag.equals(originalSerialNumberEditText.getText().toString())) {
                originalSerialNumberEditText.setText("");
            }
            if (formattedTag.equals(newSerialNumberEditText.getText().toString())) {
                newSerialNumberEditText.setText("");
            }
        }
    }

    /**
     * Shows the error on whichever field has focus, so callers request focus on the target field
     * first, as the submit handler does. The cursor is moved to the end of that field's text.
     */
    @Override
    public void showErrorMessage(ErrorResponseCode errorCode, String message) {
        EditText editText;
        int textInputLayoutId;
        if (getFocusedViewId() == originalSerialNumberEditText.getId()) {
            editText = originalSerialNumberEditText;
            editText.setSelection(editText.getText().length());
            textInputLayoutId = R.id.relabel_container_original_serial_number_input;
        } else {
            editText = newSerialNumberEditText;
            editText.setSelection(editText.getText().length());
            textInputLayoutId = R.id.relabel_container_new_serial_number_input;
        }
        showInputError(errorCode, message, (TextInputLayout) findViewById(textInputLayoutId));

        // Uses the inherited enabled flag to tell scanned input from typed input in
        // the log.
        ActionType logType = enabled ? ActionType.SERIAL_NUMBER_INPUT_SCAN : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
        // Logs the message together with the current text of the field that received the error.
        LogRecord lr = LogEventHelper.buildLogRecord(Level.INFO, CategoryType.MANAGE_CONTAINERS_RELABEL_CONTAINER,
                logType, message, editText.getText().toString());
        logger.log(lr);
    }

    @Override
    public String getScreenName() {
        Log.d("RelabelContainerBaseActivity", "getActivity called");
        return getString(R.string.relabel_container_title);
    }

    @Override
    public void showError() {
        disableScanner();
        showSuccessSnackbar(getString(R.string.relabel_container_cancelled));
    }

    /**
     * Empties both fields before showing the popup, so after a failure the user starts over; the
     * popup's OK button is identified to showPopupWindow by its id.
     */
    @Override
    public void showFailure(String message) {
        dismissProgressAndLoader();
        clearSerialNumberInputs();
        final View failureView = getLayoutInflater().inflate(R.layout.manage_containers_alert_failure, null);
        TextView textView = (TextView) failureView.findViewById(R.id.failure_message_title_text_view);
        textView.setText(message);
        final PopupWindow failurePopupWindow = showPopupWindow(failureView,
                R.id.validation_failure_ok_button);
        failurePopupWindow.setBackgroundDrawable(getDrawable(R.drawable.dialog_round_corner));
        failurePopupWindow.showAtLocation(failureView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void showProgress() {
        //do nothing
    }

    @Override
    public void hideProgress() {
        //do nothing
    }

    /**
     * Strips display formatting from both values, decodes each through a new DecodeService and
     * branches. If both are valid and different, the presenter sends them. If both are valid but
     * identical, a failure popup appears. If either is invalid, the presenter processes the
     * invalid tags. If decoding throws, an error is shown on the failing field.
     */
    public void onBtnSubmitClicked(View view) {
        Log.d("RelabelContainerBaseActivity", "onBtnSubmitClicked called");
        showProgressDialog();
        styleTextInputLayout((TextInputLayout) findViewById(R.id.relabel_container_original_serial_number_input));
        styleTextInputLayout((TextInputLayout) findViewById(R.id.relabel_container_new_serial_number_input));
        String sn_original = originalSerialNumberEditText.getText().toString();
        String sn_new = newSerialNumberEditText.getText().toString();
        sn_original = TagFormatHelper.removeTagFormatting(sn_original);
        sn_new = TagFormatHelper.removeTagFormatting(sn_new);
        // A new decoder list and service is built on every submit, covering the five tag formats
        // accepted here.
        ArrayList<Decoder> decoders = new ArrayList<>();
        decoders.add(new PpnDecoder(getApplicationContext()));
        decoders.add(new Gs1NtinSgtinDecoder(this.getApplicationContext()));
        decoders.add(new Gs1Sscc18Decoder(this.getApplicationContext()));
        decoders.add(new EdmcDecoder(this.getApplicationContext()));
        decoders.add(new DocumentDecoder(this.getApplicationContext()));
        DecodeService decodeService = new DecodeService();
        decodeService.setDecoders(decoders);
        // Stays true until the first decode returns, so the catch can tell which value failed. If
        // sn_original throws, it is still true; any later throw, including from isValidFormat,
        // leaves it false and is reported on the new field.
        boolean exceptionCatch1 = true;
        try {
            DecodedTag decodedTag1 = decodeService.decodeTag(sn_original, BarcodeSymbology.NONE);
            exceptionCatch1 = false;
            DecodedTag decodedTag2 = decodeService.decodeTag(sn_new, BarcodeSymbology.NONE);
            boolean decodedTag1Valid = presenter.isValidFormat(decodedTag1);
            boolean decodedTag2Valid = presenter.isValidFormat(decodedTag2);
            if (decodedTag1Valid && decodedTag2Valid) {
                // Compares the unformatted values, so two entries that differ only in formatting
                // still count as the same serial.
                if (sn_original.equals(sn_new)) {
                    dismissProgressAndLoader();
                    showFailure(getString(R.string.rc_sn_cannot_be_same));
                } else {
                    // The progress dialog stays shown here; showSuccess and showFailure both
                    // dismiss it.
                    presenter.sendFieldValue(sn_original, sn_new);
                }
            } else {
                // At least one tag is not valid, so each invalid tag is passed to
                // presenter.processTag(decodedTag); if both are invalid, both are processed.
                if (!decodedTag1Valid && !decodedTag2Valid) {
                    // Focus is set before each processTag call so the focused field matches the
                    // tag passed. The original is handled last, so it keeps focus.
                    newSerialNumberEditText.requestFocus();
                    presenter.processTag(decodedTag2);
                    originalSerialNumberEditText.requestFocus();
                    presenter.processTag(decodedTag1);
                } else if (decodedTag1Valid) {//just the second tag is not valid
                    newSerialNumberEditText.requestFocus();
                    presenter.processTag(decodedTag2);
                } else { //just the first tag is not valid
                    originalSerialNumberEditText.requestFocus();
                    presenter.processTag(decodedTag1);
                }
                // Dismissed only after processTag has run for each invalid tag, because this
                // branch sends nothing.
                dismissProgressAndLoader();
            }
        } catch (Exception e) {
            dismissProgressAndLoader();
            logger.log(Level.SEVERE, "Error decoding tag: " + e.getMessage());
            // The original value failed. The new value is decoded again only so that a second
            // failure is also flagged on its own field; a successful result is discarded.
            if (exceptionCatch1) {
                originalSerialNumberEditText.requestFocus();
                showErrorMessage(ErrorResponseCode.DECODE_ERROR, e.getMessage());
                try {
                    DecodedTag decodedTag2 = decodeService.decodeTag(sn_new, BarcodeSymbology.NONE);
                } catch (Exception e1) {
                    e = e1;
                    newSerialNumberEditText.requestFocus();
                    showErrorMessage(ErrorResponseCode.DECODE_ERROR, e.getMessage());
                }
            } else {
                // The original decoded, so the failure is put on the new field.
                newSerialNumberEditText.requestFocus();
                showErrorMessage(ErrorResponseCode.DECODE_ERROR, e.getMessage());
            }

        }
    }

    /**
     * Fields and button must be found before the watchers attach, because the watcher reads both
     * fields and the submit button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("RelabelContainerBaseActivity", "onCreate called");
        super.onCreate(savedInstanceState);
        initSerialNumberFields();
        initSubmitButton();
        addTextWatchers();
    }

    @Override
    protected void onPause() {
        Log.d("RelabelContainerBaseActivity", "onPause called");
        super.onPause();
        // Unregisters the current presenter's receivers; onResume then replaces the presenter with
        // a new one.
        presenter.unregisterReceivers();
    }

    @Override
    protected void onResume() {
        Log.d("RelabelContainerBaseActivity", "onResume called");
        super.onResume();
        // A new presenter is created on every resume, so state held by the previous presenter does
        // not carry over.
        presenter = new RelabelContainerPresenter(this, this);

    }

    /**
     * Public and takes a View, so it works as a click handler; the both-empty branch of the
     * watcher also wires the menu button to it.
     */
    public void optionsMenuClicked(View view) {
        Log.d("RelabelContainerBaseActivity", "optionsMenuClicked called");
        LogRecord lr = LogEventHelper.buildLogRecord(Level.INFO, CategoryType.MANAGE_CONTAINERS_RELABEL_CONTAINER,
                ActionType.MENU_SELECTED, "Menu option Selected", "");
        logger.log(lr);
        super.toggleOptionsMenu();
    }
}
