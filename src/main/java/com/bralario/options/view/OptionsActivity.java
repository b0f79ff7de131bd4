/*
 * Backs the Options screen with a presenter that keeps no state and ignores messages, so the
 * activity mainly wires lifecycle calls. Each onResume builds a new presenter and shows the
 * options menu. Each onPause unregisters that presenter's receivers and hides the menu, so the two
 * calls must stay paired.
 */
package com.bralario.options.view;

import android.os.Bundle;

import com.bralario.core.SessionState;
import com.bralario.core.util.CategoryType;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.BaseActivity;
import com.bralario.options.presenter.OptionsPresenter;

import java.util.logging.Level;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * This class serves as the view for the Options screen under Options Menu.
 */
public class OptionsActivity extends BaseActivity implements OptionsView {

  private static final Logger LOGGER = Logger.getLogger(OptionsActivity.class.getName());
  /**
   * Null until the first onResume, so getPresenter returns null before then.
   */
  OptionsPresenter presenter;
  protected boolean shouldRefresh = true;

  @Override
  public int getLayoutId() {
    return R.layout.activity_options;
  }

  @Override
  public CategoryType getCategoryType() {
    return CategoryType.OPTIONS_MENU;
  }

  @Override
  protected BasePresenter getPresenter() {
    return presenter;
  }

  @Override
  protected void setScreenState(SessionState state) {
    // no state to set
  }

  @Override
  protected SessionState getScreenState() {
    return null;
  }

  @Override
  public String getScreenName() {
    return getString(R.string.options);
  }

  @Override
  public void onBackPressed() {
    // Back opens the login screen instead of using the default back behaviour.
    ActivityNavigator.launchLoginScreen(this, false);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LOGGER.log(Level.INFO, "Options on create called.");
  }

  @Override
  protected void onPause() {
    super.onPause();
    presenter.unregisterReceivers();
    hideOptionsMenu();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Replaced on every resume; shouldRefresh is passed through as the model's queue flag.
    presenter = new OptionsPresenter(this, this, shouldRefresh);
    showOptionsMenu();
  }
}
