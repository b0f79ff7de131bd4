package com.bralario.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralario.core.view.BaseActivity;
import com.bralario.core.view.PromptDialogFragment;

import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Print confirmation overlay that is shown as soon as it is constructed. Cancelling by button or
 * back key dismisses it and broadcasts intentAction with the print_confirm_cancel extra set to
 * true.
 */
public class PrintConfirmDialog {

    // Logger for the current class.
    private static final Logger LOG =
            Logger.getLogger(PrintConfirmDialog.class.getName());

    // View for the root of the overlay dialog.
    private View contentView;

    private AlertDialog dialog;

    private String intentAction;

    private BaseActivity host;

    private String message;

    /**
     * Called when a key is pressed while the dialog is shown.
     */
    private DialogInterface.OnKeyListener keyListener =
            new DialogInterface.OnKeyListener() {
                /** The key is the back button */
                private int backKey = 4;

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Cancel the dialog on back press; every key is consumed.
                    if (keyCode == backKey) {
                        // Cancel dialog
                        cancel();
                    }
                    return true;
                }

            };

    /**
     * Click listener for the cancel button.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // contentView is null until setupInput has inflated the layout, so a click before that
            // does nothing.
            if (contentView != null) {
                cancel();
            }
        }
    };

    public PrintConfirmDialog(BaseActivity host, String intentAction,
                              String message) {
        // Construction shows the dialog at once. showError and getContentView depend on the view
        // that this call creates.
        initialize(host, intentAction, true, message);
    }

    /**
     * Stores the arguments and shows the dialog.
     */
    private void initialize(BaseActivity host,
                            String intentAction, boolean isDeliveryScreen, String message) {
        this.host = host;
        this.intentAction = intentAction;
        this.message = message;
        show();
    }

    /**
     * Called at creation to create the cancel button.
     */
    private void setupCancelButton() {
        Button cancelButton = (Button) contentView.findViewById(
                R.id.cancel_button);
        cancelButton.setOnClickListener(clickListener);
        cancelButton.setEnabled(true);
    }

    /**
     * Called at creation to setup user input.
     */
    private void setupInput() {
        contentView =
                host.getLayoutInflater().inflate(
                        R.layout.handheld_print_confirm_popup, null);

        TextView messageLabel = (TextView)
                contentView.findViewById(R.id.popup_message_label);
        messageLabel.setText(String.format(
                host.getString(R.string.print_confirm_message), message));

        // Grab the input box
        EditText inputBox = (EditText) contentView
                .findViewById(R.id.new_container_serial_number_edit_text);
        // These views are looked up on the host activity, not on the dialog, so both are null on
        // screens without the child serial field. When the child serial field is present, the cast
        // requires it to be a TextInputEditText.
        EditText childGTINInputBox = (TextInputEditText) host.findViewById(R.id.child_serial_number_edit_text);
        if (childGTINInputBox != null) {
            LinearLayout textInputLayout = (TextInputLayout) host.findViewById(R.id.child_serial_number_input);
            // On API 27 and below, the surrounding layout is made focusable before the child box
            // gives up its focus.
            if (Build.VERSION.SDK_INT <= 27 && textInputLayout != null) {
                textInputLayout.setFocusable(true);
                textInputLayout.setFocusableInTouchMode(true);
            }
            childGTINInputBox.clearFocus();
        }

        // Grab the focus change listener
        View.OnFocusChangeListener focusChangeListener =
                host.getFocusChangeListener();
        // The box takes focus without the soft keyboard and with no input type. The host's focus
        // listener is attached before requestFocus so that it sees this focus change.
        inputBox.setShowSoftInputOnFocus(false);
        inputBox.setInputType(InputType.TYPE_NULL);
        // Add focus change listener
        inputBox.setOnFocusChangeListener(focusChangeListener);
        inputBox.setFocusable(true);
        inputBox.setFocusableInTouchMode(true);
        inputBox.requestFocus();
    }

    /**
     * When the dialog is canceled this sets the cancel in the intent to true so
     * that we know that an action we were preparing for was canceled and it
     * should stop.
     */
    public void cancel() {
        host.dismissAlert(dialog);
        Intent intent = new Intent(intentAction);
        // Receivers on intentAction need this extra, keyed by the print_confirm_cancel string, to
        // tell a cancel from other broadcasts on the same action.
        intent.putExtra(host.getString(R.string.print_confirm_cancel), true);
        LocalBroadcastManager.getInstance(host).sendBroadcast(intent);
    }

    /**
     * Called to show an error on the dialog.
     *
     * @param error Error to display.
     */
    public void showError(String error) {
        TextInputLayout errorLayout = (TextInputLayout) contentView
                .findViewById(R.id.new_container_serial_number_input);
        errorLayout.setHintTextAppearance(R.style.EditTextErrorTheme);
        errorLayout.setErrorTextAppearance(R.style.EditTextErrorTheme);

        errorLayout.setErrorEnabled(true);
        // The message is appended directly to the error string, and no separator is added here.
        errorLayout.setError(host.getString(R.string.error) + error);
    }

    /**
     * Dismiss the dialog so that the user does not see it.
     */
    public void dismiss() {
        if (dialog != null) {
            host.dismissAlert(dialog);
        }
    }

    /**
     * Get the root content view of this dialog.
     *
     * @return the root content view
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * Called at creation to show the overlay.
     */
    protected void show() {
        // Order matters here. The builder gets a null view because setupInput has not run yet. The
        // inflated view is attached by the later dialog.setView, and setupCancelButton has to
        // follow setupInput because it reads contentView.
        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        builder.setView(contentView);
        dialog = builder.create();
        // Outside touches do not close the dialog. Cancelling goes through the button or the back
        // key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(keyListener);
        setupInput();
        setupCancelButton();
        dialog.setView(contentView);
        PromptDialogFragment promptDialog = new PromptDialogFragment();
        promptDialog.setDialog(dialog);
        promptDialog.show(host.getFragmentManager(), host.getString(
                R.string.prompt));
    }
}
