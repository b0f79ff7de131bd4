/*
 * On each keystroke, removes the ship-to location debouncer's pending message 100 and posts a new
 * one 500 ms later; inherited afterTextChanged still refreshes submit.
 */
package com.bralario.shipping.view;

class ShipToLocationWatcher extends CreateDeliveryView.SimpleTextWatcher {
    final CreateDeliveryView view;

    ShipToLocationWatcher(CreateDeliveryView view) {
        view.super();
        this.view = view;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        view.shipToLocationSearch.getHandler().removeMessages(100);
        view.shipToLocationSearch.getHandler().sendEmptyMessageDelayed(100, 500);
    }
}
