/*
 * Lists the deliveries of a ReceiveListResponse, passed in as JSON in the launching intent, as
 * expandable rows, one per Receive, each keyed by its tempId. Expanding a row inflates a details
 * panel, fills its header fields and builds two nested tables, transaction ids and order items,
 * whose rows come from getFilteredRows and whose column ids come from getColumnIds. The panel's
 * button sends that Receive through the presenter. onDeliveryNumberReceived then opens the
 * containers screen for a result, and onActivityResult passes whatever comes back on to this
 * screen's caller. Subclasses change the title, category and next screen through getActionTitle,
 * getCategoryType and createContainersIntent.
 */
package com.bralario.receive.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;

import com.bralario.core.ItemSelection;
import com.bralario.core.SessionState;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.ReceiptTypeHelper;
import com.bralario.core.helper.TableRowHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.CategoryType;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.BaseActivity;
import com.bralario.core.view.ExpandableTableRowBuilder;
import com.bralario.core.view.RowToggleListener;
import com.bralario.core.view.TableRowBuilder;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.receive.Receive;
import com.bralario.iot.shared.messages.receive.ReceiveListResponse;
import com.bralario.receive.presenter.ReceivePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

public class ReceiveLimitedInfoDetailsActivity extends BaseActivity implements ReceiveDeliveryNumberView, RowToggleListener {

    private static final Logger logger = Logger.getLogger(ReceiveLimitedInfoDetailsActivity.class.getName());

    /**
     * Replaced on each resume, and its receivers are released on each pause.
     */
    protected ReceivePresenter presenter;

    /**
     * Holds every delivery shown. It is loaded from the intent in onCreate and saved to and
     * restored from SessionState as JSON. Every tempId lookup below searches its receive list.
     */
    protected ReceiveListResponse receiveListResponse;

    /**
     * Fills the text fields of an inflated details panel from one Receive. The receipt type is
     * shown as ReceiptTypeHelper's display name for the distribution type, not the raw value.
     */
    private void bindReceiveDetails(Receive receive, ConstraintLayout receiveDetailsHeaderLayout) {
        TextView receiptDateTextView = receiveDetailsHeaderLayout.findViewById(R.id.receipt_date);
        receiptDateTextView.setText(receive.getReceiptDate());

        TextView receiptTypeTextView = receiveDetailsHeaderLayout.findViewById(R.id.receipt_type);
        receiptTypeTextView.setText(ReceiptTypeHelper.getReceiptDistributionTypeDisplayName(receive.getDistributionType(), this));

        TextView fromBusinessTextView = receiveDetailsHeaderLayout.findViewById(R.id.from_business);
        fromBusinessTextView.setText(receive.getFromBusiness());

        TextView shipFromLocationTextView = receiveDetailsHeaderLayout.findViewById(R.id.ship_from_location);
        shipFromLocationTextView.setText(receive.getShipFromLocation());

        TextView toBusinessTextView = receiveDetailsHeaderLayout.findViewById(R.id.to_business);
        toBusinessTextView.setText(receive.getToBusiness());

        TextView shipToLocationTextView = receiveDetailsHeaderLayout.findViewById(R.id.ship_to_location);
        shipToLocationTextView.setText(receive.getShipToLocation());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_receive_limited_info_details;
    }

    @Override
    public CategoryType getCategoryType() {
        return CategoryType.RECEIVE;
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public List<Integer> getDefaultColumnIds() {
        // The default columns reuse the delivery-number case of getColumnIds, which is a single
        // column.
        return getColumnIds(R.id.receive_dn_table_row);
    }

    @Override
    protected SessionState getScreenState() {
        SessionState screenState = new SessionState();
        Gson jsonConverter = new Gson();

        // The whole response is serialized, not just the visible rows, so setScreenState can
        // rebuild every row and its details.
        String receiveListResponseJson = jsonConverter.toJson(receiveListResponse);

        logger.log(Level.INFO, getActionTitle() + " saving receive list.");

        screenState.setAttribute(getString(R.string.receive_list_response), receiveListResponseJson);
        return screenState;
    }

    @Override
    public List<ItemSelection> getRows() {
        // Each Receive becomes one checked row. Its only item is the delivery number and its title
        // is the tempId. That title is the key that onRowToggled and splitLines use to find the
        // Receive again.
        List<ItemSelection> rows = new ArrayList<>();
        receiveListResponse.getReceiveList().stream().forEach(receive -> {
            ItemSelection item = new ItemSelection();
            item.setItems(Collections.singletonList(receive.getDeliveryNumber()));
            item.setChecked(true);
            item.setTitle(receive.getTempId());
            rows.add(item);
        });
        return rows;
    }

    protected String getActionTitle() {
        return getString(R.string.receive_title);
    }

    protected Intent createContainersIntent() {
        return new Intent(this, ReceiveSerialNumberActivity.class);
    }

    @Override
    public List<ItemSelection> getFilteredRows(int tableId, String orderType) {
        List<ItemSelection> rows = new ArrayList<>();

        // orderType is compared with each Receive's tempId, so it must name a Receive in the list,
        // or findFirst().get() throws NoSuchElementException. Any table id other than the two
        // cases below gives an empty list.
        switch (tableId) {
            case R.id.order_items_table_header:
                // Order items table: the lines of the matching Receive, converted to rows with
                // separate columns.
                rows = TableRowHelper.convertLinesToRowDataWithSeparateColumns(receiveListResponse.getReceiveList().stream().filter(
                    receive -> receive.getTempId().equals(orderType)).findFirst().get().getLines(), this);
                break;
            case R.id.transaction_id_table_header:
                // Transaction table: the order transactions of the matching Receive.
                rows = TableRowHelper.convertSomOrderTransactionsToRowData(this, receiveListResponse.getReceiveList().stream().filter(
                    receive -> receive.getTempId().equals(orderType)).findFirst().get().getOrderTransactions());
                break;
            default:
        }
        return rows;
    }

    @Override
    protected void setScreenState(SessionState screenState) {
        // restore the saved receive list
        final String receivedListResponseJson = (String) screenState.getAttribute(getString(R.string.receive_list_response));
        Gson jsonConverter = new Gson();
        // Replaces the list loaded from the intent with the one saved by getScreenState.
        receiveListResponse = jsonConverter.fromJson(receivedListResponseJson, ReceiveListResponse.class);
    }

    @Override
    public void onRowToggled(ItemSelection item, ConstraintLayout rootLayout, int index) {
        // With a non-null root, LayoutInflater.inflate attaches the panel and returns rootLayout
        // itself. The lookups below therefore search rootLayout's whole tree, in both branches.
        ConstraintLayout receiveDetailsHeaderLayout = (ConstraintLayout) getLayoutInflater().inflate(
            R.layout.receive_limited_info_details, rootLayout);

        // Only an index equal to 8 takes the clearing branch. Every other value builds the panel.
        if (8 == index) {
            // View was collapsed, only remove views as there are no dynamic views needed
            ScrollView tranactionIdDetailsScroll = receiveDetailsHeaderLayout.findViewById(R.id.transaction_id_details_scroll_view);
            tranactionIdDetailsScroll.removeAllViews();

            ScrollView orderItemsScroll = receiveDetailsHeaderLayout.findViewById(R.id.order_items_scroll_view);
            orderItemsScroll.removeAllViews();
            // Emptying the two scroll views and then rootLayout removes the panel that was just
            // inflated too, so nothing of it stays on screen.
            rootLayout.removeAllViews();
        } else {

            // We're expanding a row, so add in appropriate views
            final Receive selected = receiveListResponse.getReceiveList().stream()
                .filter(dto -> StringUtils.equals(dto.getTempId(),item.getTitle())).findFirst().get();
            // The Receive is matched by tempId against the row title. StringUtils.equals treats
            // two nulls as equal, and get() throws if no Receive matches.
            bindReceiveDetails(selected, receiveDetailsHeaderLayout);

            // transaction id table
            ScrollView tranactionIdDetailsScroll = receiveDetailsHeaderLayout.findViewById(R.id.transaction_id_details_scroll_view);
            TableRow tranactionIdDetailsHeaderRow = receiveDetailsHeaderLayout.findViewById(R.id.transaction_id_table_header);
            // The header row ids passed here and below, transaction_id_table_header and
            // order_items_table_header, are the table ids that getColumnIds and getFilteredRows
            // handle. Both nested builders also receive the row's tempId.
            new TableRowBuilder(this, tranactionIdDetailsScroll, tranactionIdDetailsHeaderRow,
                getLayoutInflater(), false, item.getTitle());

            // order items table
            ScrollView orderItemsScroll = receiveDetailsHeaderLayout.findViewById(R.id.order_items_scroll_view);
            TableRow orderItemsHeaderRow = receiveDetailsHeaderLayout.findViewById(R.id.order_items_table_header);
            TableRowBuilder rowBuilder = new TableRowBuilder(this, orderItemsScroll, orderItemsHeaderRow,
                getLayoutInflater(), false, item.getTitle());
            Button receiveButton = receiveDetailsHeaderLayout.findViewById(R.id.receive_button);
            receiveButton.setText(getActionTitle());
            // The listener captures selected, so this button always sends the Receive of the row
            // it was built in, even after other rows are expanded.
            receiveButton.findViewById(R.id.receive_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressDialog();
                    presenter.sendReceive(selected);
                }
            });
        }
    }

    @Override
    public void onDecodedTag(DecodedTag decodedTag) {
    }

    @Override
    public void onDeliveryNumberReceived(Receive receive) {
        // Success path after a Receive is sent: the loader is dismissed, the input is logged and
        // the containers screen is opened.
        dismissProgressAndLoader();
        logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.DELIVERY_NUMBER_INPUT_MANUAL, "Successfully Input Delivery Number",
            receive.getDeliveryNumber()));
        // Clears the inherited enabled flag before navigating away.
        enabled = false;
        Intent intent = createContainersIntent();
        // The presenter writes the Receive into the new intent's extras. The configuration extra
        // is copied from this screen's own intent, so the next screen gets the same value.
        presenter.putReceiveExtras(receive, intent);
        intent.putExtra(getString(R.string.configuration), getIntent().getStringExtra(getString(R.string.configuration)));
        // Started with request code 1. onActivityResult does not check the code and forwards any
        // result.
        ActivityNavigator.startActivityForResultNoRestore(intent, 1, this);
    }

    @Override
    public List<Integer> getColumnIds(int tableId) {
        // Maps a table id to its header column ids: one for the delivery table, three for
        // transactions (id, type, date) and four for order items (product, lot, expiry, quantity).
        // Any other id gives an empty list.
        List<Integer> columnIds = new ArrayList<>();
        switch (tableId) {
            case R.id.receive_dn_table_row:
                columnIds.add(R.id.receive_dn_table_row);
                break;
            case R.id.transaction_id_table_header:
                columnIds.add(R.id.transaction_id_table_id_header);
                columnIds.add(R.id.transaction_id_table_type_header);
                columnIds.add(R.id.transaction_id_table_date_header);
                break;
            case R.id.order_items_table_header:
                columnIds.add(R.id.order_items_table_product_header);
                columnIds.add(R.id.order_items_table_lot_header);
                columnIds.add(R.id.order_items_table_expiry_header);
                columnIds.add(R.id.order_items_table_quantity_header);
                break;
            default:
        }
        return columnIds;
    }

    @Override
    public void showErrorMessage(ErrorResponseCode errorCode, String additionalInfo) {
        // The error tone plays before the error is shown.
        playErrorTone();
        showError(errorCode, additionalInfo);
    }

    @Override
    public String getScreenName() {
        return getString(R.string.receive_limited_info_details);
    }

    @Override
    public List<String> splitLines(String tempId) {
        List<String> lines = new ArrayList<>();
        final Receive selected = receiveListResponse.getReceiveList().stream()
            .filter(dto -> StringUtils.equals(dto.getTempId(),tempId)).findFirst().get();
        lines.add(selected.getDeliveryNumber());
        lines.add(getString(R.string.ship_from_location_label)+ getString(R.string.space)+selected.getFromLocationIdentifier());
        lines.add(getString(R.string.from_business_label)+getString(R.string.space)+ selected.getFromBusinessIdentifier());
        return lines;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The containers screen's result code and data become this screen's result unchanged, and
        // it then finishes without saving state, so the outcome passes straight back to whoever
        // launched this screen.
        setResult(resultCode, data);
        ActivityNavigator.finishNoStateSave(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onResume() runs BaseActivity's onResume directly, not this class's override, so no
        // presenter is created here. It is created when the system later calls onResume.
        super.onResume();
        Gson jsonConverter = new Gson();

        // The list is loaded before the table is built, because getRows reads receiveListResponse.
        receiveListResponse = jsonConverter.fromJson(
            getIntent().getStringExtra(getString(R.string.receive_list_response)), ReceiveListResponse.class);

        ScrollView receiveDeliveryNumberScroll = findViewById(R.id.receive_dn_scrollview);
        TableRow receiveDeliveryNumberRow = findViewById(R.id.receive_dn_table_row);
        // This activity implements RowToggleListener and is passed as the first argument to the
        // expandable builder.
        new ExpandableTableRowBuilder(this, receiveDeliveryNumberScroll,
            receiveDeliveryNumberRow, getLayoutInflater(), true);
        dismissProgressAndLoader();
        TextView receiveTitle = findViewById(R.id.receive_title);
        // The title comes from getActionTitle, so the return subclass shows its own title here and
        // on the panel button.
        receiveTitle.setText(getActionTitle());
    }

    @Override
    protected void onPause() {
        logger.log(Level.INFO, getActionTitle() + " screen for Delivery Number details pause");

        super.onPause();
        // Receivers are released after super.onPause. The next resume builds a new presenter.
        presenter.unregisterReceivers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until this first runs, presenter is null, and the panel button's send depends on it.
        presenter = new ReceivePresenter(this, this);
    }

    public void optionsMenuClicked(View view) {
        // Logs the menu selection, then toggles the options menu inherited from BaseActivity.
        logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.MENU_SELECTED, "Menu option Selected", ""));
        super.toggleOptionsMenu();
    }

}
