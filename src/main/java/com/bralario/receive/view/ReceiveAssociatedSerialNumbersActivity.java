/*
 * Shows a read-only table of serial numbers that come as a parcelable list in the launching
 * intent, and lets the user suspend the delivery from this screen. The intent is the only data
 * source: the delivery number, delivery id, receive type and parent activity name are all read
 * from its extras by string-resource keys. Each resume builds a new ReceivePresenter and each
 * pause unregisters its receivers, so the presenter can only be used between those two callbacks.
 * When the suspend request finishes, onActionResponse adds a formatted result message to the same
 * intent and returns it to the caller with RESULT_OK.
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

public class ReceiveAssociatedSerialNumbersActivity extends BaseActivity implements ReceiveDeliveryNumberView, TableDataSource {

    /**
     * Created in onResume and released in onPause. It is null before the first resume.
     */
    private ReceivePresenter presenter;
    private static final Logger logger = Logger.getLogger(ReceiveAssociatedSerialNumbersActivity.class.getName());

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
        // missing extra (null), gives RETURN.
        categoryType = getString(R.string.receive_title).equals(getIntent()
            .getStringExtra(getString(R.string.receive_type))) ? CategoryType.RECEIVE : CategoryType.RETURN;
        // The raw extra is kept only for the log messages in the lifecycle callbacks.
        receiveType = getIntent().getStringExtra(getString(R.string.receive_type));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_receive_associated_serial_numbers;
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
        columnIds.add(R.id.receive_sn_table_row);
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

        // Rows come straight from the child_containers extra. The list is null if that extra is
        // absent.
        return intent.getParcelableArrayListExtra(getString(R.string.child_containers));
    }

    protected TableRowBuilder createTableRowBuilder() {
        ScrollView serialNumbersDetailsScroll = findViewById(R.id.receive_snd_scrollview);

        TableRow serialNumbersDetailsHeaderRow = findViewById(R.id.receive_sn_table_row);
        // This activity is passed as the first argument and implements TableDataSource, so getRows
        // and getDefaultColumnIds are what it offers the builder. onCreate discards the returned
        // builder.
        return new TableRowBuilder(this, serialNumbersDetailsScroll, serialNumbersDetailsHeaderRow,
            getLayoutInflater());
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
        // "Suspended %s" with delivery number D1 becomes "Suspended D1". A message with no
        // placeholder passes through unchanged.
        getIntent().putExtra(getString(R.string.result_message), String.format(resultMessage, getDeliveryNumber()));
        // The caller gets back its own launching intent, now carrying result_message.
        setResult(Activity.RESULT_OK, getIntent());
        ActivityNavigator.finishNoStateSave(this);
    }



    @Override
    public String getScreenName() {
        return getString(R.string.serial_numbers);
    }

    @Override
    public String getSerialText() {
        // The serial text sent with a suspend is the delivery_id extra, not the delivery number.
        return getIntent().getStringExtra(getString(R.string.delivery_id));
    }

    @Override
    public void onBackPressed() {
        logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.SERIAL_NUMBER_DETAILS, "Back Pressed from Serial Number Details ",
            ""));
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before anything else, so receiveType is already set for the log line and
        // categoryType is set before super.onCreate runs.
        initReceiveType();
        logger.log(Level.INFO, "Created " + receiveType + " details screen for Associated Serial Numbers");
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so findViewById can resolve the scroll view and header row
        // from the screen's layout.
        createTableRowBuilder();
    }

    @Override
    protected void onPause() {
        logger.log(Level.INFO, "Paused " + receiveType + " details screen for Associated Serial Numbers");
        super.onPause();
        // Receivers are released after super.onPause. The next resume replaces this presenter
        // instead of reusing it.
        presenter.unregisterReceivers();
    }

    @Override
    protected void onResume() {
        logger.log(Level.INFO, "Resumed " + receiveType + " details screen for Associated Serial Numbers");
        super.onResume();
        presenter = new ReceivePresenter(this, this);
        // Refreshed on every resume, after the new presenter exists.
        showDeliveryNumber();
    }

    public void pauseClicked(View ignored) {
        logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.SUSPEND, "Suspended the Delivery ", getDeliveryNumber()));
        final String promptTitle = String.format(getString(R.string.suspend_prompt_title_format), getDeliveryNumber());
        // The request is sent only from the dialog listener, so nothing reaches the presenter
        // until the user confirms. The outcome arrives later in onActionResponse.
        showConfirmWithLog(promptTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.USER_PROMPT, "User Selected Yes to "+promptTitle, ""));
                showProgressDialog();
                logger.log(Level.INFO, "Sending suspend Request");
                // Sends the delivery id together with the parent activity name, both taken from
                // the intent.
                presenter.submitProductInput(getSerialText(), getParentActivityName());
            }
        });
    }

    /**
     * Reads the delivery_number_key extra again on every call. It returns null if that extra is
     * absent.
     */
    public String getDeliveryNumber() {
        return getIntent().getStringExtra(getString(R.string.delivery_number_key));
    }

}
