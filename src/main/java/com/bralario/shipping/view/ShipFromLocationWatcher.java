/*
 * On each keystroke, removes the ship-from location debouncer's pending message 100 and posts a
 * new one 500 ms later; inherited afterTextChanged still refreshes submit.
 */
package com.bralario.shipping.view;

class ShipFromLocationWatcher extends CreateDeliveryView.SimpleTextWatcher {
    final CreateDeliveryView view;

    ShipFromLocationWatcher(CreateDeliveryView view) {
        view.super();
        this.view = view;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        view.shipFromLocationSearch.getHandler().removeMessages(100);
        view.shipFromLocationSearch.getHandler().sendEmptyMessageDelayed(100, 500);
    }
}
