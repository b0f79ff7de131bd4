/*
 * Runs the receive screen where the user scans or types a delivery number or transaction
 * identifier and is then sent to the next receive screen. Input reaches the presenter in two ways:
 * onSubmitClicked passes the typed text to presenter.decode, and scans arrive through
 * onDecodedTag. The presenter replies through onDeliveryNumberReceived, onReceiveListReceived or
 * the error callbacks, and each reply clears the progress dialog. The inherited enabled flag is
 * read when a reply is logged, to choose between the scan and manual action types, and is then
 * reset. The launching intent carries the configuration JSON, and the decoded tag is kept in it as
 * an extra while a lookup is pending.
 */
package com.bralario.receive.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.google.gson.Gson;

import com.bralario.core.SessionState;
import com.bralario.core.helper.FloatingSubmitTextInputWatcher;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.CategoryType;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.TagFormat;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.BaseActivity;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfiguration;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.masterdata.ReceiveBy;
import com.bralario.iot.shared.messages.receive.Receive;
import com.bralario.iot.shared.messages.receive.ReceiveListResponse;
import com.bralario.receive.presenter.ReceivePresenter;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Subclasses can change the screen title and the intents for the serial-number and limited-info
 * screens, which are built by the protected factory methods.
 */
public abstract class BaseReceiveDeliveryNumberActivity extends BaseActivity implements ReceiveDeliveryNumberView {

    private static final Logger LOG = Logger.getLogger(BaseReceiveDeliveryNumberActivity.class.getName());

    /**
     * A new presenter is created on every onResume, so this is null until the first resume and
     * getPresenter returns null before then.
     */
    protected ReceivePresenter presenter;

    protected TextInputEditText deliveryNumberField;

    /**
     * Holds the last scanned tag id or the submitted text, so showErrorMessage can log the input
     * that failed.
     */
    private String scannedTagId;



    @Override
    public int getLayoutId() {
        return R.layout.activity_receive_delivery_number;
    }

    @Override
    public CategoryType getCategoryType() {
        return CategoryType.RECEIVE;
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    /**
     * Captures focus and text so setScreenState can restore them later; both entries are optional,
     * so an empty, unfocused field produces an empty SessionState.
     */
    @Override
    protected SessionState getScreenState() {
        SessionState sessionState = new SessionState();

        // Save the current focus location
        if (deliveryNumberField.hasFocus()) {
            LOG.log(Level.INFO, getDeliveryTitle() + " saving focus on delivery number field");
            sessionState.setCode(R.id.receive_document_identifier_edit_text);
        }

        // Save the data
        String deliveryNumber = deliveryNumberField.getText().toString();
        // The text is saved only when it differs from the empty_string resource, which keeps a
        // blank field out of the saved state.
        if (!StringUtils.equals(getString(R.string.empty_string), deliveryNumber)) {
            LOG.log(Level.INFO, getDeliveryTitle() + " saving delivery number text" + deliveryNumber);
            sessionState.setAttribute(getString(R.string.return_edit_text_field), deliveryNumber);
        }

        return sessionState;
    }

    protected Intent createLimitedInfoDetailsIntent() {
        return new Intent(this, ReceiveLimitedInfoDetailsActivity.class);
    }

    protected String getDeliveryTitle() {
        return getString(R.string.receive_title);
    }

    protected Intent createSerialNumberIntent() {
        return new Intent(this, ReceiveSerialNumberActivity.class);
    }

    /**
     * Must run before any other use of deliveryNumberField, since every other method dereferences
     * it. A missing configuration makes getReceiveBy return null, which gives the delivery-number
     * hint.
     */
    void initViews() {
        // setup UI
        deliveryNumberField = findViewById(R.id.receive_document_identifier_edit_text);
        // Set the correct text in the field label
        if (ReceiveBy.TRANSACTION_ID_OR_SERIAL_NUMBER == getReceiveBy()) {
            ((TextInputLayout) findViewById(R.id.receive_document_identifier_input)).setHint(getString(R.string.transaction_id_or_sn_label));
        } else {
            ((TextInputLayout) findViewById(R.id.receive_document_identifier_input)).setHint(getString(R.string.delivery_number));
        }
        // The watcher is given the submit view and this activity, and it is attached to every edit
        // of the field.
        deliveryNumberField.addTextChangedListener(
                new FloatingSubmitTextInputWatcher(findViewById(R.id.receive_submit), this));
        deliveryNumberField.setOnFocusChangeListener(focusChangeListener);

        // The field is made focusable before focus is requested, so the screen opens ready for
        // typing or scanning.
        deliveryNumberField.setFocusable(true);
        deliveryNumberField.requestFocus();
    }

    /**
     * Restores the state written by getScreenState, key for key. The cursor is placed after the
     * restored text, so a restored "DN123" leaves the cursor at index 5.
     */
    @Override
    protected void setScreenState(SessionState sessionState) {
        // Restore the data
        String deliveryNumber = (String) sessionState
                .getAttribute(getString(R.string.return_edit_text_field));
        // A missing or empty saved value leaves the field as it is.
        if (StringUtils.isNotEmpty(deliveryNumber)) {
            LOG.log(Level.INFO, getDeliveryTitle() + " restoring delivery number text" + deliveryNumber);
            deliveryNumberField.setText(deliveryNumber);
            // Place cursor after the filled text field
            deliveryNumberField.setSelection(deliveryNumber.length());
        }

        // Restore the focus location
        if (sessionState.getCode() == R.id.receive_document_identifier_edit_text) {
            LOG.log(Level.INFO, getDeliveryTitle() + " restoring focus on delivery number field");
            deliveryNumberField.requestFocus();
        }
    }

    /**
     * Shows the progress dialog and waits for a presenter callback to dismiss it.
     */
    @Override
    public void onDecodedTag(DecodedTag decodedTag) {
        // Set the tag
        LOG.log(Level.INFO, "handleDecodedTag: barcode " + decodedTag.getTagId());
        scannedTagId = decodedTag.getTagId();

        TextInputLayout inputLayout = findViewById(R.id.receive_document_identifier_input);
        styleTextInputLayout(inputLayout);

        showProgressDialog();
        // Only tags in a non-document-identifier format are stored on the intent, where
        // getDecodedTag reads them and the error handlers remove them.
        if (TagFormat.DOCUMENT_IDENTIFIER != decodedTag.getTagFormat()) {
            getIntent().putExtra(getString(R.string.decoded_tag), decodedTag);
        }
    }

    @Override
    public void onDeliveryNumberReceived(Receive receive) {
        LOG.log(Level.INFO, "Populating intent and entering " + getScreenName());
        dismissProgressAndLoader();
        // The flag is read before it is reset, so a scan-triggered reply logs
        // DELIVERY_NUMBER_INPUT_SCAN and a submit logs DELIVERY_NUMBER_INPUT_MANUAL, because
        // onSubmitClicked clears the flag first.
        ActionType actionType = enabled ? ActionType.DELIVERY_NUMBER_INPUT_SCAN : ActionType.DELIVERY_NUMBER_INPUT_MANUAL;
        LOG.log(LogEventHelper.buildLogRecord(
                Level.INFO,
                getCategoryType(),
                actionType,
                "Successfully Input Delivery Number",
                receive.getDeliveryNumber()));
        enabled = false;

        // Create the next intent
        Intent intent = createSerialNumberIntent();
        // The presenter fills the receive data into the intent. The configuration JSON is copied
        // across so the next screen can parse it the same way getReceiveBy does.
        presenter.putReceiveExtras(receive, intent);
        intent.putExtra(
                getString(R.string.configuration), getIntent().getStringExtra(getString(R.string.configuration)));

        // Hide the remove serial number prompt
        intent.putExtra(getString(R.string.hide_remove_sn_prompt), true);

        // Display the next screen
        ActivityNavigator.startActivityForResultNoRestore(intent, 1, this);

        // Clear the data
        deliveryNumberField.setText(getString(R.string.empty_string));
    }

    /**
     * Sends the whole list to the limited-info screen as one Gson JSON string, along with the
     * configuration, using the same request code 1 that onActivityResult checks.
     */
    @Override
    public void onReceiveListReceived(ReceiveListResponse receiveList) {
        dismissProgressAndLoader();
        Intent intent = createLimitedInfoDetailsIntent();
        Gson jsonConverter = new Gson();
        intent.putExtra(getString(R.string.receive_list_response),
                jsonConverter.toJson(receiveList));

        intent.putExtra(
                getString(R.string.configuration), getIntent().getStringExtra(getString(R.string.configuration)));

        ActivityNavigator.startActivityForResultNoRestore(intent, 1, this);

        // Clear the data
        deliveryNumberField.setText(getString(R.string.empty_string));
    }

    /**
     * Returns null when no tag is stored, for example after an error has removed it or when the
     * scan was a document identifier.
     */
    @Override
    public DecodedTag getDecodedTag() {
        return getIntent().getParcelableExtra(getString(R.string.decoded_tag));
    }

    /**
     * Removing the stored tag after the base error handling keeps a failed scan from being reused
     * by a later getDecodedTag call.
     */
    @Override
    public void showError(ErrorResponseCode errorCode, String errorMessage) {
        super.showError(errorCode, errorMessage);
        // Reset decoded tag if error occurs on current screen
        getIntent().removeExtra(getString(R.string.decoded_tag));
    }

    /**
     * Like onDeliveryNumberReceived, this picks the action type from the flag and then clears it.
     * It logs scannedTagId as the input and shows the error on the input layout instead of through
     * the base handler.
     */
    @Override
    public void showErrorMessage(ErrorResponseCode errorCode, String errorMessage) {
        ActionType actionType = enabled ? ActionType.DELIVERY_NUMBER_INPUT_SCAN : ActionType.DELIVERY_NUMBER_INPUT_MANUAL;
        enabled = false;

        LOG.log(LogEventHelper.buildLogRecord(
                Level.INFO,
                getCategoryType(),
                actionType,
                errorMessage,
                scannedTagId
        ));
        dismissProgressAndLoader();
        TextInputLayout inputLayout = findViewById(R.id.receive_document_identifier_input);
        showInputError(errorCode, errorMessage, inputLayout);
        // Reset decoded tag if error occurs on current screen
        getIntent().removeExtra(getString(R.string.decoded_tag));
    }


    @Override
    public String getScreenName() {
        return getString(R.string.receive_delivery_number);
    }

    /**
     * Parses the configuration extra on every call, with no caching. Gson returns null for a
     * missing extra, and the null check then gives a null ReceiveBy.
     */
    @Override
    public ReceiveBy getReceiveBy() {
        Gson converter = new Gson();
        SitApplicationConfiguration sitApplicationConfiguration =
                converter.fromJson(getIntent().getStringExtra(
                        getString(R.string.configuration)), SitApplicationConfiguration.class);
        return sitApplicationConfiguration == null ? null : sitApplicationConfiguration.getReceiveBy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both forward launches use request code 1. A success snackbar is shown only when the
        // result is RESULT_OK, and its text comes from the result_message extra.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                LOG.log(Level.INFO, "Displaying result message");
                showSuccessSnackbar(data.getStringExtra(getString(R.string.result_message)));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOG.log(Level.INFO, getDeliveryTitle() + " screen for Delivery Number created");
        // initViews runs after the base onCreate, so the views it looks up are in place by then.
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onPause() {
        LOG.log(Level.INFO, getDeliveryTitle() + " screen for Delivery Number pause");
        super.onPause();
        // The presenter's broadcast receivers are released on pause and a new presenter is created
        // on resume, so none are active while the screen is in the background.
        presenter.unregisterReceivers();
    }

    @Override
    protected void onResume() {
        LOG.log(Level.INFO, getDeliveryTitle() + " screen for Delivery Number resumed");
        super.onResume();
        presenter = new ReceivePresenter(this, this);
    }

    /**
     * Bound to the submit view. It clears the scan flag so the reply is logged as manual input,
     * and it passes the field id so the presenter knows which field the text came from.
     */
    public void onSubmitClicked(View view) {
        enabled = false;
        LOG.log(Level.INFO, "Submitting delivery number");
        TextInputLayout inputLayout = findViewById(R.id.receive_document_identifier_input);
        styleTextInputLayout(inputLayout);

        deliveryNumberField.requestFocus();
        scannedTagId = deliveryNumberField.getText().toString();
        presenter.decode(
                deliveryNumberField.getText().toString(),
                BarcodeSymbology.NONE,
                R.id.receive_document_identifier_edit_text);
    }

    /**
     * Options menu clicked, toggle visibility.
     */
    public void optionsMenuClicked(View view) {
        // The empty final argument means no tag or input value is attached to this menu log event.
        LogRecord logRecord = LogEventHelper.buildLogRecord(
                Level.INFO,
                getCategoryType(),
                ActionType.MENU_SELECTED,
                "Menu option Selected",
                "");
        LOG.log(logRecord);

        super.toggleOptionsMenu();
    }



}
