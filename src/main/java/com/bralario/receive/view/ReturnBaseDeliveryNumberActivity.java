/*
 * Specializes the receive delivery-number screen for returns by overriding its hooks: the layout,
 * the RETURN category, the title, the screen name and the two next-screen intents, which point at
 * the return limited-info and return serial-number activities. Submit handling is inherited
 * unchanged. The menu click adds a MENU_SELECTED log record with this screen's category before
 * calling the parent handler.
 */
package com.bralario.receive.view;

import android.content.Intent;
import android.view.View;

import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.CategoryType;

import java.util.logging.Level;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

public class ReturnBaseDeliveryNumberActivity extends ReceiveDeliveryNumberActivity {

    private static final Logger logger = Logger.getLogger(ReturnBaseDeliveryNumberActivity.class.getName());

    @Override
    public int getLayoutId() {
        return R.layout.activity_return_delivery_number;
    }

    @Override
    public CategoryType getCategoryType() {
        return CategoryType.RETURN;
    }

    @Override
    protected Intent createLimitedInfoDetailsIntent() {
        // Limited-info details for a return open the return variant, which also reports RETURN and
        // its own title.
        return new Intent(this, ReturnLimitedInfoDetailsActivity.class);
    }

    @Override
    protected String getDeliveryTitle() {
        return getString(R.string.return_title);
    }

    @Override
    protected Intent createSerialNumberIntent() {
        // Serial-number entry for a return opens ReturnSerialNumberActivity.
        return new Intent(this, ReturnSerialNumberActivity.class);
    }

    @Override
    public String getScreenName() {
        return getString(R.string.return_delivery_number);
    }

    @Override
    public void onSubmitClicked(View ignored){
        super.onSubmitClicked(ignored);
    }

    @Override
    public void optionsMenuClicked(View view) {
        logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.MENU_SELECTED, "Menu option Selected", ""));
        super.optionsMenuClicked(view);
    }

}
