/*
 * Handles the sale-type dropdown broadcast for CreateDeliveryView: shows the label, stores the
 * selected resource name in the view's saleType, applies the country rules of updateSaleTypeUi,
 * logs the choice and refreshes the submit button.
 */
package com.bralario.shipping.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.util.ActionType;

import java.util.logging.Level;
import java.util.logging.LogRecord;

import tracelink.com.iot_android.honeywell.prod.R;

class SaleTypeReceiver extends BroadcastReceiver {
    final CreateDeliveryView view;

    SaleTypeReceiver(CreateDeliveryView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        view.findViewById(R.id.sale_type_label).setVisibility(View.VISIBLE);

        view.saleType = intent.getStringExtra(view.getString(R.string.dropdown_selected_item));
        // saleType must be assigned first, because updateSaleTypeUi reads it and calls equals on
        // it.
        view.updateSaleTypeUi();

        LogRecord enterType = LogEventHelper.buildLogRecord(Level.INFO, view.getCategoryType(), ActionType.SALE_TYPE_SELECTED,
                view.getString(R.string.selected_sale_type)
                        + view.getString(R.string.colon_separator)
                        + view.saleType,
                view.getDeliveryNumber());
        CreateDeliveryView.logger.log(enterType);

        view.updateSubmitButton();
    }

}
