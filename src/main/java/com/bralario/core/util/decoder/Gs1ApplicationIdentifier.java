/*
 * Builds a fixed catalogue of GS1 Application Identifiers as shared static instances, each holding
 * a code string, a data length, a name, a fixed-length flag and a flag for one more digit after
 * the code. A static initializer then indexes those same instances by code in three public maps:
 * one holding every identifier, one holding the measure, count, amount and price identifiers, and
 * one holding the two sequence-number identifiers. Each instance also has two mutable strings,
 * decimal places and sequence number. The five-argument constructor leaves them null; only the
 * setters or the Parcel constructor fill them. Equality and hashing use the code alone. Instances
 * travel between Android components as a Parcelable, so the writer and the reader must agree field
 * by field.
 */
package com.bralario.core.util.decoder;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Represents an Application Identifier as defined by the GS1 standard: (<a
 * href="https://www.gs1.org/sites/default/files/docs/barcodes/GS1_General_Specifications.pdf">https://www.gs
 * 1.org/sites/default/files/docs/barcodes/GS1_General_Specifications.pdf</A>)
 */
public class Gs1ApplicationIdentifier implements Parcelable {

  // all GS1 application identifiers
  public static final Gs1ApplicationIdentifier SSCC_AI = new Gs1ApplicationIdentifier("00", 18,
      "SSCC", true, false);
  /**
   * The arguments are code, length, name, fixed-length flag and fourth-digit flag, in that order.
   * The length comes second and the two flags come last. Fixed length with 14 means the value
   * after "01" is always exactly 14 characters, so its end is known without a separator.
   */
  public static final Gs1ApplicationIdentifier GTIN_AI = new Gs1ApplicationIdentifier("01", 14,
      "GTIN", true, false);
  public static final Gs1ApplicationIdentifier CONTENT_AI = new Gs1ApplicationIdentifier("02", 14,
      "CONTENT", true, false);
  /**
   * LOT_AI is the first variable-length entry. Its flag is false, so under GS1 the 20 is the most
   * characters the value may have, not its exact size.
   */
  public static final Gs1ApplicationIdentifier LOT_AI = new Gs1ApplicationIdentifier("10", 20,
      "LOT", false, false);
  /**
   * The date identifiers 11, 12, 13, 15, 16 and 17 are all fixed at six characters. Code 14 has no
   * entry in this table, so a scan starting with "14" finds nothing in aiMap.
   */
  public static final Gs1ApplicationIdentifier PROD_DATE_AI = new Gs1ApplicationIdentifier("11", 6,
      "PROD_DATE", true, false);
  public static final Gs1ApplicationIdentifier DUE_DATE_AI = new Gs1ApplicationIdentifier("12", 6,
      "DUE_DATE", true, false);
  public static final Gs1ApplicationIdentifier PACK_DATE_AI = new Gs1ApplicationIdentifier("13", 6,
      "PACK_DATE", true, false);
  public static final Gs1ApplicationIdentifier BEST_BEFORE_AI = new Gs1ApplicationIdentifier("15",
      6, "BEST_BEFORE", true, false);
  public static final Gs1ApplicationIdentifier SELL_BY_AI = new Gs1ApplicationIdentifier("16", 6,
      "SELL_BY", true, false);
  public static final Gs1ApplicationIdentifier EXPIRY_AI = new Gs1ApplicationIdentifier("17", 6,
      "EXPIRY", true, false);
  /**
   * VARIANT_AI is the shortest fixed entry in the table, at two characters.
   */
  public static final Gs1ApplicationIdentifier VARIANT_AI = new Gs1ApplicationIdentifier("20", 2,
      "VARIANT", true, false);
  public static final Gs1ApplicationIdentifier SERIAL_AI = new Gs1ApplicationIdentifier("21", 20,
      "SERIAL_NUMBER", false, false);
  public static final Gs1ApplicationIdentifier CPV_AI = new Gs1ApplicationIdentifier("22", 20, "CPV",
      false, false);
  /**
   * Three-digit codes start here. A lookup must use the right prefix width: "240" is a key, but
   * "24" is not.
   */
  public static final Gs1ApplicationIdentifier ADDITIONAL_ID_AI = new Gs1ApplicationIdentifier(
      "240", 30, "ADDITIONAL_ID", false, false);
  public static final Gs1ApplicationIdentifier CUST_PART_NO_AI = new Gs1ApplicationIdentifier("241",
      30, "CUST_PART_NO", false, false);
  public static final Gs1ApplicationIdentifier MTO_VARIANT_AI = new Gs1ApplicationIdentifier("242",
      6, "MTO_VARIANT", false, false);
  public static final Gs1ApplicationIdentifier PCN_AI = new Gs1ApplicationIdentifier("243", 20,
      "PCN_AI", false, false);
  public static final Gs1ApplicationIdentifier SECONDARY_SERIAL_AI = new Gs1ApplicationIdentifier(
      "250", 30, "SECONDARY_SERIAL", false, false);
  public static final Gs1ApplicationIdentifier REF_TO_SOURCE_AI = new Gs1ApplicationIdentifier("251",
      30, "REF_TO_SOURCE", false, false);
  public static final Gs1ApplicationIdentifier GDTI_AI = new Gs1ApplicationIdentifier("253", 30,
      "GDTI", false, false);
  public static final Gs1ApplicationIdentifier GLN_EXTENSION_COMPONENT_AI = new Gs1ApplicationIdentifier(
      "254", 20, "GLN_EXTENSION_COMPONENT", false, false);
  public static final Gs1ApplicationIdentifier GCN_AI = new Gs1ApplicationIdentifier("255", 25,
      "GCN", false, false);
  /**
   * VAR_COUNT_AI "30" is a two-digit code placed just before the three-digit measure block. "30"
   * is not a prefix of any key in that block, because those keys start with 31 to 36.
   */
  public static final Gs1ApplicationIdentifier VAR_COUNT_AI = new Gs1ApplicationIdentifier("30", 8,
      "VAR_COUNT", false, false);
  /**
   * Every measure identifier from 310 to 369 passes true for both flags. The stored code has three
   * digits, and the fourth character of a scan is not part of the key. For a scanned "3102"
   * followed by "001250", the key is "310" and the six characters are the value. Under GS1 the
   * digit 2 means two decimal places, which gives 12.50.
   */
  public static final Gs1ApplicationIdentifier VNET_WEIGHT_KG_AI = new Gs1ApplicationIdentifier(
      "310", 6, "VNET_WEIGHT_KG", true, true);
  public static final Gs1ApplicationIdentifier VLENGTH_M_AI = new Gs1ApplicationIdentifier("311", 6,
      "VLENGTH_M", true, true);
  public static final Gs1ApplicationIdentifier VWIDTH_M_AI = new Gs1ApplicationIdentifier("312", 6,
      "VWIDTH_M", true, true);
  public static final Gs1ApplicationIdentifier VHEIGHT_M_AI = new Gs1ApplicationIdentifier("313", 6,
      "VHEIGHT_M", true, true);
  public static final Gs1ApplicationIdentifier VAREA_M2_AI = new Gs1ApplicationIdentifier("314", 6,
      "VAREA_M2", true, true);
  public static final Gs1ApplicationIdentifier VNET_VOLUME_L_AI = new Gs1ApplicationIdentifier("315",
      6, "VNET_VOLUME_L", true, true);
  public static final Gs1ApplicationIdentifier VNET_VOLUME_M3_AI = new Gs1ApplicationIdentifier(
      "316", 6, "VNET_VOLUME_M3", true, true);
  public static final Gs1ApplicationIdentifier VNET_WEIGHT_LB_AI = new Gs1ApplicationIdentifier(
      "320", 6, "VNET_WEIGHT_LB", true, true);
  public static final Gs1ApplicationIdentifier VLENGTH_I_AI = new Gs1ApplicationIdentifier("321", 6,
      "VLENGTH_I", true, true);
  public static final Gs1ApplicationIdentifier VLENGTH_F_AI = new Gs1ApplicationIdentifier("322", 6,
      "VLENGTH_F", true, true);
  public static final Gs1ApplicationIdentifier VLENGTH_Y_AI = new Gs1ApplicationIdentifier("323", 6,
      "VLENGTH_Y", true, true);
  public static final Gs1ApplicationIdentifier VWIDTH_I_AI = new Gs1ApplicationIdentifier("324", 6,
      "VWIDTH_I", true, true);
  public static final Gs1ApplicationIdentifier VWIDTH_F_AI = new Gs1ApplicationIdentifier("325", 6,
      "VWIDTH_F", true, true);
  public static final Gs1ApplicationIdentifier VWIDTH_Y_AI = new Gs1ApplicationIdentifier("326", 6,
      "VWIDTH_Y", true, true);
  public static final Gs1ApplicationIdentifier VHEIGHT_I_AI = new Gs1ApplicationIdentifier("327", 6,
      "VHEIGHT_I", true, true);
  public static final Gs1ApplicationIdentifier VHEIGHT_F_AI = new Gs1ApplicationIdentifier("328", 6,
      "VHEIGHT_F", true, true);
  public static final Gs1ApplicationIdentifier VHEIGHT_Y_AI = new Gs1ApplicationIdentifier("329", 6,
      "VHEIGHT_Y", true, true);
  /**
   * From 330 on, the entries use the same fixed six-character layout with a fourth digit as the
   * 31x and 32x entries above. Only the code and the name differ.
   */
  public static final Gs1ApplicationIdentifier GROSS_WEIGHT_KG_AI = new Gs1ApplicationIdentifier(
      "330", 6, "GROSS_WEIGHT_KG", true, true);
  public static final Gs1ApplicationIdentifier LENGTH_M_AI = new Gs1ApplicationIdentifier("331", 6,
      "LENGTH_M", true, true);
  public static final Gs1ApplicationIdentifier WIDTH_M_AI = new Gs1ApplicationIdentifier("332", 6,
      "WIDTH_M", true, true);
  public static final Gs1ApplicationIdentifier HEIGHT_M_AI = new Gs1ApplicationIdentifier("333", 6,
      "HEIGHT_M", true, true);
  public static final Gs1ApplicationIdentifier AREA_M2_AI = new Gs1ApplicationIdentifier("334", 6,
      "AREA_M2", true, true);
  public static final Gs1ApplicationIdentifier VOLUME_L_AI = new Gs1ApplicationIdentifier("335", 6,
      "VOLUME_L", true, true);
  public static final Gs1ApplicationIdentifier VOLUME_M3_AI = new Gs1ApplicationIdentifier("336", 6,
      "VOLUME_M3", true, true);
  public static final Gs1ApplicationIdentifier KG_PER_M2_AI = new Gs1ApplicationIdentifier("337", 6,
      "KG_PER_M2", true, true);
  public static final Gs1ApplicationIdentifier GROSS_WEIGHT_LB_AI = new Gs1ApplicationIdentifier(
      "340", 6, "GROSS_WEIGHT_LB", true, true);
  public static final Gs1ApplicationIdentifier LENGTH_I_AI = new Gs1ApplicationIdentifier("341", 6,
      "LENGTH_I", true, true);
  public static final Gs1ApplicationIdentifier LENGTH_F_AI = new Gs1ApplicationIdentifier("342", 6,
      "LENGTH_F", true, true);
  public static final Gs1ApplicationIdentifier LENGTH_Y_AI = new Gs1ApplicationIdentifier("343", 6,
      "LENGTH_Y", true, true);
  public static final Gs1ApplicationIdentifier WIDTH_I_AI = new Gs1ApplicationIdentifier("344", 6,
      "WIDTH_I", true, true);
  public static final Gs1ApplicationIdentifier WIDTH_F_AI = new Gs1ApplicationIdentifier("345", 6,
      "WIDTH_F", true, true);
  public static final Gs1ApplicationIdentifier WIDTH_Y_AI = new Gs1ApplicationIdentifier("346", 6,
      "WIDTH_Y", true, true);
  public static final Gs1ApplicationIdentifier HEIGHT_I_AI = new Gs1ApplicationIdentifier("347", 6,
      "HEIGHT_I", true, true);
  public static final Gs1ApplicationIdentifier HEIGHT_F_AI = new Gs1ApplicationIdentifier("348", 6,
      "HEIGHT_F", true, true);
  public static final Gs1ApplicationIdentifier HEIGHT_Y_AI = new Gs1ApplicationIdentifier("349", 6,
      "HEIGHT_Y", true, true);
  public static final Gs1ApplicationIdentifier VAREA_I2_AI = new Gs1ApplicationIdentifier("350", 6,
      "VAREA_I2", true, true);
  public static final Gs1ApplicationIdentifier VAREA_F2_AI = new Gs1ApplicationIdentifier("351", 6,
      "VAREA_F2", true, true);
  public static final Gs1ApplicationIdentifier VAREA_Y2_AI = new Gs1ApplicationIdentifier("352", 6,
      "VAREA_Y2", true, true);
  public static final Gs1ApplicationIdentifier AREA_I2_AI = new Gs1ApplicationIdentifier("353", 6,
      "AREA_I2", true, true);
  public static final Gs1ApplicationIdentifier AREA_F2_AI = new Gs1ApplicationIdentifier("354", 6,
      "AREA_F2", true, true);
  public static final Gs1ApplicationIdentifier AREA_Y2_AI = new Gs1ApplicationIdentifier("355", 6,
      "AREA_Y2", true, true);
  /**
   * The 35x run ends at 357 and the table jumps to 360, so codes 358 and 359 have no entry.
   */
  public static final Gs1ApplicationIdentifier NET_WEIGHT_T_AI = new Gs1ApplicationIdentifier("356",
      6, "NET_WEIGHT_T", true, true);
  public static final Gs1ApplicationIdentifier NET_VOLUME_OZ_AI = new Gs1ApplicationIdentifier(
      "357", 6, "NET_VOLUME_OZ", true, true);
  public static final Gs1ApplicationIdentifier NET_VOLUME_Q_AI = new Gs1ApplicationIdentifier("360",
      6, "NET_VOLUME_Q", true, true);
  public static final Gs1ApplicationIdentifier NET_VOLUME_G_AI = new Gs1ApplicationIdentifier("361",
      6, "NET_VOLUME_G", true, true);
  public static final Gs1ApplicationIdentifier VOLUME_Q_AI = new Gs1ApplicationIdentifier("362", 6,
      "VOLUME_Q", true, true);
  public static final Gs1ApplicationIdentifier VOLUME_G_AI = new Gs1ApplicationIdentifier("363", 6,
      "VOLUME_G", true, true);
  public static final Gs1ApplicationIdentifier VVOLUME_I3_AI = new Gs1ApplicationIdentifier("364",
      6, "VVOLUME_I3", true, true);
  public static final Gs1ApplicationIdentifier VVOLUME_F3_AI = new Gs1ApplicationIdentifier("365",
      6, "VVOLUME_F3", true, true);
  public static final Gs1ApplicationIdentifier VVOLUME_Y3_AI = new Gs1ApplicationIdentifier("366",
      6, "VVOLUME_Y3", true, true);
  public static final Gs1ApplicationIdentifier VOLUME_I3_AI = new Gs1ApplicationIdentifier("367", 6,
      "VOLUME_I3", true, true);
  public static final Gs1ApplicationIdentifier VOLUME_F3_AI = new Gs1ApplicationIdentifier("368", 6,
      "VOLUME_F3", true, true);
  public static final Gs1ApplicationIdentifier VOLUME_Y3_AI = new Gs1ApplicationIdentifier("369", 6,
      "VOLUME_Y3", true, true);
  /**
   * COUNT_AI, like VAR_COUNT_AI, is a two-digit, variable-length code of up to eight characters,
   * with no digit after the code.
   */
  public static final Gs1ApplicationIdentifier COUNT_AI = new Gs1ApplicationIdentifier("37", 8,
      "COUNT", false, false);
  /**
   * Codes 390 to 393 are variable length but still carry the fourth-digit flag. The digit after
   * the code belongs to the identifier, and the value that follows runs up to 15 characters, or up
   * to 18 for the ISO entries.
   */
  public static final Gs1ApplicationIdentifier AMOUNT_AI = new Gs1ApplicationIdentifier("390", 15,
      "AMOUNT", false, true);
  public static final Gs1ApplicationIdentifier ISO_AMOUNT_AI = new Gs1ApplicationIdentifier("391",
      18, "ISO_AMOUNT", false, true);
  public static final Gs1ApplicationIdentifier PRICE_AI = new Gs1ApplicationIdentifier("392", 15,
      "PRICE", false, true);
  public static final Gs1ApplicationIdentifier ISO_PRICE_AI = new Gs1ApplicationIdentifier("393", 18,
      "ISO_PRICE", false, true);
  /**
   * PRCNT_OFF_AI is the only entry from 390 to 394 with a fixed length, four characters, and it
   * keeps the fourth-digit flag as well.
   */
  public static final Gs1ApplicationIdentifier PRCNT_OFF_AI = new Gs1ApplicationIdentifier("394", 4,
      "PRCNT_OFF", true, true);
  public static final Gs1ApplicationIdentifier ORDER_NUMBER_AI = new Gs1ApplicationIdentifier("400",
      30, "ORDER_NUMBER", false, false);
  public static final Gs1ApplicationIdentifier GINC_AI = new Gs1ApplicationIdentifier("401", 30,
      "GINC", false, false);
  /**
   * GSIN_AI is fixed at 17 characters. The location identifiers 410 to 416 that follow are each
   * fixed at 13.
   */
  public static final Gs1ApplicationIdentifier GSIN_AI = new Gs1ApplicationIdentifier("402", 17,
      "GSIN", true, false);
  public static final Gs1ApplicationIdentifier ROUTE_AI = new Gs1ApplicationIdentifier("403", 30,
      "ROUTE", false, false);
  public static final Gs1ApplicationIdentifier SHIP_TO_LOC_AI = new Gs1ApplicationIdentifier("410",
      13, "SHIP_TO_LOC", true, false);
  public static final Gs1ApplicationIdentifier BILL_TO_AI = new Gs1ApplicationIdentifier("411", 13,
      "BILL_TO", true, false);
  public static final Gs1ApplicationIdentifier PURCHASE_FROM_AI = new Gs1ApplicationIdentifier(
      "412", 13, "PURCHASE_FROM", true, false);
  public static final Gs1ApplicationIdentifier SHIP_FOR_LOC_AI = new Gs1ApplicationIdentifier("413",
      13, "SHIP_FOR_LOC", true, false);
  public static final Gs1ApplicationIdentifier LOC_NO_AI = new Gs1ApplicationIdentifier("414", 13,
      "LOC_NO", true, false);
  public static final Gs1ApplicationIdentifier PAY_TO_AI = new Gs1ApplicationIdentifier("415", 13,
      "PAY_TO", true, false);
  public static final Gs1ApplicationIdentifier PROD_LOC_AI = new Gs1ApplicationIdentifier("416", 13,
      "PROD_LOC", true, false);
  /**
   * Codes 420 and 421 are variable length. Codes 422, 424 and 426 are fixed at three characters,
   * while 423 and 425 allow up to 15 and 427 up to three. Several name strings, such as those of
   * 423 to 427, end in "_AI", and getName returns them with that suffix.
   */
  public static final Gs1ApplicationIdentifier SHIP_TO_POST_AI = new Gs1ApplicationIdentifier("420",
      20, "SHIP_TO_POST", false, false);
  public static final Gs1ApplicationIdentifier ISO_SHIP_TO_POST_AI = new Gs1ApplicationIdentifier(
      "421", 12, "ISO_SHIP_TO_POST", false, false);
  public static final Gs1ApplicationIdentifier ORIGIN_AI = new Gs1ApplicationIdentifier("422", 3,
      "ORIGIN", true, false);
  public static final Gs1ApplicationIdentifier COUNTRY_INITIAL_PROCESS_AI =
      new Gs1ApplicationIdentifier("423", 15, "COUNTRY_INITIAL_PROCESS_AI", false, false);
  public static final Gs1ApplicationIdentifier COUNTRY_PROCESS_AI = new Gs1ApplicationIdentifier(
      "424", 3, "COUNTRY_PROCESS_AI", true, false);
  public static final Gs1ApplicationIdentifier COUNTRY_DISASSEMBLY_AI =
      new Gs1ApplicationIdentifier("425", 15, "COUNTRY_DISASSEMBLY_AI", false, false);
  public static final Gs1ApplicationIdentifier COUNTRY_FULL_PROCESS_AI =
      new Gs1ApplicationIdentifier("426", 3, "COUNTRY_FULL_PROCESS_AI", true, false);
  public static final Gs1ApplicationIdentifier ORIGIN_SUBDIVISION_AI =
      new Gs1ApplicationIdentifier("427", 3, "ORIGIN_SUBDIVISION_AI", false, false);
  /**
   * Four-digit codes start here. No three-digit key is a prefix of them: "700" is not a key, so
   * "7001" is found only by a four-character lookup.
   */
  public static final Gs1ApplicationIdentifier NSN_AI = new Gs1ApplicationIdentifier("7001", 13,
      "NSN", true, false);
  public static final Gs1ApplicationIdentifier MEAT_CUT_AI = new Gs1ApplicationIdentifier("7002", 30,
      "MEAT_CUT_AI", false, false);
  public static final Gs1ApplicationIdentifier EXPIRY_TIME_AI = new Gs1ApplicationIdentifier("7003",
      10, "EXPIRY_TIME_AI", true, false);
  public static final Gs1ApplicationIdentifier ACTIVE_POTENCY_AI = new Gs1ApplicationIdentifier(
      "7004", 4, "ACTIVE_POTENCY", false, false);
  public static final Gs1ApplicationIdentifier CATCH_AREA_AI = new Gs1ApplicationIdentifier("7005",
      12, "CATCH_AREA", false, false);
  public static final Gs1ApplicationIdentifier FIRST_FREEZE_DATE_AI = new Gs1ApplicationIdentifier(
      "7006", 6, "FIRST_FREEZE_DATE", true, false);
  public static final Gs1ApplicationIdentifier HARVEST_DATE_AI = new Gs1ApplicationIdentifier("7007",
      12, "HARVEST_DATE", false, false);
  public static final Gs1ApplicationIdentifier AQUATIC_SPECIES_AI = new Gs1ApplicationIdentifier(
      "7008", 3, "AQUATIC_SPECIES", false, false);
  public static final Gs1ApplicationIdentifier FISHING_GEAR_TYPE_AI = new Gs1ApplicationIdentifier(
      "7009", 10, "FISHING_GEAR_TYPE", false, false);
  public static final Gs1ApplicationIdentifier PROD_METHOD_AI = new Gs1ApplicationIdentifier("7010",
      2, "PROD_METHOD", false, false);
  public static final Gs1ApplicationIdentifier REFURB_LOT_AI = new Gs1ApplicationIdentifier("7020",
      20, "REFURB_LOT", false, false);
  public static final Gs1ApplicationIdentifier FUNC_STAT_AI = new Gs1ApplicationIdentifier("7021",
      20, "FUNC_STAT", false, false);
  public static final Gs1ApplicationIdentifier REV_STAT_AI = new Gs1ApplicationIdentifier("7022",
      20, "REV_STAT", false, false);
  public static final Gs1ApplicationIdentifier GIAI_ASSEMBLY_AI = new Gs1ApplicationIdentifier(
      "7023", 30, "GIAI_ASSEMBLY", false, false);
  /**
   * PROCESSOR_NUMBERS_AI "703" is a three-digit code among four-digit ones and carries the
   * fourth-digit flag. It and CERT_NUMBERS_AI are the two entries placed in sequenceNumberAiMap.
   * For these two, the class offers setSequenceNumber beside setDecimalPlaces.
   */
  public static final Gs1ApplicationIdentifier PROCESSOR_NUMBERS_AI = new Gs1ApplicationIdentifier(
      "703", 30, "PROCESSOR_NUMBERS", false, true);
  public static final Gs1ApplicationIdentifier NHRN_PZN_AI = new Gs1ApplicationIdentifier("710", 20,
      "NHRN_PZN", false, false);
  public static final Gs1ApplicationIdentifier NHRN_CIP_AI = new Gs1ApplicationIdentifier("711", 20,
      "NHRN_CIP", false, false);
  public static final Gs1ApplicationIdentifier NHRN_CN_AI = new Gs1ApplicationIdentifier("712", 20,
      "NHRN_CN", false, false);
  public static final Gs1ApplicationIdentifier NHRN_DRN_AI = new Gs1ApplicationIdentifier("713", 20,
      "NHRN_DRN", false, false);
  public static final Gs1ApplicationIdentifier NHRN_AIM_AI = new Gs1ApplicationIdentifier("714", 20,
      "NHRN_AIM", false, false);
  public static final Gs1ApplicationIdentifier CERT_NUMBERS_AI = new Gs1ApplicationIdentifier(
      "723", 30, "CERT_NUMBERS", false, true);
  /**
   * DIMENSIONS_AI "8001" is fixed at 14 characters, but the 80xx block mixes fixed and variable
   * entries. The flag must be read for each identifier, not assumed for the block.
   */
  public static final Gs1ApplicationIdentifier DIMENSIONS_AI = new Gs1ApplicationIdentifier("8001",
      14, "DIMENSIONS", true, false);
  public static final Gs1ApplicationIdentifier CMT_NO_AI = new Gs1ApplicationIdentifier("8002", 20,
      "CMT_NO", false, false);
  public static final Gs1ApplicationIdentifier GRAI_AI = new Gs1ApplicationIdentifier("8003", 30,
      "GRAI", false, false);
  public static final Gs1ApplicationIdentifier GIAI_AI = new Gs1ApplicationIdentifier("8004", 30,
      "GIAI", false, false);
  public static final Gs1ApplicationIdentifier PRICE_PER_UNIT_AI = new Gs1ApplicationIdentifier(
      "8005", 6, "PRICE_PER_UNIT", true, false);
  public static final Gs1ApplicationIdentifier ITIP_AI = new Gs1ApplicationIdentifier("8006", 18,
      "ITIP", true, false);
  public static final Gs1ApplicationIdentifier IBAN_AI = new Gs1ApplicationIdentifier("8007", 34,
      "IBAN", false, false);
  public static final Gs1ApplicationIdentifier PROD_TIME_AI = new Gs1ApplicationIdentifier("8008",
      12, "PROD_TIME", false, false);
  /**
   * OPTSEN_AI, at 50 characters, has the longest value among codes 8001 to 8026. Only the
   * 70-character entries at 8110, 8112 and 8200 are longer.
   */
  public static final Gs1ApplicationIdentifier OPTSEN_AI = new Gs1ApplicationIdentifier("8009", 50,
      "OPTSEN", false, false);
  public static final Gs1ApplicationIdentifier CPID_AI = new Gs1ApplicationIdentifier("8010", 30,
      "CPID", false, false);
  public static final Gs1ApplicationIdentifier CPID_SERIAL_AI = new Gs1ApplicationIdentifier("8011",
      12, "CPID_SERIAL", false, false);
  public static final Gs1ApplicationIdentifier VERSION_AI = new Gs1ApplicationIdentifier("8012", 20,
      "VERSION", false, false);
  public static final Gs1ApplicationIdentifier GMN_AI = new Gs1ApplicationIdentifier("8013", 30,
      "GMN", false, false);
  /**
   * There is no entry for 8014 to 8016; the block goes straight from 8013 to 8017.
   */
  public static final Gs1ApplicationIdentifier GSRN_PROVIDER_AI = new Gs1ApplicationIdentifier(
      "8017", 18, "GSRN_PROVIDER", true, false);
  public static final Gs1ApplicationIdentifier GSRN_RECIPIENT_AI = new Gs1ApplicationIdentifier(
      "8018", 18, "GSRN_RECIPIENT", true, false);
  public static final Gs1ApplicationIdentifier SRIN_AI = new Gs1ApplicationIdentifier("8019", 10,
      "SRIN", false, false);
  public static final Gs1ApplicationIdentifier REF_NO_AI = new Gs1ApplicationIdentifier("8020", 25,
      "REF_NO", false, false);
  /**
   * COUPON_CODE_ID_AI "8110" is declared before IPIT_CONTENT_AI "8026", out of numeric order.
   * Declaration order matters only in that every constant must come before the static block that
   * indexes them.
   */
  public static final Gs1ApplicationIdentifier COUPON_CODE_ID_AI = new Gs1ApplicationIdentifier(
      "8110", 70, "COUPON_CODE_ID", false, false);
  public static final Gs1ApplicationIdentifier IPIT_CONTENT_AI = new Gs1ApplicationIdentifier("8026",
      18, "IPIT_CONTENT", true, false);
  /**
   * POINTS_AI is fixed at four characters, between two variable entries of up to 70.
   */
  public static final Gs1ApplicationIdentifier POINTS_AI = new Gs1ApplicationIdentifier("8111", 4,
      "POINTS", true, false);
  public static final Gs1ApplicationIdentifier FILE_COUPON_CODE_ID_AI =
      new Gs1ApplicationIdentifier("8112", 70, "FILE_COUPON_CODE_ID", false, false);
  public static final Gs1ApplicationIdentifier PRODUCT_URL_AI = new Gs1ApplicationIdentifier("8200",
      70, "PRODUCT_URL", false, false);
  /**
   * The two-digit codes 90 to 99 end the table. Codes 91 to 99 each allow 90 characters, three
   * times the 30 of code 90.
   */
  public static final Gs1ApplicationIdentifier TRADING_PARTNER_INFO_AI =
      new Gs1ApplicationIdentifier("90", 30, "TRADING_PARTNER_INFO", false, false);
  public static final Gs1ApplicationIdentifier COMPANY_INFO1_AI = new Gs1ApplicationIdentifier("91",
      90, "COMPANY_INFO1", false, false);
  public static final Gs1ApplicationIdentifier COMPANY_INFO2_AI = new Gs1ApplicationIdentifier("92",
      90, "COMPANY_INFO2", false, false);
  public static final Gs1ApplicationIdentifier COMPANY_INFO3_AI = new Gs1ApplicationIdentifier("93",
      90, "COMPANY_INFO3", false, false);
  public static final Gs1ApplicationIdentifier COMPANY_INFO4_AI = new Gs1ApplicationIdentifier("94",
      90, "COMPANY_INFO4", false, false);
  public static final Gs1ApplicationIdentifier COMPANY_INFO5_AI = new Gs1ApplicationIdentifier("95",
      90, "COMPANY_INFO5", false, false);
  public static final Gs1ApplicationIdentifier COMPANY_INFO6_AI = new Gs1ApplicationIdentifier("96",
      90, "COMPANY_INFO6", false, false);
  public static final Gs1ApplicationIdentifier COMPANY_INFO7_AI = new Gs1ApplicationIdentifier("97",
      90, "COMPANY_INFO7", false, false);
  public static final Gs1ApplicationIdentifier COMPANY_INFO8_AI = new Gs1ApplicationIdentifier("98",
      90, "COMPANY_INFO8", false, false);
  public static final Gs1ApplicationIdentifier COMPANY_INFO9_AI = new Gs1ApplicationIdentifier("99",
      90, "COMPANY_INFO9", false, false);

  // lookup of the AI corresponding to a given AI string
  public static HashMap<String, Gs1ApplicationIdentifier> aiMap = new HashMap<>();

  // map for looking up AI code elements that have associated values containing decimal point(s)
  public static HashMap<String, Gs1ApplicationIdentifier> decimalAiMap = new HashMap<>();

  // map for looking up AI code elements that are sequences of short pieces of data
  public static HashMap<String, Gs1ApplicationIdentifier> sequenceNumberAiMap = new HashMap<>();

  static {
    // The static block comes after every constant, and Java runs static initializers in text
    // order, so each field already holds its instance here. If the block were moved above the
    // constants, getCode would be called on null and class initialization would fail. Each put
    // keys by getCode, which is the code without any fourth digit. A repeated code would silently
    // replace the earlier entry.
    aiMap.put(SSCC_AI.getCode(), SSCC_AI);
    aiMap.put(GTIN_AI.getCode(), GTIN_AI);
    aiMap.put(CONTENT_AI.getCode(), CONTENT_AI);
    aiMap.put(LOT_AI.getCode(), LOT_AI);
    aiMap.put(PROD_DATE_AI.getCode(), PROD_DATE_AI);
    aiMap.put(DUE_DATE_AI.getCode(), DUE_DATE_AI);
    aiMap.put(PACK_DATE_AI.getCode(), PACK_DATE_AI);
    aiMap.put(BEST_BEFORE_AI.getCode(), BEST_BEFORE_AI);
    aiMap.put(SELL_BY_AI.getCode(), SELL_BY_AI);
    aiMap.put(EXPIRY_AI.getCode(), EXPIRY_AI);
    aiMap.put(VARIANT_AI.getCode(), VARIANT_AI);
    aiMap.put(SERIAL_AI.getCode(), SERIAL_AI);
    aiMap.put(CPV_AI.getCode(), CPV_AI);
    aiMap.put(ADDITIONAL_ID_AI.getCode(), ADDITIONAL_ID_AI);
    aiMap.put(CUST_PART_NO_AI.getCode(), CUST_PART_NO_AI);
    aiMap.put(MTO_VARIANT_AI.getCode(), MTO_VARIANT_AI);
    aiMap.put(PCN_AI.getCode(), PCN_AI);
    aiMap.put(SECONDARY_SERIAL_AI.getCode(), SECONDARY_SERIAL_AI);
    aiMap.put(REF_TO_SOURCE_AI.getCode(), REF_TO_SOURCE_AI);
    aiMap.put(GDTI_AI.getCode(), GDTI_AI);
    aiMap.put(GLN_EXTENSION_COMPONENT_AI.getCode(), GLN_EXTENSION_COMPONENT_AI);
    aiMap.put(GCN_AI.getCode(), GCN_AI);
    aiMap.put(VAR_COUNT_AI.getCode(), VAR_COUNT_AI);
    aiMap.put(VNET_WEIGHT_KG_AI.getCode(), VNET_WEIGHT_KG_AI);
    aiMap.put(VLENGTH_M_AI.getCode(), VLENGTH_M_AI);
    aiMap.put(VWIDTH_M_AI.getCode(), VWIDTH_M_AI);
    aiMap.put(VHEIGHT_M_AI.getCode(), VHEIGHT_M_AI);
    aiMap.put(VAREA_M2_AI.getCode(), VAREA_M2_AI);
    aiMap.put(VNET_VOLUME_L_AI.getCode(), VNET_VOLUME_L_AI);
    aiMap.put(VNET_VOLUME_M3_AI.getCode(), VNET_VOLUME_M3_AI);
    aiMap.put(VNET_WEIGHT_LB_AI.getCode(), VNET_WEIGHT_LB_AI);
    aiMap.put(VLENGTH_I_AI.getCode(), VLENGTH_I_AI);
    aiMap.put(VLENGTH_F_AI.getCode(), VLENGTH_F_AI);
    aiMap.put(VLENGTH_Y_AI.getCode(), VLENGTH_Y_AI);
    aiMap.put(VWIDTH_I_AI.getCode(), VWIDTH_I_AI);
    aiMap.put(VWIDTH_F_AI.getCode(), VWIDTH_F_AI);
    aiMap.put(VWIDTH_Y_AI.getCode(), VWIDTH_Y_AI);
    aiMap.put(VHEIGHT_I_AI.getCode(), VHEIGHT_I_AI);
    aiMap.put(VHEIGHT_F_AI.getCode(), VHEIGHT_F_AI);
    aiMap.put(VHEIGHT_Y_AI.getCode(), VHEIGHT_Y_AI);
    aiMap.put(GROSS_WEIGHT_KG_AI.getCode(), GROSS_WEIGHT_KG_AI);
    aiMap.put(LENGTH_M_AI.getCode(), LENGTH_M_AI);
    aiMap.put(WIDTH_M_AI.getCode(), WIDTH_M_AI);
    aiMap.put(HEIGHT_M_AI.getCode(), HEIGHT_M_AI);
    aiMap.put(AREA_M2_AI.getCode(), AREA_M2_AI);
    aiMap.put(VOLUME_L_AI.getCode(), VOLUME_L_AI);
    aiMap.put(VOLUME_M3_AI.getCode(), VOLUME_M3_AI);
    aiMap.put(KG_PER_M2_AI.getCode(), KG_PER_M2_AI);
    aiMap.put(GROSS_WEIGHT_LB_AI.getCode(), GROSS_WEIGHT_LB_AI);
    aiMap.put(LENGTH_I_AI.getCode(), LENGTH_I_AI);
    aiMap.put(LENGTH_F_AI.getCode(), LENGTH_F_AI);
    aiMap.put(LENGTH_Y_AI.getCode(), LENGTH_Y_AI);
    aiMap.put(WIDTH_I_AI.getCode(), WIDTH_I_AI);
    aiMap.put(WIDTH_F_AI.getCode(), WIDTH_F_AI);
    aiMap.put(WIDTH_Y_AI.getCode(), WIDTH_Y_AI);
    aiMap.put(HEIGHT_I_AI.getCode(), HEIGHT_I_AI);
    aiMap.put(HEIGHT_F_AI.getCode(), HEIGHT_F_AI);
    aiMap.put(HEIGHT_Y_AI.getCode(), HEIGHT_Y_AI);
    aiMap.put(VAREA_I2_AI.getCode(), VAREA_I2_AI);
    aiMap.put(VAREA_F2_AI.getCode(), VAREA_F2_AI);
    aiMap.put(VAREA_Y2_AI.getCode(), VAREA_Y2_AI);
    aiMap.put(AREA_I2_AI.getCode(), AREA_I2_AI);
    aiMap.put(AREA_F2_AI.getCode(), AREA_F2_AI);
    aiMap.put(AREA_Y2_AI.getCode(), AREA_Y2_AI);
    aiMap.put(NET_WEIGHT_T_AI.getCode(), NET_WEIGHT_T_AI);
    aiMap.put(NET_VOLUME_OZ_AI.getCode(), NET_VOLUME_OZ_AI);
    aiMap.put(NET_VOLUME_Q_AI.getCode(), NET_VOLUME_Q_AI);
    aiMap.put(NET_VOLUME_G_AI.getCode(), NET_VOLUME_G_AI);
    aiMap.put(VOLUME_Q_AI.getCode(), VOLUME_Q_AI);
    aiMap.put(VOLUME_G_AI.getCode(), VOLUME_G_AI);
    aiMap.put(VVOLUME_I3_AI.getCode(), VVOLUME_I3_AI);
    aiMap.put(VVOLUME_F3_AI.getCode(), VVOLUME_F3_AI);
    aiMap.put(VVOLUME_Y3_AI.getCode(), VVOLUME_Y3_AI);
    aiMap.put(VOLUME_I3_AI.getCode(), VOLUME_I3_AI);
    aiMap.put(VOLUME_F3_AI.getCode(), VOLUME_F3_AI);
    aiMap.put(VOLUME_Y3_AI.getCode(), VOLUME_Y3_AI);
    // "37" goes in as a two-digit key. No other key starts with "37", so a scan that begins with
    // "37" resolves on its first two characters.
    aiMap.put(COUNT_AI.getCode(), COUNT_AI);
    aiMap.put(AMOUNT_AI.getCode(), AMOUNT_AI);
    aiMap.put(ISO_AMOUNT_AI.getCode(), ISO_AMOUNT_AI);
    aiMap.put(PRICE_AI.getCode(), PRICE_AI);
    aiMap.put(ISO_PRICE_AI.getCode(), ISO_PRICE_AI);
    aiMap.put(PRCNT_OFF_AI.getCode(), PRCNT_OFF_AI);
    aiMap.put(ORDER_NUMBER_AI.getCode(), ORDER_NUMBER_AI);
    aiMap.put(GINC_AI.getCode(), GINC_AI);
    aiMap.put(GSIN_AI.getCode(), GSIN_AI);
    aiMap.put(ROUTE_AI.getCode(), ROUTE_AI);
    aiMap.put(SHIP_TO_LOC_AI.getCode(), SHIP_TO_LOC_AI);
    aiMap.put(BILL_TO_AI.getCode(), BILL_TO_AI);
    aiMap.put(PURCHASE_FROM_AI.getCode(), PURCHASE_FROM_AI);
    aiMap.put(SHIP_FOR_LOC_AI.getCode(), SHIP_FOR_LOC_AI);
    aiMap.put(LOC_NO_AI.getCode(), LOC_NO_AI);
    aiMap.put(PAY_TO_AI.getCode(), PAY_TO_AI);
    aiMap.put(PROD_LOC_AI.getCode(), PROD_LOC_AI);
    aiMap.put(SHIP_TO_POST_AI.getCode(), SHIP_TO_POST_AI);
    aiMap.put(ISO_SHIP_TO_POST_AI.getCode(), ISO_SHIP_TO_POST_AI);
    aiMap.put(ORIGIN_AI.getCode(), ORIGIN_AI);
    aiMap.put(COUNTRY_INITIAL_PROCESS_AI.getCode(), COUNTRY_INITIAL_PROCESS_AI);
    aiMap.put(COUNTRY_PROCESS_AI.getCode(), COUNTRY_PROCESS_AI);
    aiMap.put(COUNTRY_DISASSEMBLY_AI.getCode(), COUNTRY_DISASSEMBLY_AI);
    aiMap.put(COUNTRY_FULL_PROCESS_AI.getCode(), COUNTRY_FULL_PROCESS_AI);
    aiMap.put(ORIGIN_SUBDIVISION_AI.getCode(), ORIGIN_SUBDIVISION_AI);
    aiMap.put(NSN_AI.getCode(), NSN_AI);
    aiMap.put(MEAT_CUT_AI.getCode(), MEAT_CUT_AI);
    aiMap.put(EXPIRY_TIME_AI.getCode(), EXPIRY_TIME_AI);
    aiMap.put(ACTIVE_POTENCY_AI.getCode(), ACTIVE_POTENCY_AI);
    aiMap.put(CATCH_AREA_AI.getCode(), CATCH_AREA_AI);
    aiMap.put(FIRST_FREEZE_DATE_AI.getCode(), FIRST_FREEZE_DATE_AI);
    aiMap.put(HARVEST_DATE_AI.getCode(), HARVEST_DATE_AI);
    aiMap.put(AQUATIC_SPECIES_AI.getCode(), AQUATIC_SPECIES_AI);
    aiMap.put(FISHING_GEAR_TYPE_AI.getCode(), FISHING_GEAR_TYPE_AI);
    aiMap.put(PROD_METHOD_AI.getCode(), PROD_METHOD_AI);
    aiMap.put(REFURB_LOT_AI.getCode(), REFURB_LOT_AI);
    aiMap.put(FUNC_STAT_AI.getCode(), FUNC_STAT_AI);
    aiMap.put(REV_STAT_AI.getCode(), REV_STAT_AI);
    aiMap.put(GIAI_ASSEMBLY_AI.getCode(), GIAI_ASSEMBLY_AI);
    // "703" is keyed by its three characters. A scanned "7031" must be looked up as "703", because
    // "7031" is not a key.
    aiMap.put(PROCESSOR_NUMBERS_AI.getCode(), PROCESSOR_NUMBERS_AI);
    aiMap.put(NHRN_PZN_AI.getCode(), NHRN_PZN_AI);
    aiMap.put(NHRN_CIP_AI.getCode(), NHRN_CIP_AI);
    aiMap.put(NHRN_CN_AI.getCode(), NHRN_CN_AI);
    aiMap.put(NHRN_DRN_AI.getCode(), NHRN_DRN_AI);
    aiMap.put(NHRN_AIM_AI.getCode(), NHRN_AIM_AI);
    aiMap.put(CERT_NUMBERS_AI.getCode(), CERT_NUMBERS_AI);
    aiMap.put(DIMENSIONS_AI.getCode(), DIMENSIONS_AI);
    aiMap.put(CMT_NO_AI.getCode(), CMT_NO_AI);
    aiMap.put(GRAI_AI.getCode(), GRAI_AI);
    aiMap.put(GIAI_AI.getCode(), GIAI_AI);
    aiMap.put(PRICE_PER_UNIT_AI.getCode(), PRICE_PER_UNIT_AI);
    aiMap.put(ITIP_AI.getCode(), ITIP_AI);
    aiMap.put(IBAN_AI.getCode(), IBAN_AI);
    aiMap.put(PROD_TIME_AI.getCode(), PROD_TIME_AI);
    aiMap.put(OPTSEN_AI.getCode(), OPTSEN_AI);
    aiMap.put(CPID_AI.getCode(), CPID_AI);
    aiMap.put(CPID_SERIAL_AI.getCode(), CPID_SERIAL_AI);
    aiMap.put(VERSION_AI.getCode(), VERSION_AI);
    aiMap.put(GMN_AI.getCode(), GMN_AI);
    aiMap.put(GSRN_PROVIDER_AI.getCode(), GSRN_PROVIDER_AI);
    aiMap.put(GSRN_RECIPIENT_AI.getCode(), GSRN_RECIPIENT_AI);
    aiMap.put(SRIN_AI.getCode(), SRIN_AI);
    aiMap.put(REF_NO_AI.getCode(), REF_NO_AI);
    // The puts follow declaration order, but a HashMap keeps no order. Iterating aiMap does not
    // give identifiers sorted by code or in this order.
    aiMap.put(COUPON_CODE_ID_AI.getCode(), COUPON_CODE_ID_AI);
    aiMap.put(IPIT_CONTENT_AI.getCode(), IPIT_CONTENT_AI);
    aiMap.put(POINTS_AI.getCode(), POINTS_AI);
    aiMap.put(FILE_COUPON_CODE_ID_AI.getCode(), FILE_COUPON_CODE_ID_AI);
    aiMap.put(PRODUCT_URL_AI.getCode(), PRODUCT_URL_AI);
    aiMap.put(TRADING_PARTNER_INFO_AI.getCode(), TRADING_PARTNER_INFO_AI);
    aiMap.put(COMPANY_INFO1_AI.getCode(), COMPANY_INFO1_AI);
    aiMap.put(COMPANY_INFO2_AI.getCode(), COMPANY_INFO2_AI);
    aiMap.put(COMPANY_INFO3_AI.getCode(), COMPANY_INFO3_AI);
    aiMap.put(COMPANY_INFO4_AI.getCode(), COMPANY_INFO4_AI);
    aiMap.put(COMPANY_INFO5_AI.getCode(), COMPANY_INFO5_AI);
    aiMap.put(COMPANY_INFO6_AI.getCode(), COMPANY_INFO6_AI);
    aiMap.put(COMPANY_INFO7_AI.getCode(), COMPANY_INFO7_AI);
    aiMap.put(COMPANY_INFO8_AI.getCode(), COMPANY_INFO8_AI);
    aiMap.put(COMPANY_INFO9_AI.getCode(), COMPANY_INFO9_AI);

    // decimalAiMap holds the same instances as aiMap and the public constants, not copies. Calling
    // setDecimalPlaces on an identifier taken from either map changes the one object that all
    // three references point to.
    decimalAiMap.put(VNET_WEIGHT_KG_AI.getCode(), VNET_WEIGHT_KG_AI);
    decimalAiMap.put(VLENGTH_M_AI.getCode(), VLENGTH_M_AI);
    decimalAiMap.put(VWIDTH_M_AI.getCode(), VWIDTH_M_AI);
    decimalAiMap.put(VHEIGHT_M_AI.getCode(), VHEIGHT_M_AI);
    decimalAiMap.put(VAREA_M2_AI.getCode(), VAREA_M2_AI);
    decimalAiMap.put(VNET_VOLUME_L_AI.getCode(), VNET_VOLUME_L_AI);
    decimalAiMap.put(VNET_VOLUME_M3_AI.getCode(), VNET_VOLUME_M3_AI);
    decimalAiMap.put(VNET_WEIGHT_LB_AI.getCode(), VNET_WEIGHT_LB_AI);
    decimalAiMap.put(VLENGTH_I_AI.getCode(), VLENGTH_I_AI);
    decimalAiMap.put(VLENGTH_F_AI.getCode(), VLENGTH_F_AI);
    decimalAiMap.put(VLENGTH_Y_AI.getCode(), VLENGTH_Y_AI);
    decimalAiMap.put(VWIDTH_I_AI.getCode(), VWIDTH_I_AI);
    decimalAiMap.put(VWIDTH_F_AI.getCode(), VWIDTH_F_AI);
    decimalAiMap.put(VWIDTH_Y_AI.getCode(), VWIDTH_Y_AI);
    decimalAiMap.put(VHEIGHT_I_AI.getCode(), VHEIGHT_I_AI);
    decimalAiMap.put(VHEIGHT_F_AI.getCode(), VHEIGHT_F_AI);
    decimalAiMap.put(VHEIGHT_Y_AI.getCode(), VHEIGHT_Y_AI);
    decimalAiMap.put(GROSS_WEIGHT_KG_AI.getCode(), GROSS_WEIGHT_KG_AI);
    decimalAiMap.put(LENGTH_M_AI.getCode(), LENGTH_M_AI);
    decimalAiMap.put(WIDTH_M_AI.getCode(), WIDTH_M_AI);
    decimalAiMap.put(HEIGHT_M_AI.getCode(), HEIGHT_M_AI);
    decimalAiMap.put(AREA_M2_AI.getCode(), AREA_M2_AI);
    decimalAiMap.put(VOLUME_L_AI.getCode(), VOLUME_L_AI);
    decimalAiMap.put(VOLUME_M3_AI.getCode(), VOLUME_M3_AI);
    decimalAiMap.put(KG_PER_M2_AI.getCode(), KG_PER_M2_AI);
    decimalAiMap.put(GROSS_WEIGHT_LB_AI.getCode(), GROSS_WEIGHT_LB_AI);
    decimalAiMap.put(LENGTH_I_AI.getCode(), LENGTH_I_AI);
    decimalAiMap.put(LENGTH_F_AI.getCode(), LENGTH_F_AI);
    decimalAiMap.put(LENGTH_Y_AI.getCode(), LENGTH_Y_AI);
    decimalAiMap.put(WIDTH_I_AI.getCode(), WIDTH_I_AI);
    decimalAiMap.put(WIDTH_F_AI.getCode(), WIDTH_F_AI);
    decimalAiMap.put(WIDTH_Y_AI.getCode(), WIDTH_Y_AI);
    decimalAiMap.put(HEIGHT_I_AI.getCode(), HEIGHT_I_AI);
    decimalAiMap.put(HEIGHT_F_AI.getCode(), HEIGHT_F_AI);
    decimalAiMap.put(HEIGHT_Y_AI.getCode(), HEIGHT_Y_AI);
    decimalAiMap.put(VAREA_I2_AI.getCode(), VAREA_I2_AI);
    decimalAiMap.put(VAREA_F2_AI.getCode(), VAREA_F2_AI);
    decimalAiMap.put(VAREA_Y2_AI.getCode(), VAREA_Y2_AI);
    decimalAiMap.put(AREA_I2_AI.getCode(), AREA_I2_AI);
    decimalAiMap.put(AREA_F2_AI.getCode(), AREA_F2_AI);
    decimalAiMap.put(AREA_Y2_AI.getCode(), AREA_Y2_AI);
    decimalAiMap.put(NET_WEIGHT_T_AI.getCode(), NET_WEIGHT_T_AI);
    decimalAiMap.put(NET_VOLUME_OZ_AI.getCode(), NET_VOLUME_OZ_AI);
    decimalAiMap.put(NET_VOLUME_Q_AI.getCode(), NET_VOLUME_Q_AI);
    decimalAiMap.put(NET_VOLUME_G_AI.getCode(), NET_VOLUME_G_AI);
    decimalAiMap.put(VOLUME_Q_AI.getCode(), VOLUME_Q_AI);
    decimalAiMap.put(VOLUME_G_AI.getCode(), VOLUME_G_AI);
    decimalAiMap.put(VVOLUME_I3_AI.getCode(), VVOLUME_I3_AI);
    decimalAiMap.put(VVOLUME_F3_AI.getCode(), VVOLUME_F3_AI);
    decimalAiMap.put(VVOLUME_Y3_AI.getCode(), VVOLUME_Y3_AI);
    decimalAiMap.put(VOLUME_I3_AI.getCode(), VOLUME_I3_AI);
    decimalAiMap.put(VOLUME_F3_AI.getCode(), VOLUME_F3_AI);
    decimalAiMap.put(VOLUME_Y3_AI.getCode(), VOLUME_Y3_AI);
    decimalAiMap.put(COUNT_AI.getCode(), COUNT_AI);
    // Entries 390 to 394 sit in this map as well, and among them only 394 is fixed length.
    decimalAiMap.put(AMOUNT_AI.getCode(), AMOUNT_AI);
    decimalAiMap.put(ISO_AMOUNT_AI.getCode(), ISO_AMOUNT_AI);
    decimalAiMap.put(PRICE_AI.getCode(), PRICE_AI);
    decimalAiMap.put(ISO_PRICE_AI.getCode(), ISO_PRICE_AI);
    // Membership is by code, so containsKey("310") is true but containsKey("3102") is false. The
    // trailing digit has to be removed before the lookup.
    decimalAiMap.put(PRCNT_OFF_AI.getCode(), PRCNT_OFF_AI);

    // Only 703 and 723 go in sequenceNumberAiMap. Both are also in aiMap but not in decimalAiMap,
    // so the decimal and sequence maps share no entry.
    sequenceNumberAiMap.put(PROCESSOR_NUMBERS_AI.getCode(), PROCESSOR_NUMBERS_AI);
    sequenceNumberAiMap.put(CERT_NUMBERS_AI.getCode(), CERT_NUMBERS_AI);
  }

  /**
   * The code is the only input to equals and hashCode, so both need it to be non-null. Neither
   * constructor checks it, and the Parcel constructor reads back null if null was written.
   */
  private final String code;
  /**
   * When true, length is the exact size of the value. When false, GS1 treats length as an upper
   * bound.
   */
  private final boolean isFixedLength;
  /**
   * Counts only the characters of the value. The code and any fourth digit are not included, so
   * "01" plus its 14 data characters takes 16 characters of the scan.
   */
  private final int length;
  /**
   * Plays no part in equals or hashCode, so two identifiers with the same code and different names
   * compare equal.
   */
  private final String name;
  /**
   * Kept as a String, not a number. It is null on every constant until setDecimalPlaces is called,
   * and it is restored only by the Parcel constructor.
   */
  private String decimalPlaces;
  /**
   * Set only by the constructors. For these AIs the scanned form carries one extra digit
   * after the three-digit code.
   */
  private boolean hasFourthDigit;
  /**
   * Null on every constant until setSequenceNumber is called. It is not part of equality, so
   * setting it does not move an instance within a HashMap.
   */
  private String sequenceNumber;

  /**
   * Android finds a Parcelable's factory through a public static field named exactly CREATOR, so
   * this field's name must not change.
   */
  public static final Parcelable.Creator<Gs1ApplicationIdentifier> CREATOR = new
      Parcelable.Creator<Gs1ApplicationIdentifier>() {
        @Override
        public Gs1ApplicationIdentifier createFromParcel(Parcel in) {
          // Each unparcel builds a new instance. It equals the matching constant by code but is a
          // different object, so comparisons with the constants must use equals, not ==.
          return new Gs1ApplicationIdentifier(in);
        }

        @Override
        public Gs1ApplicationIdentifier[] newArray(int size) {
          // Only the size is set here; every slot of the returned array starts as null.
          return new Gs1ApplicationIdentifier[size];
        }
      };

  /**
   * Reads fields in exactly the order writeToParcel writes them: code, the fixed-length flag as
   * one byte, length, name, the fourth-digit flag as one byte, decimal places, sequence number.
   * Changing one side without the other shifts every later read.
   */
  protected Gs1ApplicationIdentifier(Parcel in) {
    code = in.readString();
    isFixedLength = in.readByte() != 0;
    // The length is restored exactly as written, so a parcelled copy of LOT_AI still reports 20
    // and variable length.
    length = in.readInt();
    name = in.readString();
    hasFourthDigit = in.readByte() != 0;
    // Unlike the five-argument constructor, this path restores decimalPlaces and sequenceNumber
    // too. A copy therefore keeps whatever setter values the sending instance held when it was
    // written.
    decimalPlaces = in.readString();
    sequenceNumber = in.readString();
  }

  /**
   * Create a new Application Identifier
   *
   * @param argCode           The code that represents the AI
   * @param argLength         The length of the data for this AI
   * @param argName           The name of this AI
   * @param argIsFixedLength  Whether this AI has a fixed length
   * @param argHasFourthDigit whether the decimal place can be encoded in the last character of the
   *                          AI
   */
  public Gs1ApplicationIdentifier(
      final String argCode,
      final int argLength,
      final String argName,
      final boolean argIsFixedLength,
      final boolean argHasFourthDigit
  ) {
    // No checks run here. A null code is accepted and fails only later in equals or hashCode, and
    // a zero or negative length is stored as given.
    code = argCode;
    isFixedLength = argIsFixedLength;
    length = argLength;
    name = argName;
    // decimalPlaces and sequenceNumber are never assigned here, so every constant starts with both
    // null.
    hasFourthDigit = argHasFourthDigit;
  }

  @Override
  public int describeContents() {
    // Zero means the parcel carries no file descriptors; writeToParcel writes only strings, bytes
    // and an int.
    return 0;
  }

  @Override
  public boolean equals(Object obj) {
    // instanceof is false for null, so equals(null) returns false without touching code. A
    // subclass instance with the same code also counts as equal.
    if (obj instanceof Gs1ApplicationIdentifier) {
      Gs1ApplicationIdentifier identifier = (Gs1ApplicationIdentifier) obj;
      // Only the codes are compared; name, length, flags, decimal places and sequence number are
      // ignored. For example, PRICE_AI equals any other identifier built with "392", whatever its
      // decimal places.
      return code.equals(identifier.code);
    }
    return false;
  }

  /**
   * @return The AI code
   */
  public String getCode() {
    // Returns the code without any fourth digit, for example "310" for VNET_WEIGHT_KG_AI. This is
    // also the key under which the instance sits in aiMap and decimalAiMap.
    return code;
  }

  /**
   * Gets the number of decimal places of the AI. Only works for applicable AIs set by
   * setDecimalPlaces.
   *
   * @return the decimalPlaces
   */
  public String getDecimalPlaces() {
    // Returns exactly the string last passed to setDecimalPlaces, with no parsing, or null if the
    // setter was never called on this instance.
    return decimalPlaces;
  }

  /**
   * @return The length of the data for this AI
   */
  public int getLength() {
    // For a fixed identifier this is the exact count, such as 18 for SSCC_AI. For a variable one
    // such as SERIAL_AI it is 20, the GS1 maximum.
    return length;
  }

  /**
   * @return The name of this AI
   */
  public String getName() {
    return name;
  }

  /**
   * @return The sequence number
   */
  public String getSequenceNumber() {
    // Null unless setSequenceNumber was called on this instance or a parcel carried a value.
    return sequenceNumber;
  }

  /**
   * @return whether the decimal place can be encoded in the last character of the AI
   */
  public boolean hasFourthDigit() {
    // In this table it is true for codes 310 to 369, 390 to 394, 703 and 723, and false for every
    // other entry.
    return hasFourthDigit;
  }

  @Override
  public int hashCode() {
    return code.hashCode();
  }

  /**
   * @return Whether or not this AI is a fixed length
   */
  public boolean isFixedLength() {
    return isFixedLength;
  }

  /**
   * Sets the number of decimal places of the AI. Only works for applicable AIs like PRICE_AI.
   *
   * @param decimalPlaces the decimalPlaces to set
   */
  public void setDecimalPlaces(String decimalPlaces) {
    // Nothing here checks hasFourthDigit or membership in decimalAiMap, so any identifier accepts
    // a value. Because the constants are shared, the new value is seen by every holder of that
    // instance, including code that reads the public constant.
    this.decimalPlaces = decimalPlaces;
  }

  /**
   * Sets the sequence number.
   */
  public void setSequenceNumber(String sequenceNumber) {
    // As with setDecimalPlaces, nothing checks membership in sequenceNumberAiMap, and the value is
    // seen by every holder of the same instance.
    this.sequenceNumber = sequenceNumber;
  }

  /**
   * Writes the same seven fields, in the same order, that the Parcel constructor reads. The
   * fixed-length and fourth-digit flags go out as single bytes, 1 or 0, and are read back as
   * "not zero".
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeString also carries null, so an unset decimalPlaces or sequenceNumber round-trips as
    // null and the Parcel constructor reads it back the same way.
    dest.writeString(code);
    dest.writeByte((byte) (isFixedLength ? 1 : 0));
    dest.writeInt(length);
    dest.writeString(name);
    dest.writeByte((byte) (hasFourthDigit ? 1 : 0));
    dest.writeString(decimalPlaces);
    // This is the last field written. The reader must also stop after sequenceNumber, or it would
    // consume bytes that belong to whatever follows in the parcel.
    dest.writeString(sequenceNumber);
  }
}
