/*
 * On each keystroke, removes the to-business debouncer's pending message 100 and posts a new one
 * 500 ms later; inherited afterTextChanged still refreshes submit.
 */
package com.bralario.shipping.view;

class ToBusinessWatcher extends CreateDeliveryView.SimpleTextWatcher {
    final CreateDeliveryView view;

    ToBusinessWatcher(CreateDeliveryView view) {
        view.super();
        this.view = view;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        view.toBusinessSearch.getHandler().removeMessages(100);
        view.toBusinessSearch.getHandler().sendEmptyMessageDelayed(100, 500);
    }
}
