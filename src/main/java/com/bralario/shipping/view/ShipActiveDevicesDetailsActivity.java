/*
 * Shows the active devices of one delivery in a table and can export them as a multi-page PDF.
 * UDID-to-name pairs arrive in an intent bundle and are copied into downloadedDevices on each
 * resume. The download button opens the system document picker; the chosen URI returns through
 * onActivityResult to writePdf, which splits the devices into pages and draws a header, rows and a
 * footer on each. After a successful save, pdfSaved makes the next resume press the back button so
 * the screen closes. Users with the unlock permission also get a button that asks the presenter to
 * suspend the delivery.
 */
package com.bralario.shipping.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralario.core.ItemSelection;
import com.bralario.core.SessionState;
import com.bralario.core.helper.ApplicationConfigurationHelper;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.CategoryType;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.BaseActivity;
import com.bralario.core.view.TableDataSource;
import com.bralario.core.view.TableRowBuilder;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.login.SitPermission;
import com.bralario.shipping.presenter.ShipDeliveryPresenter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Serves both as the presenter's DeliveryView and as the table data source: getRows and
 * getDefaultColumnIds supply the TableRowBuilder created in onCreate.
 */
public class ShipActiveDevicesDetailsActivity extends BaseActivity implements DeliveryView, TableDataSource {

    /**
     * Receives both plain lifecycle messages and the structured LogRecords built by
     * LogEventHelper.
     */
    private static final Logger LOG = Logger.getLogger(ShipActiveDevicesDetailsActivity.class.getName());
    /**
     * Kept in a field so the help dialog's own click listener can reach and dismiss it.
     */
    private AlertDialog helpDialog;

    /**
     * Presenter object to handle business logic.
     */
    ShipDeliveryPresenter         presenter;

    /**
     * Downloaded List of devices as Map {udid: devicename}
     */
    Map<String, String>        downloadedDevices = new HashMap<>();

    /**
     * Delivery Number.
     */
    String deliveryNumber = null;

    /**
     * Set only after writePdf has written and closed the document. onResume checks it to leave the
     * screen once the export is done.
     */
    private boolean pdfSaved = false;

    /**
     * Reads the delivery number from the intent string extra through getDeliveryNumber, not from
     * the deliveryNumber field.
     */
    private void refreshDeliveryNumber() {

        TextView deliveryNumberValue = findViewById(R.id.delivery_number_value);
        deliveryNumberValue.setText(getDeliveryNumber());
    }

    /**
     * Splits the map into chunks of at most 32 entries, in HashMap iteration order, so rows are
     * not sorted. For example, 70 devices give pages of 32, 32 and 6. An empty map gives an empty
     * list.
     */
    public static List<Map<String, String>> splitIntoPages(Map<String, String> devices) {

        List<Map<String, String>> pages = new ArrayList<>();
        Map<String, String> currentPage = new HashMap<>();
        int count = 0;
        for (Map.Entry<String, String> device : devices.entrySet()) {

            String udid = device.getKey();
            String deviceName = device.getValue();
            // Each full page is copied before the shared map is cleared, so pages already added
            // keep their entries.
            if (count == 32) {
                pages.add(new HashMap(currentPage));
                currentPage.clear();
                count = 0;
            }

            currentPage.put(udid, deviceName);
            count++;
        }

        // The last, partly filled page is added as is. The check stops an empty trailing page when
        // the count is an exact multiple of 32.
        if (!currentPage.isEmpty()) {
            pages.add(currentPage);
        }

        return pages;
    }

    /**
     * Writes the PDF to the URI chosen in the document picker. If openFileDescriptor returns null,
     * or an IOException is caught and logged, pdfSaved stays false and the screen stays open.
     */
    private void writePdf(final Uri uri) {

        try {
            List<Map<String, String>> pages = splitIntoPages(downloadedDevices);
            // Mode "w" opens the document for writing only.
            ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "w");
            if (pfd != null) {
                // Create a new PDF document
                PdfDocument pdfDocument = new PdfDocument();

                for (int i = 0; i < pages.size(); i++) {

                    Map<String, String> pageData = pages.get(i);

                    // Create a new page
                    int pageHeight = 842;
                    // 595 by 842 points is the A4 size in PDF units. drawHeader and drawPageFooter
                    // use the same figures as literals, so all three must change together.
                    int pageWidth = 595;

                    // The zero-based loop index is passed as the page number.
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i)
                            .create();
                    PdfDocument.Page page = pdfDocument.startPage(pageInfo);

                    // Draw the content on the page

                    Canvas canvas = page.getCanvas();
                    // Integer division gives a middle of 297. drawHeader returns the baseline of
                    // its delivery-number row, and drawDeviceRows lays out its rows below that
                    // baseline.
                    float headerY = drawHeader(canvas, pageWidth / 2);
                    drawDeviceRows(canvas, headerY, pageWidth / 2, pageData);
                    // The footer gets the zero-based index and the total, and prints a one-based
                    // number.
                    drawPageFooter(canvas, i, pages.size());

                    // Finish the page
                    pdfDocument.finishPage(page);

                }

                FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
                try {
                    // Write the PDF to the file
                    pdfDocument.writeTo(fileOutputStream);
                } finally {
                    // Runs even if writeTo throws, so the document and descriptor are closed
                    // before the exception reaches the outer catch.
                    pdfDocument.close();
                    pfd.close();
                    fileOutputStream.close();
                }

                // Only reached after writeTo succeeds. This flag is what makes onResume close the
                // screen.
                pdfSaved = true;
            }
        } catch (FileNotFoundException e) {
            LOG.log(Level.SEVERE, e.getMessage());
        } catch (IOException e) {
            LOG.log(Level.SEVERE, e.getMessage());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ship_active_devices_working_on_delivery;
    }

    @Override
    public String getDeliveryId() {
        return getIntent().getStringExtra(getString(R.string.delivery_id));
    }

    @Override
    public CategoryType getCategoryType() {
        return CategoryType.SHIP;
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public List<Integer> getDefaultColumnIds() {
        List<Integer> defaultTableCellDrawables = new ArrayList<>();
        defaultTableCellDrawables.add(R.id.active_devices_udid_background);
        defaultTableCellDrawables.add(R.id.active_devices_name_background);
        return defaultTableCellDrawables;
    }

    /**
     * No session state is saved or restored for this screen. setScreenState is likewise empty.
     */
    @Override
    protected SessionState getScreenState() {
        return null;
    }

    @Override
    public List<ItemSelection> getRows() {
        // The table rows come from a parcelable list in the launching intent, separate from the
        // bundle that feeds the PDF.
        return getIntent().getParcelableArrayListExtra(getString(R.string.active_devices));
    }

    /**
     * Returns true only when the user's permissions contain the ship-unlock-delivery key. It
     * decides both the unlock button's visibility and which help text is shown.
     */
    public boolean disableScanner() {

        if (ApplicationConfigurationHelper.getPermissions()
                .containsKey(SitPermission.SIT_SOM_SHIP_UNLOCK_DELIVERY)) {

            return true;
        }
        return false;
    }

    /**
     * Opens the system picker to create a PDF document and suggests a file name. The name is the
     * title resource plus the delivery number, a dash, and a time stamp made of day, English month
     * abbreviation, year and 24-hour time.
     */
    public void startIdleTimeout() {
        Date currentDate = new Date(System.currentTimeMillis());
        String dateFormat = new SimpleDateFormat("ddMMMyyyy-HH:mm",
                Locale.ENGLISH).format(currentDate);

        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE,
                getString(R.string.ship_list_of_active_devices_pdf_name).concat(deliveryNumber).concat("-")
                        .concat(dateFormat));

        // Request code 1 must match the check in onActivityResult, or the chosen URI is ignored.
        ActivityNavigator.startActivityForResultNoRestore(intent, 1, this);
    }

    protected void updateUnlockButtonVisibility() {
        if (disableScanner()) {
            findViewById(R.id.unlock_delivery_button).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.unlock_delivery_button).setVisibility(View.GONE);
        }
    }

    /**
     * Fills an 84-point grey band and draws the bold title at baseline 28. It draws a rule at 38,
     * then the delivery number and today's date on a row at 38 + 30 = 68, which it returns.
     */
    protected float drawHeader(Canvas canvas, int middleXCoordinate)
    {
        // Set the background color
        int backgroundColor = getBaseContext().getColor(R.color.white_smoke);

        // Create a new Paint object for the background color
        Paint paint = new Paint();
        paint.setColor(backgroundColor);

        // Draw background color
        int backgroundHeight = 84;
        canvas.drawRect(0, 0, 595, backgroundHeight, paint);

        // Create a new Paint object for the text color
        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK); // Black color
        textPaint.setTextSize(16); // Text size in pixels (roughly equivalent to sp for headlines)
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD)); // Bold text
        String title = getString(R.string.ship_list_of_active_devices);
        int leftMargin = 20;
        int topMargin = 28;
        float textX = leftMargin; // Left margin
        float textY = topMargin; // Baseline 28 pixels from above
        canvas.drawText(title, textX, textY, textPaint);

        // Draw a line right below the text
        Paint linePaint = new Paint();
        linePaint.setColor(Color.BLACK); // Black line color
        linePaint.setStrokeWidth(2); // Line thickness in pixels
        float lineY = textY + 10; // Position the line 10 pixels below the text baseline
        float lineStartX = 20; // Start from the left margin
        float lineEndX = 575; // End at the right margin
        canvas.drawLine(lineStartX, lineY, lineEndX, lineY, linePaint);

        // Delivery number text paint object
        Paint deliveryNumberTextPaint = new Paint();
        deliveryNumberTextPaint.setColor(Color.DKGRAY); // Grey color for labels
        deliveryNumberTextPaint.setTextSize(14); // Text size for labels (px)

        // Delivery number value text paint object
        Paint deliveryNumberValuePaint = new Paint();
        deliveryNumberValuePaint.setColor(Color.DKGRAY); // Grey color for values
        deliveryNumberValuePaint.setTextSize(14); // Same text size for values (px)
        deliveryNumberValuePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD)); // Bold text

        // Calculate positions for delivery number header
        float rowY = lineY + 30; // Position rows 30 pixels below the line

        // Define text content with labels
        String deliveryNumberHeaderText = getString(R.string.ship_list_of_active_devices_header_delivery_number);

        // Calculate the width of the label text for alignment
        float deliveryNumberLabelWidth = deliveryNumberTextPaint.measureText(deliveryNumberHeaderText);

        // Calculate the position for the value
        float deliveryNumberValueX = deliveryNumberLabelWidth + 10;

        // Delivery number line
        canvas.drawText(deliveryNumberHeaderText, 10, rowY, deliveryNumberTextPaint); // Label
        // The value starts 10 points past the label's width. Because the label itself is drawn at
        // x = 10, the value begins right where the label ends.
        canvas.drawText(String.valueOf(deliveryNumber), deliveryNumberValueX, rowY, deliveryNumberValuePaint); // Value

        // Date stamp line
        Date currentDate = new Date(System.currentTimeMillis());
        String dateFormat = new SimpleDateFormat("dd MMM yyyy",
                Locale.ENGLISH).format(currentDate);

        String downloadDateTextHeaderText = getString(R.string.ship_list_of_active_devices_header_download_date);
        // With a middle of 297, the date label starts at x = 397, and its value follows right
        // after the measured label width.
        float downloadDateLabelX = middleXCoordinate + 100;
        float downloadDateLabelWidth = deliveryNumberTextPaint.measureText(downloadDateTextHeaderText);
        float downloadDateValueX = downloadDateLabelX + downloadDateLabelWidth;
        canvas.drawText(downloadDateTextHeaderText, downloadDateLabelX, rowY, deliveryNumberTextPaint); // Label
        canvas.drawText(String.valueOf(dateFormat), downloadDateValueX, rowY, deliveryNumberValuePaint); // Value

        return rowY;
    }

    /**
     * Draws column titles 40 points below headerY, then data rows every 20 points starting 40
     * points lower. With headerY = 68, the titles sit at 108 and the first row at 148. The 32nd
     * row lands at 148 + 31 × 20 = 768, which is still above the footer band that starts at 800.
     */
    protected void drawDeviceRows(Canvas canvas, float headerY, int middleXCoordinate, Map<String, String> deviceDetails)
    {
        // Column Title Paint Object
        Paint colTitlePaint = new Paint();
        colTitlePaint.setColor(Color.BLACK);
        colTitlePaint.setTextSize(14);
        colTitlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD)); // Bold text

        // Define row positions, starting height and row spacing
        float rowY = headerY + 40; // Position column titles 40 pixels below the header
        float rowSpacing = 20;

        // Second column starts 20 pixels right of the page middle
        float deviceNameX = middleXCoordinate + 20;

        // UDID and device name column title headers
        canvas.drawText(getString(R.string.column_title_udid), 20, rowY, colTitlePaint); // Label
        // The name column starts at x = 317, 20 points right of the page middle.
        canvas.drawText(getString(R.string.device_name_normal_case), deviceNameX, rowY, colTitlePaint); // Value

        // First data row 40 pixels below the column titles
        float postDelColTitleY = rowY + 40;

        rowY = postDelColTitleY;

        // Text paint object for column data
        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(12);

        // Variables for zebra striping logic
        int rowCount = 0;
        int backgroundColor = getBaseContext().getColor(R.color.white_smoke);
        Paint paint = new Paint();
        paint.setColor(backgroundColor);

        // Loop through deviceDetails
        for (Map.Entry<String, String> row: deviceDetails.entrySet())
        {
            String udidValue = row.getKey();
            String deviceNameValue = row.getValue();

            // Apply zebra striping if rowCount is odd
            if (rowCount % 2 != 0) {
                // The band runs from 16 points above the baseline to 4 below, 20 points in total,
                // so it matches the row spacing and covers every second row.
                canvas.drawRect(0, rowY - 16, canvas.getWidth(), rowY + 4, paint);
            }

            // Draw UDID
            canvas.drawText(udidValue, 20, rowY, textPaint);

            // Draw Device Name
            canvas.drawText(deviceNameValue, deviceNameX, rowY, textPaint);

            // Move to the next row
            rowY += rowSpacing;
            rowCount++;
        }
    }

    /**
     * Draws a 42-point grey band at the bottom, from y = 800 to 842. The page text is
     * right-aligned 10 points from the edge on baseline 821.
     */
    protected void drawPageFooter(Canvas canvas, int pageNumber, int numberOfPages)
    {
        // Set the background color
        int backgroundColor = getBaseContext().getColor(R.color.white_smoke);

        // Create a new Paint object for the background color
        Paint paint = new Paint();
        paint.setColor(backgroundColor);

        // Draw background color
        final int pageHeight = 842;
        int backgroundHeight = 42;
        canvas.drawRect(0, (pageHeight - backgroundHeight), 595, pageHeight, paint);

        // Create a new Paint object for the text color
        Paint textPaint = new Paint();
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(16);
        // The string resource receives two integer arguments: the one-based page number and the
        // page count.
        String pageText = String.format(getString(R.string.new_sscc_list_of_error_pdf_page_number),
                pageNumber + 1, numberOfPages);

        float textWidth = textPaint.measureText(pageText);
        float rightMargin = 10;
        float textX = 595 - textWidth - rightMargin;
        float textY = pageHeight - 21;

        canvas.drawText(pageText, textX, textY, textPaint);
    }

    @Override
    protected void setScreenState(SessionState sessionState) {
        // do nothing;
    }

    /**
     * Decoded tags are ignored on this screen.
     */
    @Override
    public void onTagDecoded(DecodedTag decodedTag) {

        // do nothing. We only want unlock scanner.
    }

    /**
     * Puts the error text on this activity's own intent and returns that intent to the caller with
     * RESULT_FIRST_USER. It also dismisses the progress dialog that unlockDeliveryClicked showed.
     */
    @Override
    public void onErrorResponse(ErrorResponseCode errorCode, String errorMessage) {

        dismissProgressAndLoader();
        getIntent().putExtra(getString(R.string.result_message), errorMessage);
        setResult(RESULT_FIRST_USER, getIntent());
        ActivityNavigator.finishNoStateSave(this);
    }

    public void backClicked(View view) {

        // The progress dialog is shown before leaving the screen. onBackPressed logs the event and
        // then defers to the superclass.
        showProgressDialog();
        onBackPressed();
    }

    public void downloadButtonClicked(View view) {
        startIdleTimeout();
    }

    /**
     * The success path. The message is used as a format string with the delivery number as its
     * argument, then returned with RESULT_OK before the screen finishes.
     */
    @Override
    public void showMessage2(String message) {
        dismissProgressAndLoader();
        getIntent().putExtra(getString(R.string.result_message), String.format(message, getDeliveryNumber()));
        setResult(RESULT_OK, getIntent());
        ActivityNavigator.finishNoStateSave(this);
    }

    @Override
    public String getScreenName() {
        return getString(R.string.ship_list_of_active_devices);
    }

    public void helpButtonClicked(View view)
    {
        // The help text depends on the same permission check that shows the unlock button.
        helpDialog = showConfirmPromptWithLog(getString(R.string.help_prompt_title),
                disableScanner()
                        ? getString(R.string.help_prompt_admin_message)
                        : getString(R.string.help_prompt_non_admin_message),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissAlertSafely(helpDialog);
                    }
                });

        presentDialog(helpDialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Accepts only results from the document picker launched with request code 1, and only
        // when the user confirmed a location.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {

            Uri uri = data.getData();
            if (uri != null) {
                writePdf(uri);
            }
        }
    }

    @Override
    public void onBackPressed() {

        LogRecord logRecord = LogEventHelper.buildLogRecord(
                Level.INFO,
                getCategoryType(),
                ActionType.LIST_OF_ACTIVE_DEVICES,
                "Back Pressed from List of Active Devices",
                "");
        LOG.log(logRecord);

        super.onBackPressed();
    }

    /**
     * The TableRowBuilder gets this activity as its data source together with the scroll view and
     * header row, and it is not kept in a field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.log(Level.INFO, "Shipping screen for Active Devices Details created");
        super.onCreate(savedInstanceState);
        new TableRowBuilder(this,
                (ScrollView) findViewById(R.id.shipping_active_devices_scroll_view),
                (TableRow) findViewById(R.id.shipping_active_devices_table_row), getLayoutInflater());
    }

    @Override
    protected void onPause() {
        LOG.log(Level.INFO, "Shipping screen for Active Devices Details paused");
        super.onPause();
        // The presenter is created in onResume, so this unregisters the receivers of the instance
        // made for the current resume.
        presenter.unregisterReceivers();
    }

    @Override
    protected void onResume() {
        LOG.log(Level.INFO, "Shipping screen for Active Devices Details resumed");
        super.onResume();
        // A new presenter is built on every resume, and it stays unset until the first resume
        // runs.
        presenter = new ShipDeliveryPresenter(this,this);

        updateUnlockButtonVisibility();
        refreshDeliveryNumber();

        Intent intent = getIntent();
        if (intent != null) {

            Bundle bundle = intent.getBundleExtra(getString(R.string.som_ship_active_device_list));
            if (bundle != null) {
                // Entries are added with put, so repeated resumes overwrite existing UDIDs and do
                // not create duplicates.
                for (String key : bundle.keySet()) {
                    downloadedDevices.put(key, bundle.getString(key));
                }
            }

            // This field feeds the PDF header and the suggested file name. It is read as a
            // Serializable from the same key that getDeliveryNumber reads as a String.
            deliveryNumber = (String) intent.getSerializableExtra(getString(R.string.delivery_number_key));
        }

        // If pdfSaved variable is set to true after writing to a pdf then click the back button to close the screen
        if (pdfSaved)
        {
            final Button backButton = findViewById(R.id.back_button);
            backButton.performClick();
        }
    }

    public void unlockDeliveryClicked(View view) {

        // The progress dialog stays up until showMessage2 or onErrorResponse dismisses it.
        showProgressDialog();
        LogRecord logRecord = LogEventHelper.buildLogRecord(Level.INFO,
                getCategoryType(),
                ActionType.LIST_OF_ACTIVE_DEVICES,
                "Unlock Delivery Button Clicked ",
                getDeliveryNumber());
        LOG.log(logRecord);
        presenter.suspendDelivery();
    }

    @Override
    public String getDeliveryNumber() {

        // Returns the delivery number from the launching intent each time it is called, so it
        // always reflects the current intent extras.
        return getIntent().getStringExtra(getString(R.string.delivery_number_key));
    }
}
