/*
 * Runs the shipping screen where an operator scans or types container serial numbers into one
 * delivery. A submitted number goes through TagFormatHelper and presenter.decode. The presenter's
 * answers arrive through the DeliveryView callbacks here (onTagDecoded, onContainerScanned,
 * onCountChanged, showErrorMessage and others), which fill the product, lot, expiry and quantity
 * rows and enable or hide the ship and detail buttons. Shared fields such as containerCount,
 * quantityFulfilled, shippingLevel, shipSelected, autoSaveMode and lastScannedProduct decide which
 * buttons are live and which ship-or-save flag is sent. Sub-screens are started with request codes
 * 2, 3 and 4, and this screen ends by putting a result message on its own intent and finishing.
 */
package com.bralario.shipping.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;

import com.bralario.core.AnalyticsModule;
import com.bralario.core.ItemSelection;
import com.bralario.core.SessionState;
import com.bralario.core.helper.ApplicationConfigurationHelper;
import com.bralario.core.helper.FirebaseAnalyticsHelper;
import com.bralario.core.helper.InlineSubmitTextInputWatcher;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.SerialNumberStatusHelper;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.helper.TableRowHelper;
import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.CategoryType;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.ProductLotExpiry;
import com.bralario.core.util.TagFormat;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.BaseActivity;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.details.SerialDetailsResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.login.SitPermission;
import com.bralario.iot.shared.messages.masterdata.Product;
import com.bralario.iot.shared.messages.masterdata.ShippingLevel;
import com.bralario.iot.shared.messages.printing.PrintingConfigurationResponse;
import com.bralario.iot.shared.messages.ship.Delivery;
import com.bralario.iot.shared.messages.ship.DeliveryCompletionPromptState;
import com.bralario.iot.shared.messages.ship.DeliveryCompletionResponse;
import com.bralario.iot.shared.messages.ship.DeliveryContainerScanResponse;
import com.bralario.iot.shared.messages.ship.DeliveryCountUpdateResponse;
import com.bralario.shipping.presenter.ShipDeliveryPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Shipping screen where container serial numbers are scanned into a delivery.
 */
public abstract class ShippingSerialNumberActivity extends BaseActivity implements DeliveryView {

    private static final Logger log = Logger.getLogger(ShippingSerialNumberActivity.class.getName());

    // instance variables
    private AlertDialog disassociateDialog = null;
    /**
     * Inflated checkbox layout of the disassociate prompt, kept so removeCanceled and
     * removeContainer can read the "do not show" checkbox. It stays null until
     * promptDisassociateConfirm has run. removeCanceled reads it without a null check, so it
     * relies on the prompt having been built first.
     */
    private View removeDialogView;
    /**
     * When true, a removal prompt from a scan response goes straight to removeContainer without
     * asking. It is seeded from an intent extra in startIdleTimeout, can be changed by the dialog
     * checkbox, and is saved and restored with the screen state.
     */
    boolean skipRemoveConfirm = false;
    /**
     * Number of containers in the delivery. It is read from the intent at start and replaced by
     * the child count of each scan response or the itemCount from onCountChanged. A value above
     * zero shows the detail buttons and is required for a normal ship enablement.
     */
    protected int containerCount;
    /**
     * Written by updateShipButton and onCountChanged. Combined with the verify_product extra, it
     * makes a successful scan call shipClicked automatically and switches the prompt titles.
     */
    protected boolean quantityFulfilled = false;
    /**
     * Product, lot and expiry of the last scan when the response had exactly one adjusted line,
     * otherwise empty strings. disableScanner turns it into the Product sent with presenter
     * requests.
     */
    private ProductLotExpiry lastScannedProduct;
    /**
     * Replaced from the intent extra in startIdleTimeout and again in updateShipButtonText, so the
     * initializer only holds until the first of those runs.
     */
    protected ShippingLevel shippingLevel = ShippingLevel.SHIP;
    private AlertDialog operatorDecidesDialog;
    /**
     * Only consulted when shippingLevel is OPERATOR_DECIDES; the two radio buttons built in
     * bindTwoRadioPrompt write it.
     */
    private boolean shipSelected = true; // save or ship with Operator Decides for shipping level
    /**
     * Set to true only in updateShipButton and never set back to false in this class. Once set, it
     * forces the save radio in the operator prompt and skips the verify-product titles in
     * onScanReset.
     */
    private boolean autoSaveMode = false;
    /**
     * Created anew in every onResume, so it is null before the first resume.
     */
    protected ShipDeliveryPresenter presenter;
    // Format of the last decoded tag
    private TagFormat tagFormat;

    protected EditText serialNumberEdit;
    /**
     * Only tested for null, in updateShipButton, where a non-null list lets a save-capable level
     * enable the button with no containers.
     */
    protected List<String> serialNumbers;
    /**
     * Set in onActivityResult just before a completed container is replayed, so the next
     * setScreenState keeps the formatted tag instead of writing back the saved text;
     * setScreenState clears it after one use.
     */
    private boolean suppressTextRestore;
    /**
     * Held in a field so the prompt's button listener can dismiss the dialog it belongs to.
     */
    private AlertDialog lastWorkerDialog;
    /**
     * Held in a field for the same reason, for the delivery-updated prompt.
     */
    private AlertDialog messageDialog;

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view lookups come after super.onCreate, and startIdleTimeout comes after
        // serialNumberEdit is found because it attaches a text watcher to that field.
        log.log(Level.INFO, "Shipping screen for serial number scan is being created");
        super.onCreate(savedInstanceState);
        serialNumberEdit = findViewById(R.id.ship_serial_number_edit_text);
        serialNumberEdit.setOnFocusChangeListener(focusChangeListener);
        serialNumberEdit.setFocusable(true);
        serialNumberEdit.requestFocus();
        // Reads the delivery extras and sets the initial ship button state; see startIdleTimeout.
        startIdleTimeout();
    }

    @Override
    protected void onPause() {
        log.log(Level.INFO, "Shipping screen for serial number scan is pausing");
        // Unregisters the same two receiver sets that onResume registers, so a paused screen gets
        // no presenter or formatting broadcasts.
        super.onPause();
        presenter.unregisterReceivers();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishedFormattingReceiver);
        dismissProgressAndLoader();
    }

    @Override
    protected void onResume() {
        log.log(Level.INFO, "Shipping screen for serial number scan is resuming");
        // A fresh presenter replaces the one whose receivers onPause unregistered.
        presenter = new ShipDeliveryPresenter(this, this);
        // Paired with the unregister in onPause; the action string must match the one the tag
        // formatting broadcast uses.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(finishedFormattingReceiver,
                        new IntentFilter(getString(R.string.finished_formatting_tags)));
        refreshButtons();
        refreshDeliveryInfo();
        // super.onResume runs last, so anything it does through getPresenter already sees the new
        // presenter.
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes sub-screen results. Request 2 comes from product or serial number details, 3 from
        // the new SSCC screen and 4 from active devices. RESULT_OK from 3 or 4 and any other
        // result code return without finishing. RESULT_FIRST_USER passes the child's message up
        // and finishes. RESULT_OK from 2 either stays and updates the product or passes the
        // message up and finishes.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 2: // product or serial number details
                        // A missing suspend extra defaults to true, so only an explicit false
                        // keeps this screen open and sends updateProduct with the last scanned
                        // product.
                        if (!data.getBooleanExtra(getString(R.string.suspend), true)) {
                            showProgressDialog();
                            presenter.updateProduct(getDeliveryId(), disableScanner());
                            return;
                        }
                        String msg = data.getStringExtra(getString(R.string.result_message));
                        // Copies the child's message onto this screen's intent so the caller
                        // receives it with RESULT_OK.
                        getIntent()
                                .putExtra(getString(R.string.result_message), msg);
                        setResult(Activity.RESULT_OK, getIntent());
                        break;
                    case 3: // new SSCC / open container
                        if (data.getBooleanExtra(getString(R.string.is_container_complete), false)) {
                            // Must be set before the replay, because the saved text would
                            // otherwise overwrite the formatted tag on the next state restore.
                            suppressTextRestore = true;
                            String str = data
                                    .getStringExtra(getString(R.string.delivery_container_scan_response));
                            // Replays the container response from the SSCC screen through the
                            // normal scan handler, so counts, rows and buttons update as if
                            // scanned here.
                            onContainerScanned(
                                    new Gson().fromJson(str, DeliveryContainerScanResponse.class));
                            // Overwrites whatever text onContainerScanned set with the formatted
                            // tag passed back, then moves the cursor to the end.
                            serialNumberEdit
                                    .setText(data.getStringExtra(getString(R.string.formatted_tag)));
                            serialNumberEdit.setSelection(serialNumberEdit.getText().length());
                        }
                        // falls through
                    case 4: // active devices
                        // Case 3 (after the optional replay) and case 4 both show the child's
                        // message and return, so this screen stays open.
                        showSuccessSnackbar(data.getStringExtra(getString(R.string.result_message)));
                        return;
                    default:
                        return;
                }
                // Reached only from request 2 with suspend set; it leads to the finish below.
                break;
            case Activity.RESULT_FIRST_USER:
                String message = data.getStringExtra(getString(R.string.result_message));
                getIntent()
                        .putExtra(getString(R.string.result_message), message);
                setResult(Activity.RESULT_FIRST_USER, getIntent());
                break;
            default:
                return;
        }
        // Reached after a suspended details screen or a RESULT_FIRST_USER child, so the result set
        // just above goes to this screen's caller.
        ActivityNavigator.finishNoStateSave(this);
    }

    public void onSubmitClicked(View view) {
        // Clearing the inherited enabled flag marks this input as manual; the scan-versus-manual
        // action type in later log records is chosen from it.
        enabled = false;
        styleTextInputLayout(findViewById(R.id.ship_serial_number_input));
        // Display formatting is stripped before decoding, so the presenter sees the raw serial
        // number.
        String sn = TagFormatHelper.removeTagFormatting(serialNumberEdit.getText().toString());
        // Tells the presenter which field the value came from before decode runs.
        presenter.setFieldId(R.id.ship_serial_number_edit_text);
        presenter.decode(sn, BarcodeSymbology.NONE, R.id.ship_serial_number_edit_text);
    }

    public void operatorDecidesCancel(View view) {
        log.log(Level.INFO, "User did not submit delivery");
        // Only closes the operator-decides prompt; no request is sent.
        dismissAlert(operatorDecidesDialog);
    }

    public void operatorDecidesSubmit(View view) {
        // The log text says submit or save from shipSelected, which is the same value sent as the
        // ship flag below.
        LogRecord logRecord = LogEventHelper
                .buildLogRecord(Level.INFO, getCategoryType(), ActionType.USER_PROMPT,
                        "User Selected to " + (shipSelected ? "submit" : "save") + " delivery.", "");
        log.log(logRecord);
        dismissAlertSafely(operatorDecidesDialog);
        showProgressDialog();
        log.log(Level.INFO, "Sending ship Request");
        // COMPLETE_SHIPMENT_PROMPT with shipSelected true ships the delivery and with false saves
        // it, as chosen on the radio buttons.
        presenter
                .updateCompletion(
                        DeliveryCompletionPromptState.COMPLETE_SHIPMENT_PROMPT,
                        disableScanner(),
                        shipSelected);
    }

    public void removeCanceled(View view) {
        // Reads the checkbox before logging so the record carries the setting the operator chose.
        skipRemoveConfirm = ((CheckBox) removeDialogView.findViewById(R.id.do_not_show_check))
                .isChecked();
        LogRecord log2 = LogEventHelper.buildLogRecord(
                Level.INFO,
                getCategoryType(),
                ActionType.USER_PROMPT,
                "User Selected no " + "to disassociation "
                        + " with :" + getDeliveryNumber() + ", Do not show flag set to: "
                        + skipRemoveConfirm,
                getSerialNumberText());
        log.log(log2);
        log.log(Level.INFO, "User did not disassociate container");
        // With the checkbox ticked, the presenter's submitDelivery runs instead of closing the
        // dialog; the dialog is then closed by onContainerScanned or onPrintStarted, which both
        // dismiss disassociateDialog.
        if (skipRemoveConfirm) {
            presenter.submitDelivery();
        } else {
            dismissAlert(disassociateDialog);
        }
    }

    public void removeContainer(View view) {
        // Called from the dialog's yes action or directly from onContainerScanned with a null view
        // when skipRemoveConfirm is set; the text in the serial number field is used as the
        // container identifier.
        showProgressDialog();
        String containerIdentifier = getSerialNumberText();
        log.log(Level.INFO, "Sending disassociation request");
        // The "selected yes" record is written only when a prompt was actually shown; the
        // automatic path skips it.
        if (!skipRemoveConfirm) {
            LogRecord log2 = LogEventHelper.buildLogRecord(Level.INFO, CategoryType.SHIP, ActionType.USER_PROMPT,
                    "User Selected yes " + "to disassociation "
                            + " with :" + getDeliveryNumber(), containerIdentifier);
            log.log(log2);
        }
        // Once the prompt has been built, the checkbox is read again even on the automatic path,
        // so skipRemoveConfirm follows the last state of that checkbox.
        if (removeDialogView != null) {
            LogRecord buildLogRecord = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                    ActionType.USER_PROMPT,
                    "User Selected checkbox on the disassociation prompt," + "with :" + getDeliveryNumber(),
                    containerIdentifier);
            log.log(buildLogRecord);
            skipRemoveConfirm = ((CheckBox) removeDialogView.findViewById(R.id.do_not_show_check))
                    .isChecked();
        }

        // enabled true means the value came from the scanner, false means it was typed and
        // submitted by hand.
        ActionType actionType2 = enabled ? ActionType.SERIAL_NUMBER_INPUT_SCAN : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
        LogRecord log2 = LogEventHelper.buildLogRecord(
                Level.INFO,
                getCategoryType(),
                actionType2,
                "Successfully disassociated with " + getDeliveryNumber(),
                containerIdentifier);
        log.log(log2);
        // Sends the identifier, the current skip setting and the scan flag; the response comes
        // back through the view callbacks.
        presenter.handleContainerAssociation(containerIdentifier, skipRemoveConfirm, enabled);
    }

    public void cancelClicked(View view) {
        // The progress dialog stays up until a callback that calls dismissProgressAndLoader runs.
        showProgressDialog();
        LogRecord presenterLog = LogEventHelper
                .buildLogRecord(Level.INFO, getCategoryType(), ActionType.CANCEL, "Shipping Canceled ",
                        getDeliveryNumber());
        log.log(presenterLog);

        // Sends true with the last scanned product; the confirmation in onTransactionCompleted
        // sends false through the same call.
        presenter.setUnitProduct(true, disableScanner());
    }

    public void shipClicked(View view) {
        // Also called with a null view from onContainerScanned when verify_product is set and the
        // quantity is fulfilled, so the body must not use the view.
        showProgressDialog();
        LogRecord presenterLog = LogEventHelper
                .buildLogRecord(Level.INFO, getCategoryType(), ActionType.SHIP, "Ship Button Clicked ",
                        getDeliveryNumber());
        log.log(presenterLog);
        presenter.setTagProduct(getDeliveryId(), disableScanner());
    }

    public void productDetailsClicked(View view) {
        LogRecord presenterLog = LogEventHelper
                .buildLogRecord(Level.INFO, getCategoryType(), ActionType.PRODUCT_DETAILS, "Product Details Selected ",
                        "");
        log.log(presenterLog);
        // Progress is shown before the sync request; onDelivery dismisses it when the delivery has
        // lines.
        showProgressDialog();
        presenter.syncDelivery();
    }

    public void serialNumberDetailsClicked(View view) {
        LogRecord presenterLog = LogEventHelper
                .buildLogRecord(Level.INFO, getCategoryType(), ActionType.SERIAL_NUMBER_DETAILS,
                        "Serial Number Details Selected ", "");
        log.log(presenterLog);
        // Progress stays up until a later callback dismisses it; the serial-details path ends in
        // onSerialDetailsLoaded or showDeliveryUpdatedPrompt.
        showProgressDialog();
        presenter.finishDelivery();
    }

    public void pauseClicked(View view) {
        // The click is logged before the confirmation, so a record exists even when the operator
        // declines.
        LogRecord presenterLog = LogEventHelper
                .buildLogRecord(Level.INFO, getCategoryType(), ActionType.SUSPEND, "Suspended the Delivery ",
                        getDeliveryNumber());
        log.log(presenterLog);
        // The title is built from a format string with the delivery number as its argument.
        String suspendPrompt = String.format(getString(R.string.suspend_prompt_title_format), getDeliveryNumber());
        showConfirmWithLog(suspendPrompt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogRecord presenterLog = LogEventHelper
                        .buildLogRecord(Level.INFO, getCategoryType(), ActionType.USER_PROMPT,
                                "User Selected Yes to " + suspendPrompt, "");
                log.log(presenterLog);
                showProgressDialog();
                log.log(Level.INFO, "Sending suspend Request");
                // Only the yes answer sends the request; declining leaves the delivery as it is.
                presenter.cancelDelivery();
            }
        });
    }

    public void manageContainersClicked(View view) {
        LogRecord presenterLog = LogEventHelper
                .buildLogRecord(Level.INFO, getCategoryType(), ActionType.MANAGE_CONTAINERS,
                        "Manage Containers Button Clicked in Shipping document",
                        getString(R.string.empty_string));
        log.log(presenterLog);
        // The manage-containers icon is only made visible when the permission check in
        // canManageContainers passes.
        loadPresenterData(getString(R.string.sscc));
    }

    // this is for the tag format helper
    protected BroadcastReceiver finishedFormattingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onTagsFormatted(context, intent);
        }
    };

    protected void onTagsFormatted(Context context, Intent intent) {

        // The tag map arrives as a serializable extra under the tag_list key and is cast
        // unchecked.
        Map<String, String> tags = (Map<String, String>) intent
                .getSerializableExtra(context.getString(R.string.tag_list));
        ArrayList<ItemSelection> rowList = presenter.buildDisplayList(tags);
        // Undoes the setPaused(true) from onSerialDetailsLoaded now that formatting has finished.
        presenter.setPaused(false);

        // Opens the serial number details screen with request code 2, so its result follows the
        // request 2 path in onActivityResult.
        openSerialNumberDetails(rowList);
    }

    @Override
    public void onTransactionCompleted() {
        // Shows a confirmation; only its yes action sends setUnitProduct with false and the last
        // scanned product.
        final String cancelPrompt = String
                .format(getString(R.string.cancel_prompt_title_format), getDeliveryNumber());
        DialogInterface.OnClickListener clickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogRecord presenterLog = LogEventHelper
                                .buildLogRecord(Level.INFO, getCategoryType(), ActionType.USER_PROMPT,
                                        "User Selected Yes " + "to "
                                                + cancelPrompt, "");
                        log.log(presenterLog);
                        showProgressDialog();
                        log.log(Level.INFO, "Sending cancel Request");
                        presenter.setUnitProduct(false, disableScanner());
                    }
                };
        // The warning text plus a line break is shown as the dialog message under the formatted
        // title.
        showConfirmWithLog(cancelPrompt,
                (getString(R.string.lose_info) + getString(R.string.new_line)), clickListener);
    }

    @Override
    public void onDeliveryCleared() {
        // Closes any progress first, then shows an informational prompt whose only button
        // dismisses it; no request follows.
        dismissProgressAndLoader();
        View.OnClickListener lastWorkerClickListener =
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissAlertSafely(lastWorkerDialog);
                    }
                };
        lastWorkerDialog = showConfirmPrompt(getString(R.string.last_worker_prompt_title),
                lastWorkerClickListener);
        presentDialog(lastWorkerDialog);
    }

    @Override
    public void onDeliveryCompletionReceived(DeliveryCompletionResponse completionResponse) {
        // Builds the multi-user completion dialog by hand from a custom layout, so each button's
        // listener is wired below.
        String dialogTitle = getString(R.string.multi_user_completion_prompt_title);
        String dialogMessage = getString(R.string.multi_user_completion_prompt_message_new);
        // When products are verified and the quantity is already met, the title switches to the
        // expected-quantity-reached text.
        if (getIntent().getBooleanExtra(getString(R.string.verify_product), false) &&
                quantityFulfilled) {
            dialogTitle =
                    getString(R.string.multi_user_completion_prompt_expected_qty_reached_title);
        }
        View dialogView = getLayoutInflater()
                .inflate(R.layout.alert_som_ship_list_of_avtive_users, null);
        TextView title = dialogView.findViewById(R.id.multi_user_completion_title);
        title.setText(dialogTitle);
        TextView message = dialogView.findViewById(R.id.multi_user_completion_message);
        message.setText(dialogMessage);
        AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        adb.setView(dialogView);
        AlertDialog dialog = adb.create();
        Button viewDevices = dialogView.findViewById(R.id.view_devices);
        // Closes the dialog first. An empty device map shows the unreachable-devices error instead
        // of opening the list screen with request code 4.
        viewDevices.setOnClickListener(v -> {
            dismissAlert(dialog);
            if (completionResponse.getDevices().isEmpty()) {
                showError(ErrorResponseCode.DEVICE_MANAGEMENT_NOT_REACHABLE_EXCEPTION,
                        getBaseContext().getString(R.string.unable_to_display_active_devices));
            } else {
                openActiveDevices(v, completionResponse);
            }
        });
        Button yesButton = dialogView.findViewById(R.id.yes_button);
        // The ship flag is true for SHIP, equals shipSelected for OPERATOR_DECIDES and is false
        // for SAVE. This button does not dismiss the dialog itself.
        yesButton.setOnClickListener(v ->
                        presenter.updateCompletion(
                                DeliveryCompletionPromptState.MULTI_USER_SAVE_WORK_PROMPT,
                                disableScanner(),
                                shippingLevel == ShippingLevel.SHIP
                                        || (shippingLevel == ShippingLevel.OPERATOR_DECIDES
                                        && shipSelected))
        );
        Button noButton = dialogView.findViewById(R.id.no_button);
        noButton.setOnClickListener(v -> dismissAlert(dialog));
        presentDialog(dialog);
    }

    @Override
    public void onDeliveryCountUpdated(DeliveryCountUpdateResponse countUpdateResponse) {
        // Reuses the same layout as onDeliveryCompletionReceived but as a notice that the delivery
        // cannot be cancelled.
        String userUpdatedDialogTitle = getString(R.string.cannot_cancel_prompt_title);
        String userUpdatedDialogMessage = getString(R.string.cannot_cancel_prompt_help_text);
        View userUpdatedDialogView = getLayoutInflater()
                .inflate(R.layout.alert_som_ship_list_of_avtive_users, null);
        TextView userUpdatedTitle = userUpdatedDialogView
                .findViewById(R.id.multi_user_completion_title);
        userUpdatedTitle.setText(userUpdatedDialogTitle);
        TextView userUpdatedMessage = userUpdatedDialogView
                .findViewById(R.id.multi_user_completion_message);
        userUpdatedMessage.setText(userUpdatedDialogMessage);
        AlertDialog.Builder userUpdatedBuilder = new AlertDialog.Builder(this,
                R.style.AlertDialogCustom);
        userUpdatedBuilder.setView(userUpdatedDialogView);
        AlertDialog userUpdatedDialog = userUpdatedBuilder.create();
        Button userUpdatedViewDevices = userUpdatedDialogView.findViewById(R.id.view_devices);
        userUpdatedViewDevices.setOnClickListener(v -> {
            dismissAlert(userUpdatedDialog);
            // Same empty-map rule as the completion dialog, but opens the devices screen from the
            // count-update response.
            if (countUpdateResponse.getDevices().isEmpty()) {
                showError(ErrorResponseCode.DEVICE_MANAGEMENT_NOT_REACHABLE_EXCEPTION,
                        getBaseContext().getString(R.string.unable_to_display_active_devices));
            } else {
                openActiveDevicesForCountUpdate(v, countUpdateResponse);
            }
        });
        Button userUpdatedOkButton = userUpdatedDialogView.findViewById(R.id.yes_button);
        // The yes button is relabelled OK and only closes the notice.
        userUpdatedOkButton.setText(R.string.ok);
        userUpdatedOkButton.setOnClickListener(v -> dismissAlert(userUpdatedDialog));
        Button userUpdatedNoButton = userUpdatedDialogView.findViewById(R.id.no_button);
        // INVISIBLE hides the no button but keeps its space in the layout, unlike GONE.
        userUpdatedNoButton.setVisibility(View.INVISIBLE);
        presentDialog(userUpdatedDialog);
    }

    @Override
    public void onMessageAcknowledged(Message message) {
        // The message must be a Delivery; any other subtype makes this cast throw
        // ClassCastException.
        Delivery delivery = (Delivery) message;
        onDelivery(delivery);
    }

    /**
     * Handle message.
     *
     * @param errCode         the err code
     * @param responseMessage the response message
     */
    @Override
    public void showErrorMessage(ErrorResponseCode errCode, String responseMessage) {
        // The action type is taken from enabled before enabled is cleared, so the record reflects
        // how the failed value was entered.
        dismissProgressAndLoader();
        ActionType actionType2 =
                enabled ? ActionType.SERIAL_NUMBER_INPUT_SCAN
                        : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
        enabled = false;
        LogRecord log2 = LogEventHelper
                .buildLogRecord(Level.INFO, getCategoryType(), actionType2, responseMessage,
                        getSerialNumberText());
        log.log(log2);
        // Moves the cursor to the end of the rejected text so the operator can edit it directly.
        serialNumberEdit.setSelection(serialNumberEdit.getText().length());
        // Passing null hides the product info block, so stale product details don't stay beside an
        // error.
        updateProductInfo(null);
        showInputError(
                errCode, responseMessage, findViewById(R.id.ship_serial_number_input)
        );
    }

    @Override
    public void onPrintStarted() {
        // Closes an open disassociation prompt when printing starts.
        if (disassociateDialog != null) {
            dismissAlert(disassociateDialog);
        }
    }

    @Override
    public void onErrorResponse(ErrorResponseCode err, String errorMessage) {
        dismissProgressAndLoader();
        // Hands the error to the caller with RESULT_FIRST_USER, the same code this screen passes
        // up from its own children.
        getIntent().putExtra(getString(R.string.result_message), errorMessage);
        setResult(Activity.RESULT_FIRST_USER, getIntent());
        ActivityNavigator.finishNoStateSave(this);
    }

    @Override
    public void showMessage2(String message) {
        String resultMessage = message;
        // A saved delivery is one at SAVE level or OPERATOR_DECIDES with save chosen. For it, the
        // ship message is swapped for the save message. For example, at SAVE level with message
        // equal to ship_message, the caller receives save_message formatted with the delivery
        // number. message must be non-null whenever the level part of a condition holds, since
        // equals is called on it.
        if ((ShippingLevel.SAVE == shippingLevel
                || (ShippingLevel.OPERATOR_DECIDES == shippingLevel && !shipSelected))
                && message.equals(getString(R.string.ship_message))) {
            // a saved delivery reports the save message instead of the ship message
            resultMessage = getString(R.string.save_message);
        } else if (ShippingLevel.SHIP == shippingLevel
                || (ShippingLevel.OPERATOR_DECIDES == shippingLevel && shipSelected
                && message.equals(getString(R.string.ship_message)))) {
            // Runs for every message at SHIP level, but at OPERATOR_DECIDES only when ship was
            // chosen and the message is the ship message.
            FirebaseAnalyticsHelper.sendDeliveryEvent(this);
        }
        log.log(Level.INFO, "Creating snackbar response message");
        dismissProgressAndLoader();
        getIntent().putExtra(getString(R.string.result_message),
                String.format(resultMessage, getDeliveryNumber()));
        setResult(Activity.RESULT_OK, getIntent());
        ActivityNavigator.finishNoStateSave(this);
    }

    @Override
    public void onTagDecoded(final DecodedTag decoded) {
        log.log(Level.INFO, "handleDecodedTag: barcode " + decoded.getTagId());
        // The tag format is kept for the association analytics event in onContainerScanned.
        tagFormat = decoded.getTagFormat();
        styleTextInputLayout(findViewById(R.id.ship_serial_number_input));
        // Progress stays up until the scan or error callback dismisses it.
        showProgressDialog();
    }

    @Override
    public void onPrintingConfigReceived(PrintingConfigurationResponse config) {
        dismissProgressAndLoader();
        // The printing configuration is stored as JSON in shared preferences rather than passed as
        // an extra.
        String stringConfig = new Gson().toJson(config);
        // open activity for ssccs
        Intent ssccActivity = new Intent(this, ShipNewSsccOpenContainerActivity.class);
        SharedPreferenceHelper.storePrintConfig(getBaseContext(), stringConfig);
        ssccActivity.putExtra(getString(R.string.delivery_number), getDeliveryNumber());
        ssccActivity.putExtra(getString(R.string.delivery_id), getDeliveryId());
        // Request code 3 makes the SSCC screen's result take the open-container path in
        // onActivityResult.
        ActivityNavigator.startActivityForResultNoRestore(ssccActivity, 3, this);
    }

    public void onDelivery(final Delivery delivery) {
        log.log(Level.INFO, "Received Delivery Response");
        // A delivery with no lines is treated as changed elsewhere, which resets the counts
        // through showDeliveryUpdatedPrompt instead of opening product details.
        if (null != delivery.getLines() && delivery.getLines().size() > 0) {
            dismissProgressAndLoader();
            ArrayList<ItemSelection> lineRowData = TableRowHelper
                    .convertLinesToRowData(delivery.getLines(), this);
            Intent productList = new Intent(this,
                    ShipProductDetailsActivity.class);
            productList.putParcelableArrayListExtra(
                    getString(R.string.sscc_product_details),
                    lineRowData);
            productList.putExtra(getString(R.string.delivery_number_key), getDeliveryNumber());
            productList.putExtra(getString(R.string.delivery_id), getDeliveryId());
            // Request code 2 sends the result through the suspend check in onActivityResult.
            ActivityNavigator.startActivityForResultNoRestore(
                    productList, 2, this);
        } else {
            showDeliveryUpdatedPrompt(
                    getString(R.string.product_details_clicked_delivery_updated_prompt_title));
        }
    }

    @Override
    public void onSerialDetailsLoaded(SerialDetailsResponse serialDetailsResponse) {
        log.log(Level.INFO, "Received serial details response");
        // With children present, the presenter is paused and tags are formatted. The result comes
        // back later through the finishedFormattingReceiver broadcast into onTagsFormatted.
        if (null != serialDetailsResponse.getChildren()
                && serialDetailsResponse.getChildren().size() > 0) {
            presenter.setPaused(true);
            tagFormatHelper = new TagFormatHelper(this, true);
            tagFormatHelper.formatTags(serialDetailsResponse.getChildren(), null);
        } else {
            showDeliveryUpdatedPrompt(
                    getString(R.string.sn_details_clicked_delivery_updated_prompt_title));
        }
    }

    @Override
    public void onContainerScanned(final DeliveryContainerScanResponse containerResponse) {
        log.log(Level.INFO, "Received container update response");

        // An earlier removal prompt is closed first so at most one is shown for the current
        // response.
        if (disassociateDialog != null) {
            dismissAlert(disassociateDialog);
        }
        if (containerResponse.getContainer() != null) {
            // The field shows the formatted tag of the returned container when one is present.
            serialNumberEdit.setText(containerResponse.getContainer().getFormattedTag());
        }
        // A removal prompt means the scanned container is already in the delivery. It is then
        // removed at once when skipRemoveConfirm is set; otherwise the operator is asked.
        if (containerResponse.isPromptForRemoval()) {
            if (skipRemoveConfirm) {
                log.log(Level.INFO, "Sending disassociate request");
                removeContainer(null);
            } else {
                log.log(Level.INFO, "Prompting user for disassociate confirmation");
                dismissProgressAndLoader();
                promptDisassociateConfirm();
            }
        } else {
            // This branch reads getContainer without a null check further down, so it requires the
            // response to carry a container.
            if (containerResponse.isTagRemoved()) {
                if (disassociateDialog != null) {
                    dismissAlert(disassociateDialog);
                }
                showSuccessSnackbar(getSerialNumberText() + getString(R.string.space) + getString(
                        R.string.disassociate_message));
            } else {
                String message = "Successfully associated with " + getDeliveryNumber();
                ActionType ac =
                        enabled ? ActionType.SERIAL_NUMBER_INPUT_SCAN
                                : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
                LogRecord lr = LogEventHelper
                        .buildLogRecord(Level.INFO, getCategoryType(), ac, message, getSerialNumberText());
                log.log(lr);

                // tagFormat is null until onTagDecoded has run, and then no analytics event is
                // sent.
                if (tagFormat != null) {
                    FirebaseAnalyticsHelper.sendContainerAssociationEvent(this,
                            getPresenter().toContainerType(tagFormat),
                            AnalyticsModule.SHIP, true, !enabled);
                }
            }
            log.log(Level.INFO, "Updating UI with container info");
            dismissProgressAndLoader();

            lastScannedProduct = new ProductLotExpiry();
            // Product, lot and expiry are kept only for a single adjusted line. For example, two
            // adjusted lines leave all three empty, so disableScanner later returns a Product with
            // none of them set.
            String product =
                    containerResponse.getAdjustedLines().size() == 1 ? containerResponse
                            .getAdjustedLines().get(0).getProduct() : getString(R.string.empty_string);
            lastScannedProduct.setProduct(product);
            String lot =
                    containerResponse.getAdjustedLines().size() == 1 ? containerResponse
                            .getAdjustedLines().get(0).getLot() : getString(R.string.empty_string);
            lastScannedProduct.setLot(lot);
            String expiry =
                    containerResponse.getAdjustedLines().size() == 1 ? containerResponse
                            .getAdjustedLines().get(0).getExpiry() : getString(R.string.empty_string);
            lastScannedProduct.setExpiry(expiry);
            // The child count replaces containerCount before the buttons are re-evaluated, because
            // both button updates read it.
            setContainerCount(containerResponse.getChildCount());
            ProductLotExpiry ple = SerialNumberStatusHelper
                    .getProductInformation(this, containerResponse.getContainer().getContainerProducts(),
                            containerResponse.getAdjustedLines());
            setProduct(ple.getProduct());
            setLot(ple.getLot());
            setExpiry(ple.getExpiry());
            setQuantity(ple.getQuantity());
            updateDetailButtons();
            // updateShipButton also stores isDeliveryComplete in quantityFulfilled, which the
            // auto-ship check below then reads.
            updateShipButton(containerResponse.isDeliveryComplete());
            updateProductInfo(ple);
            // With product verification on and the quantity met, the scan finishes by starting the
            // ship flow without a button press.
            if (getIntent().getBooleanExtra(getString(R.string.verify_product), false) &&
                    quantityFulfilled) {
                shipClicked(null);
            }
        }
    }

    @Override
    public void onCountChanged(int containerCount, int itemCount, boolean quantityComplete) {
        // The parameter containerCount shadows the field. The field receives itemCount, while the
        // parameter only feeds the quantity text.
        quantityFulfilled = quantityComplete;
        dismissProgressAndLoader();
        setContainerCount(itemCount);
        // The new quantity text is derived from the text shown in the quantity row together with
        // the count.
        String qty = SerialNumberStatusHelper
                .updateQuantity(this, containerCount,
                        ((TextView) findViewById(R.id.ship_quantity)).getText().toString());
        setQuantity(qty);
        updateDetailButtons();
        // quantityFulfilled is written again here with the same value.
        updateShipButton(quantityComplete);
    }

    protected void startIdleTimeout() {
        // Defaults to zero when the extra is missing, which keeps the detail buttons hidden.
        containerCount = getIntent().getIntExtra(
                getString(R.string.delivery_container_count_key), 0);
        // The watcher is bound to the submit_buttons view and is added once per onCreate.
        serialNumberEdit.addTextChangedListener(
                new InlineSubmitTextInputWatcher(findViewById(R.id.submit_buttons)));
        skipRemoveConfirm = getIntent().getBooleanExtra(
                getString(R.string.user_serial_remove_setting), false);
        serialNumbers = getIntent().getStringArrayListExtra(getString(R.string.serial_numbers_key));
        // A missing shipping level extra leaves this null, and updateShipButton then throws when
        // it compares levels, so the intent must carry it.
        shippingLevel = (ShippingLevel) getIntent()
                .getSerializableExtra(getString(R.string.shipping_level));
        // Runs last because it reads containerCount, serialNumbers and shippingLevel, which are
        // set just above.
        updateShipButton(getIntent().getBooleanExtra(getString(R.string.delivery_is_complete), false));
    }

    protected void refreshButtons() {
        updateDetailButtons();
    }

    protected void refreshDeliveryInfo() {
        // Shows the delivery number extra in the header.
        String deliveryId = getIntent().getStringExtra(getString(R.string.delivery_number_key));

        TextView deliveryIdTextView = findViewById(R.id.delivery_number_value);
        deliveryIdTextView.setText(deliveryId);

        showManageContainersIcon();
        updateShipButtonText();
    }

    protected void updateShipButtonText() {
        Button shipButton = findViewById(R.id.ship_button);
        int shipTextId = -1;
        // The level is read again from the intent; switching on a null value throws, so the extra
        // must be present.
        shippingLevel =
                (ShippingLevel) getIntent().getSerializableExtra(getString(R.string.shipping_level));
        switch (shippingLevel) {
            case SHIP:
                shipTextId = R.string.ship;
                break;
            case SAVE:
                shipTextId = R.string.save;
                break;
            case OPERATOR_DECIDES:
                shipTextId = R.string.submit;
                break;
        }
        // When no case matched, the -1 marker leaves the button text as set in the layout.
        if (shipTextId != -1) {
            shipButton.setText(getString(shipTextId));
        }
    }

    protected void showManageContainersIcon() {
        // The icon is only ever made visible here, never hidden.
        if (canManageContainers()) {
            View manageContainersView = findViewById(R.id.manage_containers_icon);
            manageContainersView.setVisibility(View.VISIBLE);
        }
    }

    private boolean canManageContainers() {
        return ApplicationConfigurationHelper.getPermissions()
                .containsKey(SitPermission.SIT_SOM_SHIP_MANAGE_CONTAINERS);
    }

    private void promptDisassociateConfirm() {
        log.log(Level.INFO, "Prompt User for disassociate confirmation");
        // The dialog is kept in disassociateDialog so later scan and print callbacks can dismiss
        // it.
        disassociateDialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom).create();
        Editable barcode = serialNumberEdit.getText();
        // Kept in removeDialogView so the checkbox can be read when the operator answers.
        removeDialogView = getLayoutInflater().inflate(R.layout.alert_checkbox, null);

        TextView alertTitle = removeDialogView.findViewById(R.id.confirm_title);
        // The title stacks the remove text, the current serial number and the from-delivery text
        // on separate lines, ending with a question mark.
        alertTitle.setText(getString(R.string.remove) + getString(R.string.new_line) + barcode
                + getString(R.string.new_line) + getString(R.string.from_delivery)
                + getString(R.string.question_mark));

        disassociateDialog.setView(removeDialogView);
        presentDialog(disassociateDialog);
    }

    private String getSerialNumberText() {
        // Reads the same field as serialNumberEdit, looked up by id.
        TextView serialNumberTextView = findViewById(R.id.ship_serial_number_edit_text);
        return serialNumberTextView.getText().toString();
    }

    /**
     * Sets containerCount
     *
     * @param childCount the new container count
     */
    protected void setContainerCount(int childCount) {
        containerCount = childCount;
    }

    protected void updateProductInfo(ProductLotExpiry pli) {
        // Only the visibility changes. Null hides the block with INVISIBLE, so its space stays
        // reserved, and any non-null value shows it.
        ConstraintLayout errorWrapper = findViewById(R.id.ship_product_info);
        errorWrapper.setVisibility(pli != null ? View.VISIBLE : View.INVISIBLE);
    }

    public Product disableScanner() {
        // Returns null until something has been scanned or restored. Otherwise only non-empty
        // product, lot and expiry values are copied, so empty fields stay unset on the Product.
        Product product = null;
        if (lastScannedProduct != null) {
            product = new Product();
            // Set the last scanned product value
            if (StringUtils.isNotEmpty(lastScannedProduct.getProduct())) {
                product.setProductIdentifier(lastScannedProduct.getProduct());
            }
            // Set the last scanned lot value
            if (StringUtils.isNotEmpty(lastScannedProduct.getLot())) {
                product.setLot(lastScannedProduct.getLot());
            }
            // Set the last scanned expiry value
            if (StringUtils.isNotEmpty(lastScannedProduct.getExpiry())) {
                product.setExpiry(lastScannedProduct.getExpiry());
            }
        }
        return product;
    }

    private void openSerialNumberDetails(
            ArrayList<ItemSelection> rowList) {
        dismissProgressAndLoader();
        Intent serialNumberDetails = new Intent(this,
                ShipSerialNumberDetailsActivity.class);
        // Request code 2 routes this screen's result through the suspend check in
        // onActivityResult.
        serialNumberDetails.putParcelableArrayListExtra(
                getString(R.string.associated_containers), rowList);
        serialNumberDetails.putExtra(getString(R.string.delivery_id), getDeliveryId());
        serialNumberDetails.putExtra(getString(R.string.delivery_number_key), getDeliveryNumber());
        ActivityNavigator.startActivityForResultNoRestore(serialNumberDetails, 2, this);
    }

    protected void openActiveDevices(View v, DeliveryCompletionResponse deliveryCompletionResponse) {
        // The device map is passed twice: raw, as a Bundle of string pairs, and as display rows
        // built with this device's identifier.
        Map<String, String> activeDevices = deliveryCompletionResponse.getDevices();
        String clientId = SharedPreferenceHelper.getDeviceIdentifier(getBaseContext());
        Bundle activeDeviceList = new Bundle();
        for (Map.Entry<String, String> entry : activeDevices.entrySet()) {
            activeDeviceList.putString(entry.getKey(), entry.getValue());
        }
        //convert the map to something we can use on the next activity
        ArrayList<ItemSelection> rowList = presenter
                .buildDeviceList(activeDevices, clientId);
        Intent activeDevices2 = new Intent(this,
                ShipActiveDevicesDetailsActivity.class);
        activeDevices2.putExtra(
                getString(R.string.som_ship_active_device_list), activeDeviceList);
        activeDevices2.putExtra(getString(R.string.active_devices), rowList);
        activeDevices2.putExtra(getString(R.string.delivery_id), getDeliveryId());
        activeDevices2.putExtra(getString(R.string.delivery_number_key), getDeliveryNumber());
        // Request code 4 makes the result show only a snackbar in onActivityResult.
        ActivityNavigator.startActivityForResultNoRestore(activeDevices2, 4, this);
    }

    protected void openActiveDevicesForCountUpdate(View v, DeliveryCountUpdateResponse deliveryCountUpdateResponse) {
        // Same as openActiveDevices, but with the devices from a count update response.
        Map<String, String> activeDevices = deliveryCountUpdateResponse.getDevices();
        String clientId = SharedPreferenceHelper.getDeviceIdentifier(getBaseContext());
        Bundle activeDeviceList = new Bundle();
        for (Map.Entry<String, String> entry : activeDevices.entrySet()) {
            activeDeviceList.putString(entry.getKey(), entry.getValue());
        }
        //convert the map to something we can use on the next activity
        ArrayList<ItemSelection> rowList = presenter
                .buildDeviceList(activeDevices, clientId);
        Intent activeDevices2 = new Intent(this,
                ShipActiveDevicesDetailsActivity.class);
        activeDevices2.putExtra(
                getString(R.string.som_ship_active_device_list), activeDeviceList);
        activeDevices2.putExtra(getString(R.string.active_devices), rowList);
        activeDevices2.putExtra(getString(R.string.delivery_id), getDeliveryId());
        activeDevices2.putExtra(getString(R.string.delivery_number_key), getDeliveryNumber());
        ActivityNavigator.startActivityForResultNoRestore(activeDevices2, 4, this);
    }

    @Override
    public CategoryType getCategoryType() {
        return CategoryType.SHIP;
    }

    @Override
    public String getScreenName() {
        return getString(R.string.ship_serial_number);
    }

    @Override
    protected SessionState getScreenState() {
        SessionState screenState = new SessionState();
        // The focus code is saved only when the serial number field has focus; setScreenState
        // restores the presenter's field id from it.
        if (serialNumberEdit.hasFocus()) {
            log.log(Level.INFO, "Saving focus on serial number edit field.");
            screenState.setCode(R.id.ship_serial_number_edit_text);
        }
        String text = serialNumberEdit.getText().toString();
        log.log(Level.INFO, "Saving serial number edit text: " + text);
        screenState
                .setAttribute(getString(R.string.shipping_sn_text_field),
                        text);
        // A count of zero is not saved, so on restore the field keeps the value it already has.
        if (containerCount > 0) {
            log.log(Level.INFO, "Saving child count of: " + containerCount);
            screenState
                    .setAttribute(getString(R.string.child_count_label), containerCount);
        }
        // All three fields are saved together, which setScreenState relies on when it sets lot and
        // expiry.
        if (lastScannedProduct != null) {
            log.log(Level.INFO, "Saving last scanned lsu of: " + lastScannedProduct.getProduct());
            screenState.setAttribute(getString(R.string.last_scanned_lsu_product), lastScannedProduct.getProduct());
            screenState.setAttribute(getString(R.string.last_scanned_lsu_lot), lastScannedProduct.getLot());
            screenState.setAttribute(getString(R.string.last_scanned_lsu_expiry), lastScannedProduct.getExpiry());
        }
        log.log(Level.INFO, "Saving skip confirm value: " + skipRemoveConfirm);
        screenState.setAttribute(getString(R.string.user_serial_remove_setting), skipRemoveConfirm);
        return screenState;
    }

    @Override
    protected void setScreenState(SessionState screenState) {
        String text = (String) screenState
                .getAttribute(getString(R.string.shipping_sn_text_field));
        // The saved text is skipped once after the SSCC replay, and the flag is cleared whether or
        // not it was used.
        if (text != null && !suppressTextRestore) {
            log.log(Level.INFO, "Restoring serial number text field: " + text);
            serialNumberEdit.setText(text);
            serialNumberEdit.setSelection(text.length());
        }
        suppressTextRestore = false;
        if (screenState.getCode() == R.id.ship_serial_number_edit_text) {
            log.log(Level.INFO, "Restoring focus to serial number edit field.");
            presenter.setFieldId(R.id.ship_serial_number_edit_text);
        }

        // The count is read back as a Double, not the int that was stored, so SessionState must
        // return numbers as Double. A missing or zero value leaves containerCount unchanged.
        Double containerCt = (Double) screenState
                .getAttribute(getString(R.string.child_count_label));
        if (containerCt != null && containerCt > 0) {
            containerCount = containerCt.intValue();
        }

        String lsuProduct = (String) screenState.getAttribute(getString(R.string.last_scanned_lsu_product));
        // A new lastScannedProduct is created only when the product attribute exists. The lot and
        // expiry steps below assume it, since getScreenState writes all three together.
        if (lsuProduct != null) {
            lastScannedProduct = new ProductLotExpiry();
            log.log(Level.INFO, "Restoring last scanned lsu product identifier.");
            lastScannedProduct.setProduct(lsuProduct);
        }

        String lsuLot = (String) screenState.getAttribute(getString(R.string.last_scanned_lsu_lot));
        if (lsuLot != null) {
            log.log(Level.INFO, "Restoring last scanned lsu lot.");
            lastScannedProduct.setLot(lsuLot);
        }

        String lsuExpiry = (String) screenState.getAttribute(getString(R.string.last_scanned_lsu_expiry));
        if (lsuExpiry != null) {
            log.log(Level.INFO, "Restoring last scanned lsu expiry.");
            lastScannedProduct.setExpiry(lsuExpiry);
        }

        Boolean skipSerialRemoval = (Boolean) screenState
                .getAttribute(getString(R.string.user_serial_remove_setting));
        // A missing attribute keeps the value startIdleTimeout read from the intent.
        if (skipSerialRemoval != null) {
            skipRemoveConfirm = skipSerialRemoval;
        }
    }

    public void setProduct(String productStr) {
        // An empty or null value clears the text and hides both the view and its row with GONE.
        // Any other value is shown. setLot, setExpiry and setQuantity follow the same rule for
        // their rows.
        TextView product = findViewById(R.id.ship_product);
        TableRow row = findViewById(R.id.ship_product_row);
        int visibility = View.GONE;
        if (StringUtils.isNotEmpty(productStr)) {
            product.setText(productStr);
            visibility = View.VISIBLE;
        } else {
            product.setText(getString(R.string.empty_string));
        }
        product.setVisibility(visibility);
        row.setVisibility(visibility);
    }

    public void setLot(String lotStr) {
        // Same show-or-hide rule as setProduct, for the lot row.
        TextView lot = findViewById(R.id.ship_lot);
        TableRow row = findViewById(R.id.ship_lot_row);
        int visibility = View.GONE;
        if (StringUtils.isNotEmpty(lotStr)) {
            lot.setText(lotStr);
            visibility = View.VISIBLE;
        } else {
            lot.setText(getString(R.string.empty_string));
        }
        lot.setVisibility(visibility);
        row.setVisibility(visibility);
    }

    public void setExpiry(String expiryStr) {
        // Same show-or-hide rule as setProduct, for the expiry row.
        TextView expiry = findViewById(R.id.ship_expiry);
        TableRow row = findViewById(R.id.ship_expiry_row);
        int visibility = View.GONE;
        if (StringUtils.isNotEmpty(expiryStr)) {
            expiry.setText(expiryStr);
            visibility = View.VISIBLE;
        } else {
            expiry.setText(getString(R.string.empty_string));
        }
        expiry.setVisibility(visibility);
        row.setVisibility(visibility);
    }

    public void setQuantity(String quanstr) {
        // Same show-or-hide rule; onCountChanged reads this view's text back when it computes the
        // next quantity.
        TextView quantity = findViewById(R.id.ship_quantity);
        TableRow row = findViewById(R.id.ship_quantity_row);
        int visibility = View.GONE;
        if (StringUtils.isNotEmpty(quanstr)) {
            quantity.setText(quanstr);
            visibility = View.VISIBLE;
        } else {
            quantity.setText(getString(R.string.empty_string));
        }
        quantity.setVisibility(visibility);
        row.setVisibility(visibility);
    }

    private AlertDialog buildTwoRadioPrompt(String confirmTitle, String confirmMessage) {
        View promptView = getLayoutInflater()
                .inflate(R.layout.alert_two_radio_prompt, null);
        bindTwoRadioPrompt(confirmTitle, confirmMessage, promptView);
        AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        adb.setView(promptView);
        // Kept in operatorDecidesDialog so operatorDecidesSubmit and operatorDecidesCancel can
        // dismiss it.
        operatorDecidesDialog = adb.create();
        return operatorDecidesDialog;
    }

    private DialogInterface.OnClickListener createPromptYesListener(final String confirmTitle,
                                                                    final DeliveryCompletionPromptState promptState) {
        // The ship flag is true for SHIP, equals shipSelected for OPERATOR_DECIDES and is false
        // for SAVE.
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogRecord presenterLog = LogEventHelper
                        .buildLogRecord(Level.INFO, getCategoryType(), ActionType.USER_PROMPT,
                                "User Selected Yes to " + confirmTitle, "");
                log.log(presenterLog);
                showProgressDialog();
                log.log(Level.INFO, "Sending ship Request");
                presenter
                        .updateCompletion(
                                promptState,
                                disableScanner(),
                                ShippingLevel.SHIP == shippingLevel
                                        || (ShippingLevel.OPERATOR_DECIDES == shippingLevel
                                        && shipSelected));
            }
        };
    }

    private void disableButton(Button disableButton) {
        // Besides disabling the button, swaps in the disabled background and grey text.
        disableButton.setEnabled(false);
        disableButton.setBackgroundResource(R.drawable.text_button_disabled);
        disableButton.setTextColor(ContextCompat.getColor(this, R.color.medium_gray));
    }

    private void bindTwoRadioPrompt(String confirmTitle, String confirmMessage, View promptView) {
        TextView title = promptView.findViewById(R.id.confirm_title);
        title.setText(confirmTitle);
        if (StringUtils.isNotEmpty(confirmMessage)) {
            TextView message = promptView.findViewById(R.id.confirm_message);
            message.setText(confirmMessage);
            message.setVisibility(View.VISIBLE);
        }
        RadioButton submitDelivery = promptView.findViewById(R.id.ship_delivery_radio);
        // Each radio writes shipSelected on click. The value is read when operatorDecidesSubmit
        // runs.
        submitDelivery.setOnClickListener(v -> shipSelected = true);
        String submitDeliveryText = getString(R.string.ship);
        SpannableStringBuilder builder = new SpannableStringBuilder(
                submitDeliveryText + getString(R.string.ship_save_delivery_radio_text));
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        // Bolds only the leading ship word. The span runs from 0 to the length of that string, so
        // the shared suffix stays normal.
        builder.setSpan(bss, 0, submitDeliveryText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        submitDelivery.setText(builder);
        RadioButton saveDelivery = promptView.findViewById(R.id.save_delivery_radio);
        saveDelivery.setOnClickListener(v -> shipSelected = false);
        String saveDeliveryText = getString(R.string.save);
        builder = new SpannableStringBuilder(
                saveDeliveryText + getString(R.string.ship_save_delivery_radio_text));
        bss = new StyleSpan(Typeface.BOLD);
        builder.setSpan(bss, 0, saveDeliveryText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        saveDelivery.setText(builder);
        boolean isShortShip = getIntent().getBooleanExtra(getString(R.string.short_ship), false);
        // && binds tighter than ||, so save is forced when auto-save is on and either the delivery
        // is not short-ship and not fulfilled, or no containers are scanned. For example,
        // auto-save with short-ship, quantity not met and 3 containers forces nothing.
        if ((autoSaveMode && !isShortShip) && !quantityFulfilled
                || (autoSaveMode && containerCount == 0)) {
            saveDelivery.setChecked(true);
            // callOnClick runs the listener, so shipSelected becomes false, matching the checked
            // radio; the ship radio is then locked and greyed.
            saveDelivery.callOnClick();
            submitDelivery.setClickable(false);
            submitDelivery.setTextColor(getColor(R.color.light_gray2));
        }
    }

    private void enableButton(Button enableButton) {
        enableButton.setEnabled(true);
        // Also makes the button visible, which disableButton never undoes.
        enableButton.setVisibility(View.VISIBLE);
        enableButton.setBackgroundResource(R.drawable.text_button_enabled_green);
        enableButton.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    private void updateShipButton(boolean deliveryComplete) {
        // quantityFulfilled always mirrors the last value passed here.
        quantityFulfilled = deliveryComplete;
        Button shipButton = findViewById(R.id.ship_button);
        boolean isShortShip = getIntent().getBooleanExtra(getString(R.string.short_ship), false);
        // A negative count skips both branches and disables the button.
        if (containerCount >= 0) {
            // For example, a complete delivery with 2 containers enables the button. With 0
            // containers it falls through to the save check.
            if ((deliveryComplete || isShortShip) && containerCount > 0) {
                enableButton(shipButton);
                return;
            }
            // saving is allowed without a complete delivery
            if ((serialNumbers != null || containerCount > 0)
                    && (shippingLevel.equals(ShippingLevel.OPERATOR_DECIDES)
                    || shippingLevel.equals(ShippingLevel.SAVE))) {
                autoSaveMode = true;
                enableButton(shipButton);
                return;
            }
        }
        disableButton(shipButton);
    }

    private void hideDetailButtons() {
        Button productDetails = findViewById(R.id.ship_product_details_button);
        // INVISIBLE keeps the buttons' space in the layout while also disabling them.
        productDetails.setVisibility(View.INVISIBLE);
        productDetails.setEnabled(false);
        Button snDetails = findViewById(R.id.ship_sn_details_button);
        snDetails.setVisibility(View.INVISIBLE);
        snDetails.setEnabled(false);
        Button pause = findViewById(R.id.pause_button);
        pause.setVisibility(View.INVISIBLE);
        pause.setEnabled(false);
    }

    private void showDetailButtons() {
        showProductDetailsButton();
        Button snDetails = findViewById(R.id.ship_sn_details_button);
        snDetails.setVisibility(View.VISIBLE);
        snDetails.setEnabled(true);
        Button pause = findViewById(R.id.pause_button);
        pause.setVisibility(View.VISIBLE);
        pause.setEnabled(true);
    }

    private void showProductDetailsButton() {
        Button productDetails = findViewById(R.id.ship_product_details_button);
        productDetails.setVisibility(View.VISIBLE);
        productDetails.setEnabled(true);
    }

    private void updateDetailButtons() {
        // With no containers, only product details may stay visible, and only when products are
        // verified.
        if (containerCount > 0) {
            showDetailButtons();
        } else {
            hideDetailButtons();
            Intent intent = getIntent();
            if (intent.getBooleanExtra(getString(R.string.verify_product), false)) {
                showProductDetailsButton();
            }
        }
    }

    private String formatShipPrompt(int confirmMessageStringId) {
        String confirmMessage = null;
        // SHIP uses the string id passed in, while SAVE and OPERATOR_DECIDES use fixed formats.
        // The delivery number fills each, and any other level returns null.
        switch (shippingLevel) {
            case SAVE:
                confirmMessage = String
                        .format(getString(R.string.save_prompt_msg_format), getDeliveryNumber());
                break;
            case SHIP:
                confirmMessage = String.format(getString(confirmMessageStringId), getDeliveryNumber());
                break;
            case OPERATOR_DECIDES:
                confirmMessage =
                        String.format(getString(R.string.save_submit_delivery_prompt_text), getDeliveryNumber());
                break;
        }
        return confirmMessage;
    }

    private void showDeliveryUpdatedPrompt(String confirmTitle) {
        // Resets containerCount to 0 and re-evaluates the quantity and buttons as for an empty
        // delivery before the prompt is shown.
        onCountChanged(0, 0, false);
        updateProductInfo(null);
        dismissProgressAndLoader();

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAlertSafely(messageDialog);
            }
        };
        // The prompt's only button dismisses messageDialog.
        messageDialog = showConfirmPrompt(confirmTitle, clickListener);
        presentDialog(messageDialog);
    }

    @Override
    public void onScanReset() {

        dismissProgressAndLoader();

        // The default title comes from the ship title format for the current level, with an empty
        // message.
        int promptKey = R.string.ship_prompt_title_format;
        String title = formatShipPrompt(R.string.ship_prompt_title_format);
        String confirmMessage = getString(R.string.empty_string);
        Intent intent = getIntent();
        // With product verification on and autoSaveMode off, the title becomes short-ship when
        // short-ship is allowed and the quantity is not met, and quantity-fulfilled otherwise.
        if (intent.getBooleanExtra(getString(R.string.verify_product), false) &&
                !autoSaveMode) {
            if (getIntent().getBooleanExtra(getString(R.string.short_ship), false) &&
                    !quantityFulfilled) {
                title = getString(R.string.short_ship_prompt_title);
                promptKey = R.string.short_ship_prompt_msg_format;
            } else {
                title = getString(R.string.qty_fulfilled_prompt_title);
            }
            // Only SHIP level uses promptKey, which is the short-ship message format or the
            // default title format. SAVE and OPERATOR_DECIDES ignore it.
            confirmMessage = formatShipPrompt(promptKey);
        }

        // OPERATOR_DECIDES gets the two-radio ship-or-save dialog. Other levels get a yes prompt
        // that sends COMPLETE_SHIPMENT_PROMPT.
        if (ShippingLevel.OPERATOR_DECIDES
                == shippingLevel) {
            presentDialog(buildTwoRadioPrompt(title, confirmMessage));
        } else {
            DialogInterface.OnClickListener clickListener =
                    createPromptYesListener(title,
                            DeliveryCompletionPromptState.COMPLETE_SHIPMENT_PROMPT);
            showConfirmWithLog(title, confirmMessage, clickListener);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_som_shipping_serial_number;
    }

    @Override
    public String getDeliveryId() {
        // Read from the launching intent each time; null if the extra was not supplied.
        return getIntent().getStringExtra(getString(R.string.delivery_id));
    }

    @Override
    public void clearInput() {
        // Clears the field by setting it to the empty_string resource.
        serialNumberEdit.setText(getString(R.string.empty_string));
    }

    @Override
    public String getDeliveryNumber() {
        // Read from the launching intent each time; refreshDeliveryInfo shows the same value in
        // the header.
        return getIntent().getStringExtra(getString(R.string.delivery_number_key));
    }
}
