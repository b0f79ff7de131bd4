/*
 * After each ship-to edit, applies the view's ship-to country rules, which may clear other fields,
 * then rechecks the submit button.
 */
package com.bralario.shipping.view;

import android.text.Editable;

class ShipToCountryWatcher extends CreateDeliveryView.SimpleTextWatcher {
    final CreateDeliveryView view;

    ShipToCountryWatcher(CreateDeliveryView view) {
        view.super();
        this.view = view;
    }

    @Override
    public void afterTextChanged(Editable s) {
        view.onShipToCountryChanged();
        view.updateSubmitButton();
    }

}
