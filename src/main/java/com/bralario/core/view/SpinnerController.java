package com.bralario.core.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralario.core.helper.StringResHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Drives a spinner whose row 0 is a prompt supplied by PromptSpinnerAdapter. An item at list index
 * i therefore appears at spinner position i + 1. Each accepted selection builds an Intent for
 * broadcastAction, and its dropdown_selected_item extra holds the underlying value, not the
 * display text.
 */
public class SpinnerController implements AdapterView.OnItemSelectedListener {

  private Context context;
  private Spinner spinner;
  private int textViewId;
  private String broadcastAction;
  private String hintText;
  private LinkedHashMap<String, String> displayToValue;
  private int selectedPosition;
  private boolean initialized = false;

  /**
   * The spinner and label are looked up in the activity. Display text comes from a string resource
   * looked up for each item, and nothing is preselected.
   */
  public SpinnerController(List<String> items, int spinnerId, int textViewId, String hintText,
      String broadcastAction, Context context) {
    initFromActivity(spinnerId, textViewId, hintText, broadcastAction, context);
    populateItems(items, context, "");
    setupSpinner();
  }

  /**
   * Same as above, except the spinner is looked up inside view.
   */
  public SpinnerController(List<String> items, int spinnerId, int textViewId, String hintText,
      String broadcastAction, Context context, View view) {
    initFromView(spinnerId, textViewId, hintText, broadcastAction, context, view);
    populateItems(items, context, "");
    setupSpinner();
  }

  /**
   * Creates a SpinnerController that is not associated with an Enum.
   *
   * @param items                 - List of string options the user will be able to select
   * @param spinnerId             - ID of the spinner in the view
   * @param textViewId            - ID of the text view in the {@code context}
   * @param hintText              - the prompt text to display at the top of the spinner
   * @param broadcastAction       - the type of broadcast that will be sent when an item is
   *                                selected
   * @param context               - the activity where we want this spinner to live
   * @param parentView            - The parent view if the spinner is in the view of a recycler
   *                                view
   * @param isNotEnum             - Is this dropdown connected to an enum? This boolean is
   *                                dependent on the views parameters as they remain the
   *                                same.
   */
  public SpinnerController(List<String> items, int spinnerId, int textViewId, String hintText,
      String broadcastAction, Context context, View parentView, boolean isNotEnum) {
    initEnumSpinner(items, spinnerId, textViewId, hintText, broadcastAction, context, parentView,
        "", isNotEnum);
  }

  /**
   * Creates a SpinnerController that is not associated with an Enum.
   *
   * @param items                 - List of string options the user will be able to select.
   * @param spinnerId             - ID of the spinner in the view
   * @param textViewId            - ID of the text view in {@code context}
   * @param hintText              - the prompt text to display at the top of the spinner
   * @param broadcastAction       - the type of broadcast that will be sent when an item is
   *                                selected
   * @param context               - the activity where we want this spinner to live
   * @param parentView            - the parent view if the spinner is in the view of a recycler view
   * @param selectedValue         - the item that should be selected when this spinner is
   *                                instantiated
   * @param isNotEnum             - Is this dropdown connected to an enum? This boolean is
   *                                dependent on the views parameters as they remain the
   *                                same.
   */
  public SpinnerController(List<String> items, int spinnerId, int textViewId, String hintText,
      String broadcastAction, Context context, View parentView, String selectedValue,
      boolean isNotEnum) {
    initEnumSpinner(items, spinnerId, textViewId, hintText, broadcastAction, context, parentView,
        selectedValue, isNotEnum);
  }

  /**
   * Creates a SpinnerController associated with an Enum, selecting nothing when
   * {@code selectedValue} is not found.
   *
   * @param items                   - List of string options the user will be able to select.
   * @param spinnerId               - ID of the spinner in the view
   * @param textViewId              - ID of the text view in {@code context}
   * @param hintText                - the prompt text to display at the top of the spinner
   * @param broadcastAction         - the type of broadcast that will be sent when an item is
   *                                  selected
   * @param context                 - the activity where we want this spinner to live
   * @param selectedValue           - the item that should be selected when this spinner is
   *                                  instantiated
   */
  public SpinnerController(List<String> items, int spinnerId, int textViewId, String hintText,
      String broadcastAction, Context context, String selectedValue) {
    initWithSelection(items, spinnerId, textViewId, hintText, broadcastAction, context,
        selectedValue, false);
  }

  /**
   * Creates a SpinnerController associated with an Enum
   *
   * @param items                   - List of string options the user will be able to select.
   * @param spinnerId               - ID of the spinner in the view
   * @param textViewId              - ID of the text view in {@code context}
   * @param hintText                - the prompt text to display at the top of the spinner
   * @param broadcastAction         - the type of broadcast that will be sent when an item is
   *                                  selected
   * @param context                 - the activity where we want this spinner to live
   * @param selectedValue           - the item that should be selected when this spinner is
   *                                  instantiated
   * @param shouldSelectItemAtIndex - whether the first item should be selected when
   *                                  {@code selectedValue} is not found
   */
  public SpinnerController(List<String> items, int spinnerId, int textViewId, String hintText,
      String broadcastAction, Context context, String selectedValue,
      boolean shouldSelectItemAtIndex) {
    initWithSelection(items, spinnerId, textViewId, hintText, broadcastAction, context,
        selectedValue, shouldSelectItemAtIndex);
  }

  /**
   * Put the values into the dropdown along with the help text
   *
   * @param values the values to show to the user
   * @param context context
   */
  private int populateItems(List<String> values, Context context, String preSelection) {
    return populateItemsWithLookup(values, context, preSelection, true);
  }

  /**
   * Fills displayToValue and returns the index among the distinct display texts of the one that
   * equals preSelection, or -1 if none does. If several match, the last one wins. Repeated display
   * strings share one map entry, which keeps its first position and the last value.
   */
  private int populateItemsWithLookup(List<String> values, Context context, String preSelection,
      boolean shouldLookupString) {
    int index = -1;
    for (String value : values) {
      String displayString = shouldLookupString ? context.getString(
          StringResHelper.getStringResId(value)) : value;
      displayToValue.put(displayString, value);
      if (displayString.equals(preSelection)) {
        index = new ArrayList<>(displayToValue.keySet()).indexOf(displayString);
      }
    }
    return index;
  }

  /**
   * A slightly different method of putting values into the dropdown that doesn't rely on a
   * lookup of the {@code value} to get the display value. Instead, just use the value provided
   *
   * @param values       the values from the enum
   * @param preSelection the currently set value from the enum
   */
  private int populateItemsWithDefault(List<String> values, String preSelection) {
    return populateItemsWithLookup(values, context, preSelection, false);
  }

  private void initFromActivity(int spinnerId, int textViewId, String hintText,
      String broadcastAction, Context context) {
    this.context = context;
    // The context must be a BaseActivity, otherwise the cast throws.
    this.spinner = ((BaseActivity) context).findViewById(spinnerId);
    this.hintText = hintText;
    this.textViewId = textViewId;
    this.broadcastAction = broadcastAction;
    this.displayToValue = new LinkedHashMap<>();
  }

  private void initFromView(int spinnerId, int textViewId, String hintText, String broadcastAction,
      Context context, View view) {
    this.context = context;
    this.spinner = view.findViewById(spinnerId);
    this.hintText = hintText;
    this.textViewId = textViewId;
    this.broadcastAction = broadcastAction;
    this.displayToValue = new LinkedHashMap<>();
  }

  /**
   * index is a position among the distinct display texts, and -1 means no match. E.g. index 2
   * selects spinner position 3. With no match and shouldSelectFirst, the first real item at
   * position 1 is selected.
   */
  private void selectPosition(int index, boolean shouldSelectFirst) {
    if (-1 != index) {
      spinner.setSelection(index + 1); //account for prompt item
    } else if (shouldSelectFirst) {
      spinner.setSelection(1); //account for prompt item
    }
  }

  /**
   * @param items                 - List of string options the user will be able to select.
   * @param spinnerId             - ID of the spinner in the view
   * @param textViewId            - ID of the text view in {@code context}
   * @param hintText              - the prompt text to display at the top of the spinner
   * @param broadcastAction       - the type of broadcast that will be sent when an item is
   *                                selected
   * @param context               - the activity where we want this spinner to live
   * @param parentView            - the parent view if the spinner is in the view of a recycler view
   * @param selectedValue         - the item that should be selected when this spinner is
   *                                instantiated
   * @param isNotEnum             - Is this dropdown connected to an enum? This boolean is
   *                                dependent on the views parameters as they remain the
   *                                same. NOTE: This must be true otherwise the overloaded
   *                                constructor should be used.
   */
  private void initEnumSpinner(List<String> items, int spinnerId, int textViewId, String hintText,
      String broadcastAction, Context context, View parentView, String selectedValue,
      boolean isNotEnum) {
    if (!isNotEnum) {
      throw new IllegalArgumentException("isNotEnum must be true for non-enum constructor. To use "
          + "other constructors, don't include a boolean argument.");
    } else if (null != parentView) {
      // A null parentView falls back to looking the spinner up in the activity.
      initFromView(spinnerId, textViewId, hintText, broadcastAction, context, parentView);
    } else {
      initFromActivity(spinnerId, textViewId, hintText, broadcastAction, context);
    }
    // Items are shown exactly as given, with no string resource lookup. When nothing matches, the
    // prompt stays selected.
    int index = populateItemsWithDefault(items, selectedValue);
    setupSpinner();
    selectPosition(index, false);
  }

  private void initWithSelection(List<String> items, int spinnerId, int textViewId, String hintText,
      String broadcastAction, Context context, String selectedItem, boolean shouldSelectItemAtIndex) {
    initFromActivity(spinnerId, textViewId, hintText, broadcastAction, context);
    int index = populateItems(items, context, selectedItem);
    setupSpinner();
    // Set before selecting, so the next selection event is accepted even at position 0. The other
    // constructors skip the first position-0 event.
    initialized = true;
    selectPosition(index, shouldSelectItemAtIndex);
  }

  private void setupSpinner() {
    // PromptSpinnerAdapter reports zero rows for an empty delegate. With no items, the hint text
    // is added as the only entry so the spinner still lists something.
    if (displayToValue.isEmpty()) {
      displayToValue.put(hintText, hintText);
    }
    spinner.setSelection(0);
    ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
        new ArrayList<>(displayToValue.keySet()));
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    PromptSpinnerAdapter promptAdapter = new PromptSpinnerAdapter(adapter,
        R.layout.nothing_selected_spinner_row, context, hintText);
    spinner.setAdapter(promptAdapter);

    spinner.setOnItemSelectedListener(this);
    this.spinner.setOnFocusChangeListener(focusListener);
    this.spinner.setOnTouchListener(touchListener);
  }

  public List<String> getValues() {
    // Underlying values in display order, including the hint text when no items were given.
    return new ArrayList<>(displayToValue.values());
  }

  public void setSelection(int position) {
    // position counts the prompt row, so the first item is at 1.
    spinner.setSelection(position);
  }

  /**
   * Puts the spinner back on the prompt row and enables it again. The selection listener is
   * detached first, so the reset broadcasts nothing; the caller builds a new controller to select
   * again.
   */
  public void reset() {
    selectedPosition = 0;
    detachListener();
    spinner.setSelection(0);
    spinner.setEnabled(true);
  }

  public void setEnabled(boolean isEnabled) {
    spinner.setEnabled(isEnabled);
  }

  public String getSelectedValue() {
    // Maps the shown text back to its value. selectedPosition stays 0 until a selection event is
    // accepted.
    return displayToValue.get(spinner.getItemAtPosition(selectedPosition).toString());
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  public Spinner getSpinner() {
    return spinner;
  }

  public boolean isSpinnerEnabled() {
    return spinner.isEnabled();
  }

  public void requestSpinnerFocus() {
    spinner.setFocusable(true);
    spinner.setFocusableInTouchMode(true);
    spinner.requestFocus();
  }

  public void detachListener() {
    if (null != spinner) {
      // Only the selection listener is removed; the focus and touch listeners stay attached.
      spinner.setOnItemSelectedListener(null);
    }
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // A position-0 event is ignored until one event has already been seen or initWithSelection has
    // run. Every event after that is accepted.
    if (initialized || position != 0) {
      selectedPosition = position;
      String choice = displayToValue.get(parent.getItemAtPosition(position).toString());
      Intent intent = new Intent(broadcastAction);
      intent.putExtra(context.getString(R.string.dropdown_selected_item), choice);
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    // Set even when the event was ignored, so only the first position-0 event is ever skipped.
    initialized = true;
  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {
    /*
     * This is an override used for the "OnItemSelectedListener"
     * Not needed but needed to build project
     */
  }

  View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      // The label is always looked up in the activity, even for a spinner inside a view, so
      // textViewId must exist in the activity layout.
      TextView spinnerText = ((BaseActivity) context).findViewById(textViewId);
      int color = hasFocus ? context.getColor(R.color.teal) : context.getColor(R.color.black);
      spinnerText.setTextColor(color);
      spinner.setDrawingCacheBackgroundColor(color);
    }
  };

  View.OnTouchListener touchListener = new View.OnTouchListener() {
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_UP) {
        /* Call Spinner's performClick() method
         - Calls slide down animation for list of items
         - needs to be called manually because
         Spinner's onTouchListener is replaced with setOnTouchListener()
         */
        spinner.performClick();
      }
      return true;
    }
  };
}
