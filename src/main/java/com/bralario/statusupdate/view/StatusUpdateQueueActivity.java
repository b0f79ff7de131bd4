/*
 * Shows, read-only, the list of child containers passed in the launching intent. Rows come from a
 * parcelable list extra, and the log category comes from a string extra, which is read in onCreate
 * and used for the back-press log. A new BasicStatusUpdatePresenter is made on every resume, and
 * its receivers are unregistered on every pause. The screen saves and restores no session state.
 */
package com.bralario.statusupdate.view;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TableRow;

import com.bralario.core.SessionState;
import com.bralario.core.ItemSelection;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.CategoryType;
import com.bralario.core.view.BaseActivity;
import com.bralario.core.view.TableDataSource;
import com.bralario.core.view.TableRowBuilder;
import com.bralario.statusupdate.presenter.BasicStatusUpdatePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 *Activity that displays a list of sub-containers
 *
 */

public class StatusUpdateQueueActivity extends BaseActivity implements TableDataSource, SampleStatusUpdateViewContract
{
    private static final Logger logger = Logger.getLogger(StatusUpdateQueueActivity.class.getName());
    /**
     * Set from the intent in onCreate and used both for getCategoryType and for the back-press log
     * record.
     */
    private CategoryType categoryType;

    /**
     * Null until the first onResume, so getPresenter returns null before then. It is replaced with
     * a new instance on every resume.
     */
    private BasicStatusUpdatePresenter presenter;
    @Override
    public int getLayoutId()
    {
        return R.layout.activity_status_update_queue;
    }

    @Override
    public CategoryType getCategoryType()
    {
        return categoryType;
    }

    @Override
    protected BasePresenter getPresenter()
    {
        return presenter;
    }

    @Override
    public List<Integer> getDefaultColumnIds()
    {
        List<Integer> defaultIds = new ArrayList<>();
        defaultIds.add(R.id.update_queue_table_row);
        return defaultIds;
    }

    @Override
    protected SessionState getScreenState()
    {
        // Always returns a new empty state, and setScreenState ignores what it receives, so
        // nothing on this screen survives recreation.
        return new SessionState();
    }

    @Override
    public List<ItemSelection> getRows() {
        // Reads the list again from the intent on every call. A launch that gives no extra under
        // this key passes null to the caller.
        return this.getIntent().getParcelableArrayListExtra(getString(R.string.child_containers));
    }

    @Override
    protected void setScreenState(SessionState state)
    {

    }

    @Override
    public String getScreenName()
    {
        return getString(R.string.status_update_queue);
    }

    @Override
    public void onBackPressed()
    {
        // Logs before super.onBackPressed so the record is written while the activity is still in
        // place.
        LogRecord log = LogEventHelper.buildLogRecord(Level.INFO, categoryType, ActionType.BACK_PRESSED,
                "User went back from serial numbers.", "");
        logger.log(log);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The builder receives this activity, which supplies rows through getRows, along with the
        // scroll view and the row template from the layout. It must be built after super.onCreate
        // so that findViewById can find those views.
        TableRowBuilder rowBuilder = new TableRowBuilder(this, (ScrollView)findViewById(R.id.update_queue_scroll_view),
                (TableRow)findViewById(R.id.update_queue_table_row), getLayoutInflater());
            String category = getIntent().getStringExtra(getString(R.string.log_category));
            // valueOf needs the extra to match a CategoryType name exactly; the value is stored
            // for getCategoryType and for logging.
            categoryType = CategoryType.valueOf(category);

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pairs with the new presenter created in onResume, so the receivers of each presenter are
        // released before the next one is made.
        presenter.unregisterReceivers();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        presenter = new BasicStatusUpdatePresenter(this, this);
    }

}
