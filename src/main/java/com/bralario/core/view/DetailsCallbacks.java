/*
 * Callbacks a host implements to receive loaded product or serial details responses and to handle
 * taps on the product and serial-number details views.
 */
package com.bralario.core.view;

import android.view.View;

import com.bralario.iot.shared.messages.details.ProductDetailsResponse;
import com.bralario.iot.shared.messages.details.SerialDetailsResponse;

public interface DetailsCallbacks {
  void onProductDetailsLoaded(ProductDetailsResponse payload);

  void onSerialDetailsLoaded(SerialDetailsResponse payload);

  void onProductDetailsClicked(View view);

  void onSerialNumberDetailsClicked(View view);
}
