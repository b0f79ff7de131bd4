package com.bralario.options.presenter;

import android.content.Context;

import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.TagFormat;
import com.bralario.iot.shared.messages.Message;
import com.bralario.options.model.OptionsModel;
import com.bralario.options.view.OptionsView;

import java.util.Collections;
import java.util.List;

/**
 * This class serves as the presenter for the Options screen.
 */
public class OptionsPresenter extends BasePresenter {

  OptionsModel optionsModel;

  /**
   * Instantiates an instance of this class.
   *
   * @param context      the android context
   * @param view         the view associated with this instance
   */
  public OptionsPresenter(Context context, OptionsView view, boolean shouldRefresh) {
    super(context, view);
    optionsModel = new OptionsModel(context, this, shouldRefresh);
    this.model = optionsModel;
  }

  @Override
  public void onMessageReceived(Message message) {
    // do nothing, as no messages are sent through this view
  }

  @Override
  protected List<TagFormat> getAllowedFormats(int scanType) {
    return Collections.emptyList();
  }
}
