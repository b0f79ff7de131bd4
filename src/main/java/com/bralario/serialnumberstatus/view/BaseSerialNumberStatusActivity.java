/*
 * Runs a serial-number status screen. The user scans or types a container identifier into the
 * serial number field and may add a transaction id. Market, transaction id type and verification
 * reason come from dropdowns whose choices arrive as local broadcasts. The presenter decodes each
 * entry and returns either onMessageReceived, which fills the detail rows and locks the form
 * through runLocked, or onErrorResponseWithDetail, which picks the field to mark by focus. The
 * handlers share success, failure and SSCC counters, per-field scanned flags, ssccMode and the
 * pending barcode. startIdleTimeout must bind transactionIdEditText, the drug-code map and the
 * default label colours before the handlers that use them run.
 */
package com.bralario.serialnumberstatus.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralario.core.AnalyticsModule;
import com.bralario.core.SessionState;
import com.bralario.core.ItemSelection;
import com.bralario.core.data.SemContainerParcel;
import com.bralario.core.data.SitApplicationConfigurationParcel;
import com.bralario.core.helper.ApplicationConfigurationHelper;
import com.bralario.core.helper.FirebaseAnalyticsHelper;
import com.bralario.core.helper.InlineSubmitTextInputWatcher;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.Market;
import com.bralario.core.helper.SemHelper;
import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.helper.VerificationReason;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.CategoryType;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.TagFormat;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.SemSerialNumberListActivity;
import com.bralario.core.view.SpinnerController;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfiguration;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.masterdata.DrugCode;
import com.bralario.iot.shared.messages.sem.SemContainer;
import com.bralario.iot.shared.messages.sem.SemSerialDetailResponse;
import com.bralario.iot.shared.messages.sem.SemSerialNumberDetail;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.iot.shared.messages.transaction.TransactionIdType;
import com.bralario.serialnumberstatus.presenter.SerialNumberStatusPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * The Base Class for Serial Number Status
 */
public abstract class BaseSerialNumberStatusActivity extends BaseSerialNumberStatusActivity2 implements
        SemSerialNumberStatusView {
    private static final Logger logger = Logger.getLogger(
            BaseSerialNumberStatusActivity.class.getName());

    /**
     * Country name of the selected market as broadcast by the market dropdown; getSerialNumber
     * turns it into an alpha-2 code.
     */
    protected String marketCountry;
    protected SpinnerController marketDropdown;
    protected SpinnerController transactionTypeDropdown;
    protected String transactionIdType;

    /**
     * Receives the formatted child tag list that showDetails asked TagFormatHelper to produce,
     * then hands it to onTagListReceived.
     */
    protected BroadcastReceiver finishedFormattingReceiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onTagListReceived(context, intent);
        }
    };

    /**
     * successCount, failureCount and ssccCount are zeroed by resetCounts, shown in snackbars, and
     * passed as extras to the serial number list screen.
     */
    private int successCount;
    private int failureCount;
    private int ssccCount;
    /**
     * transactionIdScanned and serialNumberScanned are written by setEnabled for whichever field
     * has focus, and isEnabled reads them back to choose between SCAN and MANUAL action types in
     * the logs.
     */
    private boolean transactionIdScanned = false;
    private boolean serialNumberScanned = false;
    /**
     * False only while registerReceivers replays a stored container, so the replayed result does
     * not add to successCount.
     */
    private boolean countingSuccess = true;
    /**
     * Toggled by the possession radio buttons set up in onCreate and returned by isSubmitAllowed.
     */
    private boolean possession = true;
    /**
     * Each dropdown receiver reads the chosen item from the extra keyed by the
     * dropdown_selected_item string.
     */
    BroadcastReceiver marketReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onMarketSelected(
                    intent.getStringExtra(getString(R.string.dropdown_selected_item)));
        }

    };
    /**
     * True from onCreate until the first onDataRefresh, so the first refresh leaves the form as it
     * is instead of resetting it.
     */
    boolean initialLoad;
    /**
     * A manually entered value arrives under the barcode extra and is submitted with symbology
     * NONE, as no scanner produced it.
     */
    BroadcastReceiver manualEntryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String tagValue = intent.getStringExtra(getString(R.string.barcode));
            submitSerialNumber(
                    tagValue, BarcodeSymbology.NONE);
        }
    };
    BroadcastReceiver transactionTypeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onTransactionTypeSelected(
                    intent.getStringExtra(getString(
                            R.string.dropdown_selected_item)));
        }
    };
    BroadcastReceiver verificationReasonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onVerificationReasonSelected(intent.getStringExtra(
                    getString(R.string.dropdown_selected_item)));
        }
    };
    /**
     * Holds the DSCSA value of the chosen reason, not the dropdown text. It stays null until
     * onVerificationReasonSelected runs.
     */
    protected String verificationReason;
    protected SpinnerController verificationReasonDropdown;
    protected EditText transactionIdEditText;
    /**
     * Maps each of the five drug code types to its value view and table row. initDrugCodeViews
     * rebuilds it whenever startIdleTimeout runs.
     */
    protected Map<DrugCode.DrugCodeType, DrugCodeViews> drugCodeViews;
    /**
     * Taken from the launch intent by clearSerialNumber and replaced by onConfigurationUpdated.
     * setupDropdowns reads it, so it must be set before the dropdowns are built.
     */
    protected SitApplicationConfiguration configuration;
    /**
     * Tag id of the last decoded transaction tag. It is returned by getSerialNumberText, sent with
     * startStatusCheck and checked by canSubmitTransactionId.
     */
    protected String transactionId;
    /**
     * Formatted id of the most recent decoded tag, used only as the detail in log records.
     * clearInputs empties it.
     */
    private String formattedTagId;
    /**
     * Container barcode kept after a decode so that handleTransactionTag can re-run its query once
     * a transaction id is entered. PPN-format tags keep the raw barcode and other formats keep the
     * tag id.
     */
    private String scannedBarcode;
    /**
     * May be null; getBarcodeSymbology reports null as UNKNOWN.
     */
    private BarcodeSymbology barcodeSymbology;
    /**
     * Set by onScanEnd and cleared at the end of runLocked. While true, results count as SSCC
     * submissions, the scan status banner is hidden, and failures are not counted.
     */
    private boolean ssccMode;
    /**
     * Bulk event id of the last received container. startIdleTimeout empties it; it is returned as
     * the tag prefix and sent to startStatusCheck.
     */
    private String bulkEventId;
    /**
     * Captured in startIdleTimeout so that clearInputError can undo the red colour set by
     * showTransactionTypeError.
     */
    private ColorStateList defaultLabelColors;

    /**
     * Marks the transaction type input with the message and no error code, and turns its label red
     * until clearInputError restores the saved colours.
     */
    private void showTransactionTypeError(String errorMessage) {
        showInputError(
                null, errorMessage,
                findViewById(R.id.sns_transaction_type_input));
        TextView transactionType = findViewById(R.id.sns_transaction_type_label);
        transactionType.setTextColor(ContextCompat.getColor(this, R.color.red));
    }

    /**
     * For each drug code, looks up its views by type, writes the value and shows the row.
     * clearPackagingLevel hides these rows again.
     */
    private void updateProductButtons(List<DrugCode> drugCodes) {
        for (DrugCode code : drugCodes) {
            DrugCodeViews productRow = drugCodeViews.get(code.getType());
            TextView productValue = findViewById(productRow.getViewId());
            TableRow row = findViewById(productRow.getRowId());
            productValue.setText(code.getValue());
            row.setVisibility(View.VISIBLE);
        }
    }

    private void showSemErrorSnackbar() {
        SemHelper.displaySemErrorSnackbar(successCount, failureCount, this);
    }

    /**
     * Shows only the fields the container carries. A negative child count, or an empty production
     * date or potency, leaves that row hidden as clearPackagingLevel left it. The production date
     * goes through showParentContainer, which formats it with the presenter.
     */
    private void displayContainer(SemContainer container) {
        this.showState(container.getState());
        if (container.getChildCount() >= 0) {
            this.showChildCount(container.getChildCount());
        }
        if (StringUtils.isNotEmpty(container.getProductionDate())) {
            this.showParentContainer(container.getProductionDate());
        }
        if (StringUtils.isNotEmpty(container.getActivePotency())) {
            this.showActivePotency(container.getActivePotency());
        }
        if (container.getDrugCodeList() != null
                && container.getDrugCodeList().size() > 0) {
            updateProductButtons(container.getDrugCodeList());
        }
    }

    /**
     * Passes the counters and row data to the list screen with request code 2. The loader is
     * dismissed first because showDetails started formatting behind it.
     */
    private void openSerialNumberList(ArrayList<ItemSelection> serialNumberRowData) {
        dismissProgressAndLoader();
        Intent serialNumberListIntent = new Intent(this, SemSerialNumberListActivity.class);
        serialNumberListIntent.putExtra(getString(R.string.log_category), getString(
                R.string.sem_serial_number_status));
        serialNumberListIntent.putParcelableArrayListExtra(
                getString(R.string.associated_containers), serialNumberRowData);
        serialNumberListIntent.putExtra(getString(R.string.failure_count_key), failureCount);
        serialNumberListIntent.putExtra(getString(R.string.success_count_key), successCount);
        serialNumberListIntent.putExtra(getString(R.string.sscc_count_key), ssccCount);
        ActivityNavigator.startActivityForResultNoRestore(serialNumberListIntent,
                2, this);

    }

    private BarcodeSymbology getBarcodeSymbology() {
        return barcodeSymbology == null ? BarcodeSymbology.UNKNOWN : barcodeSymbology;
    }

    /**
     * Shows the contact section when either value is present, and within it only the rows whose
     * value is non-empty. For example, an email with no telephone shows just the email row.
     */
    private void showContactInfo(SemContainer container) {
        if (StringUtils.isNotEmpty(container.getEmail())
                || StringUtils.isNotEmpty(container.getTelephone())) {
            findViewById(R.id.sns_contact_information_table).setVisibility(View.VISIBLE);
            findViewById(R.id.sns_contact_info_label).setVisibility(View.VISIBLE);
            findViewById(R.id.sns_contact_info_line).setVisibility(View.VISIBLE);

            if (StringUtils.isNotEmpty(container.getTelephone())) {
                findViewById(R.id.sns_telephone_row).setVisibility(View.VISIBLE);
                TextView telephoneText = findViewById(R.id.sns_telephone_value);
                telephoneText.setText(container.getTelephone());
            }

            if (StringUtils.isNotEmpty(container.getEmail())) {
                findViewById(R.id.sns_email_row).setVisibility(View.VISIBLE);
                TextView emailText = findViewById(R.id.sns_email_value);
                emailText.setText(container.getEmail());
            }
        }
    }

    /**
     * Swaps the menu button for the details and done buttons only while the menu is visible, so
     * repeated locks after the first one change nothing.
     */
    private void showDetailsButtons() {
        if (this.findViewById(R.id.menu_button).getVisibility() == View.VISIBLE) {
            setMenuButtonVisibility(View.INVISIBLE);
            setDetailButtonsVisibility(View.VISIBLE);
        }
    }

    /**
     * In SSCC mode the verified/invalid banner is hidden instead of shown.
     */
    private void showScanStatus(boolean passed) {
        if (!this.isParentSelectable()) {
            this.findViewById(R.id.sns_scan_status_layout).setVisibility(View.VISIBLE);
            TextView tv = this.findViewById(R.id.sns_scan_status_text);
            tv.setText(this.getString(
                    passed ? R.string.verified_product : R.string.invalid_product));
            ImageView iv = this.findViewById(R.id.sns_scan_status_icon);
            iv.setBackground(this.getDrawable(
                    passed ? R.drawable.success_check_mark : R.drawable.error_x_mark));
        } else {
            this.findViewById(R.id.sns_scan_status_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds all three dropdowns. Market defaults to the company location country and is
     * disabled when the configuration restricts it or the form is locked (menu hidden). The
     * transaction type always starts disabled until a transaction id is decoded. The verification
     * reason defaults to the saleable-return value and is enabled only while the menu is visible.
     */
    private void setupDropdowns() {
        marketDropdown = new SpinnerController(
                Market.getFullMarketList(),
                R.id.sns_market_dropdown,
                R.id.sns_market_label,
                getString(R.string.market_label),
                getString(R.string.market_broadcast),
                this,
                ApplicationConfigurationHelper.getCompanyLocation().getLocationCountry(), true);
        if (configuration.isRestrictMarketSelection()
                || this.findViewById(R.id.menu_button).getVisibility() != View.VISIBLE) {
            marketDropdown.setEnabled(false);
        } else {
            marketDropdown.setEnabled(true);
        }

        transactionTypeDropdown = new SpinnerController(
                TransactionIdType.getSemTransactionIdTypeList(),
                R.id.sns_transaction_type_dropdown,
                R.id.sns_transaction_type_label,
                getString(R.string.choose_an_option),
                getString(R.string.transaction_id_type_broadcast),
                this);
        transactionTypeDropdown.setEnabled(false);

        verificationReasonDropdown = new SpinnerController(
                VerificationReason.getVerificationReasons(),
                R.id.sns_verification_reason_dropdown,
                R.id.sns_verification_reason_label,
                getString(R.string.verification_reason_label),
                getString(R.string.verification_reason_broadcast),
                this,
                VerificationReason.DSCSA_SALEABLE_RETURN.getDscsaValue(),
                true);
        if (this.findViewById(R.id.menu_button).getVisibility() == View.VISIBLE) {
            verificationReasonDropdown.setEnabled(true);
        }
    }

    private void showChildCount(int childCount) {
        TextView labelValue = findViewById(R.id.sns_child_count);
        labelValue.setText(Integer.toString(childCount));
        findViewById(R.id.sns_child_count_row).setVisibility(View.VISIBLE);
    }

    @Override
    public CategoryType getCategoryType() {
        return CategoryType.SERIAL_NUMBER_VERIFICATION;
    }

    private void clearInputs() {
        setScannedBarcode(getString(R.string.empty_string));
        setBarcodeSymbology(null);
        formattedTagId = getString(R.string.empty_string);
    }

    private void setDetailButtonsVisibility(int v) {
        this.findViewById(R.id.sn_details_button).setVisibility(v);
        this.findViewById(R.id.done_button).setVisibility(v);
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    private void resetCounts() {
        successCount = 0;
        failureCount = 0;
        ssccCount = 0;

    }

    /**
     * Returns the alpha-2 code of the selected market, not a serial number. It throws
     * IllegalArgumentException when Market.fromCountryName finds no market for marketCountry, and
     * onMarketSelected calls it while logging.
     */
    @Override
    public String getSerialNumber() {
        Market market = Market.fromCountryName(marketCountry);
        if (market == null) {
            throw new IllegalArgumentException("Invalid market value: " + marketCountry);
        }
        return market.getAlpha2Code();
    }

    /**
     * Reports whether the focused input was filled by a scan. With neither text field focused it
     * returns false, so callers log the entry as manual.
     */
    @Override
    protected boolean isEnabled() {
        if (transactionIdEditText.hasFocus()) {
            return transactionIdScanned;
        } else if (serialNumberField.hasFocus()) {
            return serialNumberScanned;
        }
        return false;
    }

    /**
     * Ties the enabled state to visibility so a hidden menu button cannot be triggered.
     */
    private void setMenuButtonVisibility(int v) {
        ImageButton menuButton = findViewById(R.id.menu_button);
        menuButton.setVisibility(v);
        menuButton.setEnabled(v == View.VISIBLE);
    }

    private void resetDropdowns() {
        transactionTypeDropdown.reset();
        marketDropdown.reset();
        verificationReasonDropdown.reset();
    }

    @Override
    public boolean isParentSelectable() {
        return ssccMode;
    }

    /**
     * Dismisses the loader and clears the detail rows. Except on the first call, it also undoes
     * what runLocked did: buttons back to menu mode, dropdowns rebuilt after reset, possession and
     * transaction inputs re-enabled and emptied, banner hidden, and counters zeroed.
     */
    @Override
    public void onDataRefresh() {
        dismissProgressAndLoader();
        clearPackagingLevel();
        // check initial load so that screen is not reset the first time entering
        // the SNS activity
        if (!initialLoad) {
            setDetailButtonsVisibility(View.GONE);
            setMenuButtonVisibility(View.VISIBLE);
            resetDropdowns();
            setupDropdowns();
            final RadioButton possesionTrue = findViewById(R.id.sns_possession_true);
            final RadioButton possesionFalse = findViewById(R.id.sns_possession_false);
            possesionTrue.setEnabled(true);
            possesionFalse.setEnabled(true);
            startIdleTimeout();
            transactionIdEditText.setEnabled(true);
            transactionIdEditText.setText(getString(R.string.empty_string));
            serialNumberField.setText(getString(R.string.empty_string));
            this.findViewById(R.id.sns_scan_status_layout).setVisibility(View.GONE);
            findViewById(R.id.sns_transaction_id_submit_button).setVisibility(View.VISIBLE);
            resetCounts();
        }
        // Cleared after the check so that every later refresh resets the form.
        initialLoad = false;
        serialNumberField.requestFocus();
    }

    @Override
    public boolean isSubmitAllowed() {
        return possession;
    }

    /**
     * Captures the focused field and the non-empty inputs; setScreenState reads them back.
     */
    @Override
    protected SessionState getScreenState() {
        SessionState state = new SessionState();
        saveFocus(state);
        saveInputState(state);
        return state;
    }

    @Override
    public String getDefaultVerificationReason() {
        return verificationReason;
    }

    /**
     * Re-initialises per-session state and binds the views that later handlers dereference.
     * transactionIdEditText, drugCodeViews and defaultLabelColors are null until this runs.
     */
    @Override
    protected void startIdleTimeout() {
        bulkEventId = getString(R.string.empty_string);
        resetCounts();
        transactionIdEditText = findViewById(R.id.sns_transaction_id_edit_text);
        transactionIdEditText.setOnFocusChangeListener(focusChangeListener);
        transactionIdEditText.addTextChangedListener(
                new InlineSubmitTextInputWatcher(
                        (ImageButton) findViewById(
                                R.id.sns_transaction_id_submit_button)));
        initDrugCodeViews();

        TextView transactionType = findViewById(R.id.sns_transaction_type_label);
        defaultLabelColors = transactionType.getTextColors();
        serialNumberField.requestFocus();

    }

    /**
     * Restyles all three inputs and restores the transaction type label colour captured by
     * startIdleTimeout.
     */
    @Override
    protected void clearInputError() {
        styleTextInputLayout(findViewById(R.id.sns_transaction_id_input));
        styleTextInputLayout(findViewById(R.id.sns_transaction_type_input));
        styleTextInputLayout(findViewById(R.id.serial_number_input));
        TextView transactionType = findViewById(R.id.sns_transaction_type_label);
        transactionType.setTextColor(defaultLabelColors);
    }

    /**
     * Loads the configuration first because setupDropdowns reads it, then listens for the five
     * local broadcasts that onPause unregisters.
     */
    @Override
    protected void registerReceivers() {
        clearSerialNumber();
        setupDropdowns();
        LocalBroadcastManager.getInstance(this).registerReceiver(marketReceiver,
                new IntentFilter(getString(R.string.market_broadcast)));
        LocalBroadcastManager.getInstance(this).registerReceiver(transactionTypeReceiver,
                new IntentFilter(getString(R.string.transaction_id_type_broadcast)));
        LocalBroadcastManager.getInstance(this).registerReceiver(manualEntryReceiver,
                new IntentFilter(getString(R.string.sem_manual_entry_broadcast)));
        LocalBroadcastManager.getInstance(this).registerReceiver(finishedFormattingReceiver2,
                new IntentFilter(getString(R.string.finished_formatting_tags)));
        LocalBroadcastManager.getInstance(this).registerReceiver(verificationReasonReceiver,
                new IntentFilter(getString(R.string.verification_reason_broadcast)));

        // A container stored in the intent by onMessageReceived is replayed here. countingSuccess
        // is lowered around the replay so recordSuccess does not count it as a new success.
        SemContainerParcel receivedContainer = getIntent().getParcelableExtra(
                getString(R.string.container));
        if (receivedContainer != null) {
            serialNumberScanned = getIntent()
                    .getBooleanExtra(getString(R.string.scanned_container), false);
            presenter.setSomContainer(receivedContainer.getContainer());
            countingSuccess = false;
            onMessageReceived((Message) receivedContainer.getContainer());
            countingSuccess = true;
        }
    }

    /**
     * Removes the stored container extra so registerReceivers will not replay it, then hides and
     * blanks every detail row, drug code row and contact field.
     */
    protected void clearPackagingLevel() {
        getIntent().removeExtra(getString(R.string.container));
        findViewById(R.id.sns_state_row).setVisibility(View.GONE);
        TextView state = findViewById(R.id.sns_state);
        state.setText(getString(R.string.empty_string));
        findViewById(R.id.sns_product_row).setVisibility(View.GONE);
        TextView productValue = findViewById(R.id.sns_product);
        productValue.setText(getString(R.string.empty_string));
        findViewById(R.id.sns_lot_row).setVisibility(View.GONE);
        TextView lotValue = findViewById(R.id.sns_lot);
        lotValue.setText(getString(R.string.empty_string));
        findViewById(R.id.sns_expiry_row).setVisibility(View.GONE);
        TextView expiryValue = findViewById(R.id.sns_expiry);
        expiryValue.setText(getString(R.string.empty_string));
        findViewById(R.id.sns_child_count_row).setVisibility(View.GONE);
        TextView childCount = findViewById(R.id.sns_child_count);
        childCount.setText(getString(R.string.empty_string));
        findViewById(R.id.sns_production_date_row).setVisibility(View.GONE);
        TextView productionDate = findViewById(R.id.sns_production_date);
        productionDate.setText(getString(R.string.empty_string));
        findViewById(R.id.sns_active_potency_row).setVisibility(View.GONE);
        TextView potency = findViewById(R.id.sns_active_potency);
        potency.setText(getString(R.string.empty_string));

        findViewById(R.id.sns_drugcode_brazil_row).setVisibility(View.GONE);
        TextView brazilDrn = findViewById(R.id.sns_brazil_drn);
        brazilDrn.setText(getString(R.string.empty_string));

        findViewById(R.id.sns_drugcode_france_row).setVisibility(View.GONE);
        TextView franceCip = findViewById(R.id.sns_france_cip);
        franceCip.setText(getString(R.string.empty_string));

        findViewById(R.id.sns_drugcode_germany_row).setVisibility(View.GONE);
        TextView germanyPzn = findViewById(R.id.sns_germany_pzn);
        germanyPzn.setText(getString(R.string.empty_string));

        findViewById(R.id.sns_drugcode_portugal_row).setVisibility(View.GONE);
        TextView portugalAim = findViewById(R.id.sns_portugal_aim);
        portugalAim.setText(getString(R.string.empty_string));

        findViewById(R.id.sns_drugcode_spain_row).setVisibility(View.GONE);
        TextView spainCn = findViewById(R.id.sns_spain_cn);
        spainCn.setText(getString(R.string.empty_string));

        findViewById(R.id.sns_contact_info_line).setVisibility(View.GONE);
        findViewById(R.id.sns_contact_info_label).setVisibility(View.GONE);
        findViewById(R.id.sns_contact_information_table).setVisibility(View.GONE);
        TextView email = findViewById(R.id.sns_email_value);
        email.setText(getString(R.string.empty_string));
        TextView telephone = findViewById(R.id.sns_telephone_value);
        telephone.setText(getString(R.string.empty_string));
    }

    /**
     * Reads the configuration parcel from the launch intent. The cast assumes that extra holds a
     * SitApplicationConfigurationParcel.
     */
    protected void clearSerialNumber() {
        configuration = ((SitApplicationConfigurationParcel) getIntent().getParcelableExtra(
                getString(R.string.configuration))).getConfiguration();
    }

    /**
     * Empty override, so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        // Ignore back button
    }

    /**
     * Creates the presenter and clears any state and receivers it holds. The possession radio
     * buttons only flip the possession flag that isSubmitAllowed reports.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        presenter = new SerialNumberStatusPresenter(this, this);
        initialLoad = true;
        resetPresenter(presenter);
        ((RadioButton) findViewById(R.id.sns_possession_true))
                .setOnClickListener(view -> possession = true);
        ((RadioButton) findViewById(R.id.sns_possession_false))
                .setOnClickListener(view -> possession = false);
    }

    /**
     * Unregisters the five receivers added in registerReceivers and resets the dropdowns.
     * registerReceivers rebuilds them on the next registration.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(marketReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(transactionTypeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(manualEntryReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(verificationReasonReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishedFormattingReceiver2);
        resetDropdowns();
    }

    /**
     * Converts the formatted tag map into list rows and un-pauses the presenter, which showDetails
     * paused, before opening the list screen.
     */
    protected void onTagListReceived(Context context, Intent intent) {
        Map formattedTagMap = (Map) intent
                .getSerializableExtra(context.getString(R.string.tag_list));
        ArrayList<ItemSelection> serialNumberRowData = presenter
                .getSemQueuedRowData(formattedTagMap);
        presenter.setPaused(false);
        openSerialNumberList(serialNumberRowData);

    }

    /**
     * Enables the transaction type dropdown only when a transaction id exists and its submit
     * button is still visible, which runLocked hides once the form locks.
     */
    @Override
    protected void setScreenState(SessionState savedState) {
        super.setScreenState(savedState);
        restoreFocus(savedState);
        restoreDropdowns(savedState);
        if (transactionTypeDropdown != null) {
            transactionTypeDropdown.setEnabled(canSubmitTransactionId());
        }
    }

    public void setBarcodeSymbology(BarcodeSymbology barcodeSymbology) {
        this.barcodeSymbology = barcodeSymbology;
    }

    /**
     * The field id carried by the decoded tag decides the route. Tags for the serial number field
     * go to the superclass handler and keep their barcode for a later transaction-id resume; any
     * other field is treated as a transaction id.
     */
    @Override
    public void onTagDecoded(DecodedTag container) {
        formattedTagId = TagFormatHelper.formatTagId(container);
        // Distinguish between Transaction Id and Container Id by the field they are
        // scanned into
        if (container.getScannedFieldId() == serialNumberField.getId()) {
            super.onTagDecoded(container);
            scannedBarcode = TagFormat.PPN_FORMAT
                    .equals(container.getTagFormat()) ? container.getBarcode()
                    : container.getTagId();
            clearPackagingLevel();
        } else {
            // Handle transaction id tag
            handleTransactionTag(container);
        }
    }

    /**
     * A missing transaction type is shown on the type input whatever has focus. Otherwise the
     * focused field decides where the error is shown. Afterwards the state row shows tagId and the
     * pending barcode is dropped.
     */
    @Override
    public void onErrorResponseWithDetail(ErrorResponseCode errorCode, String errorMsg,
                                          String tagId) {
        dismissProgressAndLoader();
        if (ErrorResponseCode.MISSING_TRANSACTION_TYPE.equals(errorCode)) {
            showTransactionTypeError(errorMsg);
            // Determine which field the code was scanned into
        } else if (serialNumberField.hasFocus()) {
            dismissProgressAndLoader();
            serialNumberField.setSelection(serialNumberField.getText().length());
            showInputError(errorCode, errorMsg,
                    findViewById(R.id.serial_number_input));

            ActionType actionType = isEnabled() ? ActionType.SERIAL_NUMBER_INPUT_SCAN
                    : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
            logger.log(LogEventHelper.buildLogRecord(Level.INFO, CategoryType.SERIAL_NUMBER_VERIFICATION, actionType,
                    errorMsg, formattedTagId));
            // NMVS and PIE errors mean the product itself failed. It is submitted as failed and
            // the form locks; outside SSCC mode failureCount rises, for example from 1 to 2, and
            // the error snackbar shows the new totals.
            if (SemHelper.isNmvsError(errorCode) || SemHelper.isPieError(errorCode)) {
                showScanStatus(false);
                // failed container
                presenter.submitContainer(scannedBarcode, false, ssccMode);
                if (!ssccMode) {
                    // count sem format errors
                    failureCount++;
                    runLocked(this::showSemErrorSnackbar);
                }
            }
            clearPackagingLevel();
        } else if (transactionIdEditText.hasFocus()) { // Transaction Id Error Message
            ActionType actionType = isEnabled() ? ActionType.TRANSACTION_ID_INPUT_SCAN
                    : ActionType.TRANSACTION_ID_INPUT_MANUAL;
            logger.log(LogEventHelper
                    .buildLogRecord(Level.INFO, this.getCategoryType(), actionType, errorMsg,
                            formattedTagId));
            transactionIdEditText.setSelection(transactionIdEditText.getText().length());
            showInputError(errorCode, errorMsg,
                    findViewById(R.id.sns_transaction_id_input));
        }
        // Runs for every branch, so even an unfocused error clears the detail rows and the pending
        // barcode.
        hideContainerInfo(tagId);
        clearInputs();
    }

    /**
     * Pauses the presenter and stores the child details, then formats the children's serial
     * numbers. The formatted list comes back through finishedFormattingReceiver2.
     */
    @Override
    public void showDetails(final SemSerialDetailResponse semSerialNumberStatusResponse) {
        presenter.setPaused(true);
        presenter.clearSerialNumbers();
        presenter.setSerialNumberDetails(semSerialNumberStatusResponse.getChildren());
        List<String> tagIds = new ArrayList<>();
        for (SemSerialNumberDetail child : semSerialNumberStatusResponse.getChildren()) {
            tagIds.add(child.getSerialNumber());
        }
        tagFormatHelper = new TagFormatHelper(this,
                true);
        tagFormatHelper.formatTags(tagIds, null);
    }

    /**
     * Clears the presenter's stored data and unregisters its receivers.
     */
    protected void resetPresenter(SerialNumberStatusPresenter presenter) {
        presenter.clearAll();
        presenter.unregisterReceivers();
    }

    /**
     * Shows or hides the verification reason and possession controls as one group;
     * onMarketSelected shows them only for US markets.
     */
    protected void setPossessionVisibility(Boolean show) {
        final View possesionRadio = findViewById(R.id.sns_possession_radio_group);
        View possessionLabel = findViewById(R.id.sns_possesion_attribute_label);
        View verificationLabel = findViewById(R.id.sns_verification_reason_label);
        View verificationReasonView = findViewById(R.id.sns_verification_reason_dropdown);
        verificationLabel.setVisibility(show.booleanValue() ? View.VISIBLE : View.GONE);
        verificationReasonView.setVisibility(show.booleanValue() ? View.VISIBLE : View.GONE);
        possessionLabel.setVisibility(show.booleanValue() ? View.VISIBLE : View.GONE);
        possesionRadio.setVisibility(show.booleanValue() ? View.VISIBLE : View.GONE);
    }

    /**
     * Locks every input except the serial number field, runs the action, then switches to the
     * detail buttons. ssccMode is cleared only after the action, so recordSuccess still sees the
     * mode of the scan that produced the result.
     */
    protected void runLocked(Runnable runnable) {
        transactionIdEditText.setEnabled(false);
        findViewById(R.id.sns_transaction_id_submit_button).setVisibility(View.GONE);
        transactionTypeDropdown.setEnabled(false);
        marketDropdown.setEnabled(false);
        verificationReasonDropdown.setEnabled(false);
        final RadioButton possesionTrue = findViewById(R.id.sns_possession_true);
        final RadioButton possesionFalse = findViewById(R.id.sns_possession_false);
        possesionTrue.setEnabled(false);
        possesionFalse.setEnabled(false);
        runnable.run();
        showDetailsButtons();
        ssccMode = false;
    }

    /**
     * The analytics flag is true for manual entry, since isEnabled is true only for scans. The
     * barcode and symbology are stored before decoding so a later transaction id can resume this
     * query.
     */
    @Override
    public void submitSerialNumber(String barcode, BarcodeSymbology symbology) {
        FirebaseAnalyticsHelper
                .sendSemSerialNumberEvent(this, AnalyticsModule.SERIAL_NUMBER_VERIFICATION,
                        !isEnabled());
        clearInputError();
        setScannedBarcode(barcode);
        setBarcodeSymbology(symbology);
        presenter.decode(barcode, symbology, R.id.sns_edit_text);
    }

    /**
     * Records the scanned flag on whichever text field has focus; with neither focused the value
     * is dropped.
     */
    @Override
    public void setEnabled(boolean value) {
        logger.log(Level.FINE, "Updating scanned flag");
        if (transactionIdEditText.hasFocus()) {
            transactionIdScanned = value;

        } else if (serialNumberField.hasFocus()) {
            serialNumberScanned = value;
        }
    }

    protected void initDrugCodeViews() {
        drugCodeViews = new HashMap<>();
        drugCodeViews.put(DrugCode.DrugCodeType.BRAZIL_DRN,
                new DrugCodeViews(R.id.sns_brazil_drn, R.id.sns_drugcode_brazil_row));
        drugCodeViews.put(DrugCode.DrugCodeType.FRANCE_CIP,
                new DrugCodeViews(R.id.sns_france_cip, R.id.sns_drugcode_france_row));
        drugCodeViews.put(DrugCode.DrugCodeType.GERMANY_PZN,
                new DrugCodeViews(R.id.sns_germany_pzn, R.id.sns_drugcode_germany_row));
        drugCodeViews.put(DrugCode.DrugCodeType.PORTUGAL_AIM,
                new DrugCodeViews(R.id.sns_portugal_aim, R.id.sns_drugcode_portugal_row));
        drugCodeViews.put(DrugCode.DrugCodeType.SPAIN_CN,
                new DrugCodeViews(R.id.sns_spain_cn, R.id.sns_drugcode_spain_row));

    }

    /**
     * Saves only non-empty text and dropdown positions above 0. Position 0 is not saved, so
     * restoring leaves that dropdown at its default.
     */
    protected void saveInputState(SessionState savedInstanceState) {
        String tagId = serialNumberField.getText().toString();
        if (!StringUtils.equals(getString(R.string.empty_string), tagId)) {
            logger.log(Level.FINE, "SEM SNS: saving Serial number text" + tagId);
            savedInstanceState
                    .setAttribute(getString(R.string.sns_edit_text_field), tagId);
        }
        String transactionId = transactionIdEditText.getText().toString();
        if (!StringUtils.equals(getString(R.string.empty_string), transactionId)) {
            logger.log(Level.FINE, "SEM SNS: saving transaction id text" + transactionId);
            savedInstanceState
                    .setAttribute(getString(R.string.sns_transaction_id_field), transactionId);
        }
        int transactionTypePos = transactionTypeDropdown.getSelectedPosition();
        if (transactionTypePos > 0) {
            logger.log(Level.FINE,
                    "SEM SNS: saving transaction id type dropdown position selection" + transactionTypePos);
            savedInstanceState
                    .setAttribute(getString(R.string.sns_transaction_type_dropdown_field),
                            Integer.toString(transactionTypePos));
        }
        int marketPos = marketDropdown.getSelectedPosition();
        if (marketPos > 0) {
            logger.log(Level.FINE, "SEM SNS: saving Market dropdown position selection" + marketPos);
            savedInstanceState
                    .setAttribute(getString(R.string.sns_market_dropdown_field),
                            Integer.toString(marketPos));
        }
        int verificationReasonPos = verificationReasonDropdown.getSelectedPosition();
        if (verificationReasonPos > 0) {
            logger.log(Level.FINE,
                    "SEM SNS: saving verification reason position selection" + verificationReasonPos);
            savedInstanceState
                    .setAttribute(getString(R.string.sns_verification_reason_dropdown_field),
                            Integer.toString(verificationReasonPos));
        }
    }

    /**
     * Moves the cursor to the end of the identifier, then shows product, contact and container
     * details. The cast requires the SemContainer to also be a SomContainer.
     */
    protected void displayContainerDetails(SemContainer container) {
        serialNumberField.setSelection(serialNumberField.getText().length());
        updateProductInfo((SomContainer) container);
        showProductRows();
        showContactInfo(container);
        displayContainer(container);
    }

    /**
     * Saves the id of the first focused control in the order checked. Focus on none of them leaves
     * the saved code unset.
     */
    protected void saveFocus(SessionState savedInstanceState) {
        // Determine current focused field to manage
        int parentId = 0;
        if (transactionTypeDropdown.getSpinner().hasFocus()) {
            logger.log(Level.FINE, "SEM SNS: saving focus on transaction id type field");
            parentId = R.id.sns_transaction_type_dropdown;
        } else if (marketDropdown.getSpinner().hasFocus()) {
            logger.log(Level.FINE, "SEM SNS: saving focus on market dropdown field");
            parentId = R.id.sns_market_dropdown;
        } else if (serialNumberField.hasFocus()) {
            logger.log(Level.FINE, "SEM SNS: saving focus on container identifier field");
            parentId = R.id.sns_edit_text;
        } else if (transactionIdEditText.hasFocus()) {
            logger.log(Level.FINE, "SEM SNS: saving focus on transaction id field");
            parentId = R.id.sns_transaction_id_edit_text;
        } else if (verificationReasonDropdown.getSpinner().hasFocus()) {
            logger.log(Level.FINE, "SEM SNS: saving focus on verification reason field");
            parentId = R.id.sns_verification_reason_dropdown;
        } if (parentId > 0) {
            savedInstanceState.setCode(parentId);
        }
    }

    /**
     * Treats the message as a SemContainer, shows its formatted tag and details, and keeps its
     * bulk event id for the status check. It then locks the form and records the success or SSCC
     * submission.
     */
    @Override
    public void onMessageReceived(Message message) {
        clearPackagingLevel();
        clearInputs();
        clearInputError();
        SemContainer data = (SemContainer) message;
        serialNumberField.setText(data.getFormattedTag());
        bulkEventId = data.getBulkEventId();
        dismissProgressAndLoader();
        ActionType actionType = isEnabled() ? ActionType.SERIAL_NUMBER_INPUT_SCAN
                : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
        logger.log(LogEventHelper.buildLogRecord(Level.FINE, this.getCategoryType(), actionType,
                "Successfully queried serial number.", data.getContainerIdentifier()));
        presenter.setPaused(false);
        displayContainerDetails(data);
        // Keep the container in the intent so it is shown again when receivers are registered
        getIntent().putExtra(getString(R.string.container), new SemContainerParcel(data));
        showScanStatus(true);
        runLocked(this::recordSuccess);
    }

    /**
     * Passes a null tag id, so hideContainerInfo leaves the state row invisible and empty.
     */
    @Override
    public void showErrorMessage(ErrorResponseCode errorCode, String errorMsg) {
        this.onErrorResponseWithDetail(errorCode, errorMsg, null);

    }

    @Override
    public void showMessage(String msg) {
    }

    /**
     * Reads back the three dropdown positions that saveInputState wrote, under the same string
     * keys.
     */
    protected void restoreDropdowns(final SessionState savedState) {
        this.applyIntField(savedState, R.string.sns_transaction_type_dropdown_field,
                "SEM SNS: restoring transaction id type drop down field ", transactionTypeDropdown);
        this.applyIntField(savedState, R.string.sns_market_dropdown_field,
                "SEM SNS: restoring market drop down field ", marketDropdown);
        this.applyIntField(savedState, R.string.sns_verification_reason_dropdown_field,
                "SEM SNS: restoring verification reason drop down field ", verificationReasonDropdown);
    }

    /**
     * Stores the transaction id and enables the type dropdown. If a container barcode is still
     * pending from an earlier entry, focus returns to the serial field and that barcode is decoded
     * again. Otherwise a success tone plays, and focus moves to the type dropdown when a type is
     * already chosen.
     */
    public void handleTransactionTag(DecodedTag container) {
        logger.log(Level.FINE, "handleTransactionDecodedTag: containerIdBarcode " + container.getTagId());
        dismissProgressAndLoader();
        setEnabled(false);
        clearInputError();
        transactionId = container.getTagId();
        transactionIdEditText.setText(transactionId);
        transactionTypeDropdown.setEnabled(true);
        // A container id was entered before, continue to container id query
        if (StringUtils.isNotEmpty(scannedBarcode)) {
            serialNumberField.requestFocus();
            presenter.decode(scannedBarcode, getBarcodeSymbology(), R.id.sns_edit_text);
        } else {
            playSuccessTone();
            if (this.getTransactionIdType() != null) {
                transactionTypeDropdown.getSpinner().requestFocus();
            }
        }
        ActionType actionType = isEnabled() ? ActionType.TRANSACTION_ID_INPUT_SCAN
                : ActionType.TRANSACTION_ID_INPUT_MANUAL;
        logger.log(LogEventHelper
                .buildLogRecord(Level.INFO, this.getCategoryType(), actionType,
                        "Successfully Input Transaction Id", transactionId));
    }

    /**
     * Stores the new configuration in the intent as well, so a later registerReceivers reads the
     * same one, then runs a full refresh.
     */
    @Override
    protected void onConfigurationUpdated(SitApplicationConfiguration configuration) {
        dismissProgressAndLoader();
        getIntent().putExtra(getString(R.string.configuration),
                new SitApplicationConfigurationParcel(configuration));
        this.configuration = configuration;
        onDataRefresh();
    }

    /**
     * Starts the status check for the current transaction id and bulk event id; both can be empty
     * if nothing was entered.
     */
    public void doneClicked(View doneClicked) {
        LogRecord logRecord = LogEventHelper
                .buildLogRecord(Level.INFO, this.getCategoryType(), ActionType.DONE_SELECTED,
                        "Done Button Clicked.",
                        "");
        logger.log(logRecord);
        focusView(transactionIdEditText);
        clearInputError();
        presenter.startStatusCheck(transactionId, bulkEventId);
    }

    /**
     * Mirrors saveFocus: each saved control id gets its focus back, and an unmatched or unset code
     * moves no focus.
     */
    protected void restoreFocus(final SessionState savedState) {
        if (savedState.getCode() == R.id.sns_edit_text) {
            logger.log(Level.FINE, "SEM SNS: restoring focus on container id field");
            serialNumberField.requestFocus();
        } else if (savedState.getCode() == R.id.sns_transaction_id_edit_text) {
            logger.log(Level.FINE, "SEM SNS: restoring focus on transaction id field");
            transactionIdEditText.requestFocus();
        } else if (savedState.getCode() == R.id.sns_transaction_type_dropdown) {
            logger.log(Level.FINE, "SEM SNS: restoring focus on transaction id type field");
            transactionTypeDropdown.getSpinner().requestFocus();
        } else if (savedState.getCode() == R.id.sns_market_dropdown) {
            logger.log(Level.FINE, "SEM SNS: restoring focus on market dropdown field");
            marketDropdown.getSpinner().requestFocus();
        } else if (savedState.getCode() == R.id.sns_verification_reason_dropdown) {
            logger.log(Level.FINE, "SEM SNS: restoring focus on verification reason dropdown field");
            verificationReasonDropdown.getSpinner().requestFocus();
        }
    }

    @Override
    public String getScreenName() {
        return getString(R.string.sem_serial_number_status);
    }

    public void setScannedBarcode(String scannedBarcode) {
        this.scannedBarcode = scannedBarcode;
    }

    /**
     * Empties the focused field so the incoming scan replaces its text instead of appending.
     */
    @Override
    public void onScanStart() {
        if (serialNumberField.hasFocus()) {
            serialNumberField.setText(getString(R.string.empty_string));
        } else if (transactionIdEditText.hasFocus()) {
            transactionIdEditText.setText(getString(R.string.empty_string));
        }
    }

    /**
     * Every completed scan sets SSCC mode until runLocked clears it after the result is handled.
     */
    @Override
    public void onScanEnd() {
        ssccMode = true;
    }

    /**
     * Shows the possession and verification controls only for US markets. The log call goes
     * through getSerialNumber, which throws for an unrecognised market.
     */
    protected void onMarketSelected(String marketCountry) {
        TextView marketLabel = findViewById(R.id.sns_market_label);
        marketLabel.setVisibility(View.VISIBLE);
        this.marketCountry = marketCountry;
        setPossessionVisibility(
                (isUsMarket(marketCountry)) ? Boolean.valueOf(true) : Boolean.valueOf(false));

        logger.log(LogEventHelper
                .buildLogRecord(Level.INFO, getCategoryType(), ActionType.MARKET_SELECTED,
                        "Selected Market.", getSerialNumber()));
    }

    protected void onTransactionTypeSelected(String transactionIdType) {
        TextView transactionTypeLabel = findViewById(R.id.sns_transaction_type_label);
        transactionTypeLabel.setVisibility(View.VISIBLE);
        this.transactionIdType = transactionIdType;
        serialNumberField.requestFocus();
        logger.log(LogEventHelper.buildLogRecord(Level.INFO,
                getCategoryType(), ActionType.TRANSACTION_ID_TYPE_SELECTED,
                "Successfully selected Transaction Id Type", transactionIdType));
    }

    /**
     * Stores the DSCSA value for the chosen text and returns focus to the serial number field.
     */
    protected void onVerificationReasonSelected(String answer) {
        this.verificationReason = VerificationReason.fromStrValue(answer).getDscsaValue();
        serialNumberField.requestFocus();
        logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.VERIFICATION_REASON_SELECTED,
                "Successfully selected Verification Reason", answer));
    }

    /**
     * Compares the name with == against the resource names of seven US markets, including
     * territories.
     */
    private boolean isUsMarket(String countryName) {
        return countryName == Market.UNITED_STATES.getCountryStringResName()
                || countryName == Market.AMERICAN_SAMOA.getCountryStringResName()
                || countryName == Market.GUAM.getCountryStringResName()
                || countryName == Market.NORTHERN_MARIANA_ISLANDS.getCountryStringResName()
                || countryName == Market.PUERTO_RICO.getCountryStringResName()
                || countryName == Market.UNITED_STATES_MINOR_OUTLYING_ISLANDS
                .getCountryStringResName()
                || countryName == Market.VIRGIN_ISLANDS_US.getCountryStringResName();
    }

    /**
     * Blanks the detail rows and shows the tag id as the state, or hides the state row when the
     * tag id is empty.
     */
    @Override
    protected void hideContainerInfo(String tagId) {
        clearPackagingLevel();
        showState(tagId);
    }

    /**
     * Decodes the typed text with symbology NONE against the transaction id field id, so
     * onTagDecoded routes it to handleTransactionTag.
     */
    public void transactionIdSubmitClicked(View view) {
        logger.log(Level.FINE, "Submitting transaction ID");
        clearInputError();
        focusView(transactionIdEditText);
        presenter.decode(transactionIdEditText.getText().toString(), BarcodeSymbology.NONE,
                R.id.sns_transaction_id_edit_text);
    }

    @Override
    public String getTagPrefix() {
        return bulkEventId;
    }

    @Override
    public TransactionIdType getTransactionIdType() {
        return TransactionIdType.getByStringResName(transactionIdType);
    }

    /**
     * Pairs a drug code's value view id with the id of the table row that contains it.
     */
    protected class DrugCodeViews {
        private final int viewId;
        private final int rowId;

        protected DrugCodeViews(final int viewId, final int rowId) {
            this.viewId = viewId;
            this.rowId = rowId;
        }

        public int getRowId() {
            return rowId;
        }


        public int getViewId() {
            return viewId;
        }

    }

    /**
     * Counts a normal result as a success, for example 2 successes and 1 failure become 3 and 1 in
     * the snackbar. In SSCC mode it counts an SSCC submission instead. A replay outside SSCC mode
     * counts nothing.
     */
    private void recordSuccess() {
        if (countingSuccess && !ssccMode) {
            successCount++;
            SemHelper.displaySemSuccessSnackbar(successCount,
                    failureCount, this);

        } else if (ssccMode) {
            ssccCount++;
            showSuccessSnackbar(getString(R.string.sscc_submitted_for_verification));
        }
    }

    /**
     * Returns the transaction id, not the serial number text.
     */
    @Override
    public String getSerialNumberText() {
        return transactionId;
    }

    /**
     * Shows the loader and asks the presenter for the details of the current result.
     */
    public void serialNumberDetailsClicked(View serialNumberDetailsClicked) {
        LogRecord logRecord = LogEventHelper
                .buildLogRecord(Level.FINE, this.getCategoryType(), ActionType.SERIAL_NUMBER_DETAILS,
                        "Serial Number Details Selected ", "");
        logger.log(logRecord);
        showProgressAndLoader();
        presenter.showSerialNumberDetails();
    }

    private void showActivePotency(String activePotencyString) {
        TextView activePotency = findViewById(R.id.sns_active_potency);
        activePotency.setText(activePotencyString);
        findViewById(R.id.sns_active_potency_row).setVisibility(View.VISIBLE);
    }

    /**
     * An empty state hides the row with INVISIBLE, which keeps its space, unlike the GONE used by
     * clearPackagingLevel.
     */
    private void showState(String state) {
        findViewById(R.id.sns_state_row)
                .setVisibility(
                        StringUtils.isNotEmpty(state) ? View.VISIBLE : View.INVISIBLE);
        TextView stateText = findViewById(R.id.sns_state);
        stateText.setText(StringUtils.isNotEmpty(state) ? state : getString(R.string.empty_string));

    }

    /**
     * Shows the production date after the presenter formats it.
     */
    public void showParentContainer(String productionDate) {
        TextView productionDateText = findViewById(R.id.sns_production_date);
        productionDateText.setText(presenter.calculateDate(productionDate));
        findViewById(R.id.sns_production_date_row).setVisibility(View.VISIBLE);
    }

    private void showProductRows() {
        findViewById(R.id.sns_product_row).setVisibility(View.VISIBLE);
        findViewById(R.id.sns_lot_row).setVisibility(View.VISIBLE);
        findViewById(R.id.sns_expiry_row).setVisibility(View.VISIBLE);
    }

    /**
     * True only when a transaction id is set and the form is unlocked, since runLocked hides the
     * submit button.
     */
    private boolean canSubmitTransactionId() {
        return StringUtils.isNotEmpty(transactionId)
                && findViewById(R.id.sns_transaction_id_submit_button).getVisibility()
                == View.VISIBLE;
    }

}
