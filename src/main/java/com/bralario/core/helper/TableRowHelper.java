/*
 * Builds table rows for display: each method turns a list of delivery lines, products or order
 * transactions into ItemSelection rows, one per element, whose cells are strings. A null list
 * yields an empty row list, and missing delivery-line values are shown with the double_hyphen
 * placeholder resource.
 */
package com.bralario.core.helper;

import android.content.Context;

import com.bralario.core.ItemSelection;
import com.bralario.core.view.BaseActivity;
import com.bralario.iot.shared.messages.masterdata.Product;
import com.bralario.iot.shared.messages.ship.DeliveryLine;
import com.bralario.iot.shared.messages.ship.OrderTransaction;
import com.bralario.iot.shared.messages.transaction.TransactionIdType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

public class TableRowHelper
{

    /**
     * Two cells: product and lot joined by the new_line resource, then scanned and expected
     * quantities filled into the associated_expected_quantity template. Expected quantities of
     * zero or less show the placeholder; for example, scanned 3 and expected 0 fill the template
     * with "3" and the placeholder.
     */
    public static ArrayList<ItemSelection> convertLinesToRowData(List<DeliveryLine> lines, BaseActivity activity) {
        ArrayList<ItemSelection> rowData = new ArrayList<>();

        if(lines != null) {
            for (DeliveryLine line : lines) {
                ArrayList<String> rowData2 = new ArrayList<>();

                rowData2.add(line.getProduct() + activity.getString(R.string.new_line) + (StringUtils.isEmpty(line.getLot()) ? activity.getString(R.string.double_hyphen) : line.getLot()));
                rowData2.add(String.format(activity.getString(R.string.associated_expected_quantity),
                        Integer.toString(line.getScannedQty()), (line.getExpectedQty() > 0 ? Integer.toString(line.getExpectedQty()) : activity.getString(R.string.double_hyphen))));
                rowData.add(new ItemSelection(rowData2));
            }
        }

        return rowData;
    }

    /**
     * Four cells in the order product, lot, expiry, expected quantity, with the same placeholder
     * rules as convertLinesToRowData but no scanned count.
     */
    public static ArrayList<ItemSelection> convertLinesToRowDataWithSeparateColumns(List<DeliveryLine> lines, BaseActivity activity) {
        ArrayList<ItemSelection> rowData = new ArrayList<>();

        if(lines != null) {
            for (DeliveryLine line : lines) {
                ArrayList<String> rowData2 = new ArrayList<>();

                rowData2.add(line.getProduct());
                rowData2.add(StringUtils.isEmpty(line.getLot()) ? activity.getString(R.string.double_hyphen) : line.getLot());
                rowData2.add(StringUtils.isEmpty(line.getExpiry()) ? activity.getString(R.string.double_hyphen) : line.getExpiry());
                rowData2.add(line.getExpectedQty() > 0 ? Integer.toString(line.getExpectedQty()) : activity.getString(R.string.double_hyphen));
                rowData.add(new ItemSelection(rowData2));
            }
        }

        return rowData;
    }

    public static ArrayList<ItemSelection> convertProductsToRowData(List<Product> products) {
        ArrayList<ItemSelection> rowData = new ArrayList<>();

        if(products != null) {

            for (Product product : products) {
                ArrayList<String> rowData2 = new ArrayList<>();

                // No placeholder here, so a null identifier or lot is stored in the cell as null.
                rowData2.add(product.getLsuIdentifier());
                rowData2.add(product.getLot());
                rowData2.add(Integer.toString(product.getQuantity()));

                rowData.add(new ItemSelection(rowData2));
            }
        }

        return rowData;
    }

    public static ArrayList<ItemSelection> convertSomOrderTransactionsToRowData(Context context, List<OrderTransaction> orderTransactions) {
        ArrayList<ItemSelection> rowData = new ArrayList<>();

        if(orderTransactions != null) {

            for (OrderTransaction orderTransaction : orderTransactions) {
                ArrayList<String> rowData2 = new ArrayList<>();

                rowData2.add(orderTransaction.getOrderIdentifier());
                // The order type is mapped through TransactionIdType to a resource name that
                // StringResHelper resolves by reflection; an unknown resource name makes getString
                // throw.
                rowData2.add(context.getString(StringResHelper.getStringResId(TransactionIdType.getBySomApiValue(orderTransaction.getOrderType()).getStringResName())));
                // A null date becomes an empty cell rather than null.
                rowData2.add(orderTransaction.getDate() == null ? "" : orderTransaction.getDate());

                rowData.add(new ItemSelection(rowData2));
            }
        }

        return rowData;
    }
}
