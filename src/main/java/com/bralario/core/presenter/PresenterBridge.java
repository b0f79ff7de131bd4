/*
 * Hands a presenter, together with its current context, to the CrashLoggingHandler constructor.
 */
package com.bralario.core.presenter;

import com.bralario.core.CrashLoggingHandler;

public class PresenterBridge extends CrashLoggingHandler {

  public PresenterBridge(BasePresenter presenter) {
    super(presenter, presenter.getContext());
  }
}
