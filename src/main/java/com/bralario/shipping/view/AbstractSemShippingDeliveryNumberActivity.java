/*
 * Runs the delivery-number step of SEM shipping: a decoded tag fills the field and opens
 * SemShippingDeliveryNumberActivity with request code 1, passing the number, whether scanning was
 * enabled and the current configuration. The configuration arrives once as an extra on this
 * activity's own intent, read in onResume, or later in the result of the started screen. It is
 * passed on with the next navigation. A new presenter is built on every onResume and its receivers
 * are unregistered on onPause. getScreenState and setScreenState save and restore the field text
 * and focus through a SessionState.
 */
package com.bralario.shipping.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralario.core.SessionState;
import com.bralario.core.data.SitApplicationConfigurationParcel;
import com.bralario.core.helper.FloatingSubmitTextInputWatcher;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.CategoryType;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.BaseActivity;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfiguration;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.shipping.presenter.ShipDeliveryPresenter;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Display the UI for entering a Delivery Number
 */
public abstract class AbstractSemShippingDeliveryNumberActivity extends BaseActivity implements BarcodeScanView {
    /**
     * The Constant LOGGER.
     */
    private static final Logger LOGGER = Logger.getLogger(AbstractSemShippingDeliveryNumberActivity.class.getName());
    /**
     * The Delivery number edit text.
     */
    protected EditText deliveryNumberEditText;
    /**
     * The Presenter
     */
    protected ShipDeliveryPresenter presenter;
    /**
     * The Submit Button
     */
    private Button submitButton;
    /**
     * The sit application configuration
     */
    private SitApplicationConfiguration configuration;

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
        // Builds the SessionState that setScreenState reads back: the field's view id as the code
        // when it has focus, plus the field text.
        SessionState state = new SessionState();
        // Store the focus location
        if (deliveryNumberEditText.hasFocus()) {
            LOGGER.log(Level.INFO, "Shipping: saving focus on delivery number field");
            state.setCode(R.id.ship_delivery_number_edit_text);
        }

        // Store text in text field
        String shippingDeliveryEditText = deliveryNumberEditText.getText().toString();
        LOGGER.log(Level.INFO, "Shipping: saving delivery number text" + shippingDeliveryEditText);
        // The text is stored even when it is empty. setScreenState only skips a null attribute, so
        // a saved "" is restored as empty text with the cursor at 0.
        state.setAttribute(getString(R.string.shipping_delivery_edit_text_field), shippingDeliveryEditText);

        return state;
    }

    /**
     * Only resets the presenter model. onResume calls it when a configuration extra is present,
     * and onActivityResult calls it after a successful return from the started screen.
     */
    protected void disableScanner() {
        presenter.resetModel();
    }

    @Override
    protected void setScreenState(SessionState state) {
        // The cast assumes the attribute stored by getScreenState is a String.
        String deliveryNumberText = (String) state.getAttribute(getString(R.string.shipping_delivery_edit_text_field));
        if (deliveryNumberText != null) {
            LOGGER.log(Level.INFO, "Shipping: restoring delivery number text " + deliveryNumberText);
            deliveryNumberEditText.setText(deliveryNumberText);
            // Puts the cursor after the restored text, so "12345" leaves it at position 5.
            deliveryNumberEditText.setSelection(deliveryNumberText.length());
        }

        // Restore focus
        if (state.getCode() == R.id.ship_delivery_number_edit_text) {
            LOGGER.log(Level.INFO, "Shipping: restoring focus on delivery number field");
            presenter.setFieldId(R.id.ship_delivery_number_edit_text);
        }
    }

    @Override
    public void onTagDecoded(DecodedTag decodedTag) {
        // Shows the progress dialog and resets the presenter before navigating.
        // navigateToSemShipping dismisses the dialog again at its first step.
        showProgressDialog();
        presenter.reset();
        navigateToSemShipping(decodedTag);
    }

    @Override
    public void onBarcodeScanned(String serialNumber, BarcodeSymbology barcodeSymbology) {
    }

    @Override
    public void onMessageAcknowledged(Message acknowledgedMessage) {
        // Only an ACTION_RESPONSE changes anything; every other message type is ignored.
        switch (acknowledgedMessage.getMessageType()) {
            case ACTION_RESPONSE:
                LOGGER.log(Level.INFO, "Received SEM Action Response");
                // Returns RESULT_OK with an empty result_message on this activity's own intent,
                // which is what the calling screen gets back.
                getIntent().putExtra(getString(R.string.result_message), getString(R.string.empty_string));
                setResult(RESULT_OK, getIntent());
                break;
            default:
                break;
        }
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
        // cleared instead.
        if (!isEnabled()) {
            deliveryNumberEditText.setText(message);
        } else {
            deliveryNumberEditText.setText(getString(R.string.empty_string));
        }
    }

    protected void navigateToSemShipping(DecodedTag decodedTag) {
        dismissProgressAndLoader();
        TextInputLayout containerInputLayout = (TextInputLayout) findViewById(R.id.ship_delivery_number_input);
        styleTextInputLayout(containerInputLayout);
        // The field is filled with the tag id before the next lines read it, so the
        // delivery-number extra equals decodedTag.getTagId().
        deliveryNumberEditText.setText(decodedTag.getTagId());

        Intent sit = new Intent(this, SemShippingDeliveryNumberActivity.class);
        sit.putExtra(getString(R.string.shipping_delivery_edit_text_field), deliveryNumberEditText.getText().toString());
        // There is no setEnabled call on this path, so isEnabled() gives the same value here and
        // for the is_scanned extra.
        ActionType actionType = isEnabled() ? ActionType.DELIVERY_NUMBER_INPUT_SCAN : ActionType.DELIVERY_NUMBER_INPUT_MANUAL;
        // Log input of delivery number
        LOGGER.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), actionType,
                "Successfully Input Delivery Number", decodedTag.getTagId()));

        boolean scanning = this.isEnabled();
        sit.putExtra(getString(R.string.is_scanned), scanning);
        // The configuration is wrapped in a parcel so it can travel as an intent extra; the
        // started screen returns it the same way to onActivityResult.
        sit.putExtra(getString(R.string.configuration), new SitApplicationConfigurationParcel(configuration));
        // Request code 1 is the value onActivityResult checks for.
        ActivityNavigator.startActivityForResultNoRestore(sit, 1, this);

        // Clears the field after starting the next screen, so it is empty when the user comes
        // back.
        deliveryNumberEditText.setText(getString(R.string.empty_string));
    }

    /**
     * Called when the delivery number submit button is clicked
     *
     * @param view - the shipping layout view
     */
    public void deliveryNumberSubmitClicked(View view) {
        // Marks the delivery field as current and sends its text to the presenter with no barcode
        // symbology, the same field id being passed to decode.
        presenter.setFieldId(R.id.ship_delivery_number_edit_text);
        showProgressDialog();
        presenter.decode(deliveryNumberEditText.getText().toString(), BarcodeSymbology.NONE, R.id.ship_delivery_number_edit_text);

    }

    @Override
    public String getScreenName() {
        return getString(R.string.title_sem_shipping_serial_number_first_scan);
    }

    @Override
    public String getDeliveryNumber() {
        // This screen always reports no delivery number.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1 with RESULT_OK is handled; other results leave the configuration and
        // presenter unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            dismissProgressAndLoader();
            // The returned intent must carry the configuration parcel. If it is missing,
            // configurationParcel is null and the next line throws.
            SitApplicationConfigurationParcel configurationParcel = intent.getParcelableExtra(getString(R.string.configuration));
            configuration = configurationParcel.getConfiguration();
            disableScanner();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deliveryNumberEditText = (EditText) findViewById(R.id.ship_delivery_number_edit_text);
        deliveryNumberEditText.setFocusable(true);
        deliveryNumberEditText.requestFocus();
        submitButton = (Button) findViewById(R.id.shipping_submit);
        deliveryNumberEditText.setOnFocusChangeListener(focusChangeListener);
        // The watcher gets the submit button found above, so the views must be looked up after
        // super.onCreate and before this line.
        deliveryNumberEditText.addTextChangedListener(new FloatingSubmitTextInputWatcher(submitButton, this));
    }

    @Override
    protected void onPause() {
        LOGGER.log(Level.INFO, "Shipping screen for Delivery Number pause");
        super.onPause();
        // Receivers are unregistered after super.onPause; onResume replaces the presenter with a
        // new one anyway.
        presenter.unregisterReceivers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh presenter is created on each resume, so nothing held by the previous presenter
        // carries over.
        presenter = new ShipDeliveryPresenter(this, this);
        SitApplicationConfigurationParcel configurationParcel = getIntent().getParcelableExtra(getString(R.string.configuration));
        if (configurationParcel != null) {
            disableScanner();
            this.configuration = configurationParcel.getConfiguration();
            // Removing the extra makes later resumes skip this block, so a configuration returned
            // by the started screen is not overwritten by the original one.
            getIntent().removeExtra(getString(R.string.configuration));
        }
        LOGGER.log(Level.INFO, "Config retrieved");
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
