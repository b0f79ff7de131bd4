package com.bralario.core.helper;

import android.content.Context;

import java.util.logging.Level;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

public class PackagingUomDisplayMapper {

    private static final Logger LOG =
            Logger.getLogger(PackagingUomDisplayMapper.class.getName());

    /**
     * The constant names are the external values. Renaming one changes what valueOf accepts and
     * what toString returns.
     */
    private enum ExternalPackagingUom {
        PALLET,
        CASE_SHIPPER,
        INNER_PACK_BUNDLE
    }

    /**
     * Maps externalized packaging Uoms to the strings that should be displayed in the application
     * @param context the caller context
     * @param packagingUom the packaging Uom to lookup a display string for
     * @return a displayable string for the given packaging Uom
     */
    public static String getPackagingUomDisplay(Context context, String packagingUom) {
        // Unknown input yields the empty string resource rather than an error.
        String display = context.getString(R.string.empty_string);
        try {
            // valueOf is exact and case-sensitive. Unknown names throw IllegalArgumentException,
            // which is caught below, while null throws NullPointerException, which is not.
            switch (ExternalPackagingUom.valueOf(packagingUom)) {
                case PALLET:
                    display = context.getString(R.string.pallet);
                    break;
                case CASE_SHIPPER:
                    display = context.getString(R.string.case_shipper);
                    break;
                case INNER_PACK_BUNDLE:
                    display = context.getString(R.string.innerpack_bundle);
                    break;
                default:
                    LOG.log(Level.WARNING, "Unsupported packaging Uom for display: " + packagingUom);
            }
        } catch (IllegalArgumentException e) {
            LOG.log(Level.WARNING, "Unsupported packaging Uom for display: " + packagingUom);
        }

        return display;
    }

    /**
     * Maps displayed packaging Uoms to the externalized packaging Uom strings.
     * @param context the caller context
     * @param packagingUom the displayed packaging Uom to lookup an external representation for
     * @return an external representation of the given packaging Uom
     */
    public static String getExternalPackagingUom(Context context, String packagingUom) {
        // This is the inverse of getPackagingUomDisplay. Input must equal the current locale's
        // display text exactly, and null input throws at equals.
        String external = context.getString(R.string.empty_string);
        ExternalPackagingUom externalPackagingUom = null;
        if (packagingUom.equals(context.getString(R.string.pallet))) {
            externalPackagingUom = ExternalPackagingUom.PALLET;
        } else if (packagingUom.equals(context.getString(R.string.case_shipper))) {
            externalPackagingUom = ExternalPackagingUom.CASE_SHIPPER;
        } else if (packagingUom.equals(context.getString(R.string.innerpack_bundle))) {
            externalPackagingUom = ExternalPackagingUom.INNER_PACK_BUNDLE;
        } else {
            LOG.log(Level.WARNING, "Unsupported packaging Uom for conversion: " + packagingUom);
            return external;
        }
        external = externalPackagingUom.toString();
        return external;
    }
}
