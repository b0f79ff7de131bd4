/*
 * Drives the screen for adding children to, and removing them from, an existing container passed
 * in the launching intent's container extra. onCreate reads that container's child count, parent
 * flags, id and packaging level. onResume applies the expected-child data, creates a
 * ContainerPresenter and registers the tag-formatting receiver, and onPause unregisters that
 * receiver and asks the presenter to unregister its own. Typed serials go to presenter.decode.
 * Callbacks such as onContainerScanned, onMessage and onErrorResponseWithIndex update the shared
 * childCount, containerComplete and packagingLevelDiffers fields, the product rows and the
 * Complete button. The callbacks onReset, showError and showProgress, and a RESULT_OK from the
 * partial-SGTIN screen, each put a result message on the launching intent and finish the activity.
 */
package com.bralario.managecontainers.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.google.gson.Gson;

import com.bralario.core.AnalyticsModule;
import com.bralario.core.ItemSelection;
import com.bralario.core.SessionState;
import com.bralario.core.data.SomContainerParcel;
import com.bralario.core.helper.FirebaseAnalyticsHelper;
import com.bralario.core.helper.InlineSubmitTextInputWatcher;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.PackagingUomDisplayMapper;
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
import com.bralario.core.view.DetailsCallbacks;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.details.ProductDetailsResponse;
import com.bralario.iot.shared.messages.details.SerialDetailsResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerRequest;
import com.bralario.iot.shared.messages.masterdata.ContainerType;
import com.bralario.iot.shared.messages.masterdata.MixingLevel;
import com.bralario.iot.shared.messages.printing.PrintingConfigurationResponse;
import com.bralario.iot.shared.messages.scan.ContainerScanResponse;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.managecontainers.presenter.BaseContainerPresenter;
import com.bralario.managecontainers.presenter.ContainerPresenter;

import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

public abstract class ManageExistingSsccActivity extends BaseActivity implements ExistingSsccView, DetailsCallbacks {
    private static final Logger logger = Logger.getLogger(ManageExistingSsccActivity.class.getName());
    /**
     * Assigned a new ContainerPresenter on every onResume; onBtnCompleteClicked and
     * onBtnRemoveAllClicked cast it back to ContainerPresenter.
     */
    protected BaseContainerPresenter presenter;
    /**
     * Last decoded tag id, or the display input from an error callback; used only as the subject
     * of the error log record in showErrorMessage.
     */
    private String scannedTag;
    /**
     * Local count of children in the container: seeded from the container extra in onCreate, moved
     * by one per aggregate or disaggregate response, reset to zero in onMessage, and restored from
     * saved session state.
     */
    protected int childCount;
    protected String containerId;
    /**
     * Set from each scan response's isContainerComplete; it steers the Complete button and decides
     * whether Complete sends a temporary-container request.
     */
    private boolean containerComplete;
    protected int expectedChildQuantity;
    /**
     * True when the container had no children at onCreate; such a container is never treated as
     * partially aggregated.
     */
    private boolean parentContainerEmptyOnStart;
    /**
     * True when the container extra names a parent container; together with hasSsccParent it
     * decides canAddChild.
     */
    private boolean hasParent;
    private AlertDialog alertDialog;
    protected EditText serialNumberEdit;
    protected ImageButton submitButton;
    protected Button completeButton;
    protected String expectedChildGtin;
    protected String expectedChildUom;
    private TextView packagingUomValue;
    /**
     * Set in onCreate and cleared by the first applyContainerData, so the partial-fill check that
     * enables Complete runs once per creation rather than on every resume.
     */
    private boolean initialLoad;
    /**
     * Starts true and turns false once a scanned child has the same packaging level as the
     * container extra; only onBtnRemoveAllClicked sets it back to true.
     */
    private boolean packagingLevelDiffers = true;
    /**
     * Format of the last decoded tag; when it is non-null, the aggregation analytics events map it
     * to a container type.
     */
    private TagFormat tagFormat;
    /**
     * Read from the intent extra with a default of false; when true, the count label omits the
     * expected quantity, and same-level aggregation with children can enable Complete.
     */
    private boolean allowSamePackagingLevelAggregation;
    /**
     * Container tag as shown to the user, read from the display_tag extra; used for the header
     * label, the log records and the result messages.
     */
    protected String displayTag;
    private boolean hasSsccParent;

    /**
     * Registered in onResume for the finished_formatting_tags filter and unregistered in onPause;
     * each broadcast is handed to handleTagListResult.
     */
    protected BroadcastReceiver finishedFormattingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleTagListResult(context, intent);
        }
    };


    /**
     * Sets the product info in the product row and displays the rows
     *
     * @param productData the product data
     */
    private void showProductInfo(ProductLotExpiry productData) {
        // A non-empty expected child GTIN wins over the product read from the children, so a
        // container with an expected product shows that product.
        final String product = Strings.isNullOrEmpty(expectedChildGtin) ? productData.getProduct()
                : expectedChildGtin;
        setProductText(product);
        setLotText(productData.getLot());
        setExpiryText(productData.getExpiry());
        updateChildCount();
        updateDetailButtons();
        updateProductInfoVisibility(productData);
    }

    public void updateChildCount() {
        String childCountText;
        // Example: with expectedChildQuantity 12, childCount 3 and same-level aggregation off, the
        // label joins 3, the forward_slash string, 12, the space string and the expected UOM; with
        // quantity 0 or same-level aggregation on, it is just 3.
        if (expectedChildQuantity > 0 && !allowSamePackagingLevelAggregation) {
            childCountText = String.valueOf(childCount) + getString(R.string.forward_slash) +
                    String.valueOf(expectedChildQuantity) + getString(R.string.space) +
                    expectedChildUom;
        } else {
            childCountText = String.valueOf(childCount);
        }
        int visibility = View.VISIBLE;
        TextView childCountLabel = (TextView) findViewById(R.id.child_count);
        childCountLabel.setText(childCountText);

        // the child count row is always displayed
        findViewById(R.id.child_count_row).setVisibility(visibility);
    }

    private void updateProductInfoVisibility(ProductLotExpiry productData) {
        ConstraintLayout productInfoLayout = (ConstraintLayout) findViewById(
                R.id.child_product_info);

        // A null product hides the product, lot and expiry rows with INVISIBLE, which keeps their
        // space in the layout.
        int visibility = productData != null ? View.VISIBLE : View.INVISIBLE;
        setInfoRowsVisibility(visibility);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_manage_containers_existing_sscc;
    }

    @Override
    public CategoryType getCategoryType() {
        return CategoryType.MANAGE_CONTAINERS_EXISTING_SSCC;
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    public String getDisplayTag() {
        return displayTag;
    }

    @Override
    protected SessionState getScreenState() {
        // Captures focus, pending text and the flags derived from the container; setScreenState
        // reads them back under the same string-resource keys.
        SessionState screenState = new SessionState();

        if(serialNumberEdit.hasFocus()) {
            logger.log(Level.INFO, "Saving focus on serial number edit field.");
            screenState.setCode(R.id.child_serial_number_edit_text);
        }
        String snnInput = serialNumberEdit.getText().toString();
        // Text is saved only when non-empty and the count only when positive, so in those cases
        // setScreenState leaves the values set in onCreate.
        if (!StringUtils.equals(getString(R.string.empty_string), snnInput)) {
            logger.log(Level.INFO, "Saving serial number edit text: " + snnInput);
            screenState.setAttribute(getString(R.string.sns_edit_text_field), snnInput);
        }
        if (childCount > 0) {
            logger.log(Level.INFO, "Saving child count of: " + childCount);
            screenState.setAttribute(getString(R.string.child_count_label), childCount);
        }

        // The four flags are saved every time, whatever their value.
        screenState.setAttribute(getString(R.string.is_container_complete), containerComplete);
        screenState.setAttribute(getString(R.string.is_parent_container_empty_on_start), parentContainerEmptyOnStart);
        screenState.setAttribute(getString(R.string.has_parent), hasParent);

        screenState.setAttribute(getString(R.string.has_sscc_parent), hasSsccParent);
        return screenState;
    }

    @Override
    protected void setScreenState(SessionState state) {
        String snnInput = (String) state.getAttribute(getString(R.string.sns_edit_text_field));
        if (StringUtils.isNotEmpty(snnInput)) {
            logger.log(Level.INFO, "Restoring serial number text field: " + snnInput);
            serialNumberEdit.setText(snnInput);
            // The cursor goes to the end so further typing appends to the restored text.
            serialNumberEdit.setSelection(snnInput.length());
        }
        if(state.getCode() == R.id.child_serial_number_edit_text){
            logger.log(Level.INFO, "Restoring focus to serial number edit field.");
            serialNumberEdit.requestFocus();
        }
        // The count is read back as a Double and truncated to int; a stored value that is not
        // above zero leaves the count from onCreate.
        Object countObj = state.getAttribute(getString(R.string.child_count_label));
        if (countObj != null) {
            double countAsDouble = (Double) countObj;
            if (countAsDouble > 0) {
                childCount = (int) countAsDouble;
            }
        }
        Object completeObj = state.getAttribute(getString(R.string.is_container_complete));
        if (completeObj != null) {
            containerComplete = (Boolean) completeObj;
        }
        Object emptyParentObj = state.getAttribute(getString(R.string.is_parent_container_empty_on_start));
        if (emptyParentObj != null) {
            parentContainerEmptyOnStart = (Boolean) emptyParentObj;
        }
        Object hasParentObj = state.getAttribute(getString(R.string.has_parent));
        if (hasParentObj != null) {
            hasParent = (Boolean) hasParentObj;
        }
        Object hasSsccParentObj = state.getAttribute(getString(R.string.has_sscc_parent));
        if (hasSsccParentObj != null) {
            hasSsccParent = (Boolean) hasSsccParentObj;
        }
        // displayTag is taken from the intent again rather than from the saved state.
        displayTag = this.getIntent().getStringExtra(getString(R.string.display_tag));
    }

    @Override
    public boolean isReady() {
        return true;
    }

    protected void disableScanner() {
        String mixingLevelString = this.getIntent().getStringExtra(
                getString(R.string.invalid_aggregation_mixing_level));
        // The dialog shows only when the launching intent carries the
        // invalid_aggregation_mixing_level extra; the value must be an exact MixingLevel constant
        // name, because Enum.valueOf throws IllegalArgumentException otherwise.
        if (mixingLevelString != null) {
            MixingLevel mixingLevel = MixingLevel.valueOf(mixingLevelString);
            showMixingLevelDialog(mixingLevel);
        }
    }

    @Override
    public void onTagDecoded(DecodedTag decodedTag) {
        logger.log(Level.INFO, "handleDecodedTag: barcode " + decodedTag.getTagId());
        // The tag id and format are kept for the error log and the aggregation analytics events;
        // the progress dialog shown here is dismissed by later callbacks such as
        // onContainerScanned or showErrorMessage.
        scannedTag = decodedTag.getTagId();
        tagFormat = decodedTag.getTagFormat();

        showProgressDialog();
        TextInputLayout inputLayout = (TextInputLayout) findViewById(R.id.child_serial_number_input);
        styleTextInputLayout(inputLayout);
    }

    @Override
    public void onTagsReceived(ArrayList<DecodedTag> tags) {
        //This method needs to be implemented but is no-op, NOT redundant
    }

    @Override
    public void onTagsRemoved(ArrayList<DecodedTag> tags) {
        //This method needs to be implemented but is no-op, NOT redundant
    }

    @Override
    public void onProductDetailsLoaded(ProductDetailsResponse productInfoResponse) {
        // Converts the product list to row data and opens ProductDetailsActivity with the display
        // tag and the packaging UOM label shown on this screen; this activity is not finished
        // here.
        dismissProgressAndLoader();
        ArrayList<ItemSelection> productList =
                TableRowHelper.convertProductsToRowData(productInfoResponse.getProductList());
        Intent intent = new Intent(ManageExistingSsccActivity.this,
                ProductDetailsActivity.class);
        intent.putParcelableArrayListExtra(getString(R.string.sscc_product_details), productList);
        intent.putExtra(getString(R.string.serial_number_key), getDisplayTag());
        intent.putExtra(getString(R.string.uomKey), packagingUomValue.getText());
        ActivityNavigator.startActivityNoRestore(intent, this);
    }

    @Override
    public void onSerialDetailsLoaded(SerialDetailsResponse response) {
        // Pauses the presenter while the children are formatted; handleTagListResult unpauses it
        // once the formatted list arrives through finishedFormattingReceiver.
        presenter.setPaused(true);
        tagFormatHelper = new TagFormatHelper(this, true);
        tagFormatHelper.formatTags(response.getChildren(), null);
    }

    protected void handleTagListResult(Context context, Intent intent) {
        // The extra is read as a raw Map, and the presenter turns it into rows before the serial
        // number details screen opens.
        Map tagData = (Map) intent.getSerializableExtra(
                        context.getString(R.string.tag_list));
        ArrayList<ItemSelection> containerData = presenter.toRowList(tagData);
        presenter.setPaused(false);
        openSerialNumberDetails(containerData);
    }

    @Override
    public void onErrorResponseWithIndex(ErrorResponseCode errorCode, String errorMessage, int serialIndex, String displaySerialInput) {
        // Keeps the user's input so that the error log record in showErrorMessage names it.
        scannedTag = displaySerialInput;
        showErrorMessage(errorCode, errorMessage);
    }

    @Override
    public void onPrintingConfigReceived(PrintingConfigurationResponse printingConfig) {
        dismissProgressAndLoader();
        // A printing configuration leads straight to the partial-SGTIN screen, whose result comes
        // back through onActivityResult with request code 1.
        openPartialSgtinActivity(printingConfig);
    }

    @Override
    public void onContainerScanned(ContainerScanResponse containerScanResponse) {
        logger.log(Level.INFO, "Received container scan response");
        SomContainer container = containerScanResponse.getContainer();
        // The formatted tag is put into the input before the aggregate or disaggregate handlers
        // run, so their log records, which read the field through getChildSerialNumber, carry it.
        String formattedTag = container.getFormattedTag();
        // Set the text of the serial number input to the response
        serialNumberEdit.setText(formattedTag);

        // isTagRemoved separates a child leaving the container from one joining it; each branch
        // moves childCount by one.
        if (!containerScanResponse.isTagRemoved()) {
            onContainerAggregated(container);
        } else {
            onContainerDisaggregated(container);
        }

        containerComplete = containerScanResponse.isContainerComplete();
        // Compares against the container passed in the intent, not against the response: a
        // packaging-level match, ignoring case, marks same-level aggregation, and the mark stays
        // until Remove All.
        SomContainerParcel newParentContainer = this.getIntent().getParcelableExtra(
                getString(R.string.container));

        if (newParentContainer != null && newParentContainer.getContainer() != null) {
            SomContainer newParentSomContainer = newParentContainer.getContainer();
            if (newParentSomContainer.getPackagingLevel() != null && newParentSomContainer
                    .getPackagingLevel().equalsIgnoreCase(container.getPackagingLevel())) {
                packagingLevelDiffers = false;
            }
        }

        // A complete container with differing levels enables Complete, and also prompts for
        // completion when it has children and an expected product.
        if (containerComplete && packagingLevelDiffers) {
            enableButton(completeButton);
            // Prompt to complete when the container has children and an expected child product
            if ((childCount > 0 && !Strings.isNullOrEmpty(expectedChildGtin))) {
                showCompletePrompt();
            }

        } else if (isPartiallyAggregated() && packagingLevelDiffers || ( containerComplete || !packagingLevelDiffers) && childCount > 0 && allowSamePackagingLevelAggregation){
            enableButton(completeButton);
        } else {
            disableButton(completeButton);
        }
    }

    @Override
    public void showErrorMessage(ErrorResponseCode errorCode, String errorMessage) {
        dismissProgressAndLoader();
        // The enabled flag picks scan or manual for the log and is then cleared, so the next log
        // reports manual unless the flag is set again.
        ActionType actionType = enabled ? ActionType.SERIAL_NUMBER_INPUT_SCAN : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
        enabled = false;
        logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), actionType,
                errorMessage, scannedTag));
        // The cursor goes to the end of the existing text so the user can correct it in place.
        serialNumberEdit.setSelection(serialNumberEdit.getText().length());
        showInputError(errorCode, errorMessage, (TextInputLayout) findViewById(R.id.child_serial_number_input));
    }

    public void cancelClicked(View view) {
        // Logs the cancel, shows progress and calls setTransactionActive(true); nothing here
        // finishes the activity.
        LogRecord log = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                ActionType.CANCEL,
                "Cancel Button Clicked ", displayTag);
        logger.log(log);
        this.showProgressDialog();
        presenter.setTransactionActive(true);
    }

    @Override
    public void onMessage(Message message) {
        // Resets the local view of the container: childCount goes to zero whatever the message
        // holds, the product rows are hidden and cleared, and the count label and detail buttons
        // are refreshed.
        dismissProgressAndLoader();
        childCount = 0;
        updateProductInfoVisibility((ProductLotExpiry) null);

        clearProductFields();

        updateChildCount();

        updateDetailButtons();
        // disable the complete button if the returned container has no children and an
        // expected child product is set
        if (((SomContainer) message).getChildCount() == 0 && !Strings.isNullOrEmpty(expectedChildGtin)) {
            disableButton(completeButton);
        } else {
            enableButton(completeButton);
        }
    }

    private void clearProductFields() {
        TextView currentProduct = findViewById(R.id.product);
        currentProduct.setText(getString(R.string.empty_string));

        TextView lot = findViewById(R.id.lot);
        lot.setText(getString(R.string.empty_string));

        TextView expiry = findViewById(R.id.expiry);
        expiry.setText(getString(R.string.empty_string));
    }

    /**
     * Moves the count by exactly one with no bounds check, so each call must match one aggregate
     * or disaggregate response.
     */
    protected void adjustChildCount(boolean addChildToCount) {
        if (addChildToCount) {
            childCount += 1;
        } else {
            childCount -= 1;
        }
    }

    /**
     * Allows the user to confirm the completion of the packaging process within the Manage
     * Containers Workflow
     */
    private void showCompletePrompt() {
        // Yes mirrors the non-partial branch of onBtnCompleteClicked: it sends analytics only when
        // a container_type extra exists, then calls completeTransaction. No only logs.
        showYesNoDialog(getString(R.string.qty_fulfilled_prompt_title),
                getString(R.string.complete_manage_containers_prompt) + getString(R.string.new_line),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int id) {
                        LogRecord log = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                                ActionType.COMPLETE,
                                "Complete Button Clicked", displayTag);
                        logger.log(log);
                        showProgressDialog();
                        if (getIntent().getStringExtra(getString(R.string.container_type)) != null) {
                            // ContainerType.valueOf needs the extra to be an exact constant name.
                            FirebaseAnalyticsHelper.sendContainerCompleteEvent(getApplicationContext(), AnalyticsModule.EXISTING_CONTAINER,
                                    ContainerType.valueOf(getIntent().getStringExtra(getString(R.string.container_type))));
                        }
                        presenter.completeTransaction();
                    }
                },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                                ActionType.COMPLETE,
                                "User selected NO on the Complete prompt.",
                                getString(R.string.empty_string)));
                    }
                });
    }

    @Override
    public String getScreenName() {
        return getString(R.string.existing_container);
    }

    @Override
    public void clearInput() {
        serialNumberEdit.setText(getString(R.string.empty_string));
    }

    @Override
    public String getInputValue() {
        // Returns containerId, not the typed text; the temporary-container request and the
        // partial-SGTIN parent id both use it.
        return containerId;
    }

    @Override
    public void onReset() {
        dismissProgressAndLoader();
        // The result is RESULT_OK, and the caller tells outcomes apart by the result_message text:
        // here the display tag, the space string and the decommissioned string.
        this.getIntent().putExtra(getString(R.string.result_message),
                displayTag + getString(R.string.space) + getString(R.string.parent_container_decommissioned)
        );
        setResult(Activity.RESULT_OK, this.getIntent());

        ActivityNavigator.finishNoStateSave(this);
    }

    @Override
    public void showError() {
        dismissProgressAndLoader();
        // Same shape as onReset but with the cancel message; the result code is still RESULT_OK.
        this.getIntent().putExtra(getString(R.string.result_message),
                displayTag + getString(R.string.space) + getString(R.string.parent_container_cancel)
        );
        setResult(Activity.RESULT_OK, this.getIntent());

        ActivityNavigator.finishNoStateSave(this);
    }

    @Override
    public void showProgress() {
        dismissProgressAndLoader();
        // Same shape as onReset but with the updated message.
        this.getIntent().putExtra(getString(R.string.result_message),
                displayTag + getString(R.string.space) + getString(R.string.parent_container_updated)
        );
        setResult(Activity.RESULT_OK, this.getIntent());

        ActivityNavigator.finishNoStateSave(this);
    }

    @Override
    public void hideProgress() {
        dismissProgressAndLoader();
        // Shows a confirmation whose title puts the display tag into the cancel-prompt format;
        // only Yes logs, shows progress and sends setTransactionActive(false).
        String title = String.format(getString(R.string.cancel_prompt_title_format_manage_containers),
                getDisplayTag());
        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                LogRecord log = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                        ActionType.USER_PROMPT,
                        "User Selected Yes to " + title, "");
                logger.log(log);
                showProgressDialog();
                logger.log(Level.INFO, "Sending cancel Request");
                presenter.setTransactionActive(false);
            }
        };
        showDenyPromptWithLog(title,
                getString(R.string.lose_info) + getString(R.string.new_line),
                yesListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches openPartialSgtinActivity. On RESULT_OK its result message is
        // passed on to this activity's own caller and this activity finishes as well; any other
        // result leaves this screen open.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String msg = data.getStringExtra(getString(R.string.result_message));
                this.getIntent().putExtra(getString(R.string.result_message), msg);
                setResult(Activity.RESULT_OK, this.getIntent());

                ActivityNavigator.finishNoStateSave(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Override back button press, as user can only exit via the 'Cancel' or 'Complete'
        // buttons
    }

    /**
     * Handles when the Complete Button is clicked
     *
     * @param view The button view for the onclick method
     */
    public void onBtnCompleteClicked(View view) {
        LogRecord log = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                ActionType.COMPLETE,
                "Complete Button Clicked ", displayTag);
        logger.log(log);
        // A partially aggregated container that is not reported complete is sent as a
        // TemporaryContainerRequest carrying containerId instead of being completed. Example:
        // expected 10 children, 6 present, children present at start, no non-SSCC parent and not
        // complete, so the temporary request is sent.
        if (isPartiallyAggregated() && !containerComplete) {
            //when the request is sending to server, progress should be shown
            TemporaryContainerRequest temporaryContainerRequest = new TemporaryContainerRequest();
            temporaryContainerRequest.setId(getInputValue());

            showProgressDialog();
            // The cast relies on onResume having assigned a ContainerPresenter.
            ContainerPresenter containerPresenter = (ContainerPresenter) presenter;
            containerPresenter.forwardTemporaryContainerRequest(temporaryContainerRequest);
        } else {
            showProgressDialog();
            if (getIntent().getStringExtra(getString(R.string.container_type)) != null) {
                FirebaseAnalyticsHelper.sendContainerCompleteEvent(this, AnalyticsModule.EXISTING_CONTAINER,
                        ContainerType.valueOf(getIntent().getStringExtra(getString(R.string.container_type))));
            }
            presenter.completeTransaction();
        }
    }

    public void onBtnRemoveAllClicked(View view) {
        showProgressDialog();
        // Remove All clears the same-level mark before the presenter refreshes the container.
        packagingLevelDiffers = true;
        ((ContainerPresenter) presenter).refreshContainer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets applyContainerData enable Complete for a partly filled container only on the first
        // resume after creation.
        initialLoad = true;
        serialNumberEdit =
                (EditText) findViewById(R.id.child_serial_number_edit_text);
        serialNumberEdit.setFocusable(true);
        serialNumberEdit.requestFocus();

        submitButton = (ImageButton) findViewById(R.id.submit_button);
        serialNumberEdit.addTextChangedListener(new InlineSubmitTextInputWatcher(submitButton));
        serialNumberEdit.setOnFocusChangeListener(focusChangeListener);

        completeButton = (Button) findViewById(R.id.complete_button);

        childCount = 0;

        packagingUomValue = findViewById(R.id.packaging_uom_value);

        // Complete starts disabled; applyContainerData and the scan callbacks enable it.
        disableButton(completeButton);

        SomContainerParcel containerParcel =
                this.getIntent().getParcelableExtra(getString(R.string.container));

        allowSamePackagingLevelAggregation = getIntent().getBooleanExtra(getString(R.string.allow_same_packaging_level_aggregation), false);

        if (containerParcel != null) {
            displayTag = this.getIntent().getStringExtra(getString(R.string.display_tag));
            SomContainer container = containerParcel.getContainer();
            if (container != null) {
                // A non-empty parent id means the container already sits in a parent; only an SSCC
                // parent still lets children be added, see canAddChild.
                hasParent = !Strings.isNullOrEmpty(container.getParentContainer());

                hasSsccParent = this.getIntent().getBooleanExtra(getString(R.string.has_sscc_parent), false);

                childCount = container.getChildCount();
                // Fixed here from the starting count; later count changes don't alter it, apart
                // from restored session state.
                parentContainerEmptyOnStart = childCount == 0;
                containerId = container.getId();
                packagingUomValue.setText(getPackagingLevelName(
                        container.getPackagingLevel()));
            }
        }

        // The presenter doesn't exist yet at this point; refreshContainerView touches only views
        // and fields.
        refreshContainerView();
    }

    @Override
    protected void onPause() {
        super.onPause();

        presenter.unregisterReceivers();
        // The receiver registered in onResume is removed here, so formatting broadcasts sent while
        // paused are not handled.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishedFormattingReceiver);

        dismissProgressAndLoader();
    }

    @Override
    public void onProductDetailsClicked(View view) {
        // Logs and shows progress, then calls presenter.cancelTransaction(); productDetailsClicked
        // below does the same steps.
        LogRecord log = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                ActionType.PRODUCT_DETAILS,
                "Product Details Selected ", displayTag);
        logger.log(log);
        showProgressDialog();
        presenter.cancelTransaction();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Receive data from previous view, build existing data in UI
        SomContainerParcel containerParcel =
                this.getIntent().getParcelableExtra(getString(R.string.container));

        // Set the data from the previous view
        applyContainerData(containerParcel);

        // A fresh presenter is built on each resume and replaces any earlier one.
        presenter = new ContainerPresenter(this, this);

        LocalBroadcastManager.getInstance(this).registerReceiver(finishedFormattingReceiver,
                new IntentFilter(getString(R.string.finished_formatting_tags)));
    }

    @Override
    public void onSerialNumberDetailsClicked(View view) {
        // Logs and shows progress, then calls presenter.finishContainer();
        // serialNumberDetailsClicked below does the same steps.
        LogRecord log = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                ActionType.SERIAL_NUMBER_DETAILS,
                "Serial Number Details Selected ", displayTag);
        logger.log(log);
        showProgressDialog();
        presenter.finishContainer();
    }

    public void onSubmitClicked(View view) {
        // Clearing enabled makes later logs record manual input; formatting is stripped before
        // decoding with no barcode symbology.
        enabled = false;
        TextInputLayout inputLayout = (TextInputLayout) findViewById(R.id.child_serial_number_input);
        styleTextInputLayout(inputLayout);
        String snn = TagFormatHelper.removeTagFormatting(serialNumberEdit.getText().toString());
        presenter.decode(snn, BarcodeSymbology.NONE, R.id.child_serial_number_edit_text);
    }

    /**
     * Sets the text of the expiry TextView
     */
    public void setExpiryText(String expiry) {
        TextView expiryTextView = (TextView) findViewById(R.id.expiry);
        expiryTextView.setText(expiry);
    }

    /**
     * Handles the product details button click
     */
    public void productDetailsClicked(View view) {
        LogRecord log = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                ActionType.PRODUCT_DETAILS,
                "Product Details Selected ", displayTag);
        logger.log(log);
        showProgressDialog();
        presenter.cancelTransaction();
    }

    /**
     * Changes the text of the lot TextView
     */
    public void setLotText(String lot) {
        TextView batchTextView = (TextView) findViewById(R.id.lot);
        batchTextView.setText(lot);
    }

    /**
     * Set the product text field
     */
    public void setProductText(String productName) {
        TextView productTextView =
                (TextView) findViewById(R.id.product);
        productTextView.setText(productName);
    }

    /**
     * Handles the serial number details button click
     */
    public void serialNumberDetailsClicked(View view) {
        LogRecord log = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                ActionType.SERIAL_NUMBER_DETAILS,
                "Serial Number Details Selected ", displayTag);
        logger.log(log);
        showProgressDialog();
        presenter.finishContainer();
    }

    /**
     * Handles the logic for disabling the active button
     */
    private void disableButton(Button button) {
        button.setEnabled(false);
        button.setBackgroundResource(R.drawable.text_button_disabled);
        button.setTextColor(ContextCompat.getColor(this, R.color.medium_gray));
    }

    /**
     * Handles the logic for enabling the active button
     */
    private void enableButton(Button button) {
        // Styling is switched together with the enabled state, so the look matches whether taps
        // are accepted.
        button.setEnabled(true);
        button.setBackgroundResource(R.drawable.text_button_enabled_green);
        button.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Initializes the views with the information received from the server, and sets the state of
     * the complete button
     *
     * @param containerParcel The container object received from previous view
     */
    private void applyContainerData(SomContainerParcel containerParcel) {
        ProductLotExpiry product = null;

        if (containerParcel != null) {
            SomContainer container = containerParcel.getContainer();

            if (container != null) {
                // Only a container with an expected child GTIN sets the expected quantity, UOM and
                // product info; otherwise those keep earlier values and no product rows are shown.
                if (!Strings.isNullOrEmpty(container.getExpectedChildGtin())) {
                    expectedChildQuantity = container.getExpectedChildQuantity();
                    expectedChildGtin = container.getExpectedChildGtin();
                    expectedChildUom = container.getExpectedChildUom();

                    if (initialLoad) {
                        initialLoad = false;

                        // Example: expected 10, count 4 and no parent, so Complete is enabled on
                        // the first load and a partly filled container can be closed; a count of 0
                        // or 10 leaves it disabled.
                        if (childCount > 0 && childCount < expectedChildQuantity && canAddChild()) {
                            enableButton(completeButton);
                        }
                    }

                    // Product info comes from the container's product list; a null result skips
                    // showProductInfo below.
                    product = SerialNumberStatusHelper.getProductInformation(this,
                            container.getContainerProducts(),
                            null);
                }

                // Same-level aggregation with children enables Complete on every resume, not only
                // the first.
                if (childCount > 0 && !packagingLevelDiffers) {
                    enableButton(completeButton);
                }
            }
        }

        if (product != null) {
            showProductInfo(product);
        }
    }

    /**
     * Determines if children can be added: the container has no parent or its parent is an SSCC
     */
    private boolean canAddChild() {
        // Example: no parent gives true, an SSCC parent gives true, and any other parent gives
        // false.
        return !hasParent || hasSsccParent;
    }

    /**
     * Opens the Partial SGTIN Activity in the Packaging Flow
     *
     * @param printingConfig a printing configuration response fetched from the back end
     */
    private void openPartialSgtinActivity(PrintingConfigurationResponse printingConfig) {
        Intent intent = new Intent(this, NewSsccPartialSgtinActivity.class);
        // The UOM label shown on screen is mapped back to its external packaging UOM value before
        // it is passed on.
        intent.putExtra(getString(R.string.packaging_uom_parcelable),
                PackagingUomDisplayMapper.getExternalPackagingUom(this, packagingUomValue.getText().toString()));
        final String product = expectedChildGtin;
        intent.putExtra(getString(R.string.product), product);

        final String lot = ((TextView) findViewById(R.id.lot)).getText().toString();
        intent.putExtra(getString(R.string.lot), lot);

        final String expiry = ((TextView) findViewById(R.id.expiry)).getText().toString();
        intent.putExtra(getString(R.string.expiry), expiry);

        // The current child count goes as the quantity, together with the expected child UOM and
        // containerId as the parent container id.
        intent.putExtra(getString(R.string.quantity), childCount);
        intent.putExtra(getString(R.string.child_uom), expectedChildUom);
        intent.putExtra(getString(R.string.parent_container_id), getInputValue());

        // The printing configuration travels as JSON through shared preferences rather than as an
        // intent extra.
        SharedPreferenceHelper.storePrintConfig(getBaseContext(), new Gson().toJson(printingConfig));

        // Request code 1 is the code onActivityResult checks.
        ActivityNavigator.startActivityForResultNoRestore(intent, 1, this);
    }

    private void hideDetailButtons() {
        int invisible = View.INVISIBLE;
        // Each button is made INVISIBLE, which keeps its layout space, and is also disabled.
        Button removeAllButton = (Button) findViewById(R.id.remove_all_button);
        removeAllButton.setVisibility(invisible);
        removeAllButton.setEnabled(false);

        Button serialButton = (Button) findViewById(R.id.sn_details_button);
        serialButton.setVisibility(invisible);
        serialButton.setEnabled(false);

        Button productButton = (Button) findViewById(R.id.product_details_button);
        productButton.setVisibility(invisible);
        productButton.setEnabled(false);
    }

    private void showDetailButtons() {
        int visible = View.VISIBLE;

        Button removeAllButton = (Button) findViewById(R.id.remove_all_button);
        removeAllButton.setVisibility(visible);
        removeAllButton.setEnabled(true);

        Button serialButton = (Button) findViewById(R.id.sn_details_button);
        serialButton.setVisibility(visible);
        serialButton.setEnabled(true);

        Button productButton = (Button) findViewById(R.id.product_details_button);
        productButton.setVisibility(visible);
        productButton.setEnabled(true);
    }

    private void updateDetailButtons() {
        // The three detail buttons are shown only while the container has at least one child.
        if (childCount > 0) {
            showDetailButtons();
        } else {
            hideDetailButtons();
        }
    }

    private void setInfoRowsVisibility(int visibility) {
        TableRow productRow = (TableRow) findViewById(R.id.product_row);
        productRow.setVisibility(visibility);

        TableRow lotRow = (TableRow) findViewById(R.id.lot_row);
        lotRow.setVisibility(visibility);

        TableRow expiryRow = (TableRow) findViewById(R.id.expiry_row);
        expiryRow.setVisibility(visibility);
    }

    /**
     * Opens the serial number details activity and sends data into it
     *
     * @param returnList the formatted tag rows
     */
    private void openSerialNumberDetails(ArrayList<ItemSelection> returnList) {
        // Opens SerialNumberDetailsActivity with the formatted rows, the display tag and the UOM
        // label shown on this screen.
        dismissProgressAndLoader();
        Intent intent = new Intent(ManageExistingSsccActivity.this,
                SerialNumberDetailsActivity.class);
        intent.putParcelableArrayListExtra(getString(R.string.associated_containers), returnList);
        intent.putExtra(getString(R.string.serial_number_key), getDisplayTag());
        intent.putExtra(getString(R.string.uomKey), packagingUomValue.getText());
        ActivityNavigator.startActivityNoRestore(intent, this);
    }

    /**
     * A quick refresh of the UI
     */
    private void refreshContainerView() {
        // Fills the header with displayTag and sets the buttons, rows and count label from the
        // fields set in onCreate; the product rows stay hidden until product info is found.
        TextView label = (TextView) findViewById(R.id.container_value);
        label.setText(displayTag);

        updateDetailButtons();
        updateProductInfoVisibility((ProductLotExpiry) null);
        updateChildCount();
    }

    /**
     * alert dialog will show while the mixing level is wrong
     */
    private void showMixingLevelDialog(MixingLevel mixingLevel) {
        // The listener dismisses the dialog through the alertDialog field, which is assigned below
        // before any click can reach it.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlertSafely(alertDialog);
            }
        };

        String body = null;
        // Only the two named mixing levels have a message; any other level leaves the body null.
        if (mixingLevel == MixingLevel.SAME_PRODUCT_MIXED_LOT) {
            body = getString(R.string.sscc_must_be_managed_to_one_product);
        } else if (mixingLevel == MixingLevel.SAME_PRODUCT_SAME_LOT) {
            body = getString(R.string.sscc_must_be_managed_to_one_product_one_lot);
        }

        alertDialog = showConfirmPrompt(body, clickListener);
        presentDialog(alertDialog);
    }

    private String getChildSerialNumber() {
        // Reads the input field rather than the response, so the log names whatever text is in the
        // field.
        return ((TextView) findViewById(R.id.child_serial_number_edit_text)).getText().toString();
    }

    /**
     * Increments the child count and updates the product info after a child was aggregated
     *
     * @param container container response received
     */
    private void onContainerAggregated(SomContainer container) {
        // The log action is scan when enabled is set and manual otherwise.
        ActionType actionType =
                enabled ? ActionType.SERIAL_NUMBER_INPUT_SCAN : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
        LogRecord log = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                actionType,
                "Successfully aggregated to " + displayTag, getChildSerialNumber());
        logger.log(log);

        logger.log(Level.INFO, "Updating UI with container info");
        if (tagFormat != null) {
            // Analytics runs only after a decoded tag has supplied a format; true marks
            // aggregation, and the last argument is the negation of isEnabled().
            FirebaseAnalyticsHelper.sendContainerAggregationEvent(this, BasePresenter.toContainerType(tagFormat), AnalyticsModule.EXISTING_CONTAINER, true, !isEnabled());
        }
        dismissProgressAndLoader();
        // The count is raised before showProductInfo, so the label it draws already includes the
        // new child.
        adjustChildCount(true);

        ProductLotExpiry product = SerialNumberStatusHelper.getProductInformation(this,
                container.getContainerProducts(), null);
        if (product != null) {
            showProductInfo(product);
        } else {
            // showProductInfo refreshes the count label and detail buttons; without product info
            // they are refreshed here.
            updateChildCount();
            updateDetailButtons();
        }
    }

    /**
     * Decrements the child count and updates the product info after a child was disaggregated
     *
     * @param container Container response received from the server
     */
    private void onContainerDisaggregated(SomContainer container) {
        // Disaggregation plays the error tone, as on the other container screens.
        playErrorTone();
        ActionType actionType =
                enabled ? ActionType.SERIAL_NUMBER_INPUT_SCAN : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
        LogRecord log = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                actionType,
                "Successfully disaggregated from " + displayTag, getChildSerialNumber());
        logger.log(log);

        logger.log(Level.INFO, "Updating UI with container info");
        if (tagFormat != null) {
            // Same analytics call as aggregation, with false marking the removal.
            FirebaseAnalyticsHelper.sendContainerAggregationEvent(this, BasePresenter.toContainerType(tagFormat), AnalyticsModule.EXISTING_CONTAINER, false, !isEnabled());
        }

        dismissProgressAndLoader();

        // Lowered before the refresh so the label and detail buttons reflect the removal; going
        // from one child to zero hides the detail buttons.
        adjustChildCount(false);

        ProductLotExpiry product = SerialNumberStatusHelper.getProductInformation(this,
                container.getContainerProducts(), null);
        if (product != null) {
            showProductInfo(product);
        } else {
            // showProductInfo refreshes the count label and detail buttons; without product info
            // they are refreshed here.
            updateChildCount();
            updateDetailButtons();
        }
    }

    /**
     * Determines if the current container is partially aggregated, based on if the expected child
     * gtin is populated, the child count is below the expected quantity, the container was not
     * empty on start and children can be added.
     *
     * @return true if the product is partially aggregated, false if not
     */
    private boolean isPartiallyAggregated() {
        boolean isPartiallyAggregated = false;

        // Example: expected GTIN set, expected 10, count 6, not empty at start and parent absent
        // or SSCC gives true; a count of 0 or 10, a container that started empty, or a non-SSCC
        // parent gives false.
        if (!Strings.isNullOrEmpty(expectedChildGtin) && childCount > 0 && childCount < expectedChildQuantity &&
                !parentContainerEmptyOnStart && canAddChild()) {
            isPartiallyAggregated = true;
        }

        return isPartiallyAggregated;
    }
}
