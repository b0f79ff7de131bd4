/*
 * On each keystroke, removes the from-business debouncer's pending message 100 and posts a new one
 * 500 ms later; the inherited afterTextChanged still refreshes submit.
 */
package com.bralario.shipping.view;

class FromBusinessWatcher extends CreateDeliveryView.SimpleTextWatcher {
    final CreateDeliveryView view;

    FromBusinessWatcher(CreateDeliveryView view) {
        view.super();
        this.view = view;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        view.fromBusinessSearch.getHandler().removeMessages(100);
        view.fromBusinessSearch.getHandler().sendEmptyMessageDelayed(100, 500);
    }
}
