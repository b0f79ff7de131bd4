/*
 * Drives the SEM shipping scan screen, where scanned or manually entered serial numbers go to the
 * presenter for decoding, and loaded containers or errors come back as callbacks that update
 * counters and product details. The delivery details and any container or error carried by the
 * launching intent are shown again in refreshDeliveryInfo. Success, failure and SSCC counters
 * build up through onContainerLoaded and showErrorMessage and go to the serial number list screen.
 * Serial detail loading pauses the presenter until onTagsFormatted builds the item selections and
 * opens that list. Creation order matters: created is true from onCreate until the first onResume,
 * and it decides whether intent-replayed results are counted.
 */
package com.bralario.shipping.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralario.core.AnalyticsModule;
import com.bralario.core.ItemSelection;
import com.bralario.core.data.SemContainerParcel;
import com.bralario.core.data.SitApplicationConfigurationParcel;
import com.bralario.core.helper.FirebaseAnalyticsHelper;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.Market;
import com.bralario.core.helper.SemHelper;
import com.bralario.core.helper.SerialNumberStatusHelper;
import com.bralario.core.helper.StringResHelper;
import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.ProductLotExpiry;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.SemSerialNumberListActivity;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfiguration;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.sem.SemContainer;
import com.bralario.iot.shared.messages.sem.SemSerialDetailResponse;
import com.bralario.iot.shared.messages.sem.SemSerialNumberDetail;
import com.bralario.iot.shared.messages.sem.SemSupplyType;
import com.bralario.iot.shared.messages.transaction.TransactionIdType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Screen for scanning serial numbers during SEM shipping.
 * */
public abstract class SemShippingSerialNumberActivity2 extends ShippingSerialNumberActivity
        implements BarcodeScanView {
    private static final Logger LOGGER = Logger.getLogger(SemShippingSerialNumberActivity2.class.getName());
    /**
     * Read from the launching intent; when empty, the transaction ID label is hidden instead of
     * filled.
     */
    private String transactionId;
    //the resource name of the selected transaction id type
    private String transactionIdTypeRes;
    //the resource name of the selected market
    private String marketName;
    //the resource name of the selected supply type
    private String supplyTypeName;
    /**
     * Set in each onResume from the configuration parcel in the intent, which must be present or
     * the unparcelling call fails.
     */
    protected SitApplicationConfiguration configuration;
    /**
     * Count of non-SSCC containers loaded while counting was enabled; shown in the success and
     * error snackbars and passed to the list screen.
     */
    private int successCount = 0;
    /**
     * Count of NMVS errors for scans where no SSCC was submitted; SSCC-submitted failures are
     * saved but never counted here.
     */
    private int failureCount = 0;
    /**
     * Count of containers loaded after an SSCC submission; these add to neither successCount nor
     * failureCount.
     */
    private int ssccCount = 0;
    /**
     * When true, the next loaded or failed container is saved as an SSCC submission; set by
     * onDialogDismissed and cleared by resetScanState.
     */
    private boolean ssccSubmitted;
    /**
     * Barcode of the container being scanned, saved as the failed tag on an NMVS error; set by
     * onSelectionChanged or the intent.
     */
    private String containerBarcode;
    /**
     * True only between onCreate and the first onResume, so a result replayed from the intent in
     * that window is counted and its error shown.
     */
    private boolean created;
    /**
     * Gates counting and saving in both result callbacks; follows created while the intent result
     * is replayed, then stays true.
     */
    private boolean countingEnabled;

    /**
     * Runs after every container load or error so a following scan starts with no container
     * barcode and no SSCC flag.
     */
    private void resetScanState() {
        containerBarcode = getString(R.string.empty_string);
        ssccSubmitted = false;
    }

    /**
     * Called from onTagsFormatted once the presenter has built the item selections; the three
     * counters go along so the list screen can show the totals, and request code 2 identifies its
     * result.
     */
    private void openSerialNumberDetails(ArrayList<ItemSelection> itemSelections) {
        dismissProgressAndLoader();
        Intent serialNumberListIntent = new Intent(this, SemSerialNumberListActivity.class);
        serialNumberListIntent
                .putExtra(getString(R.string.log_category), getString(
                        R.string.sem_shipping));
        serialNumberListIntent.putParcelableArrayListExtra(
                getString(R.string.associated_containers), itemSelections);
        serialNumberListIntent.putExtra(getString(R.string.delivery_number_key), getDeliveryNumber());
        serialNumberListIntent.putExtra(getString(R.string.failure_count_key), failureCount);
        serialNumberListIntent.putExtra(getString(R.string.success_count_key), successCount);
        serialNumberListIntent.putExtra(getString(R.string.sscc_count_key), ssccCount);
        ActivityNavigator.startActivityForResultNoRestore(serialNumberListIntent, 2, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_smartphone_sem_shipping_serial_number;
    }

    @Override
    public String getDeliveryId() {
        return getIntent().getStringExtra(getString(R.string.delivery_id));
    }

    @Override
    protected boolean isEnabled() {
        return enabled;
    }

    /**
     * Maps the stored market to its two-letter country code; marketName comes from the intent in
     * refreshDeliveryInfo.
     */
    @Override
    public String getScanHint() {
        return Market.fromCountryName(marketName).getAlpha2Code();
    }

    @Override
    protected void refreshDeliveryInfo() {
        super.refreshDeliveryInfo();

        //transaction Id
        transactionId = getIntent().getStringExtra(getString(R.string.transaction_id_key));
        // StringUtils.isNotEmpty treats both null and "" as empty, so either hides the label.
        if (StringUtils.isNotEmpty(transactionId)) {
            ((TextView) findViewById(R.id.transaction_id_value)).setText(transactionId);
        } else {
            findViewById(R.id.transaction_id_label).setVisibility(View.INVISIBLE);
        }

        //Market
        marketName = getIntent().getStringExtra(getString(R.string.market_key));
        String marketText = marketName;
        // A null market stays null in the text view instead of being resolved as a resource name;
        // the supply type below follows the same rule.
        if (marketName != null) {
            marketText = StringResHelper.getStringFromResourceName(this, marketName);
        }
        ((TextView) findViewById(R.id.ship_market_edit_text)).setText(marketText);

        //Supply Type
        supplyTypeName = getIntent().getStringExtra(getString(R.string.supply_type_key));
        String supplyTypeText = supplyTypeName;
        if (supplyTypeName != null) {
            supplyTypeText = StringResHelper
                    .getStringFromResourceName(this, supplyTypeName);
        }
        ((TextView) findViewById(R.id.ship_supply_type_edit_text)).setText(supplyTypeText);

        //Transaction ID Type
        transactionIdTypeRes = getIntent().getStringExtra(
                getString(R.string.transaction_id_type_key));
        String transactionIdTypeText = transactionIdTypeRes;
        // The placeholder "choose an option" value is shown as stored; any other value is resolved
        // from its resource name.
        if (!StringUtils
                .equals(transactionIdTypeRes, getString(R.string.choose_an_option))) {
            transactionIdTypeText = StringResHelper
                    .getStringFromResourceName(this, transactionIdTypeRes);
        }
        ((TextView) findViewById(R.id.ship_transaction_id_type_edit_text))
                .setText(transactionIdTypeText);

        containerBarcode = getIntent().getStringExtra(getString(R.string.container_id_barcode));
        // Results replayed below are counted only when created is true, so a later refresh does
        // not count the same intent result twice.
        countingEnabled = created;

        ssccSubmitted = getIntent().getBooleanExtra(getString(R.string.sscc_submitted_key), false);

        SemContainerParcel semContainerParcel = getIntent()
                .getParcelableExtra(getString(R.string.sem_container_key));
        String errorMessage = getIntent().getStringExtra(getString(R.string.error));

        // A container parcel takes precedence; an error is only looked at when no container was
        // passed.
        if (semContainerParcel != null) {
            onContainerLoaded(semContainerParcel.getContainer());
        } else if (errorMessage != null) {
            String errorCodeString = getIntent().getStringExtra(getString(R.string.error_code));
            ErrorResponseCode errorCode = ErrorResponseCode.UNKNOWN_ERROR;
            if (StringUtils.isNotEmpty(errorCodeString)) {
                // valueOf throws IllegalArgumentException if the string names no ErrorResponseCode
                // constant; an empty or missing code falls back to UNKNOWN_ERROR.
                errorCode = ErrorResponseCode.valueOf(errorCodeString);
            }
            // The error message is shown only during the creation window; otherwise the replayed
            // error is dropped silently.
            if (created) {
                showErrorMessage(errorCode, errorMessage);
            }
        }

        // From here on every live scan result is counted, whatever the value of created.
        countingEnabled = true;
    }

    @Override
    protected void updateShipButtonText() {
        //no additional text should show on the Ship Button
    }

    @Override
    protected void showManageContainersIcon() {
        //do not show Manage Containers icon by default
    }

    @Override
    protected void onTagsFormatted(Context context, Intent intent) {
        // The tag list extra is the map built by TagFormatHelper for the serial numbers passed in
        // onSerialDetailLoaded.
        Map tagsFormatted = (Map) intent
                .getSerializableExtra(context.getString(R.string.tag_list));
        ArrayList<ItemSelection> itemSelections = presenter
                .buildSemSerialList(tagsFormatted);
        // Unpauses the presenter paused in onSerialDetailLoaded, now that the selections are
        // built.
        presenter.setPaused(false);
        openSerialNumberDetails(itemSelections);
    }

    @Override
    public void onContainerLoaded(SemContainer container) {
        dismissProgressAndLoader();
        serialNumberEdit.setText(container.getFormattedTag());
        // The log action reflects whether the serial number came from a scan (enabled) or from
        // manual typing.
        ActionType action = isEnabled() ? ActionType.SERIAL_NUMBER_INPUT_SCAN
                : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
        LOGGER.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                action, "Successfully Input Serial Number",
                serialNumberEdit.getText().toString()));

        ProductLotExpiry productLotExpiry = SerialNumberStatusHelper
                .getProductInformation(this, container.getContainerProducts(), null);
        // Product, lot, expiry and state are only updated when product information could be
        // derived from the container's products; otherwise the previous values stay on screen.
        if (productLotExpiry != null) {
            showDeliveryUpdatedPrompt(container.getState());
            setProduct(productLotExpiry.getProduct());
            setLot(productLotExpiry.getLot());
            setExpiry(productLotExpiry.getExpiry());
            updateProductInfo(productLotExpiry);
        }

        // Example: with successCount 3 and failureCount 1, a non-SSCC container makes successCount
        // 4 and the snackbar shows 4 and 1; with ssccSubmitted set, ssccCount goes up instead and
        // successCount stays 3.
        if (countingEnabled) {
            presenter.saveTag(container.getContainerIdentifier(), true, ssccSubmitted);
            if (!ssccSubmitted) {
                successCount++;
                SemHelper.displaySemSuccessSnackbar(successCount, failureCount, this);
            } else {
                ssccCount++;
                showSuccessSnackbar((CharSequence) getString(R.string.sscc_submitted));
            }
        }
        resetScanState();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onConfigurationLoaded(SitApplicationConfiguration configuration) {
        LOGGER.log(Level.INFO, "Received new configuration");
        // Returns the new configuration with an empty result message to the caller as RESULT_OK,
        // then finishes without saving state.
        getIntent().putExtra(getString(R.string.result_message),
                getString(R.string.empty_string));
        getIntent().putExtra(getString(R.string.configuration),
                new SitApplicationConfigurationParcel(configuration));
        setResult(Activity.RESULT_OK, getIntent());
        updateShipButton(true);
        ActivityNavigator.finishNoStateSave(this);
    }

    @Override
    public void onSerialDetailLoaded(SemSerialDetailResponse responseBody) {
        LOGGER.log(Level.INFO, "Received SEM Serial Number Details Response");
        // The presenter stays paused until `onTagsFormatted` has built the item selections. The
        // tags are formatted from the child serial numbers in response order.
        presenter.setPaused(true);
        presenter.clearSerialNumbers();
        // Clearing first keeps details from an earlier request from mixing with these children.
        presenter.setSerialNumberDetails(responseBody.getChildren());
        List<String> tags = new ArrayList<>();
        for (SemSerialNumberDetail detail : responseBody.getChildren()) {
            tags.add(detail.getSerialNumber());
        }
        // A new helper per request; the formatted result returns through onTagsFormatted.
        tagFormatHelper = new TagFormatHelper(this, true);
        tagFormatHelper.formatTags(tags, null);
    }

    @Override
    public void onBarcodeScanned(String data, BarcodeSymbology barcodeSymbology) {
        // The false flag marks a hardware scan; the manual-entry receiver sends true.
        FirebaseAnalyticsHelper.sendSemSerialNumberEvent(this, AnalyticsModule.SEM_SHIP, false);
        presenter.setFieldId(R.id.ship_serial_number_edit_text);
        presenter.decode(data, barcodeSymbology,
                R.id.ship_serial_number_edit_text);
    }

    @Override
    public void showErrorMessage(ErrorResponseCode errorCode, String errorMessage) {
        super.showErrorMessage(errorCode, errorMessage);
        // Hides product details left over from the previous scan so they are not read as belonging
        // to the failed one.
        findViewById(R.id.ship_product_info).setVisibility(View.INVISIBLE);

        // Only NMVS errors save the scanned container as a failed tag, and only while counting is
        // enabled; other error codes just show the message.
        if (SemHelper.isNmvsError(errorCode) && countingEnabled) {
            presenter.saveTag(containerBarcode, false, ssccSubmitted);
            if (!ssccSubmitted) {
                failureCount++;
                SemHelper.displaySemErrorSnackbar(successCount, failureCount, this);
            }
        }
        resetScanState();
    }

    public void doneClicked(View view) {
        showProgressDialog();
        LogRecord log = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                ActionType.DONE_SELECTED, "Done Button Clicked.", "");
        LOGGER.log(log);
        // Styles the serial number input before the presenter saves delivery details with the
        // displayed delivery number and supply type text.
        styleTextInputLayout((TextInputLayout) findViewById(R.id.ship_serial_number_input));

        TextView deliveryNumberText = (TextView) findViewById(R.id.delivery_number_value);
        TextView supplyTypeEditText = (TextView) findViewById(R.id.ship_supply_type_edit_text);
        presenter.saveDeliveryDetails(getDeliveryId(), deliveryNumberText.getText().toString(),
                supplyTypeEditText.getText().toString());
    }

    //override this method as needed by SEM Child classes
    protected void updateShipButton(boolean enable) {
    }

    @Override
    public String getScreenName() {
        return getString(R.string.sem_ship_serial_number_screen);
    }

    @Override
    public void onSelectionChanged(String containerId) {
        containerBarcode = containerId;
    }

    /**
     * Overrides the default action so onBackPressed does nothing, and the app stays on this page.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOGGER.log(Level.INFO, "Sem Shipping screen for serial number scan " +
                "is being created");
        super.onCreate(savedInstanceState);
        // Keeps the ship button disabled until a new configuration arrives in
        // onConfigurationLoaded.
        updateShipButton(false);
        created = true;
        // enabled records whether input came from scanning; onContainerLoaded uses it to choose
        // the log action.
        enabled = getIntent().getBooleanExtra(getString(R.string.is_scanned), false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so manual-entry broadcasts are only handled
        // while this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(scanReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SitApplicationConfigurationParcel configurationParcel = getIntent()
                .getParcelableExtra(getString(R.string.configuration));
        configuration = configurationParcel.getConfiguration();
        // Ends the creation window, so later replays from refreshDeliveryInfo do not count
        // results.
        created = false;
        LocalBroadcastManager.getInstance(this).registerReceiver(scanReceiver,
                new IntentFilter(getString(
                        R.string.sem_manual_entry_broadcast)));

    }

    /**
     * Handles manual-entry broadcasts: the entered barcode is shown in the serial number field and
     * decoded with no symbology, the same path as a hardware scan.
     */
    BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            FirebaseAnalyticsHelper.sendSemSerialNumberEvent(context,
                    AnalyticsModule.SEM_SHIP, true);
            final String result = intent.getStringExtra(getString(R.string.barcode));
            serialNumberEdit.setText(result);
            presenter.setFieldId(R.id.ship_serial_number_edit_text);
            presenter.decode(result, BarcodeSymbology.NONE,
                    R.id.ship_serial_number_edit_text);
        }
    };

    @Override
    public String getSerialNumber() {
        // Returns the displayed transaction ID text, which is empty when the intent carried none.
        TextView transactionIdValue = (TextView) findViewById(R.id.transaction_id_value);
        return transactionIdValue.getText().toString();
    }

    @Override
    public void serialNumberDetailsClicked(View view) {
        LogRecord log = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                ActionType.SERIAL_NUMBER_DETAILS, "Serial Number Details Selected ", "");
        LOGGER.log(log);
        showProgressDialog();
        // The progress dialog stays up until the details come back, after which
        // openSerialNumberDetails dismisses it.
        presenter.loadSemSerialDetails();
    }

    @Override
    public TransactionIdType getTransactionIdType() {
        // Looks up the type by the resource name stored in refreshDeliveryInfo.
        return TransactionIdType.getByStringResName(transactionIdTypeRes);
    }

    public void showDeliveryUpdatedPrompt(String state) {
        TableRow stateRow = (TableRow) findViewById(R.id.ship_state_row);

        // After an SSCC submission the state row is hidden instead of showing the container state.
        if (ssccSubmitted) {
            stateRow.setVisibility(View.GONE);
        } else {
            stateRow.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.ship_state)).setText(state);
        }
    }

    @Override
    public void onDialogDismissed() {
        // Marks the next container result as an SSCC submission until resetScanState clears it.
        ssccSubmitted = true;
    }

    @Override
    public String getLabel() {
       // Converts the stored supply type resource name to its SemSupplyType constant name.
       return SemSupplyType.fromStringResName(supplyTypeName).name();
    }
}
