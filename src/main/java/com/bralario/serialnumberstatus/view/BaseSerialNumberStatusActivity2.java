package com.bralario.serialnumberstatus.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bralario.core.AnalyticsModule;
import com.bralario.core.ItemSelection;
import com.bralario.core.SessionState;
import com.bralario.core.data.SomContainerParcel;
import com.bralario.core.helper.FirebaseAnalyticsHelper;
import com.bralario.core.helper.InlineSubmitTextInputWatcher;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.SerialNumberStatusHelper;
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
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.masterdata.Product;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.serialnumberstatus.presenter.SerialNumberStatusPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Base activity for the serial number status module. Shows the status of a SOM container with its
 * products, child containers and parent container.
 *
 */
public abstract class BaseSerialNumberStatusActivity2 extends BaseActivity implements
    SerialNumberStatusView {

  private static final Logger logger
      = Logger.getLogger(BaseSerialNumberStatusActivity2.class.getName());

  /**
   * Created in onResume and stopped in onPause. It is null until the first onResume.
   */
  protected SerialNumberStatusPresenter presenter;
  protected EditText serialNumberField;
  private ImageButton submitButton;
  private EditText parentField;
  //used for logging purposes, stores the tag format from a decoded barcode to be sent to firebase
  private TagFormat tagFormat;
  //shows the parent container once its tag has been formatted
  private BroadcastReceiver finishedFormattingReceiver = new BroadcastReceiver() {
    // Registered in registerReceivers for the parent formatting broadcast and unregistered in
    // onPause.
    @Override
    public void onReceive(Context context, Intent intent) {
      showParentContainer(
          intent.getStringExtra(context.getString(R.string.display_tag)));

    }
  };

  /**
   * Gets the layout xml for the activity
   *
   * @return int layout id
   */
  @Override
  public int getLayoutId() {
    return R.layout.activity_som_serial_number_status;
  }

  @Override
  public CategoryType getCategoryType() {
    return CategoryType.SERIAL_NUMBER_STATUS;
  }

  @Override
  protected BasePresenter getPresenter() {
    return presenter;
  }

  @Override
  protected SessionState getScreenState() {
    // Save the focus on the serial number edit text view
    SessionState state = new SessionState();
    // Focus is saved as the field's id in the state code, and setScreenState compares against the
    // same id.
    if (serialNumberField.hasFocus()) {
      logger.log(Level.INFO, "Saving focus on serial number edit field.");
      state.setCode(R.id.sns_edit_text);
    }

    // Save the text that may have been provided by the user manually
    String serialNumber = serialNumberField.getText().toString();
    // Text is saved only when it differs from the empty_string resource.
    if (!StringUtils.equals(getString(R.string.empty_string), serialNumber)) {
      logger.log(Level.INFO, "Saving serial number edit text: " + serialNumber);
      state.setAttribute(getString(R.string.sns_edit_text_field), serialNumber);
    }

    return state;
  }

  /**
   * Clears any results shown
   */
  private void clearSerialNumber() {
    // Only hides the results. The text in the serial number field is left as it is.
    hideContainerInfo("");
  }


  /**
   * Displays the correctly formatted input tag to the text field on the screen
   *
   * @param decodedTag
   */

  @Override
  public void onTagDecoded(DecodedTag decodedTag) {
    // Loading shown here is hidden by onMessageReceived or showErrorMessage.
    logger.log(Level.INFO, "handleDecodedTag: barcode " + decodedTag.getTagId());
    showProgressDialog();
    clearInputError();
    // Kept only for the analytics event sent after a successful query. It stays set for later
    // manual queries.
    tagFormat = decodedTag.getTagFormat();
    serialNumberField.setText(TagFormatHelper.formatTagId(decodedTag));
  }

  /**
   * Shows an error message with a particular input and validation error code.
   * @param errorCode error thrown from validation
   * @param message message from executor
   */
  @Override
  public void showErrorMessage(ErrorResponseCode errorCode, String message) {
    dismissProgressAndLoader();
    clearSerialNumber();
    // Puts the cursor at the end so the user can correct the input.
    serialNumberField.setSelection(serialNumberField.getText().length());

    showInputError(errorCode, message, (TextInputLayout) findViewById(R.id.serial_number_input));

    // log the failed query
    ActionType actionType = isEnabled() ? ActionType.SERIAL_NUMBER_INPUT_SCAN
        : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
    logger.log(LogEventHelper.buildLogRecord(
        Level.INFO,
        CategoryType.SERIAL_NUMBER_STATUS,
        actionType,
        message,
        serialNumberField.getText().toString()
    ));
  }

  /**
   * Populates the serial number field with the given text.
   */
  @Override
  public void showMessage(String msg) {
    serialNumberField.setText(msg);
  }


  /**
   * Updates the result of the serial number verification by showing the container details
   *
   * @param message data returned form the serial number verification
   */
  @Override
  public void onMessageReceived(Message message) {
    // Every message is taken to be a SomContainer. Any other type throws ClassCastException here.
    SomContainer container = (SomContainer) message;

    dismissProgressAndLoader();
    ActionType actionType =
        enabled ? ActionType.SERIAL_NUMBER_INPUT_SCAN : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
    logger.log(LogEventHelper.buildLogRecord(
        Level.INFO,
        CategoryType.SERIAL_NUMBER_STATUS,
        actionType,
        "Successfully queried serial number.",
        container.getContainerIdentifier()
    ));

    // The formatted parent arrives through finishedFormattingReceiver and is shown by
    // showParentContainer.
    tagFormatHelper = new TagFormatHelper(this, false);
    //format child tags in case we need them later
    tagFormatHelper.formatTags(container.getChildren(), container.getParentContainer());
    // Further decode results are held off until the next submit unpauses the presenter.
    presenter.setPaused(true);
    showContainerInfo(container);
    updateProductButtons(container.getContainerProducts());
    updateSerialButton(container.getChildren());
    // Stored in the intent so the next onResume shows this container again through
    // registerReceivers, for example on return from the product or child screens.
    getIntent().putExtra(getString(R.string.container), new SomContainerParcel(container));
    // Sent only after a barcode has been decoded, with !enabled marking the query as manual.
    if (tagFormat != null) {
      FirebaseAnalyticsHelper.sendContainerAssociationEvent(BaseSerialNumberStatusActivity2.this,
          getPresenter().toContainerType(tagFormat),
          AnalyticsModule.SERIAL_NUMBER_STATUS,
          true,
          !enabled);
    }
  }

  /**
   * Shows the product, lot and expiry of a container
   *
   * @param container
   */
  protected void updateProductInfo(SomContainer container) {
    // When this returns null, the product, lot and expiry views keep whatever they showed before.
    ProductLotExpiry productData = SerialNumberStatusHelper
        .getProductInformation(this, container.getContainerProducts(), null);
    if (productData != null) {
      showProduct(productData.getProduct());
      showLot(productData.getLot());
      showExpiry(productData.getExpiry());
    }
  }

  @Override
  public String getScreenName() {
    return getString(R.string.serial_number_status);
  }

  /**
   * Performs an action when submit is clicked
   *
   * @param view
   */
  public void onBtnSubmitClicked(View view) {
    // Marks the query as manual for logging and analytics.
    enabled = false;
    clearInputError();
    // The presenter must be unpaused before decode, or the result would be held off.
    presenter.setPaused(false);
    // Display formatting is stripped before decoding. Symbology is NONE because the text was
    // typed.
    presenter.decode(TagFormatHelper
            .removeTagFormatting(serialNumberField
            .getText()
            .toString()), BarcodeSymbology.NONE, R.id.sns_edit_text
    );
  }

  /**
   * Set up initial values and listener for the serial number field and the submit button
   */

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    serialNumberField = findViewById(R.id.sns_edit_text);
    serialNumberField.setFocusable(true);
    serialNumberField.requestFocus();
    serialNumberField.setOnFocusChangeListener(focusChangeListener);
    // Prefills the field from the display_tag extra, as sent when a child container is opened.
    serialNumberField.setText(getIntent().getStringExtra(getString(R.string.display_tag)));

    // Despite its name, this wires the submit button. Subclasses may override it to add their own
    // input handling.
    startIdleTimeout();
  }

  /**
   * Lets the submit button follow the input of the serial number field
   */
  protected void startIdleTimeout() {
    // The button must be found before the watcher is created with it.
    submitButton = findViewById(R.id.sns_submit_button);

    serialNumberField.addTextChangedListener(new InlineSubmitTextInputWatcher(submitButton));
  }

  /**
   * Clears the error shown on the serial number input
   */
  protected void clearInputError() {
    TextInputLayout textWidget = findViewById(R.id.serial_number_input);
    styleTextInputLayout(textWidget);
  }

  /**
   * Hides and disables the serial number and product details buttons
   */
  protected void disableScanner() {
    // Hides and disables both detail buttons. The scanner itself is not touched.
    Button serialButton = findViewById(R.id.sns_serial_number_details_button);
    serialButton.setVisibility(View.INVISIBLE);
    serialButton.setEnabled(false);

    Button productButton = findViewById(R.id.sns_product_details_button);
    productButton.setVisibility(View.INVISIBLE);
    productButton.setEnabled(false);
  }

  @Override
  protected void onPause() {
    super.onPause();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(finishedFormattingReceiver);
    presenter.unregisterReceivers();
  }

  /**
   * Creates the presenter and shows any container passed to the activity via intent
   */
  @Override
  public void onResume() {
    // The presenter must exist before registerReceivers, which calls setSomContainer and
    // onMessageReceived. The base onResume runs after both.
    presenter = new SerialNumberStatusPresenter(this, this);
    registerReceivers();
    super.onResume();
  }

  protected void registerReceivers() {
    // Matches the unregister in onPause, so there is one registration per resume.
    LocalBroadcastManager.getInstance(this).registerReceiver(finishedFormattingReceiver,
        new IntentFilter(getString(R.string.finished_formatting_parent)));

    SomContainerParcel containerParcel = getIntent()
        .getParcelableExtra(getString(R.string.container));
    if (containerParcel != null) {
      // Missing extra defaults to false, so the container counts as manual input.
      enabled = getIntent().getBooleanExtra(getString(R.string.scanned_container), false);
      presenter.setSomContainer(containerParcel.getContainer());
      // show the original container info
      onMessageReceived(containerParcel.getContainer());
    }
  }

  /**
   * Hide the container info and disable any buttons
   */
  protected void hideContainerInfo(String displayTag) {
    ConstraintLayout containerInformationLayout = findViewById(R.id.sns_container_information_layout);
    containerInformationLayout.setVisibility(View.INVISIBLE);

    disableScanner();
  }

  /**
   * Restore the input field based on the current session state if any
   * @param state
   */
  @Override
  protected void setScreenState(SessionState state) {
    // Text is restored only when it is not empty, with the cursor placed at the end.
    String serialNumber = (String) state.getAttribute(getString(R.string.sns_edit_text_field));
    if (StringUtils.isNotEmpty(serialNumber)) {
      logger.log(Level.INFO, "Restoring serial number text field: " + serialNumber);
      serialNumberField.setText(serialNumber);
      serialNumberField.setSelection(serialNumberField.getText().length());
    }

    // The code holds the field id only when getScreenState saw focus on the field.
    if (state.getCode() == R.id.sns_edit_text) {
      logger.log(Level.INFO, "Restoring focus to serial number edit field.");
      serialNumberField.requestFocus();
    }
  }


  /**
   * Clears the packaging level value in the display
   */
  private void clearPackagingLevel() {
    TextView packagingLevel = findViewById(R.id.sns_packaging_level_value);
    packagingLevel.setText(getString(R.string.empty_string));
  }

  /**
   * Shows the packaging level in the detail section
   *
   * @param container
   */
  private void showPackagingLevel(SomContainer container) {
    TextView packagingLevel = findViewById(R.id.sns_packaging_level_value);
    packagingLevel.setText(presenter.getPackagingLevelName(container));
  }

  /**
   * Empty or null text blanks the view and makes it neither enabled nor clickable. Other text is
   * underlined as a link. The underline flag is never removed, but blank text shows nothing.
   */
  private void setTextOrHide(TextView textView, String text) {
    boolean isViewEnabled = true;
    if (StringUtils.isEmpty(text)) {
      textView.setText(R.string.empty_string);
      isViewEnabled = false;
    } else {
      textView.setText(text);
      textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
    // Enable and disable the button based on whether is has text
    textView.setEnabled(isViewEnabled);
    textView.setClickable(isViewEnabled);
  }

  /**
   * Enables and changes the color of the product_details_button based on the products of a
   * container
   *
   * @param products Product objects
   */
  private void updateProductButtons(List<Product> products) {
    Button productDetailsButton = findViewById(R.id.sns_product_details_button);
    Button snButton = findViewById(R.id.sns_serial_number_details_button);
    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) snButton.getLayoutParams();
    // The product button shows only for two or more products. With 0 or 1 it is hidden and lp.topToTop is
    // 0. With 2 it is visible and lp.topToTop is the button's id.
    if (products == null || products.isEmpty() || products.size() == 1) {
      productDetailsButton.setVisibility(View.INVISIBLE);
      productDetailsButton.setEnabled(false);
      lp.topToTop = 0;
    } else {
      productDetailsButton.setVisibility(View.VISIBLE);
      productDetailsButton.setEnabled(true);
      productDetailsButton.setBackgroundResource(R.drawable.text_button_enabled_green);
      productDetailsButton.setTextColor(ContextCompat.getColor(this, R.color.white));
      lp.topToTop = productDetailsButton.getId();
    }
    // Layout params are set back so the change to lp.topToTop takes effect.
    snButton.setLayoutParams(lp);
  }

  /**
   * Hides the serial number button and is not clickable if no serial numbers are listed
   *
   * @param serialNumbers child container tags
   */
  private void updateSerialButton(List<String> serialNumbers) {
    // This is the serial number details button. It is shown when there is at least one child tag.
    Button productDetailsButton = findViewById(R.id.sns_serial_number_details_button);
    if (serialNumbers == null || serialNumbers.isEmpty()) {
      productDetailsButton.setVisibility(View.INVISIBLE);
      productDetailsButton.setEnabled(false);
    } else {
      productDetailsButton.setVisibility(View.VISIBLE);
      productDetailsButton.setEnabled(true);
      productDetailsButton.setBackgroundResource(R.drawable.text_button_enabled_green);
      productDetailsButton.setTextColor(ContextCompat.getColor(this, R.color.white));
    }
  }

  /**
   * Opens the product details screen
   *
   * @param view
   */
  public void productDetailsButtonClicked(View view) {
    logger.log(LogEventHelper.buildLogRecord(
        Level.INFO,
        CategoryType.SERIAL_NUMBER_STATUS,
        ActionType.PRODUCT_DETAILS,
        "PRODUCTS button Selected",
        serialNumberField.getText().toString()
    ));
    // ProductDetailsActivity reads this list under the same products key.
    ArrayList<ItemSelection> productParcels = presenter.getProductRows();
    Context context = view.getContext();
    Intent intent = new Intent(context, ProductDetailsActivity.class);
    intent.putParcelableArrayListExtra(getResources().getString(R.string.products), productParcels);
    ActivityNavigator.startActivityNoRestore(intent, this);
  }

  /**
   * Displays the expiry
   *
   * @param expiration
   */
  public void showExpiry(String expiration) {
    TextView expirationTextView = findViewById(R.id.sns_expiry);

    expirationTextView.setText(expiration);
  }

  /**
   * Displays the lot
   *
   * @param lot String lot number
   */
  public void showLot(String lot) {
    TextView lotTextView = findViewById(R.id.sns_lot);

    lotTextView.setText(lot);
  }

  /**
   * Displays the product
   *
   * @param product
   */
  public void showProduct(String product) {
    TextView productTextView = findViewById(R.id.sns_product);

    productTextView.setText(product);
  }

  /**
   * Displays and disables the appropriate buttons
   *
   * @param container SomContainer object response from the message received receiver
   */
  private void showContainerInfo(SomContainer container) {
    ConstraintLayout containerDetailsLayout = findViewById(R.id.sns_container_information_layout);
    containerDetailsLayout.setVisibility(View.VISIBLE);

    if (StringUtils.isNotEmpty(container.getPackagingLevel())) {
      showPackagingLevel(container);
    } else {
      clearPackagingLevel();
    }

    // Move to the end of the scanned serial number
    serialNumberField.setSelection(serialNumberField.getText().length());

    TextView statusTextView = findViewById(R.id.sns_sn_status);
    statusTextView.setText(container.getSerialNumberStatus());

    // Item status must be commissioned or registered
    TextView itemStatus = findViewById(R.id.sns_item_status);
    // The serial number status must not be null here. The item status shows only for commissioned
    // or registered.
    if (!container.getSerialNumberStatus().equals(getString(R.string.commissioned)) &&
            !container.getSerialNumberStatus().equals(getString(R.string.registered))) {
      itemStatus.setText("");
    } else {
      itemStatus.setText(container.getItemStatus());
    }

    //Product, Lot, and Expiry rows
    updateProductInfo(container);

    TextView transactionId = findViewById(R.id.sns_transaction_id);
    transactionId.setText(container.getTransactionId());
    //display the number of children
    showChildCount(container);
    // Only an empty parent is applied now. A present parent keeps its previous text until the
    // formatting broadcast arrives.
    if (StringUtils.isEmpty(container.getParentContainer())){
      //clear the parent container, a present one is shown once its tag is formatted
      showParentContainer(container.getParentContainer());
    }
  }

  /**
   * Displays the child count of the container on the screen
   *
   * @param container
   */
  private void showChildCount(SomContainer container) {
    TextView childCountTV = findViewById(R.id.sns_child_count);
    int childCount = container.getChildCount();
    if (childCount == 0) {
      childCountTV.setText("0");
    } else {
      childCountTV.setText(String.valueOf(childCount));
    }

  }

  /**
   * Sets the parent container text view with a formatted tag value
   * @param parentContainer the parent container tag to set
   */
  private void showParentContainer(String parentContainer) {
    TextView parentContainerTV = findViewById(R.id.sns_parent_container);
    setTextOrHide(parentContainerTV, parentContainer);
  }

  /**
   * Populates the serial number field with the parent container id after it is clicked in the UI
   *
   * @param view the text view clicked on the screen
   */
  public void selectParent(View view) {
    // This is always the serial number field.
    parentField = findViewById(R.id.sns_edit_text);
    //retrieve text from textview that was clicked
    String parentContainer = ((TextView) view).getText().toString();
    parentField.setText(parentContainer);
    logger.log(LogEventHelper.buildLogRecord(
        Level.INFO,
        CategoryType.SERIAL_NUMBER_STATUS,
        ActionType.PARENT_CONTAINER_SELECTED,
        "Parent container link Selected",
        parentContainer
    ));
    showProgressDialog();
    // Loading is shown before the query and hidden when a result or error comes back.
    presenter.verifySerialNumber(parentContainer);
  }

  /**
   * Opens the list of child containers
   *
   * @param view
   */
  public void snDetailsButtonClicked(View view) {
    logger.log(LogEventHelper.buildLogRecord(
        Level.INFO,
        CategoryType.SERIAL_NUMBER_STATUS,
        ActionType.SERIAL_NUMBER_DETAILS,
        "SERIAL NUMBERS button Selected",
        serialNumberField.getText().toString()
    ));
    // SomSerialNumberDetailsActivity reads this list under the same child_containers key.
    ArrayList<ItemSelection> snItems = presenter.getFormattedRows();
    Context context = view.getContext();
    Intent intent = new Intent(context, SomSerialNumberDetailsActivity.class);
    intent.putParcelableArrayListExtra(getString(R.string.child_containers), snItems);
    ActivityNavigator.startActivityNoRestore(intent, this);
  }
  /**
   * calls parent class method for actions to happen when the options menu is opened
   *
   * @param view
   */
  public void optionsMenuClicked(View view) {
    LogRecord log = LogEventHelper.buildLogRecord(
        Level.INFO,
        getCategoryType(),
        ActionType.MENU_SELECTED,
        "Menu option Selected",
        ""
    );
    logger.log(log);
    super.toggleOptionsMenu();
  }
}
