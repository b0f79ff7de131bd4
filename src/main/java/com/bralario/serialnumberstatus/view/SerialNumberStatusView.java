package com.bralario.serialnumberstatus.view;

import com.bralario.core.util.DecodedTag;
import com.bralario.core.view.ActivityView;
import com.bralario.iot.shared.messages.Message;

/**
 * View component of the serial number status module
 *
 */
public interface SerialNumberStatusView extends ActivityView {

  /**
   * Show the decoded tag
   * @param decodedTag
   */
  void onTagDecoded(DecodedTag decodedTag);

  /**
   * Handle a received message, showing the
   * available details.
   * @param message to display
   */
  void onMessageReceived(Message message);

}
