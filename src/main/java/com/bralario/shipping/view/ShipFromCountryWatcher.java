/*
 * After each ship-from edit, applies the view's ship-from country rules first, then rechecks the
 * submit button against the result.
 */
package com.bralario.shipping.view;

import android.text.Editable;

class ShipFromCountryWatcher extends CreateDeliveryView.SimpleTextWatcher {
    final CreateDeliveryView view;

    ShipFromCountryWatcher(CreateDeliveryView view) {
        view.super();
        this.view = view;
    }

    @Override
    public void afterTextChanged(Editable s) {
        view.onShipFromCountryChanged();
        view.updateSubmitButton();
    }
}
