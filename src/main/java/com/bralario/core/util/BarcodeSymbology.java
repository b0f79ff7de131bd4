/*
 * Lists the symbologies used for scans, each with the string that getValue reports. It converts to
 * them from a ZXing camera format or from such a string, and both converters return UNKNOWN when
 * nothing matches.
 */
package com.bralario.core.util;

import com.google.zxing.BarcodeFormat;

import java.util.logging.Level;
import java.util.logging.Logger;

public enum BarcodeSymbology {
  UNKNOWN("UNKNOWN"), CODE_128("CODE128"), EAN_128("EAN128"), DATA_MATRIX(
      "DATAMATRIX"), CODE_39("CODE39"), UPC_A("UPCA"), UPC_E("UPCE0"), INTERLEAVED_2_OF_5(
      "INTERLEAVED"), NONE("NONE");

  private static final Logger LOG = Logger.getLogger(BarcodeSymbology.class.getName());

  private String symbology;

  BarcodeSymbology(String symbology) {
    this.symbology = symbology;
  }

  /**
   * Matches the ZXing constant name against these constant names, not the value strings: CODE_128
   * maps to CODE_128, while QR_CODE has no constant and is logged and returned as UNKNOWN.
   */
  public static BarcodeSymbology convertCameraFormat(BarcodeFormat barcodeFormat) {
    BarcodeSymbology symbol = BarcodeSymbology.UNKNOWN;

    try {
      symbol = valueOf(barcodeFormat.name());
    } catch (IllegalArgumentException exception) {
      LOG.log(Level.WARNING,
          "Unsupported Barcode Format scanned: " + barcodeFormat.name()
              + ". Will return 'UNKNOWN' Symbology instead.");
    }

    return symbol;
  }

  /**
   * Compares against the value strings, ignoring case, so "upce0" gives UPC_E; null matches
   * nothing and gives UNKNOWN.
   */
  public static BarcodeSymbology fromString(String symbology) {
    BarcodeSymbology symbol = BarcodeSymbology.UNKNOWN;
    for (BarcodeSymbology b : BarcodeSymbology.values()) {
      if (b.getValue().equalsIgnoreCase(symbology)) {
        symbol = b;
      }
    }

    return symbol;
  }

  public String getValue() {
    return symbology;
  }
}
