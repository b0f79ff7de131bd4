package com.bralario.core.helper;

import android.text.Html;

import com.bralario.core.ItemSelection;
import com.bralario.core.data.model.ScannedTag;
import com.bralario.core.model.MessagingModel;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.view.BaseActivity;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.masterdata.CountryCode;
import com.bralario.iot.shared.messages.sem.SemSerialDetailResponse;
import com.bralario.iot.shared.messages.sem.SemSerialNumberDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Static helpers that turn SEM results into snackbars, row data and response objects; none of them
 * keep state between calls.
 */
public class SemHelper {

    /**
     * Displays snackbar with error alert for SEM rejected
     *
     * @param numberSent the first count shown in the message
     * @param number     the second count shown in the message
     */
    public static void displaySemErrorSnackbar(final int numberSent, final int number,
            final BaseActivity activity) {
        // Success and failure share one format string, so only the snackbar style differs between
        // the two display methods.
        final CharSequence message = getSemSnackbarMessage(numberSent, number, activity);
        // The order matters: the activity is disabled and the loader dismissed before the snackbar
        // appears, so the screen takes no input while the result is shown.
        activity.setEnabled(false);
        activity.dismissProgressAndLoader();
        activity.showDangerSnackbar(message);
    }

    /**
     * Displays green snackbar for SEM accepted
     *
     * @param numberSent the first count shown in the message
     * @param number     the second count shown in the message
     */
    public static void displaySemSuccessSnackbar(final int numberSent, final int number,
            final BaseActivity activity) {
        final CharSequence message = getSemSnackbarMessage(numberSent, number, activity);
        activity.setEnabled(false);
        activity.dismissProgressAndLoader();
        activity.showSuccessSnackbar(message);
    }

    /**
     * Returns a list of market codes for markets that don't support the use of the sscc code
     *
     * @return a String list of market values for markets invalid for the sscc code
     */
    public static List<String> getInvalidSsccMarketList() {
        // A new list is built on each call, so a caller may change it without affecting later
        // calls.
        List<String> markets = new ArrayList<>();
        markets.add(CountryCode.AMERICAN_SAMOA.getAlpha2());
        markets.add(CountryCode.GUAM.getAlpha2());
        markets.add(CountryCode.NORTHERN_MARIANA_ISLANDS.getAlpha2());
        markets.add(CountryCode.PUERTO_RICO.getAlpha2());
        markets.add(CountryCode.UNITED_STATES.getAlpha2());
        markets.add(CountryCode.UNITED_STATES_MINOR_OUTLYING_ISLANDS.getAlpha2());
        markets.add(CountryCode.VIRGIN_ISLANDS_US.getAlpha2());
        return markets;
    }

    public static ArrayList<ItemSelection> getRowDataForSemQueuedContainers(
            final Map<String, String> serialNumberResultMap, final BasePresenter presenter) {
        final ArrayList<ItemSelection> rowData = new ArrayList<>();
        // The presenter must be updated before its details are read, and cleared only after the
        // loop; clearing first would leave the rows empty.
        presenter.updateSerialNumbers(serialNumberResultMap);
        for (SemSerialNumberDetail semSerialNumberDetail : presenter.getSerialNumberDetails()) {
            final ArrayList<String> data = new ArrayList<>();
            data.add(semSerialNumberDetail.getSerialNumber());
            int textColorLayout;
            // An error takes precedence over SSCC, so a failed SSCC serial is shown in the failure
            // colour.
            if (semSerialNumberDetail.getError()) {
                textColorLayout = R.layout.sn_details_failure_text_color;
            } else {
                textColorLayout =
                        semSerialNumberDetail.isSscc() ? R.layout.sn_details_sscc_text_color
                                : R.layout.sn_details_success_text_color;
            }
            // Each row has a single column, the serial number, with its colour layout.
            rowData.add(new ItemSelection(data, textColorLayout));
        }
        // reset queued serial numbers
        presenter.clearSerialNumbers();
        return rowData;
    }

    private static CharSequence getSemSnackbarMessage(final int numberSent, final int number,
            final BaseActivity activity) {
        // numberSent fills the first placeholder and number the second.
        final String message = String.format(
                activity.getString(R.string.snem_snackbar_success_failure),
                numberSent, number);
        // The formatted text is parsed as HTML, so markup in the string resource is rendered
        // rather than shown literally.
        return Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Creates a SEM serial number detail response using the data passed in the MessagingModel
     *
     * @param model the MessagingModel to extract data from
     * @return the SEM serial number detail response
     */
    public static SemSerialDetailResponse getSerialNumberDetailsResponse(
            final MessagingModel model) {
        final List<ScannedTag> scannedTags = model.getScannedTags();
        final SemSerialDetailResponse serialNumberDetailResponse = new SemSerialDetailResponse();
        final List<SemSerialNumberDetail> serialNumberDetails = new ArrayList<>();
        // One child is produced per scanned tag, in the order getScannedTags returns them; an
        // empty tag list gives a response with no children.
        for (ScannedTag scannedTag : scannedTags) {
            final boolean isFailure = 1 == scannedTag.getSuccess();
            final boolean isSscc = 1 == scannedTag.getSscc();
            final SemSerialNumberDetail response = new SemSerialNumberDetail(
                    scannedTag.getIdentifier(), !isFailure);
            response.setSscc(isSscc);
            serialNumberDetails.add(response);
        }
        serialNumberDetailResponse.setChildren(serialNumberDetails);
        return serialNumberDetailResponse;
    }

    /**
     * Determines if an error is from the NMVS
     *
     * @param errorResponseCode the error code
     * @return true if the given code is from the NMVS, false otherwise
     */
    public static boolean isNmvsError(final ErrorResponseCode errorResponseCode) {
        // The constant is the receiver, so a null code returns false instead of throwing.
        return ErrorResponseCode.NMVS_ERROR.equals(errorResponseCode);
    }

    /**
     * Determines if an error is a PIE error
     *
     * @param errorResponseCode the error code
     * @return true if the given code is a PIE error, false otherwise
     */
    public static boolean isPieError(final ErrorResponseCode errorResponseCode) {
        // A null code returns false here as well.
        return ErrorResponseCode.PIE_ERROR.equals(errorResponseCode);
    }
}
