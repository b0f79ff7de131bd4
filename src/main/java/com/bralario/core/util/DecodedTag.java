/*
 * Holds the result of decoding a scanned tag and carries it between Android components as a
 * Parcelable. A tag holds either a GS1 application-identifier map or a PPN data-identifier map,
 * depending on which constructor built it, plus symbology, raw barcode and optional serial,
 * packaging and resource data. writeToParcel and the parcel constructor handle the same fields in
 * the same order, and the scanned field id is set afterwards through its setter.
 */
package com.bralario.core.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralario.core.util.decoder.Gs1ApplicationIdentifier;
import com.bralario.core.util.decoder.PpnDataIdentifier;

import java.util.HashMap;
import java.util.Map;

public class DecodedTag implements Parcelable {

  /**
   * Android looks up this static CREATOR by name to rebuild tags from a parcel through the parcel
   * constructor.
   */
  public static final Creator<DecodedTag> CREATOR = new Creator<DecodedTag>() {
    @Override
    public DecodedTag createFromParcel(Parcel in) {
      return new DecodedTag(in);
    }

    @Override
    public DecodedTag[] newArray(int size) {
      return new DecodedTag[size];
    }
  };

  private String tagId;
  private TagFormat tagFormat;
  private Map<Gs1ApplicationIdentifier, String> gs1ApplicationIdentifiers;
  private Map<PpnDataIdentifier, String> ppnDataIdentifiers;
  private BarcodeSymbology symbology;
  private int scannedFieldId;
  private String serialNumber;

  private String barcode;
  
  private int packagingLevel;
  private String resourceCode;
  private String ecode;

  /**
   * Fields must be read in exactly the order writeToParcel writes them; adding or moving a field
   * in one method without the other shifts every later value.
   */
  protected DecodedTag(Parcel in) {
    tagId = in.readString();
    serialNumber = in.readString();
    packagingLevel = in.readInt();
    resourceCode = in.readString();
    ecode = in.readString();
    // tagFormat was written with name(), so valueOf gets back the same constant.
    tagFormat = TagFormat.valueOf(in.readString());
    HashMap<Gs1ApplicationIdentifier, String> map =
        new HashMap<>();
    in.readMap(map,
        Gs1ApplicationIdentifier.class.getClassLoader());
    // ppnDataIdentifiers and scannedFieldId follow symbology in the parcel. A null PPN map is
    // read back as an empty map, and isPpnTag() still returns false for it.
    gs1ApplicationIdentifiers = map;
    barcode = in.readString();
    // BarcodeSymbology does not override toString, so the written string is the constant name,
    // which valueOf accepts; value strings such as "UPCE0" would not be accepted.
    symbology = BarcodeSymbology.valueOf(in.readString());
    HashMap<PpnDataIdentifier, String> ppnMap = new HashMap<>();
    in.readMap(ppnMap, PpnDataIdentifier.class.getClassLoader());
    // The keys come back as new instances, and PPN lookups match only the constants, so each
    // value is put back under the constant with its code.
    ppnDataIdentifiers = new HashMap<>();
    // Only these six identifiers survive, and an entry whose code matches none of them is dropped.
    for (PpnDataIdentifier known : new PpnDataIdentifier[] {PpnDataIdentifier.MAC_06_HH,
        PpnDataIdentifier.MAC_06_SMARTPHONE, PpnDataIdentifier.PRODUCT_NUMBER_DI,
        PpnDataIdentifier.SERIAL_NUMBER_DI, PpnDataIdentifier.LOT_DI,
        PpnDataIdentifier.EXPIRY_DATE_DI}) {
      for (Map.Entry<PpnDataIdentifier, String> entry : ppnMap.entrySet()) {
        if (known.getCode().equals(entry.getKey().getCode())) {
          ppnDataIdentifiers.put(known, entry.getValue());
        }
      }
    }
    scannedFieldId = in.readInt();
  }

  /**
   * Leaves the PPN map, barcode and serial number null and starts an empty GS1 map, so isPpnTag
   * returns false.
   */
  public DecodedTag(String tagId, TagFormat tagFormat, int packagingLevel, String resourceCode, String eCode, BarcodeSymbology symbology) {
    this.tagId = tagId;
    this.tagFormat = tagFormat;
    this.gs1ApplicationIdentifiers = new HashMap<>();
    this.packagingLevel = packagingLevel;
    this.resourceCode = resourceCode;
    this.ecode = eCode;
    this.symbology = symbology;
  }

  public DecodedTag(String tagId, TagFormat tagFormat,
      Map<Gs1ApplicationIdentifier, String> gs1ApplicationIdentifiers,
      BarcodeSymbology symbology) {
    this.tagId = tagId;
    this.serialNumber = serialNumber;
    this.tagFormat = tagFormat;
    this.gs1ApplicationIdentifiers = gs1ApplicationIdentifiers;
    this.symbology = symbology;
  }

  /**
   * barcode is set to the tag id here.
   */
  public DecodedTag(String tagId, String serialNumber, TagFormat tagFormat,
      Map<Gs1ApplicationIdentifier, String> gs1ApplicationIdentifiers,
      BarcodeSymbology symbology) {
    this.tagId = tagId;
    this.barcode = tagId;
    this.serialNumber = serialNumber;
    this.barcode = barcode;
    this.tagFormat = tagFormat;
    this.gs1ApplicationIdentifiers = gs1ApplicationIdentifiers;
    this.symbology = symbology;
  }

  public DecodedTag(String tagId, String serialNumber, String barcode, TagFormat tagFormat,
      Map<Gs1ApplicationIdentifier, String> gs1ApplicationIdentifiers,
      BarcodeSymbology symbology) {
    this.tagId = tagId;
    this.serialNumber = serialNumber;
    this.barcode = barcode;
    this.tagFormat = tagFormat;
    this.gs1ApplicationIdentifiers = gs1ApplicationIdentifiers;
    this.symbology = symbology;
  }

  /**
   * Fixes the format to PPN_FORMAT and leaves the GS1 map null, so
   * getGs1ApplicationIdentifierValue needs a GS1 map set through its setter first.
   */
  public DecodedTag(String tagId, String barcode,
      Map<PpnDataIdentifier, String> ppnDataIdentifiers, BarcodeSymbology symbology) {
    this.tagId = tagId;
    this.tagFormat = TagFormat.PPN_FORMAT;
    this.barcode = barcode;
    this.ppnDataIdentifiers = ppnDataIdentifiers;
    this.symbology = symbology;
  }

  public String getBarcode() {
    return barcode;
  }

  public BarcodeSymbology getBarcodeSymbology() {
    return symbology;
  }

  public String getECode() {
    return ecode;
  }

  public String getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier gs1Identifier) {
    return gs1ApplicationIdentifiers.get(gs1Identifier);
  }

  public Map<Gs1ApplicationIdentifier, String> getGs1ApplicationIdentifiers() {
    return gs1ApplicationIdentifiers;
  }

  public String getPpnDataIdentifierValue(PpnDataIdentifier ppnIdentifier) {
    return ppnDataIdentifiers.get(ppnIdentifier);
  }

  public String getResourceCode() {
    return resourceCode;
  }

  public int getPackagingLevel() { return packagingLevel; }

  public int getScannedFieldId() {
    return scannedFieldId;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public TagFormat getTagFormat() {
    return tagFormat;
  }

  public String getTagId() {
    return tagId;
  }

  /**
   * A tag built with the PPN constructor but an empty map reports false, even though its format is
   * PPN_FORMAT.
   */
  public boolean isPpnTag() {
    return ppnDataIdentifiers != null && !ppnDataIdentifiers.isEmpty();
  }

  public void setGs1ApplicationIdentifiers(
      Map<Gs1ApplicationIdentifier, String> gs1ApplicationIdentifiers) {
    this.gs1ApplicationIdentifiers = gs1ApplicationIdentifiers;
  }

  public void setPpnDataIdentifiers(
      Map<PpnDataIdentifier, String> ppnDataIdentifiers) {
    this.ppnDataIdentifiers = ppnDataIdentifiers;
  }

  /**
   * No public constructor sets this, so it stays 0 until it is set here or read back from a
   * parcel.
   */
  public void setScannedFieldId(int scannedFieldId) {
    this.scannedFieldId = scannedFieldId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    // Every field is written, including null strings and maps; tagFormat and symbology must be
    // non-null because their names are written.
    parcel.writeString(tagId);
    parcel.writeString(serialNumber);
    parcel.writeInt(packagingLevel);
    parcel.writeString(resourceCode);
    parcel.writeString(ecode);
    parcel.writeString(tagFormat.name());
    parcel.writeMap(gs1ApplicationIdentifiers);
    parcel.writeString(barcode);
    parcel.writeString(symbology.toString());
    parcel.writeMap(ppnDataIdentifiers);
    parcel.writeInt(scannedFieldId);
  }
}
