/*
 * Reuses the receive limited-info details screen for returns. It changes only the category to
 * RETURN, the title, the screen name and the next screen, which becomes
 * ReturnSerialNumberActivity.
 */
package com.bralario.receive.view;

import android.content.Intent;

import com.bralario.core.util.CategoryType;

import tracelink.com.iot_android.honeywell.prod.R;

public class ReturnLimitedInfoDetailsActivity extends ReceiveLimitedInfoDetailsActivity {

    @Override
    public CategoryType getCategoryType() {
        return CategoryType.RETURN;
    }

    @Override
    protected String getActionTitle() {
        return getString(R.string.return_title);
    }

    @Override
    protected Intent createContainersIntent() {
        return new Intent(this, ReturnSerialNumberActivity.class);
    }

    @Override
    public String getScreenName() {
        return getString(R.string.return_limited_info_details);
    }
}
