package com.bralario.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bralario.core.helper.DateHelper;
import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.util.Gs1Type;
import com.bralario.core.util.decoder.CheckDigitCalculator;
import com.bralario.core.view.BaseActivity;
import com.bralario.core.view.PromptDialogFragment;

import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * A class that reacts to touch events on an EditText, in order to activate
 * manual input method. When the user has input the barcode data, the result
 * is sent as a local broadcast with the given action.
 */
public class SemManualInputHandler {

    private static final Logger logger = Logger
            .getLogger(SemManualInputHandler.class.getName());

    private BaseActivity host;
    private EditText sourceField;
    private String action;
    private View dialogView;
    private ManualInputDialog dialog;
    private EditText packagingCodeField;
    private EditText serialNumberField;
    private EditText lotField;
    private EditText expiryField;
    private RadioButton ssccRadio;
    private RadioButton gs1Radio;
    private RadioButton ppnRadio;
    /**
     * Read only when the dialog view is built, so setSsccEnabled must be called before showDialog
     * to take effect.
     */
    private boolean ssccEnabled;
    /**
     * Error flags set during validation and cleared once showValidationErrors has displayed them.
     */
    private boolean packagingCodeInvalid;
    private boolean expiryInvalid;
    private EditText returnFocusField;
    private TextInputLayout serialNumberLayout;

    public SemManualInputHandler(BaseActivity host, EditText sourceField,
                                 String action, EditText returnFocusField) {
        // Building through this constructor always installs the touch listener on the source
        // field.
        this.attach(host, sourceField, action, true, returnFocusField);
    }

    /**
     * Set visibility of input data text fields
     *
     * @param visibility the visibility of the packaging code, lot and expiry fields
     */
    private void setLayoutsVisibility(int visibility) {

        dialogView.findViewById(R.id.packaging_code_input_layout)
                .setVisibility(visibility);
        dialogView.findViewById(R.id.lot_input_layout)
                .setVisibility(visibility);
        dialogView.findViewById(R.id.expiry_input_layout)
                .setVisibility(visibility);

    }

    /**
     * Display corresponding validation error depending on which input
     * fields are invalid
     *
     * @param expiryLayout    the layout of the expiry field
     * @param packagingLayout the layout of the packaging code field
     */
    private void showValidationErrors(TextInputLayout expiryLayout,
                                      TextInputLayout packagingLayout) {

        if (packagingCodeInvalid) {
            host.showInputError(null,
                    host.getString(R.string.invalid_packaging_code),
                    packagingLayout);
            // Reset after display so the next submit reports only the errors found by that
            // validation.
            packagingCodeInvalid = false;
        }
        if (expiryInvalid) {
            host.showInputError(null,
                    host.getString(R.string.invalid_sem_expiry_format),
                    expiryLayout);
            expiryInvalid = false;
        }

    }

    /**
     * Attach the SemManualInputHandler to the relevant UI elements
     */
    private void attach(BaseActivity host, EditText sourceField, String action,
                        boolean enableListener, EditText returnFocusField) {
        this.host = host;
        this.action = action;
        this.sourceField = sourceField;
        this.returnFocusField = returnFocusField;

        if (enableListener) {
            sourceField.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Open the dialog only on ACTION_UP and consume that event; every other touch
                    // action returns false and is left to the field.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        showDialog();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Disable the Submit button until valid data is entered by the user.
     *
     */
    private void disableSubmit() {
        // Text colour and background change along with the enabled state so the button also looks
        // inactive.
        dialogView.findViewById(R.id.submit_button).setEnabled(false);
        ((Button) dialogView.findViewById(R.id.submit_button))
                .setTextColor(host.getColor(R.color.medium_gray));
        dialogView.findViewById(R.id.submit_button)
                .setBackgroundResource(R.drawable.text_button_disabled);

    }

    /**
     * Enable the submit button on alert.
     */
    private void enableSubmit() {
        ((Button) dialogView.findViewById(R.id.submit_button))
                .setTextColor(host.getColor(R.color.white));
        dialogView.findViewById(R.id.submit_button).setEnabled(true);
        dialogView.findViewById(R.id.submit_button)
                .setBackgroundResource(R.drawable.text_button_enabled_green);
    }

    /**
     * Dismiss dialog and send barcode data. Does not broad cast unless the data
     * is validated first
     */
    private void sendBarcodeResult() {
        // The dialog is dismissed first; the field values are still read afterwards through the
        // kept view references.
        host.dismissAlert(dialog);
        String barcodeData;
        Intent resultIntent = new Intent(this.action);

        // ssccRadio is null whenever SSCC is disabled, hence the null checks; anything that
        // is neither PPN nor SSCC is built as GS1.
        if (ppnRadio != null && ppnRadio.isChecked()) {
            // Build PPN in manual mode
            barcodeData = buildPpnBarcode();
        } else if (ssccRadio != null && ssccRadio.isChecked()) {
            // Build SSCC in manual mode
            barcodeData = buildSsccBarcode();
        } else {
            // Build GS-1 in manual mode
            barcodeData = buildGs1Barcode();
        }

        // The extra key is a string resource, so receivers must read the barcode with the same
        // resource string.
        resultIntent.putExtra(host.getString(R.string.barcode), barcodeData);
        LocalBroadcastManager.getInstance(host).sendBroadcast(resultIntent);
    }

    /**
     * Set up the radio buttons and the OnClickListeners from those if sscc is
     * enabled
     */
    private void setupRadioButtons() {
        ((ConstraintLayout) dialogView.findViewById(R.id.radio_layout)).setVisibility(View.VISIBLE);
        gs1Radio = (RadioButton) dialogView.findViewById(R.id.gs1_radio);
        ppnRadio = (RadioButton) dialogView.findViewById(R.id.ppn_radio);
        ssccRadio = (RadioButton) dialogView.findViewById(R.id.sscc_radio);

        gs1Radio.setOnClickListener(gs1Listener);
        ppnRadio.setOnClickListener(ppnListener);
        ssccRadio.setOnClickListener(ssccListener);
    }

    /**
     * Inflate the manual input dialog and get references to user input fields
     */
    private void createDialogView() {

        LayoutInflater inflater = host.getLayoutInflater();
        // A fresh view is inflated on every showDialog, so all field references and listeners are
        // rebound each time.
        dialogView = inflater.inflate(R.layout.alert_sem_manual_input, null);
        packagingCodeField = (EditText) dialogView
                .findViewById(R.id.packaging_code_edit_text);
        packagingCodeField.requestFocus();
        serialNumberField = (EditText) dialogView
                .findViewById(R.id.serial_number_edit_text);
        lotField = (EditText) dialogView.findViewById(R.id.lot_edit_text);
        expiryField = (EditText) dialogView.findViewById(R.id.expiry_edit_text);
        serialNumberLayout = (TextInputLayout) dialogView
                .findViewById(R.id.serial_number_input_layout);
        // The SSCC option is fixed for this build of the dialog by the current ssccEnabled value.
        if (ssccEnabled) {
            setupRadioButtons();
        } else {
            setupRadioButtonsWithoutSscc();
        }
        addTextWatchers();
        setupSubmitButton();

    }

    /**
     * Sets up option to either enter GS1 or PPN barcode into the SEM manual
     * entry dialog.
     */
    private void setupRadioButtonsWithoutSscc() {
        ((ConstraintLayout) dialogView.findViewById(R.id.radio_layout)).setVisibility(View.VISIBLE);
        gs1Radio = (RadioButton) dialogView.findViewById(R.id.gs1_radio);
        ppnRadio = (RadioButton) dialogView.findViewById(R.id.ppn_radio);

        gs1Radio.setOnClickListener(gs1Listener);
        ppnRadio.setOnClickListener(ppnListener);
        // ssccRadio is cleared here, so the null checks on it elsewhere cover the case where
        // SSCC is disabled.
        ssccRadio = null;
        dialogView.findViewById(R.id.sscc_radio).setVisibility(View.GONE);
    }

    /**
     * Retrieve the submit button from the dialog and assign the
     * onClickListener
     */
    private void setupSubmitButton() {
        Button submitButton = (Button) dialogView.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitListener);
        // Starts disabled; inputWatcher enables it once the required fields are filled.
        submitButton.setEnabled(false);
    }

    /**
     * Add the text watchers that check for complete input
     */
    private void addTextWatchers() {
        packagingCodeField.addTextChangedListener(inputWatcher);
        serialNumberField.addTextChangedListener(inputWatcher);
        lotField.addTextChangedListener(inputWatcher);
        expiryField.addTextChangedListener(inputWatcher);
    }

    /**
     * Hide all fields except the SSCC when the SSCC option is selected
     */
    private RadioButton.OnClickListener ssccListener = new RadioButton.OnClickListener() {

        @Override
        public void onClick(View v) {
            // These listener fields are created with the handler, before any dialog view exists,
            // so each checks dialogView first.
            if (dialogView != null) {
                // Hide all other fields except SSCC in case
                // that is selected
                setLayoutsVisibility(View.GONE);
                // In SSCC mode the serial number field holds the SSCC, so only its hint is
                // relabelled.
                serialNumberLayout.setHint(host.getString(R.string.sscc));
            }
        }
    };

    private RadioButton.OnClickListener ppnListener = new RadioButton.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (dialogView != null) {
                setLayoutsVisibility(View.VISIBLE);
                TextInputLayout packagingCodeLayout = (TextInputLayout) dialogView
                        .findViewById(R.id.packaging_code_input_layout);
                // PPN reuses the packaging code field; only its hint changes.
                packagingCodeLayout.setHint(host.getString(R.string.ppn));
                packagingCodeField.requestFocus();
                serialNumberLayout.setHint(
                        host.getString(R.string.serial_number_normal_case));
            }
        }
    };

    private RadioButton.OnClickListener gs1Listener = new RadioButton.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (dialogView != null) {
                setLayoutsVisibility(View.VISIBLE);
                TextInputLayout packagingCodeLayout = (TextInputLayout) dialogView
                        .findViewById(R.id.packaging_code_input_layout);
                packagingCodeLayout
                        .setHint(host.getString(R.string.packaging_code_label));
                packagingCodeField.requestFocus();
                serialNumberLayout.setHint(
                        host.getString(R.string.serial_number_normal_case));
            }
        }

    };

    /**
     * Validate the input and either send the barcode or show the validation
     * errors
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (dialogView != null) {
                TextInputLayout expiryLayout = (TextInputLayout) dialogView
                        .findViewById(R.id.expiry_input_layout);
                TextInputLayout packagingLayout = (TextInputLayout) dialogView
                        .findViewById(R.id.packaging_code_input_layout);
                // Both layouts are restyled on every submit, before validation decides which
                // errors to show.
                host.styleTextInputLayout(packagingLayout);
                host.styleTextInputLayout(expiryLayout);
                if (isInputValid()) {
                    sendBarcodeResult();
                } else {
                    showValidationErrors(expiryLayout, packagingLayout);
                }

            }

        }
    };

    /**
     * The packaging code must be exactly the NTIN/SGTIN-14 length and all digits before its check
     * digit is tested. Both the code and the expiry are checked, so both error flags can be set in
     * one pass.
     */
    private boolean validateGs1Input() {
        boolean isSuccess;
        // first ensure is numeric and has 14 digits
        if (packagingCodeField.getText().toString()
                .length() != Gs1Type.NTIN_SGTIN_14.getLength()
                || !StringUtils.isNumeric(
                packagingCodeField.getText().toString())) {
            packagingCodeInvalid = true;
            isSuccess = false;
        } else {
            isSuccess = CheckDigitCalculator.isValidateCheckDigit(host,
                    packagingCodeField.getText().toString(),
                    Gs1Type.NTIN_SGTIN_14);
            // Set from the check-digit result, so a failure flag left from an earlier attempt is
            // cleared once the code is valid.
            packagingCodeInvalid = !isSuccess;
        }
        // Checked even when the code already failed, so both errors can be shown together.
        if (!DateHelper.isValidDateFormat(expiryField.getText().toString())) {
            expiryInvalid = true;
            isSuccess = false;
        }
        return isSuccess;
    }

    private boolean isInputValid() {
        if (ppnRadio != null && ppnRadio.isChecked()) {
            return isPpnExpiryValid();
        } else if (ssccRadio != null && ssccRadio.isChecked()) {
            // SSCC input is not validated; the serial number field is sent as typed.
            return true;
        } else {
            return validateGs1Input();
        }
    }

    /**
     * For PPN only the expiry format is checked; the packaging code is passed on unvalidated.
     */
    private boolean isPpnExpiryValid() {
        if (!DateHelper.isValidDateFormat(expiryField.getText().toString())) {
            expiryInvalid = true;
            return false;
        }
        return true;
    }

    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Submit is enabled when all four fields are non-empty, or in SSCC mode when only the
            // serial number is non-empty. This runs only on text edits, so switching radios alone
            // does not update the button.
            if ((StringUtils.isNotEmpty(
                    packagingCodeField.getText().toString())
                    && StringUtils.isNotEmpty(
                    serialNumberField.getText().toString())
                    && StringUtils.isNotEmpty(lotField.getText().toString())
                    && StringUtils
                    .isNotEmpty(expiryField.getText().toString()))
                    || (ssccRadio != null && ssccRadio.isChecked() && StringUtils
                    .isNotEmpty(serialNumberField.getText().toString()))) {
                enableSubmit();
            } else {
                disableSubmit();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Build SSCC barcode in manual mode
     *
     * @return the SSCC as entered
     */
    private String buildSsccBarcode() {
        // no gs1 identifier, the SSCC is used as entered
        return serialNumberField.getText().toString();
    }

    /**
     * Build PPN barcode in manual mode
     *
     * @return the PPN barcode
     */
    private String buildPpnBarcode() {

        return TagFormatHelper
                .buildPpnBarcode(packagingCodeField.getText().toString(),
                        serialNumberField.getText().toString(),
                        lotField.getText().toString(),
                        expiryField.getText().toString());
    }

    /**
     * Build GS1 barcode in manual mode
     *
     * @return the GS1 barcode
     */
    private String buildGs1Barcode() {

        return TagFormatHelper.buildNtinSgtinBarcode(
                packagingCodeField.getText().toString(),
                serialNumberField.getText().toString(),
                lotField.getText().toString(),
                expiryField.getText().toString());
    }

    public void dismissDialog() {
        if (dialog != null) {
            host.dismissAlert(dialog);
        }

    }

    public void setSsccEnabled(boolean ssccEnabled) {
        this.ssccEnabled = ssccEnabled;
    }

    protected void showDialog() {

        // The source field stays disabled while the dialog is open; ManualInputDialog re-enables
        // it when the dialog stops.
        sourceField.setEnabled(false);
        sourceField.requestFocus();
        dialog = new ManualInputDialog(host, sourceField);

        // Tapping outside dismisses the dialog, which also runs onStop and restores the source
        // field.
        dialog.setCanceledOnTouchOutside(true);
        createDialogView();
        dialog.setView(dialogView);
        PromptDialogFragment promptDialogFragment = new PromptDialogFragment();
        promptDialogFragment.setDialog(dialog);
        promptDialogFragment.show(host.getFragmentManager(),
                host.getString(R.string.prompt));
    }

    class ManualInputDialog extends AlertDialog {
        protected ManualInputDialog(Context context, EditText editText) {

            super(context, R.style.AlertDialogCustom);
            // This assigns the outer handler's sourceField, not a field of the dialog.
            sourceField = editText;
        }

        @Override
        protected void onStart() {
            super.onStart();
            // Keeps the source field disabled for as long as the dialog is showing.
            sourceField.setEnabled(false);

        }

        @Override
        protected void onStop() {
            super.onStop();
            // Whenever the dialog closes, re-enable the source field and move focus to
            // returnFocusField if one was given.
            sourceField.setEnabled(true);
            if(returnFocusField != null) {
                returnFocusField.requestFocus();
            }
        }

    }
}
