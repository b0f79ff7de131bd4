/*
 * Runs the delivery-number step of shipping: the presenter's callbacks decide which screen comes
 * next, each started with request code 1 and followed by clearing the field. A
 * CreateNewDeliveryResponse leads to CreateDeliveryActivity, a sent message to
 * ShipLimitedInfoDetailsActivity as JSON, and an acknowledged Delivery to
 * SomShippingSerialNumberActivity. onTagDecoded keeps the decoded number as an extra on this
 * activity's own intent, and onMessageReceived reads it back from there. onActivityResult tells
 * RESULT_OK, which shows a snackbar, from result code 1, which shows a confirmation dialog. A new
 * presenter is built on each onResume before super.onResume, and its receivers are unregistered on
 * onPause.
 */
package com.bralario.shipping.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;

import com.bralario.core.SessionState;
import com.bralario.core.helper.FloatingSubmitTextInputWatcher;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.CategoryType;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.BaseActivity;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.ship.CreateNewDeliveryResponse;
import com.bralario.iot.shared.messages.ship.Delivery;
import com.bralario.shipping.presenter.ShipDeliveryPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Display the UI for entering a Delivery Number
 */
public abstract class AbstractShippingDeliveryNumberActivity extends BaseActivity implements DeliveryView {
    /**
     * The Constant LOGGER.
     */
    private static final Logger LOGGER = Logger.getLogger(AbstractShippingDeliveryNumberActivity.class.getName());
    /**
     * The Delivery number edit text.
     */
    protected EditText deliveryNumberEditText;
    /**
     * The Presenter
     */
    protected ShipDeliveryPresenter presenter;
    /**
     * The Dialog
     */
    private AlertDialog dialog;


    @Override
    public int getLayoutId() {
        return R.layout.activity_som_shipping_delivery_number;
    }

    @Override
    public CategoryType getCategoryType() {
        return CategoryType.SHIP;
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected SessionState getScreenState() {
        SessionState state = new SessionState();
        // The field's view id is stored as the state code when it has focus; setScreenState
        // compares against the same id.
        if (deliveryNumberEditText.hasFocus()) {
            LOGGER.log(Level.INFO, "Shipping: saving focus on delivery number field");
            state.setCode(R.id.ship_delivery_number_edit_text);
        }

        String shippingDeliveryEditText = deliveryNumberEditText.getText().toString();
        // Empty text is not saved at all, so setScreenState finds no attribute. StringUtils.equals
        // also tolerates null on either side.
        if (!StringUtils.equals(getString(R.string.empty_string), shippingDeliveryEditText)) {
            LOGGER.log(Level.INFO, "Shipping: saving delivery number text" + shippingDeliveryEditText);
            state.setAttribute(getString(R.string.shipping_delivery_edit_text_field), shippingDeliveryEditText);
        }

        return state;
    }

    /**
     * Attach the floating submit watcher to the delivery number field
     */
    protected void disableScanner() {
        // Adds a new watcher tied to the submit button on each call without removing earlier ones;
        // onCreate calls it once.
        Button submitButton = (Button) findViewById(R.id.shipping_submit);
        deliveryNumberEditText.addTextChangedListener(new FloatingSubmitTextInputWatcher(submitButton, this));

    }

    @Override
    protected void setScreenState(SessionState state) {
        String deliveryNumberText = (String) state.getAttribute(getString(R.string.shipping_delivery_edit_text_field));
        // isNotEmpty skips both a null and an empty attribute, so only real text is restored.
        if (StringUtils.isNotEmpty(deliveryNumberText)) {
            LOGGER.log(Level.INFO, "Shipping: restoring delivery number text " + deliveryNumberText);
            deliveryNumberEditText.setText(deliveryNumberText);
            deliveryNumberEditText.setSelection(deliveryNumberText.length());
        }

        if (state.getCode() == R.id.ship_delivery_number_edit_text) {
            LOGGER.log(Level.INFO, "Shipping: restoring focus on delivery number field");
            presenter.setFieldId(R.id.ship_delivery_number_edit_text);
        }
    }

    @Override
    public void onTagDecoded(DecodedTag decodedTag) {
        // The input source is read from isEnabled() before setEnabled(false) runs, so the log
        // records a scan when enabled and manual entry otherwise.
        ActionType actionType = isEnabled() ? ActionType.DELIVERY_NUMBER_INPUT_SCAN : ActionType.DELIVERY_NUMBER_INPUT_MANUAL;
        setEnabled(false);
        // Log input of delivery number
        LOGGER.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), actionType,
                "Successfully Input Delivery Number", deliveryNumberEditText.getText().toString()));

        // The field text was logged above; this line logs the decoded tag id, which may differ
        // from what is in the field.
        LOGGER.log(Level.INFO, "handleDecodedTag: barcode " + decodedTag.getTagId());

        TextInputLayout containerInputLayout = (TextInputLayout) findViewById(R.id.ship_delivery_number_input);
        styleTextInputLayout(containerInputLayout);
        showProgressDialog();

        // Parks the tag id on this activity's own intent, so onMessageReceived can still read it
        // after the field has been edited or cleared.
        getIntent().putExtra(getString(R.string.delivery_number_key), decodedTag.getTagId());
    }

    @Override
    public void onMessageReceived(Message receivedMessage) {
        LOGGER.log(Level.INFO, "Populating intent and entering create new delivery");
        dismissProgressAndLoader();
        // The cast assumes the received message is a CreateNewDeliveryResponse; any other type
        // throws ClassCastException.
        CreateNewDeliveryResponse response = (CreateNewDeliveryResponse) receivedMessage;
        Intent intent = new Intent(this, CreateDeliveryActivity.class);
        // The number comes from the intent extra set in onTagDecoded, not from the field. If
        // onTagDecoded has not run, getStringExtra returns null.
        intent.putExtra(getString(R.string.delivery_number_key), getIntent().getStringExtra(getString(R.string.delivery_number_key)));
        intent.putExtra(getString(R.string.delivery_default_sale_type_key), response.getDefaultSaleType());
        intent.putExtra(getString(R.string.delivery_default_supply_type_key), response.getDefaultSupplyType());
        intent.putExtra(getString(R.string.delivery_id), response.getDeliveryId());
        ActivityNavigator.startActivityForResultNoRestore(intent, 1, this);
        // The field is cleared only after the next screen has been started.
        clearInput();
    }

    @Override
    public void onMessageSent(Message sentMessage) {
        dismissProgressAndLoader();
        Intent intent = new Intent(this, ShipLimitedInfoDetailsActivity.class);
        // The whole sent message is serialised to a JSON string, so the next screen must parse it
        // back.
        Gson converter = new Gson();
        intent.putExtra(getString(R.string.delivery_list_response), converter.toJson(sentMessage));
        // Here the number is read from the field, which must happen before clearInput empties it.
        intent.putExtra(getString(R.string.delivery_number_key), deliveryNumberEditText.getText().toString());
        ActivityNavigator.startActivityForResultNoRestore(intent, 1, this);
        clearInput();
    }

    @Override
    public void onMessageAcknowledged(Message acknowledgedMessage) {
        LOGGER.log(Level.INFO, "Populating intent and entering delivery");
        dismissProgressAndLoader();
        // The cast assumes the acknowledged message is a Delivery.
        Delivery response = (Delivery) acknowledgedMessage;
        Intent intent = new Intent(this, SomShippingSerialNumberActivity.class);
        intent.putExtra(getString(R.string.delivery_number_key), response.getDeliveryNumber());
        intent.putExtra(getString(R.string.delivery_id), response.getId());
        intent.putExtra(getString(R.string.delivery_container_count_key), response.getScannedContainerCount());

        List<String> userList = response.getUsersWithPreference();
        // True only when the list is non-null and contains the stored user identifier; a null list
        // gives false.
        boolean usesUserSerial = userList != null && userList.contains(SharedPreferenceHelper.getUserIdentifier(this)) ? true : false;
        intent.putExtra(getString(R.string.user_serial_remove_setting), usesUserSerial);
        intent.putExtra(getString(R.string.short_ship), response.isShortShipAllowed());
        intent.putExtra(getString(R.string.shipping_level), response.getShippingLevel());
        intent.putExtra(getString(R.string.delivery_is_complete), response.isDeliveryComplete());
        // True when the delivery has at least one line: 3 lines give true, while an empty or null
        // list gives false.
        intent.putExtra(getString(R.string.verify_product),
                (response.getLines() != null && response.getLines().size() > 0) ? true : false);
        // putStringArrayListExtra needs an ArrayList, so the returned List is cast; a list of
        // another class would throw ClassCastException.
        intent.putStringArrayListExtra(getString(R.string.serial_numbers_key), (ArrayList<String>) response.getSerialNumbers());
        ActivityNavigator.startActivityForResultNoRestore(intent, 1, this);
        clearInput();
    }

    @Override
    public void showErrorMessage(ErrorResponseCode responseCode, String response) {
        dismissProgressAndLoader();
        // isEnabled() is read before setEnabled(false), so the log records a scan if input was
        // enabled and manual entry otherwise.
        ActionType actionType = isEnabled() ? ActionType.DELIVERY_NUMBER_INPUT_SCAN : ActionType.DELIVERY_NUMBER_INPUT_MANUAL;
        setEnabled(false);
        LOGGER.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), actionType,
                response, deliveryNumberEditText.getText().toString()));
        // Moves the cursor to the end of the rejected text so it can be corrected in place.
        deliveryNumberEditText.setSelection(deliveryNumberEditText.getText().length());
        TextInputLayout containerInputLayout = (TextInputLayout) findViewById(R.id.ship_delivery_number_input);
        showInputError(responseCode, response, containerInputLayout);

    }

    @Override
    public void showMessage(String message) {
        // While input is disabled, the message is shown in the field; while enabled, the field is
        // cleared.
        if (!isEnabled()) {
            deliveryNumberEditText.setText(message);
        } else {
            clearInput();
        }
    }

    @Override
    public String getScreenName() {
        return getString(R.string.ship_delivery_number);
    }

    /**
     * The delivery number is the one typed or scanned into the delivery number field.
     */
    @Override
    public String getDeliveryNumber() {
        // Returns whatever the field holds right now, which is empty after any navigation has
        // called clearInput.
        return deliveryNumberEditText.getText().toString();
    }

    /**
     * Clear the Delivery Number Text Field
     */
    @Override
    public void clearInput() {
        deliveryNumberEditText.setText(getString(R.string.empty_string));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both branches need request code 1. RESULT_OK shows the returned result_message as a
        // snackbar, while result code 1 is a separate value that opens the prompt below.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Show the result message returned by the started screen
            LOGGER.log(Level.INFO, "Displaying result message");
            showSuccessSnackbar(intent.getStringExtra(getString(R.string.result_message)));
            // Show a prompt dialog once the delivery was closed
        } else if (requestCode == 1 && resultCode == 1) {
            dismissProgressAndLoader();
            LOGGER.log(Level.INFO, "Successfully closed the delivery");
            String resultMessage = intent.getStringExtra(getString(R.string.result_message));
            // The dialog is kept in a field so the click listener, which runs later, can dismiss
            // the same instance.
            dialog = showConfirmPromptWithLog(getString(R.string.delivery_processed),
                    resultMessage, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissAlertSafely(dialog);
                        }
                    });
            presentDialog(dialog);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOGGER.log(Level.INFO, "Shipping screen for Delivery Number created");
        super.onCreate(savedInstanceState);
        // Views are looked up after super.onCreate; disableScanner at the end relies on
        // deliveryNumberEditText already being set.
        deliveryNumberEditText = (EditText) findViewById(R.id.ship_delivery_number_edit_text);
        deliveryNumberEditText.setOnFocusChangeListener(focusChangeListener);
        deliveryNumberEditText.setFocusable(true);
        deliveryNumberEditText.requestFocus();
        disableScanner();
    }

    @Override
    protected void onPause() {
        LOGGER.log(Level.INFO, "Shipping screen for Delivery Number pause");
        super.onPause();
        // Receivers are unregistered after super.onPause; the next onResume creates a new
        // presenter.
        presenter.unregisterReceivers();
    }

    @Override
    protected void onResume() {
        LOGGER.log(Level.INFO, "Shipping screen for Delivery Number resumed");
        // The presenter is assigned before super.onResume, so getPresenter already returns the new
        // instance while super.onResume runs.
        presenter = new ShipDeliveryPresenter(this, this);
        super.onResume();
    }

    /**
     * Called when the submit button is clicked
     *
     * @param view - the shipping layout view
     */
    public void onSubmitClicked(View view) {
        // Input is disabled before decoding, so a following onTagDecoded or showErrorMessage logs
        // manual entry unless something re-enables it in between.
        showProgressDialog();
        setEnabled(false);
        LOGGER.log(Level.INFO, "Submitting delivery number");
        TextInputLayout containerInputLayout = (TextInputLayout) findViewById(R.id.ship_delivery_number_input);
        styleTextInputLayout(containerInputLayout);
        presenter.setFieldId(R.id.ship_delivery_number_edit_text);
        // The field text goes to the presenter with no barcode symbology, and the same field id is
        // passed to decode.
        presenter.decode(deliveryNumberEditText.getText().toString(), BarcodeSymbology.NONE, R.id.ship_delivery_number_edit_text);
    }

    /**
     * Method to call the super's options menu toggle
     *
     * @param view
     */
    public void optionsMenuClicked(View view) {
        // Logs the menu selection with an empty detail value before toggling the menu.
        LogRecord logRecord = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.MENU_SELECTED, "Menu option Selected", "");
        LOGGER.log(logRecord);
        super.toggleOptionsMenu();
    }
}
