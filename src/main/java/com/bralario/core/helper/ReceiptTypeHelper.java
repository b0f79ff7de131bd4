/*
 * Turns a receipt distribution type into its localized display name by choosing a string resource
 * id and resolving it through the given context.
 */
package com.bralario.core.helper;

import android.content.Context;

import com.bralario.iot.shared.messages.receive.Receive;

import tracelink.com.iot_android.honeywell.prod.R;

public class ReceiptTypeHelper {
    public static String getReceiptDistributionTypeDisplayName(
            Receive.ReceiptDistributionType type, Context context) {
        int typeName;
        // A null type makes the switch throw NullPointerException.
        switch (type) {
            case INCOUNTRY_PURCHASE:
                typeName = R.string.purchase_in_country;
                break;
            case INCOUNTRY_TRANSFER:
                typeName = R.string.transfer_in_country;
                break;
            case INCOUNTRY_RETURN:
                typeName = R.string.return_in_country;
                break;
            case IMPORT_PURCHASE:
                typeName = R.string.purchase_import;
                break;
            case IMPORT_TRANSFER:
                typeName = R.string.transfer_import;
                break;
            case IMPORT_RETURN:
                typeName = R.string.return_import;
                break;
            // Any other enum value maps to the empty_string resource instead of failing.
            default:
                typeName = R.string.empty_string;
        }
        // The string is resolved once, after the switch has chosen the resource id.
        return context.getString(typeName);
    }
}
