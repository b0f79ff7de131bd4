package com.bralario.managecontainers.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bralario.core.SessionState;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.CategoryType;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.BaseActivity;
import com.bralario.core.view.GroupedListAdapter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Activity class for List of Errors if exists.
 */
public class NewSsccVerifyWithSOMErrorList extends BaseActivity {
    private static final Logger logger = Logger.getLogger(NewSsccVerifyWithSOMErrorList.class.getName());

    /**
     * Parameters for the PDF being generated
     */
    private static final int MAX_LINES_PER_PAGE = 32, PAGE_WIDTH = 595, PAGE_HEIGHT = 842;
    /**
     * ListView variables
     */
    HashMap<String, List<String>> errorList = new HashMap<>();
    GroupedListAdapter adapter;
    /**
     * INTENT DATA
     */
    private int scannedTotalCount = 0, totalErrors = 0;
    /**
     * Printed in every PDF footer, so it must be set from the Intent before a PDF is drawn.
     * String.concat throws NullPointerException on a null argument.
     */
    private String companyPrefix;
    /**
     * INTENT, file i/o, and pdf making
     */
    private boolean pdfSaved = false;

    /**
     * Opens the system picker to create the PDF file. The writing happens later, in
     * onActivityResult, once a location is chosen.
     */
    private void startIdleTimeout() {
        //the name for it to be stored under.
        Date now = new Date(System.currentTimeMillis());
        // Locale.ENGLISH keeps the month abbreviation English whatever the device language. The
        // stamp is the day, short month and year, a hyphen, then 24-hour time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMMyyyy-HH:mm", Locale.ENGLISH);
        String extraNameText = simpleDateFormat.format(now);

        //Intent for the user to pick where the file will go
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.new_sscc_list_of_errors_pdf_name).concat(extraNameText));
        //The request code 1 is checked in onActivityResult.
        ActivityNavigator.startActivityForResultNoRestore(intent, 1, this);
    }

    /**
     * Paginates the error data so a PDF can be generated
     *
     * @param data The data to paginate
     * @return The paginated list
     */
    public static List<Map<String, List<String>>> paginateErrors(Map<String, List<String>> data) {
        // Splits the map into pages of at most MAX_LINES_PER_PAGE rows, one row per list item. A
        // list longer than the room left is split, so one key can appear on several pages. Example
        // with 32 per page: key A with 40 items puts A's first 32 on page 1, and page 2 starts
        // with A's last 8. A key B with 30 items then puts 24 on page 2 and 6 on page 3.
        List<Map<String, List<String>>> pages = new ArrayList<>();
        Map<String, List<String>> current = new HashMap<>();
        int currentLineCount = 0;

        // Keys come in HashMap iteration order, which is unspecified, so the order of groups in
        // the PDF is not fixed. A key with an empty list produces no rows and is left out.
        for (Map.Entry<String, List<String>> entry : data.entrySet()) {
            String header = entry.getKey();
            List<String> items = new ArrayList<>(entry.getValue());

            // Each list is copied first. items.clear(), or a subList view of it, consumes only the
            // copy, so the lists inside data are left intact.
            while (!items.isEmpty()) {
                //If the page is full, compile it, and start a new page.
                if (currentLineCount == MAX_LINES_PER_PAGE) {
                    // Copied because current is cleared right after. The final page is added
                    // without a copy, since current is no longer used by then.
                    pages.add(new HashMap<>(current));
                    current.clear();
                    currentLineCount = 0;
                }
                List<String> segmented;
                // An exact fit also lands here because of >=. The page is marked full, items
                // becomes an empty view and the loop ends, so the next non-empty key starts on a
                // new page.
                if (items.size() >= (MAX_LINES_PER_PAGE - currentLineCount)) { //Too much data for this page
                    // Can only append so much to this page
                    segmented = new ArrayList<>(items.subList(0, (MAX_LINES_PER_PAGE - currentLineCount)));
                    // Keep the rest of the contents
                    items = items.subList((MAX_LINES_PER_PAGE - currentLineCount), items.size());
                    currentLineCount = MAX_LINES_PER_PAGE;
                } else { // Sufficient capacity on this page
                    segmented = new ArrayList<>(items);
                    items.clear();
                    currentLineCount += segmented.size();
                }
                // Each key is put at most once per page, because a split segment always fills the
                // page.
                current.put(header, segmented);
            }
        }
        // Add any remaining entries
        if (!current.isEmpty()) {
            pages.add(current);
        }
        return pages;
    }

    /**
     * Method that creates the error list PDF.
     */
    private void writePdf(Uri uri) {
        try {
            // An empty errorList gives no pages, so the document is written with zero pages.
            List<Map<String, List<String>>> pages = paginateErrors(errorList);

            // A null descriptor skips writing and leaves pdfSaved false, so the screen stays open.
            ParcelFileDescriptor pfd = this.getContentResolver().openFileDescriptor(uri, "w");
            if (pfd != null) {
                //File output
                PdfDocument document = new PdfDocument();

                //A4 page size
                int pageNumber = 0;
                // pageNumber always equals i. The footer prints i + 1 so that pages read from 1.
                for (int i = 0; i < pages.size(); i++) {
                    Map<String, List<String>> pageData = pages.get(i);

                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber).create();
                    PdfDocument.Page page = document.startPage(pageInfo);
                    Canvas canvas = page.getCanvas();
                    int xPos;
                    // Integer division gives 595 / 2 = 297. The error column and the error count
                    // are both placed from this x.
                    xPos = PAGE_WIDTH / 2;

                    //currentY is the starting y location for the tables to be drawn onto
                    float currentY = drawHeader(canvas, xPos);
                    drawErrorTable(canvas, currentY, xPos, pageData);
                    // pages.size() is passed so each footer can show the total, e.g. page 2 of 3.
                    drawFooter(canvas, i, pages.size());

                    document.finishPage(page);
                    pageNumber++;
                }

                //Write the pdf and close out the document and parcel file descriptor
                FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
                try {
                    document.writeTo(fileOutputStream);
                } finally {
                    document.close();
                    pfd.close();
                    fileOutputStream.close();
                }
                // Set only after the file is written. onResume reads it to leave the screen.
                pdfSaved = true;
            }
        } catch (FileNotFoundException e) {
            // Errors are only logged: pdfSaved stays false and the user gets no message.
            logger.log(Level.SEVERE, e.getMessage());
        } catch (IOException e) {
            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_manage_containers_new_sscc_list_of_errors;
    }

    @Override
    public CategoryType getCategoryType() {
        return CategoryType.MANAGE_CONTAINERS_NEW_SSCC;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected com.bralario.core.SessionState getScreenState() {
        return null;
    }

    @Override
    protected void setScreenState(com.bralario.core.SessionState state) {
    }

    /**
     * Initialize list adapter to feed the grouped list
     */
    public void disableScanner() {
        // Rebuilt on each call, so the list shows the errorList just loaded from the Intent.
        adapter = new GroupedListAdapter(this, errorList);
        ExpandableListView expListView = findViewById(R.id.expandable_list_view);
        expListView.setAdapter(adapter);
    }

    /**
     * Back button clicked callback
     */
    public void backClicked(View view) {
        showProgressDialog();
        onBackPressed();
    }

    public void downloadButtonClicked(View view) {
        startIdleTimeout();
    }

    /**
     * Returns the screen name
     */
    @Override
    public String getScreenName() {
        return getString(R.string.sscc_list_of_error_details);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the picker started with request code 1 is handled. A cancelled picker writes
        // nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    writePdf(uri);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        LogRecord logRecord = LogEventHelper.buildLogRecord(
                Level.INFO,
                getCategoryType(),
                ActionType.LIST_OF_ERRORS,
                "Back Pressed from List of Errors",
                "");
        logger.log(logRecord);
        super.onBackPressed();
    }

    /**
     * Generate the header for the document (including the list header) and return the
     * y value that the list of errors should start at.
     *
     * @param canvas The canvas being rendered
     * @param xPos   The x position of the page
     * @return The y position to begin rendering the list on
     */
    protected float drawHeader(Canvas canvas, int xPos) {
        float currentY;
        /* Header is grey background, close to white so as not to be too distracting. */
        int colorGrey = getBaseContext().getColor(R.color.white_smoke);
        // The grey band spans y 0 to 84. It sits behind the title at baseline 28, the rule at 38
        // and the counts at 68.
        Paint whiteSmoke = new Paint();
        whiteSmoke.setColor(colorGrey);
        //Header
        canvas.drawRect(0, 0, PAGE_WIDTH, 84, whiteSmoke);

        Paint headerText = new Paint();
        headerText.setColor(android.graphics.Color.BLACK);
        headerText.setTextSize(16f);
        headerText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // Fetch current date/time for header
        Date now = new Date(System.currentTimeMillis());
        // 12-hour time with AM/PM. Locale.ENGLISH keeps both the month and AM/PM in English.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH);
        String extraNameText = simpleDateFormat.format(now);
        String textToPrint = (getString(R.string.new_sscc_list_of_error_suffix)).concat(extraNameText);
        canvas.drawText(textToPrint, 20, 28, headerText);

        //Make separator line
        Paint line = new Paint();
        line.setColor(android.graphics.Color.BLACK);
        line.setStrokeWidth(2);
        // The rule runs from x 20 to 575, leaving 20 points on either side of the 595-wide page.
        canvas.drawLine(20, 38, 575, 38, line);

        Paint counts = new Paint();
        counts.setColor(android.graphics.Color.DKGRAY);
        counts.setTextSize(14f);

        Paint numbers = new Paint();
        numbers.setColor(android.graphics.Color.DKGRAY);
        numbers.setTextSize(14f);
        numbers.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        //Child count
        currentY = 68f;
        String childCount = getString(R.string.new_sscc_list_of_error_header_child_count);
        float childCountLength = counts.measureText(childCount);
        // The count is drawn right after the measured label, which starts 10 points in.
        float numberStart = 10f + childCountLength;
        canvas.drawText(childCount, 10, currentY, counts);
        canvas.drawText(String.valueOf(scannedTotalCount), numberStart, currentY, numbers);
        //Error count
        String totalErrorText = getString(R.string.errors_normal_case).concat(": ");
        // With xPos at 297, the error label starts at x 517.
        float errorStart = xPos + 220;
        float errorNumberStart = errorStart + counts.measureText(totalErrorText);
        canvas.drawText(totalErrorText, errorStart, currentY, counts);
        canvas.drawText(String.valueOf(totalErrors), errorNumberStart, currentY, numbers);

        // This is the baseline of the counts row; drawErrorTable offsets its rows from it.
        return currentY;
    }

    /**
     * Generates the error table and inserted into the PDF
     *
     * @param canvas   The canvas that is being rendered
     * @param currentY The current Y location for this table to continue rendering at
     * @param xPos     The current X position of this page
     * @param pageData The data that should be present on this page
     */
    protected void drawErrorTable(Canvas canvas, float currentY, int xPos, Map<String, List<String>> pageData) {
        //Draw list of errors headers for columns
        Paint bold = new Paint();
        bold.setColor(android.graphics.Color.BLACK);
        bold.setTextSize(14f);
        bold.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // The column headings sit at 68 + 40 = 108. The first row follows 40 lower, at 148.
        currentY += 40f;
        canvas.drawText(getString(R.string.serial_number_normal_case), 20, currentY, bold);
        // The map key goes under the Error heading and each list item under Serial Number, so
        // errorList maps an error to its serial numbers.
        canvas.drawText(getString(R.string.error_normal_case), xPos + 20, currentY, bold);

        Paint body = new Paint();
        body.setColor(android.graphics.Color.BLACK);
        body.setTextSize(12f);
        //Set up data space
        int count = 0;
        currentY = currentY + 40f;
        Paint currentLayer = new Paint();
        currentLayer.setColor(getBaseContext().getColor(R.color.white_smoke));

        //Builds the error table
        for (Map.Entry<String, List<String>> entry : pageData.entrySet()) {
            String header = entry.getKey();
            for (String content : entry.getValue()) {
                // The shaded band runs from 16 above to 4 below the baseline. That makes it 20
                // points tall, the same as the row step.
                if (count % 2 != 0) {
                    // Shade every other row
                    canvas.drawRect(
                            0,
                            currentY - 16,
                            canvas.getWidth(),
                            currentY + 4,
                            currentLayer);
                }
                canvas.drawText(content, 20, currentY, body);
                canvas.drawText(header, xPos + 20, currentY, body);
                currentY += 20;
                count++;
            }
        }
    }

    /**
     * Generates a footer on this page
     *
     * @param canvas     The canvas being rendered
     * @param pageIndex  The current page index
     * @param totalPages The total number of pages
     */
    protected void drawFooter(Canvas canvas, int pageIndex, int totalPages) {
        int colorGrey = getBaseContext().getColor(R.color.white_smoke);
        // The footer band covers y 800 down to the page bottom at 842. Its text sits at baseline
        // 821.
        Paint whiteSmoke = new Paint();
        whiteSmoke.setColor(colorGrey);
        //Draw footer
        canvas.drawRect(0, 800, PAGE_WIDTH, PAGE_HEIGHT, whiteSmoke);
        Paint footer = new Paint();
        footer.setColor(android.graphics.Color.DKGRAY);
        footer.setTextSize(16f);
        String printText = getString(R.string.company_prefix_label)
                .concat(": ").concat(companyPrefix);
        canvas.drawText(printText, 20, 821, footer);
        // pStr contains the '%' wildcard to format page presentation
        String pStr = getString(R.string.new_sscc_list_of_error_pdf_page_number);
        // The format string takes the 1-based page number first, then the total page count.
        String out = String.format(pStr, pageIndex + 1, totalPages);
        float txLen = footer.measureText(out);
        // Right-aligned with a 10-point margin: x = 595 - text width - 10.
        canvas.drawText(out, PAGE_WIDTH - txLen - 10, 821, footer);
    }

    /**
     * On-resume callback to populate the view with component values.
     */
    @Override
    public void onResume() {
        logger.log(Level.INFO, "New SSCC screen for List of Errors resumed");
        super.onResume();
        Intent intent = getIntent();
        if (intent != null) {
            // Every resume replaces errorList and the counts with the Intent extras. Missing
            // counts default to 0.
            errorList = (HashMap<String, List<String>>) intent.getSerializableExtra(
                    getString(R.string.som_verification_response_error_list));
            scannedTotalCount = intent.getIntExtra(
                    getString(R.string.som_verification_response_scanned_total_count), 0);
            companyPrefix = intent.getStringExtra(
                    getString(R.string.som_verification_response_company_prefix));
            totalErrors = intent.getIntExtra(
                    getString(R.string.som_verification_response_total_errors), 0);
            TextView title = findViewById(R.id.list_of_errors_title);
            title.setText(getString(R.string.errors_normal_case).concat(" (")
                    .concat(String.valueOf(totalErrors)).concat(")"));
            disableScanner();
        }

        // On return from the picker, onActivityResult runs before onResume. A PDF written there
        // therefore closes this screen at once, through the back button's click handler.
        if (pdfSaved) {
            findViewById(R.id.back_button).performClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logger.log(Level.INFO, getScreenName() + " screen for list of errors is being created");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        logger.log(Level.INFO, "New SSCC screen for List of Errors paused");
        super.onPause();
    }
}
