/*
 * Shows a modal popup asking whether to print and on which printer, and reports the answer through
 * a local broadcast. The constructor stores its inputs and calls show. Show builds an AlertDialog,
 * inflates the layout, wires the buttons, fills a SpinnerController with printer display names and
 * hands the dialog to a PromptDialogFragment. The print button stays disabled until selectPrinter
 * records a choice. The print and skip listeners then dismiss the dialog and broadcast
 * intentAction with a boolean flag. The public setters change views inside popupView, so they work
 * only after construction has inflated it.
 */
package com.bralario.core;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.bralario.core.view.BaseActivity;
import com.bralario.core.view.PromptDialogFragment;
import com.bralario.core.view.SpinnerController;
import com.bralario.iot.shared.messages.printing.Printer;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Kicks off a dialog to show the printer list of printers to user.
 */
public class PrinterSelectionDialog {

    private static final Logger logger = Logger.getLogger(PrinterSelectionDialog.class.getName());
    private BaseActivity activity;
    private String intentAction;

    private String hint;
    private SpinnerController printerDropdown;
    private String selectedPrinter;
    private AlertDialog dialog;
    private View popupView;
    private String defaultPrinter;
    private List<Printer> printers;

    /**
     * Print path: dismisses the dialog and broadcasts intentAction with the print flag true and
     * selectedPrinter, which is whatever selectPrinter last stored. The null check skips
     * everything if the layout was never inflated.
     */
    private OnClickListener yesListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupView != null) {
                activity.dismissAlert(dialog);
                Intent intent = new Intent(intentAction);
                intent.putExtra(activity.getString(R.string.print_yes_or_no), true);
                intent.putExtra(activity.getString(R.string.printer_value), selectedPrinter);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
        }
    };

    /**
     * Skip path: the same broadcast, but with the print flag false and no printer extra added.
     */
    private OnClickListener noListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupView != null) {
                activity.dismissAlert(dialog);
                Intent intent = new Intent(intentAction);
                intent.putExtra(activity.getString(R.string.print_yes_or_no), false);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
        }
    };


    /**
     * Constructor for PrinterSelectionDialog.
     *
     * @param activity      {@link BaseActivity} parent activity
     * @param printers      {@link List} List of all printers
     * @param defaultPrinter selected printer by default
     * @param intentAction  action to filter intents
     * @param hint          hint to display in the dialog
     */
    public PrinterSelectionDialog(
            BaseActivity activity, List<Printer> printers, String defaultPrinter,
            String intentAction, String hint) {
        initialize(activity, intentAction, hint, printers, defaultPrinter, true);
    }


    /**
     * Stores the arguments before show, which reads activity, hint, printers and defaultPrinter
     * while building the popup.
     */
    private void initialize(
            BaseActivity activity, String intentAction, String hint, List<Printer> printers,
            String defaultPrinter, boolean hideInput) {
        this.activity = activity;
        this.intentAction = intentAction;
        this.hint = hint;
        this.printers = printers;
        this.defaultPrinter = defaultPrinter;
        show();
    }


    /**
     * Fills the dropdown with each printer's display name and picks a preselection. A lone printer
     * is always preselected. Otherwise defaultPrinter is preselected only if some display name
     * equals it exactly, else nothing is. For example, names ["A", "B"] with default "B" preselect
     * "B", while default "C" leaves no selection. A null printer list gives an empty dropdown with
     * no preselection.
     */
    private void populatePrinters() {
        List<String> printerStrings = new ArrayList<>();
        if (printers != null) {
            for (Printer printer : printers) {
                printerStrings.add(printer.getDisplayName());
            }
        }
        String matchedPrinter = null;
        for (String printerString : printerStrings) {
            if (printerString.equals(defaultPrinter)) {
                matchedPrinter = defaultPrinter;
            }
        }
        if (printerStrings.size() == 1) {
            printerDropdown = new SpinnerController(printerStrings, R.id.printer_dropdown,
                    R.id.printer_label, activity.getString(R.string.printer_label), hint, activity,
                    popupView, printerStrings.get(0), true);
        } else if (StringUtils.isNotEmpty(matchedPrinter)) {
            printerDropdown = new SpinnerController(printerStrings, R.id.printer_dropdown,
                    R.id.printer_label, activity.getString(R.string.printer_label), hint, activity,
                    popupView, matchedPrinter, true);
        } else {
            printerDropdown = new SpinnerController(printerStrings, R.id.printer_dropdown,
                    R.id.printer_label, activity.getString(R.string.printer_label), hint, activity,
                    popupView, true);
        }
        printerDropdown.setEnabled(true);
    }

    private void setupButtons() {
        Button yesButton = popupView.findViewById(R.id.yes_button);
        yesButton.setOnClickListener(yesListener);
        // Print stays disabled until selectPrinter enables it, so no print broadcast can go out
        // before selectPrinter has been called.
        yesButton.setEnabled(false);

        Button noButton = popupView.findViewById(R.id.no_button);
        noButton.setOnClickListener(noListener);
        noButton.setEnabled(true);
    }


    /**
     * Inflated without a parent because the view is placed in the dialog. The buttons are wired
     * before the dropdown is built.
     */
    private void inflatePopup() {
        popupView = activity.getLayoutInflater()
                .inflate(R.layout.printer_selection_popup, null);
        setupButtons();
        populatePrinters();
    }

    /**
     * Dismiss the dialog displayed to user.
     */
    public void dismiss() {
        // Does nothing if show never created the dialog. Unlike the listeners, it sends no
        // broadcast.
        if (dialog != null) {
            activity.dismissAlert(dialog);
        }
    }

    /**
     * Sets the selected printer.
     *
     * @param printer printer to select
     */
    public void selectPrinter(String printer) {
        // Records the value the print listener will send, and turns the print button teal and
        // enabled. popupView must already exist, which the constructor ensures.
        selectedPrinter = printer;
        Button yesButton = popupView.findViewById(R.id.yes_button);
        yesButton.setTextColor(ContextCompat.getColor(activity, R.color.teal));
        yesButton.setEnabled(true);
    }

    /**
     * Set the title and message for the alert displayed.
     *
     * @param title title to set
     * @param message message to set
     */
    public void setTitleAndMessage(String title, String message) {
        TextView titleView = popupView.findViewById(R.id.printer_popup_title);
        titleView.setText(title);
        // Unlike setTitle, this also sets the title color to black and makes the message view
        // visible.
        titleView.setTextColor(activity.getColor(R.color.black));
        TextView messageView = popupView.findViewById(R.id.printer_popup_message);
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Set the printer label visibility.
     *
     * @param printerLabelVisible  printer label visibility
     */
    public void setPrinterLabelVisible(boolean printerLabelVisible) {
        TextView printLabelView = popupView.findViewById(R.id.printer_label);
        // Uses INVISIBLE rather than GONE, so the label keeps its space and the rest of the layout
        // does not shift.
        printLabelView.setVisibility(printerLabelVisible ? View.VISIBLE : View.INVISIBLE);
    }


    protected void show() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        // popupView is still null on the first show. The inflated layout is attached by the second
        // setView, after inflatePopup has run.
        alertDialogBuilder.setView(popupView);
        dialog = alertDialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        inflatePopup();
        dialog.setView(popupView);
        // Shows the dialog through a fragment tagged with the prompt string rather than calling
        // dialog.show directly.
        PromptDialogFragment promptDialogFragment = new PromptDialogFragment();
        promptDialogFragment.setDialog(dialog);
        promptDialogFragment.show(activity.getFragmentManager(), activity
                .getString(R.string.prompt));
    }

    /**
     * Sets the title of the popup.
     * @param title String representing the new popup title
     */
    public void setTitle(String title) {
        TextView titleView = popupView.findViewById(R.id.printer_popup_title);
        titleView.setText(title);
    }

}
