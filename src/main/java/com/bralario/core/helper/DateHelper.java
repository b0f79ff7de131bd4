package com.bralario.core.helper;

import com.google.common.base.Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * Helper to use dates and perform date operations.
 */
public class DateHelper {

  private static final Logger LOG = Logger.getLogger(DateHelper.class.getName());
  private static final String SEM_DATE_FORMAT = "yyMMdd";
  private static final String GS1_DATE_FORMAT = "yyMMdd";
  private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
  private static final String SEM_DATE_FORMAT_NO_DAY = "%s%s01";
  private static final String DEFAULT_DATE_FORMAT_NO_DAY = "%s-%s-01";
  private static final String HYPHEN = "-";
  private static final String SEM_YYYY_MM_DD_FORMAT = "%s%s%s";
  private static final String DEFAULT_YYYY_MM_DD_FORMAT = "%s-%s-%s";
  private static final String SEM_OUTGOING_DATE_FORMAT = "ddMMMyy";
  private static final String DEFAULT_OUTGOING_DATE_FORMAT = "ddMMMyyyy";
  private static final String DOUBLE_ZERO = "00";
  private static final int EXPIRY_DATE_LENGTH = 6;
  private static final int MINUS_ONE = -1;
  private static final int ZERO = 0;
  private static final int ONE = 1;
  private static final int TWO = 2;
  private static final int FOUR = 4;
  private static final int FIVE = 5;
  private static final int SIX = 6;
  private static final int SEVEN = 7;
  private static final int EIGHT = 8;
  private static String dateFormat;
  private static String dateFormatNoDay;
  private static String outboundDateFormat;
  private static int year = Calendar.getInstance().get(Calendar.YEAR);
  private static int month = Calendar.getInstance().get(Calendar.MONTH);
  private static int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

  /**
   * Calculates a 'complete' date. A missing or zero day is replaced by the last day of the month.
   *
   * @param date partial or full date, yyMMdd (or yyMM / yyMM00) for SEM, yyyy-MM-dd (or yyyy-MM)
   *             otherwise.
   * @return the date in the outgoing format, or an empty string if no date was given.
   * @throws ParseException if date is in incorrect format.
   */
  public static String calculateDate(String date) throws ParseException {
    // setFormats must run first, because calculateLastDayOfMonth and formatDate read the static
    // format fields. Example SEM: "1412" -> "141231" -> "31DEC14". Example SOM: "2021-12" ->
    // "2021-12-31" -> "31DEC2021".
    String rtnDate = StringUtils.EMPTY;
    setFormats();

    String calculatedDate;
    if (!Strings.isNullOrEmpty(date)) {
      if (ApplicationConfigurationHelper.isConfiguredForSem()) {
        calculatedDate = calculateDayOfMonthForSem(date);
      } else {
        calculatedDate = calculateDayOfMonthForSom(date);
      }
    } else {
      calculatedDate = StringUtils.EMPTY;
    }

    if (!Strings.isNullOrEmpty(calculatedDate)) {
      rtnDate = formatDate(calculatedDate);
    } else {
      return rtnDate;
    }

    return rtnDate;
  }

  /**
   * Takes in a partial date. Ex 1412. Will return 141231.
   *
   * @param date partial date
   * @throws ParseException if the month and year are not in a valid format
   */
  private static String calculateDayOfMonthForSem(String date) throws ParseException {
    // Too-short input throws IllegalArgumentException, which is unchecked, not ParseException.
    if (StringUtils.isEmpty(date) || date.length() < FOUR) {
      LOG.log(Level.SEVERE, "The date was invalid. Length was under excepted size.");
      throw new IllegalArgumentException("Date is invalid.");
    }

    String year = date.substring(ZERO, TWO);
    String month = date.substring(TWO, FOUR);
    String rtnDate;

    // Input shorter than six characters is treated as yyMM and gets the last day appended, e.g.
    // "1402" -> "140228".
    if (date.length() < SIX) {
      rtnDate = date + calculateLastDayOfMonth(month, year);

    } else if (date.length() == SIX && StringUtils.equals(date.substring(FOUR), DOUBLE_ZERO)) {
      rtnDate =
          String.format(SEM_YYYY_MM_DD_FORMAT, year, month, calculateLastDayOfMonth(month, year));
    } else {
      rtnDate = date;
    }

    return rtnDate;
  }

  /**
   * Takes in a partial date. Ex 2021-12. Will return 2021-12-31.
   *
   * @param date partial date
   * @throws ParseException if the month and year are not in a valid format
   */
  private static String calculateDayOfMonthForSom(String date) throws ParseException {
    // Requires at least yyyy-MM. The month is read at characters 5-6, after the hyphen.
    if (StringUtils.isEmpty(date) || date.length() < SEVEN) {
      LOG.log(Level.SEVERE, "The date was invalid. Length was under excepted size.");
      throw new IllegalArgumentException("Date is invalid.");
    }

    String year = date.substring(ZERO, FOUR);
    String month = date.substring(FIVE, SEVEN);
    String rtnDate;

    if (date.length() < EIGHT) {
      rtnDate = date + HYPHEN + calculateLastDayOfMonth(month, year);

    } else if (StringUtils.equals(date.substring(EIGHT), DOUBLE_ZERO)) {
      rtnDate = String
          .format(DEFAULT_YYYY_MM_DD_FORMAT, year, month, calculateLastDayOfMonth(month, year));
    } else {
      rtnDate = date;
    }

    return rtnDate;
  }

  /**
   * Calculates the last day of the month with the given month digit.
   *
   * @param month month of the date
   * @param year  year of the date
   * @return Returns the last day of the month. Ex 31 for December
   * @throws ParseException if incorrect date format.
   */
  private static String calculateLastDayOfMonth(String month, String year) throws ParseException {
    String day;
    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
    Date date;

    if (ApplicationConfigurationHelper.isConfiguredForSem()) {
      date = sdf.parse(String.format(SEM_DATE_FORMAT_NO_DAY, year, month));
    } else {
      date = sdf.parse(String.format(DEFAULT_DATE_FORMAT_NO_DAY, year, month));
    }

    // Steps to the next month, moves to day 1, then goes back one day to land on the last day of
    // the original month, e.g. 2021-02-01 -> 2021-03-01 -> 2021-02-28.
    Calendar calendar = new GregorianCalendar();
    calendar.setTime(date);
    calendar.add(Calendar.MONTH, ONE);
    calendar.set(Calendar.DAY_OF_MONTH, ONE);
    calendar.add(Calendar.DAY_OF_MONTH, MINUS_ONE);

    // The day starts at index 4 in yyMMdd and at index 8 in yyyy-MM-dd.
    if (ApplicationConfigurationHelper.isConfiguredForSem()) {
      day = sdf.format(calendar.getTime()).substring(FOUR);
    } else {
      day = sdf.format(calendar.getTime()).substring(EIGHT);
    }
    return day;
  }

  /**
   * Formats the date to the outgoing format.
   *
   * @param date to be formatted.
   */
  private static String formatDate(String date) throws ParseException {
    // Locale.ENGLISH with toUpperCase gives month abbreviations such as "DEC" on any device
    // locale.
    SimpleDateFormat isoSdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
    Date d = isoSdf.parse(date);

    SimpleDateFormat outSdf = new SimpleDateFormat(outboundDateFormat, Locale.ENGLISH);
    String formattedDate = outSdf.format(d);
    return formattedDate.toUpperCase();
  }

  /**
   * Get the current day's value.
   */
  public static int getCurrentDay() {
    return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
  }

  /**
   * Get the current month's value.
   */
  public static int getCurrentMonth() {
    // Calendar.MONTH is zero-based, so January is 0.
    return Calendar.getInstance().get(Calendar.MONTH);
  }

  /**
   * Get the current year's value.
   */
  public static int getCurrentYear() {
    return Calendar.getInstance().get(Calendar.YEAR);
  }

  /**
   * Returns a 2 digit value.
   *
   * @param value The value to calculate.
   */
  public static String getTwoDigitValue(String value) {
    // Pads only single characters, e.g. "7" -> "07". Other lengths come back unchanged, and a null
    // value throws.
    StringBuilder twoDigitValue = new StringBuilder(value);
    if (value.length() == 1) {
      twoDigitValue.insert(0, ZERO);
    }
    return twoDigitValue.toString();
  }

  /**
   * Validates whether the provided date string is in the yyMMdd format, or in the SEM yyMM00
   * format with a zero day.
   *
   * @param date The date to validate.
   * @return True if the date is valid.
   */
  public static boolean isValidDateFormat(String date) {
    // Always checks yyMMdd strictly, whatever the SEM/SOM setting.
    SimpleDateFormat sdf = new SimpleDateFormat(GS1_DATE_FORMAT);
    sdf.setLenient(false);

    boolean isValid;
    try {
      sdf.parse(date);
      isValid = true;
    } catch (ParseException e) {
      isValid = false;
    }

    if (!isValid) {
      // The fallback accepts yyMM00 only in SEM mode. The recursive check ends because the rebuilt
      // date has a non-zero day.
      isValid = validateExpiryDateWithZeroDay(date);
    }

    return isValid;
  }

  /**
   * Sets the date formats based on SEM/SOM.
   */
  private static void setFormats() {
    dateFormat = ApplicationConfigurationHelper.isConfiguredForSem() ? SEM_DATE_FORMAT :
        DEFAULT_DATE_FORMAT;
    outboundDateFormat = ApplicationConfigurationHelper.isConfiguredForSem() ?
        SEM_OUTGOING_DATE_FORMAT :
        DEFAULT_OUTGOING_DATE_FORMAT;
    dateFormatNoDay =
        ApplicationConfigurationHelper.isConfiguredForSem() ? SEM_DATE_FORMAT_NO_DAY :
            DEFAULT_DATE_FORMAT_NO_DAY;
  }

  /**
   * Validate expiry date with zero day if exists
   *
   * @param date The date string to validate
   * @return true if date is valid with the day replaced by the last day of the month
   */
  private static boolean validateExpiryDateWithZeroDay(String date) {
    try {
      if (ApplicationConfigurationHelper.isConfiguredForSem() && !Strings.isNullOrEmpty(date)
          && date.length() == EXPIRY_DATE_LENGTH && StringUtils
          .equals(date.substring(FOUR), DOUBLE_ZERO)) {
        // Needed because calculateLastDayOfMonth reads dateFormat, which may not have been set by
        // any earlier call.
        setFormats();
        String year = date.substring(ZERO, TWO);
        String month = date.substring(TWO, FOUR);
        return isValidDateFormat(
            String.format(SEM_YYYY_MM_DD_FORMAT, year, month, calculateLastDayOfMonth(month,
                year)));
      }
    } catch (Exception e) {
      return false;
    }
    return false;
  }
}
