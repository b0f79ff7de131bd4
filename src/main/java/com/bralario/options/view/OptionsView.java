package com.bralario.options.view;

import com.bralario.core.view.ActivityView;

/**
 * This interface defines the requirements for Options menu Views, including OptionsActivity.
 */
public interface OptionsView extends ActivityView {

}
