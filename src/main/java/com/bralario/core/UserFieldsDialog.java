/*
 * Shows a modal form with one text field per map entry, using the key as the hint and the value as
 * the starting text, and reports how the form was closed through a local broadcast. The
 * constructor calls show, which builds the dialog, inflates the layout and creates field views
 * numbered from 1 in map order. It then lays them out with a ConstraintSet and wires save and
 * cancel. Save, cancel and the back key each dismiss the dialog and broadcast intentAction with a
 * save flag and a back-pressed flag. Entered text is not sent; collectValues reads it back from
 * the views by the same ids.
 */
package com.bralario.core;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bralario.core.view.BaseActivity;
import com.bralario.core.view.PromptDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Kicks off a dialog to show the half-dynamic form of user-defined fields to the user.
 */
public class UserFieldsDialog {

    private static final Logger logger = Logger.getLogger(UserFieldsDialog.class.getName());
    private BaseActivity activity;
    private String intentAction;
    private AlertDialog dialog;
    private View popupView;

    private Map<String, String> fields;

    /**
     * Save sends save true and back false. Cancel sends both false, and the back key sends save
     * false with back true, so the three outcomes differ.
     */
    private OnClickListener saveListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            sendResult(true, false);
        }
    };

    private OnClickListener cancelListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            sendResult(false, false);
        }
    };

    /**
     * Returning true consumes the back key, so sendResult closes the dialog with its broadcast
     * instead of the default back handling. Other keys pass through.
     */
    private OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                sendResult(false, true);
                return true;
            }
            return false;
        }
    };


    /**
     * Constructor for UserFieldsDialog.
     *
     * @param activity  {@link BaseActivity} parent activity
     * @param fields    map of fields that includes names and values
     * @param intentAction action to filter intents
     */
    public UserFieldsDialog(BaseActivity activity, Map<String, String> fields,
            String intentAction) {
        this.activity = activity;
        this.intentAction = intentAction;
        this.fields = fields;
        show();
    }

    /**
     * Builds one TextInputLayout holding an EditText for each entry, in map iteration order.
     * Containers get ids 1, 2, 3 and so on, and each EditText gets R.id.child_fields plus the same
     * number. Every value must be non-null because toString is called on it. An empty value leaves
     * the field blank so only the hint shows.
     */
    private List<TextInputLayout> createFieldLayouts(ConstraintLayout fieldsLayout) {
        List<TextInputLayout> layouts = new ArrayList<>();
        int idCounter = 1;
        for (Entry<String, String> inputEntry : fields.entrySet()) {

            // Create layout
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            TextInputLayout fieldContainer = new TextInputLayout(
                    new ContextThemeWrapper(activity, R.style.EditTextTheme));
            // ConstraintSet refers to views by id, and collectValues finds the containers by these
            // same numbers.
            fieldContainer.setId(idCounter);
            fieldContainer.setLayoutParams(layoutParams);
            fieldContainer.setVisibility(View.VISIBLE);

            // Create an Edit Text
            EditText editText = new EditText(new ContextThemeWrapper(activity,
                    R.style.EditTextTheme));
            editText.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            editText.setHint(inputEntry.getKey());
            editText.setVisibility(View.VISIBLE);
            editText.setId(R.id.child_fields + idCounter);
            if (StringUtils.isNotEmpty(inputEntry.getValue().toString())) {
                editText.setText(inputEntry.getValue());
            }
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);

            // Add them
            fieldContainer.addView(editText);
            fieldsLayout.addView(fieldContainer);
            layouts.add(fieldContainer);

            idCounter += 1;
        }
        return layouts;
    }

    /**
     * Stacks the field containers using ConstraintSet's side constants: 1 for left, 2 for right, 3
     * for top and 4 for bottom, with id 0 meaning the parent. Each field's top sits 15 below the
     * previous field's bottom, or the parent's top for the first field, and left and right pin to
     * the parent.
     */
    private void applyConstraints(ConstraintLayout constraintLayout,
            List<TextInputLayout> fieldsLayouts) {

        ConstraintSet constraintSet = new ConstraintSet();

        // Starts from the layout's existing constraints so applyTo does not lose them.
        constraintSet.clone(constraintLayout);

        TextInputLayout previousField = null;
        for (TextInputLayout layout : fieldsLayouts) {
            int topId = previousField == null ? 0 : previousField.getId();
            int topSide = previousField == null ? 3 : 4;
            // Set top to parent top for the first field, otherwise to the bottom
            // of the previous field
            constraintSet.connect(layout.getId(), 3, topId, topSide, 15);

            // Set left to parent
            constraintSet.connect(layout.getId(), 1, 0, 1, 0);

            // Set right to parent
            constraintSet.connect(layout.getId(), 2, 0, 2, 0);

            // Set bottom to parent bottom for a single field, otherwise to the top of view id 2
            int startId = fields.size() == 1 ? 0 : 2;
            // With three fields (ids 1 to 3), every bottom is tied to the top of field 2. With one
            // field, its bottom goes to the parent's bottom.
            int startSide = fields.size() == 1 ? 4 : 3;
            constraintSet.connect(layout.getId(), 4, startId, startSide, 0);

            previousField = layout;
        }
        // With more than one field, builds a vertical chain from the parent's top to its bottom
        // over all field ids in order, with no weights and chain style 0, ConstraintSet's spread
        // style.
        if (fields.entrySet().size() > 1) {
            List<Integer> fieldsLayoutsIds = fieldsLayouts.stream().mapToInt(
                    field -> field.getId()).boxed().collect(Collectors.toList());
            constraintSet.createVerticalChain(0, 3, 0, 4,
                    fieldsLayoutsIds.stream().mapToInt(i -> i).toArray(), null, 0);
        }

        constraintSet.applyTo(constraintLayout);
        constraintLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Dismisses the dialog, then broadcasts. The null check skips both if the layout was never
     * inflated.
     */
    private void sendResult(boolean saveResult, boolean backPressed) {
        if (popupView != null) {
            activity.dismissAlert(dialog);
            Intent intent = new Intent(intentAction);
            intent.putExtra(activity.getString(R.string.save_yes_or_no),
                    saveResult);
            intent.putExtra(activity.getString(R.string.is_back_pressed), backPressed);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    private void setupButtons() {
        Button saveButton = popupView.findViewById(R.id.save_button);
        saveButton.setOnClickListener(saveListener);
        saveButton.setEnabled(true);

        Button cancelButton = popupView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(cancelListener);
        cancelButton.setEnabled(true);
    }


    private void inflatePopup() {
        // Inflated without a parent because the view is placed in the dialog. The fields are added
        // to its fields_layout container.
        popupView = activity.getLayoutInflater()
                .inflate(R.layout.user_defined_fields_popup, null);
        populateFields();
        setupButtons();
    }

    private void populateFields() {
        ConstraintLayout fieldsLayout = popupView.findViewById(R.id.fields_layout);
        List<TextInputLayout> fieldsLayoutNoLabel = createFieldLayouts(fieldsLayout);
        applyConstraints(fieldsLayout, fieldsLayoutNoLabel);
    }

    /**
     * Dismiss the dialog displayed to user.
     */
    public void dismiss() {
        // Does nothing if show never created the dialog, and sends no broadcast.
        if (dialog != null) {
            activity.dismissAlert(dialog);
        }
    }


    /**
     * Collect all entered user values.
     *
     * @return fields and values entered
     */
    public Map<String, String> collectValues() {
        // Walks the fields again in iteration order and matches the k-th entry to the container
        // with id k, so the map must not change between show and this call. It must also run after
        // show, since it reads popupView. For example, fields {Lot, Expiry} with Lot set to L1 and
        // Expiry cleared return Lot=L1 and Expiry="".
        Map<String, String> fieldsAndValues = new HashMap<>();
        ConstraintLayout fieldsLayout = popupView.findViewById(R.id.fields_layout);
        int id = 1;
        for (Entry<String, String> field : fields.entrySet()) {

            TextInputLayout layout = fieldsLayout.findViewById(id);
            EditText editText = layout.getEditText();

            String enteredValue = "";
            if (editText.getText() != null) {
                enteredValue = editText.getText().toString();
            }
            fieldsAndValues.put(field.getKey().toString(), enteredValue);
            id += 1;
        }
        return fieldsAndValues;
    }


    protected void show() {
        Builder alertDialogBuilder = new Builder(activity);
        alertDialogBuilder.setView(popupView);
        dialog = alertDialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Back is routed to a cancel broadcast with the back-pressed flag set, instead of silently
        // closing the dialog.
        dialog.setOnKeyListener(keyListener);
        inflatePopup();
        dialog.setView(popupView);
        PromptDialogFragment promptDialogFragment = new PromptDialogFragment();
        promptDialogFragment.setDialog(dialog);
        promptDialogFragment.show(activity.getFragmentManager(), activity
                .getString(R.string.prompt));
    }

}
