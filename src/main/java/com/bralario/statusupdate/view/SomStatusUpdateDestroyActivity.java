/*
 * Uses the destroy layout for the container status-update screen. Each handler shown only hands
 * the call to AbstractDestroyActivity, which holds the screen's behaviour.
 */
package com.bralario.statusupdate.view;

import android.view.View;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * This class used to update status of serialized container
 */
public class SomStatusUpdateDestroyActivity extends AbstractDestroyActivity implements StatusUpdateView{

    @Override
    public int getLayoutId() {
        // The inherited handlers look up their views by id in this layout.
        return R.layout.activity_status_update_destroy;
    }

    @Override
    public void cancelClicked(View view) {
        super.cancelClicked(view);
    }

    @Override
    public void onBtnCompleteClicked(View view) {
        super.onBtnCompleteClicked(view);
    }

    @Override
    public void onBtnDetailsClicked(View view) {
        super.onBtnDetailsClicked(view);
    }

    @Override
    public void onBtnSubmitClicked(View view) {
        super.onBtnSubmitClicked(view);
    }

    @Override
    public void optionsMenuClicked(View view) {
        super.optionsMenuClicked(view);
    }

    @Override
    public void updateReasonCodeSelection(View view) {
        super.updateReasonCodeSelection(view);
    }

}
