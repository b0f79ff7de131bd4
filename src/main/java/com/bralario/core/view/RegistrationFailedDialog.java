/*
 * Builds and immediately presents a non-cancelable alert that lists the given failure messages as
 * a vertical column in a ConstraintLayout. Pressing OK dismisses the alert and sends a local
 * broadcast with the action passed to the constructor. The constructor stores its arguments and
 * calls buildDialog. That method creates the dialog, inflates the view, adds and constrains one
 * TextView per message, wires the OK button, and then presents the dialog.
 */
package com.bralario.core.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tracelink.com.iot_android.honeywell.prod.R;

public class RegistrationFailedDialog {

  private BaseActivity activity;
  private AlertDialog dialog;
  private String broadcastAction;
  private List<String> failureMessages;
  private View dialogView;

  public RegistrationFailedDialog(String broadcastType,
      List<String> expectedIDs, BaseActivity context, String title) {
    broadcastAction = broadcastType;
    // The list is kept by reference and read only once, when the message views are built.
    failureMessages = expectedIDs;
    activity = context;
    buildDialog();
  }

  private List<TextView> createMessageViews(ConstraintLayout layout){
    List<TextView> textViews = new ArrayList<>();
    // View ids start at 1 and go up by one per message, giving the distinct ids that the
    // ConstraintSet needs; three messages get ids 1, 2 and 3.
    int x = 1;
    for (String message : failureMessages) {
      TextView id = new TextView(activity);
      id.setText(message);
      id.setId(x);
      id.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
      textViews.add(id);
      layout.addView(id);
      x ++;
    }
    return textViews;
  }

  private void layoutMessages(ConstraintLayout layout, List<TextView> textViews) {
    ConstraintSet messageLayout = new ConstraintSet();
    // Cloning after the views have been added copies constraints for each of them, so the
    // connections below refer to views the layout holds.
    messageLayout.clone(layout);
    TextView lastTextView = null;
    for (TextView textView : textViews) {
      int topId = ConstraintLayout.LayoutParams.PARENT_ID;
      int topSide = ConstraintLayout.LayoutParams.TOP;
      // The first message is placed 15 below the parent's top, and each later one 15 below the
      // previous message.
      if (lastTextView != null) {
        topId = lastTextView.getId();
        topSide = ConstraintLayout.LayoutParams.BOTTOM;
      }

      messageLayout.connect(textView.getId(), ConstraintLayout.LayoutParams.TOP, topId, topSide, 15);
      messageLayout.connect(textView.getId(), ConstraintLayout.LayoutParams.LEFT, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.LEFT, 0);
      // with several messages, bottoms are anchored to the top of the view with id 2
      int bottomId = failureMessages.size() == 1 ? ConstraintLayout.LayoutParams.PARENT_ID : 2;
      int bottomSide = failureMessages.size() == 1 ? ConstraintLayout.LayoutParams.BOTTOM : ConstraintLayout.LayoutParams.TOP;
      messageLayout.connect(textView.getId(), ConstraintLayout.LayoutParams.BOTTOM, bottomId, bottomSide, 0);
      lastTextView = textView;
    }
    // With several messages, a spread chain (style 0) with no weights spaces them between the
    // parent's top and bottom.
    if (failureMessages.size() > 1) {
      int[] ids = textViews.stream().mapToInt(TextView::getId).toArray();
      messageLayout.createVerticalChain(
              ConstraintLayout.LayoutParams.PARENT_ID,
              ConstraintLayout.LayoutParams.TOP,
              ConstraintLayout.LayoutParams.PARENT_ID,
              ConstraintLayout.LayoutParams.BOTTOM,
              ids,
              null,
              0);
    }
    // Applying the constraints writes them back onto the layout's children; nothing changes
    // position until this call.
    messageLayout.applyTo(layout);
    layout.setVisibility(View.VISIBLE);
  }

  private void setupOkButton() {
    Button ok = dialogView.findViewById(R.id.ok_button);
    ok.setOnClickListener(okListener);
    ok.setEnabled(true);
  }

  /**
   * Creates the registration failed dialog view and populates it with the
   * necessary values.
   */
  private void inflateDialogView() {
    LayoutInflater inflater = activity.getLayoutInflater();
    // With a null parent, layout params on the layout's root element are not applied.
    dialogView = inflater.inflate(R.layout.registration_failed_prompt, null);
    ConstraintLayout gtinsLayout = dialogView.findViewById(R.id.gtins_layout);
    List<TextView> textViews = createMessageViews(gtinsLayout);
    layoutMessages(gtinsLayout, textViews);

    setupOkButton();
  }

  protected void buildDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    // dialogView is still null here on the first build; the inflated view is attached later by the
    // second setView call.
    builder.setView(dialogView);
    dialog = builder.create();
    // Together with setCancelable(false), the dialog cannot be dismissed by a touch outside it or
    // by the back key, so only OK closes it.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setOnKeyListener(keyListener);
    inflateDialogView();
    dialog.setView(dialogView);
    dialog.setCancelable(false);
    activity.presentDialog(dialog);
  }

  /**
   * Field initializers run before the constructor body, so this listener and keyListener already
   * exist when the constructor calls buildDialog.
   */
  private View.OnClickListener okListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (null != dialogView) {
        activity.dismissAlert(dialog);
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(broadcastAction));
      }
    }
  };

  private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
    @Override
    public boolean onKey(DialogInterface dialog, int i, KeyEvent keyEvent) {
      // Returning false leaves every key unconsumed, so default key handling still applies.
      return false;
    }
  };

}
