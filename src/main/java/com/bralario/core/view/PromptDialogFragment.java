package com.bralario.core.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

/**
 * Shows an AlertDialog built elsewhere, so setDialog must be called before the dialog is created;
 * one restored without it closes.
 * The host context must implement PromptDialogListener, otherwise onAttach throws.
 */
public class PromptDialogFragment extends DialogFragment {
  private AlertDialog dialog;
  private PromptDialogListener listener;

  public void setDialog(AlertDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      this.listener = (PromptDialogListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(
          context.toString() + " must implement PromptDialogListener");
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    super.onCreateDialog(savedInstanceState);
    if (this.dialog == null) {
      // Restored by the framework (e.g. after a rotation) without setDialog: nothing to show.
      setShowsDialog(false);
      dismissAllowingStateLoss();
      return null;
    }
    this.listener.onDialogCreated();
    return this.dialog;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    this.listener.onDialogDetached();
    this.listener = null;
  }
}
