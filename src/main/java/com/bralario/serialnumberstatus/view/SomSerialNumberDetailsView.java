/*
 * Callback for the details screen, receiving the container found for a selected child tag.
 */
package com.bralario.serialnumberstatus.view;

import com.bralario.core.view.ActivityView;
import com.bralario.iot.shared.messages.som.SomContainer;

public interface SomSerialNumberDetailsView extends ActivityView {

  public void onContainerSelected(SomContainer container);

}
