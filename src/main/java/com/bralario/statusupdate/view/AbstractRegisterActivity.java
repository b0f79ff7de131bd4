/*
 * Configures the shared status update screen for registration, supplying the REGISTERED status,
 * register texts and analytics values. Each scan response first goes through the base handling and
 * then refreshes a status table with product, lot and expiry details and the running container
 * count. The serial number field is set so that it takes no typed input from the soft keyboard,
 * and update requests go straight to the presenter.
 */
package com.bralario.statusupdate.view;

import android.text.InputType;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralario.core.AnalyticsEventType;
import com.bralario.core.AnalyticsModule;
import com.bralario.core.helper.SerialNumberStatusHelper;
import com.bralario.core.util.CategoryType;
import com.bralario.core.util.ProductLotExpiry;
import com.bralario.iot.shared.messages.scan.ContainerScanResponse;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.iot.shared.messages.statusupdate.SerialNumberStatus;
import com.bralario.iot.shared.messages.transaction.TransactionIdType;

import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

public abstract class AbstractRegisterActivity extends BaseStatusUpdateActivity implements
    StatusUpdateView {

  private static final Logger LOG = Logger.getLogger(AbstractRegisterActivity.class.getName());

  /**
   * A null productInfo hides the product, lot and expiry rows; a non-null one shows all three and
   * fills their text, so the three rows always share one visibility.
   */
  private void showProductInfo(ProductLotExpiry productInfo) {
    TableRow productRow = (TableRow) findViewById(R.id.product_row);
    TableRow lotRow = (TableRow) findViewById(R.id.lot_row);
    TableRow expiryRow = (TableRow) findViewById(R.id.expiry_row);

    int visibility = productInfo != null ? View.VISIBLE : View.GONE;

    productRow.setVisibility(visibility);
    lotRow.setVisibility(visibility);
    expiryRow.setVisibility(visibility);

    if (visibility == View.VISIBLE) {
      TextView productValue = (TextView) findViewById(R.id.product_text);
      TextView lotValue = (TextView) findViewById(R.id.lot_text);
      TextView expiryValue = (TextView) findViewById(R.id.expiry_text);

      productValue.setText(productInfo.getProduct());
      lotValue.setText(productInfo.getLot());
      expiryValue.setText(productInfo.getExpiry());
    }
  }

  @Override
  protected void startUpdate() {
    showSuccessSnackbar((CharSequence) getString(R.string.register_update_completed));
  }

  @Override
  protected void sendUpdateRequest() {
    presenter.submitUpdate();
  }

  @Override
  public CategoryType getCategoryType() {
    return CategoryType.STATUS_UPDATE_REGISTER;
  }

  @Override
  public SerialNumberStatus getSerialNumberStatus() {
    return SerialNumberStatus.REGISTERED;
  }

  @Override
  protected String getCancelPromptText() {
    return getString(R.string.register_cancel_update_prompt);
  }

  @Override
  protected AnalyticsEventType getUpdateContext() {
    return AnalyticsEventType.REGISTER;
  }

  @Override
  public void handleScanResponse(ContainerScanResponse response) {
    // After the base handling, every scan response redraws the status table for the response's
    // container.
    super.handleScanResponse(response);
    showContainerStatus(response.getContainer());
  }

  @Override
  protected AnalyticsModule getAnalyticsModule() {
    return AnalyticsModule.REGISTER;
  }

  @Override
  public int getFocusedViewId() {
    return serialNumberEdit.getId();
  }

  @Override
  protected void showContainerStatus(SomContainer container) {
    // Product details come from the container's product list, but the count shown is the inherited
    // containerCount rather than anything read from this container; the status table is made
    // visible on every call.
    ProductLotExpiry product = SerialNumberStatusHelper
        .getProductInformation(this, container.getContainerProducts());
    showProductInfo(product);
    TextView quantityTextView = (TextView) findViewById(R.id.total_count_text);
    quantityTextView.setText(Integer.toString(containerCount));
    ((TableLayout) findViewById(R.id.sn_update_status_display)).setVisibility(View.VISIBLE);
  }

  @Override
  public String getScreenName() {
    return getString(R.string.status_update_register);
  }

  @Override
  protected String getSubmitPromptText() {
    return getString(R.string.status_register_complete_prompt_title);
  }

  @Override
  protected String getCancelledText() {
    return getString(R.string.register_status_update_cancelled);
  }

  @Override
  protected void clearAdapters() {
    // No additional adapters to clear
  }

  @Override
  protected void bindSubmitButton() {
    // The serial number field neither raises the soft keyboard on focus nor accepts keyboard
    // input, because its input type is TYPE_NULL.
    serialNumberEdit.setShowSoftInputOnFocus(false);
    serialNumberEdit.setInputType(InputType.TYPE_NULL);
  }

  @Override
  protected boolean hasPendingContainer() {
    return false;
  }

  @Override
  public String getSerialNumber() {
    return null;
  }

  @Override
  public TransactionIdType getTransactionIdType() {
    return null;
  }

  @Override
  protected void resetUiState() {
    // Not used for registration
  }
}
