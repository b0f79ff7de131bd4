/*
 * Notifies a host when its prompt dialog is created or detached.
 */
package com.bralario.core.view;

interface PromptDialogListener {
  void onDialogCreated();

  void onDialogDetached();
}
