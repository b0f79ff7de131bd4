package com.bralario.core.util.decoder;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralario.core.Gs1Headers;

/**
 * This class defines Data Identifiers from the PPN Data Matrix Barcode
 */
public class PpnDataIdentifier implements Parcelable {
    /**
     * Equality is object identity, because equals and hashCode are not overridden. Map keys and
     * MAC checks only match these exact constants, and an instance rebuilt from a Parcel is a
     * distinct key. The two MAC variants differ only in their header code.
     */
    public static final PpnDataIdentifier MAC_06_HH = new PpnDataIdentifier
            (Gs1Headers.FULL_HEADER, 0, "Mac06 DI", true);
    public static final PpnDataIdentifier MAC_06_SMARTPHONE = new PpnDataIdentifier
            (Gs1Headers.SHORT_HEADER, 0, "Mac06 DI", true);
    public static final PpnDataIdentifier PRODUCT_NUMBER_DI = new PpnDataIdentifier
            ("9N", 22, "Product Number DI", false);
    public static final PpnDataIdentifier SERIAL_NUMBER_DI = new PpnDataIdentifier
            ("S", 20, "Serial Number DI", false);
    public static final PpnDataIdentifier LOT_DI = new PpnDataIdentifier
            ("1T", 20, "Lot DI", false);
    public static final PpnDataIdentifier EXPIRY_DATE_DI = new PpnDataIdentifier
            ("D", 6, "Expiry DI", true);
    /**
     * Required by Parcelable to rebuild instances written by writeToParcel.
     */
    public static final Creator<PpnDataIdentifier> CREATOR = new Creator<PpnDataIdentifier>() {
        @Override
        public PpnDataIdentifier createFromParcel(Parcel in) {
            return new PpnDataIdentifier(in);
        }

        @Override
        public PpnDataIdentifier[] newArray(int size) {
            return new PpnDataIdentifier[size];
        }
    };
    private final String code;
    private final boolean isFixedLength;
    private final int length;
    private final String name;

    /**
     * Read order must match writeToParcel exactly: code, fixed-length flag byte, length, name.
     */
    private PpnDataIdentifier(Parcel in) {
        this.code = in.readString();
        this.isFixedLength = (in.readByte() != 0);
        this.length = in.readInt();
        this.name = in.readString();
    }

    /**
     * Argument order (code, length, name, isFixed) differs from the Parcel field order.
     */
    public PpnDataIdentifier(String dataIdentifier, int length, String name, boolean isFixed) {
        this.code = dataIdentifier;
        this.isFixedLength = isFixed;
        this.length = length;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Getter method for Data Identifier (i.e. 9N)
     * @return String containing the code
     */
    public String getCode() {
        return this.code;
    }

    /**
     * Getter method for Data Identifier length. 0 for variable length
     * @return int
     */
    public int getLength() {
        return this.length;
    }

    /**
     * Getter method for Data Identifier (i.e. Product Number DI)
     * @return String containing the DI name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Getter method for Data Identifier being fixed or variable length
     * @return true if is fixed length
     */
    public boolean isFixedLength() {
        return this.isFixedLength;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        // The boolean travels as a single byte, 1 or 0. It is read back as "non-zero means true".
        dest.writeByte((byte) (isFixedLength ? 1 : 0));
        dest.writeInt(length);
        dest.writeString(name);
    }
}
