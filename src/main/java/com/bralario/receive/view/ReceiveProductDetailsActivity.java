/*
 * Shows the product details table for a delivery, with rows taken from a parcelable list in the
 * launching intent, and lets the user suspend the delivery. The delivery number, delivery id,
 * receive type and parent activity name are all read from intent extras by string-resource keys.
 * The presenter exists only between onResume, which builds a new one, and onPause, which
 * unregisters its receivers. A confirmed suspend goes through the presenter, and onActionResponse
 * returns the launching intent to the caller as RESULT_OK, with a formatted result message added.
 */
package com.bralario.receive.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralario.core.ItemSelection;
import com.bralario.core.SessionState;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.CategoryType;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.BaseActivity;
import com.bralario.core.view.TableDataSource;
import com.bralario.core.view.TableRowBuilder;
import com.bralario.iot.shared.messages.ActionResponse;
import com.bralario.receive.presenter.ReceivePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

public class ReceiveProductDetailsActivity extends BaseActivity implements ReceiveDeliveryNumberView, TableDataSource {

    /**
     * Package-visible, built on each resume and null before the first one.
     */
    ReceivePresenter presenter;

    private static final Logger logger = Logger.getLogger(ReceiveProductDetailsActivity.class.getName());

    private CategoryType categoryType;
    private String receiveType;

    private String getParentActivityName() {
        return getIntent().getStringExtra(getString(R.string.parent_activity_name));
    }

    private void showDeliveryNumber() {
        TextView deliveryNumberTextView = findViewById(R.id.delivery_number_value);
        deliveryNumberTextView.setText(getDeliveryNumber());
    }

    private void initReceiveType() {
        // Only an exact match with the receive title gives RECEIVE. Any other value, including a
        // missing extra, gives RETURN.
        categoryType = getString(R.string.receive_title).equals(getIntent()
                .getStringExtra(getString(R.string.receive_type))) ? CategoryType.RECEIVE : CategoryType.RETURN;
        // The raw extra is kept only for log messages.
        receiveType = getIntent().getStringExtra(getString(R.string.receive_type));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_receive_product_details;
    }

    @Override
    public CategoryType getCategoryType() {
        return categoryType;
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public List<Integer> getDefaultColumnIds() {
        List<Integer> columnIds = new ArrayList<>();
        // Two default columns: the product background and the quantity background ids.
        columnIds.add(R.id.receive_product_lot_details_product_background);
        columnIds.add(R.id.receive_product_details_qty_background);
        return columnIds;
    }

    @Override
    protected SessionState getScreenState() {
        // This screen saves no session state, which matches the empty setScreenState below.
        return null;
    }

    @Override
    public List<ItemSelection> getRows() {
        Intent intent = getIntent();

        // Rows come from the sscc_product_details extra. The list is null if that extra is absent.
        return intent.getParcelableArrayListExtra(getString(R.string.sscc_product_details));
    }

    @Override
    protected void setScreenState(SessionState screenState) {
    }

    @Override
    public void onDecodedTag(DecodedTag decodedTag) {
    }

    @Override
    public void onActionResponse(ActionResponse response) {
        dismissProgressAndLoader();
        String resultMessage = presenter.getActionMessage(response);
        // Any %s in the presenter's message is filled with the delivery number. For example,
        // "Suspended %s" with D1 gives "Suspended D1".
        getIntent().putExtra(getString(R.string.result_message), String.format(resultMessage, getDeliveryNumber()));
        // The caller gets back its own launching intent, now carrying result_message.
        setResult(Activity.RESULT_OK, getIntent());
        ActivityNavigator.finishNoStateSave(this);
    }

    @Override
    public String getScreenName() {
        return getString(R.string.sscc_product_details);
    }

    @Override
    public String getSerialText() {
        // The serial text sent with a suspend is the delivery_id extra, not the delivery number.
        return getIntent().getStringExtra(getString(R.string.delivery_id));
    }

    @Override
    public void onBackPressed() {
        logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.PRODUCT_DETAILS, "Back Pressed from Product Details ",
                ""));
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.log(Level.INFO, receiveType + " screen for Serial Number Details created");
        // Sets categoryType before super.onCreate runs.
        initReceiveType();
        super.onCreate(savedInstanceState);

        // Looked up after super.onCreate so findViewById can resolve views from the screen's
        // layout.
        ScrollView serialNumbersDetailsScroll = findViewById(R.id.receive_product_details_scroll_view);

        TableRow serialNumbersDetailsHeaderRow = findViewById(R.id.receive_product_details_table_row);
        // This activity implements TableDataSource and is passed as the first argument. The
        // returned builder is not kept.
        new TableRowBuilder(this, serialNumbersDetailsScroll, serialNumbersDetailsHeaderRow,
                getLayoutInflater());
    }

    @Override
    protected void onPause() {
        logger.log(Level.INFO, receiveType + " screen for Serial Number Details paused");
        super.onPause();
        // Receivers are released after super.onPause. The next resume replaces this presenter.
        presenter.unregisterReceivers();
    }

    @Override
    protected void onResume() {
        logger.log(Level.INFO, receiveType + " screen for Serial Number Details resumed");
        super.onResume();
        presenter = new ReceivePresenter(this, this);
        // Refreshed on every resume, after the new presenter exists.
        showDeliveryNumber();
    }

    public void pauseClicked(View ignored) {
        logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.SUSPEND, "Suspended  ", getDeliveryNumber()));
        final String promptTitle = String.format(getString(R.string.suspend_prompt_title_format), getDeliveryNumber());
        // Nothing is sent until the user confirms in the dialog. The outcome arrives in
        // onActionResponse.
        showConfirmWithLog(promptTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.USER_PROMPT, "User Selected Yes to " + promptTitle, ""));
                showProgressDialog();
                logger.log(Level.INFO, "Sending suspend Request");
                // Sends the delivery id together with the parent activity name from the intent.
                presenter.submitProductInput(getSerialText(), getParentActivityName());
            }
        });
    }

    /**
     * Reads the delivery_number_key extra again on each call. It returns null if that extra is
     * absent.
     */
    public String getDeliveryNumber() {
        return getIntent().getStringExtra(getString(R.string.delivery_number_key));
    }

}
