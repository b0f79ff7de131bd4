package com.bralario.iot.shared;

import com.bralario.iot.shared.messages.masterdata.Product;

import org.joda.time.LocalDateTime;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class DateHelper {

  /**
   * uu is a two-digit year read against base 2000, so "25" means 2025.
   */
  private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("uuMMdd");

  public static String convertDate(String yearMonthDay)  {
    // Unresolved parsing keeps a day of 00, which LocalDate.parse would reject. On a parse error
    // this returns null and the next line throws.
    final TemporalAccessor temporal = FORMATTER.parseUnresolved(yearMonthDay, new ParsePosition(0));

    final LocalDate result;

    // a day of 00 means the last day of the month
    if (temporal.getLong(ChronoField.DAY_OF_MONTH) == 0) {
      // For example, "250200" gives 2025-02-28 and "240200" gives 2024-02-29.
      result = YearMonth.from(temporal).atEndOfMonth();
    } else {
      result = LocalDate.parse(yearMonthDay, FORMATTER);
    }

    // The result is in ISO form, so "250315" becomes "2025-03-15".
    return result.toString();
  }

  public static String convertDate(String fromFormat, String toFormat, String date)
      throws ParseException {
    SimpleDateFormat originalFormat = new SimpleDateFormat(fromFormat);
    // Throws ParseException when the start of date does not match fromFormat.
    Date date2 = originalFormat.parse(date);
    SimpleDateFormat targetFormat = new SimpleDateFormat(toFormat);
    return targetFormat.format(date2);
  }

  //if expiry date is empty, it has no expiration date
  //if it has expiration date and it is less than today's date, it is expired.
  public static boolean isExpiredProduct(Product product)
      throws ParseException {
    // A null or empty expiry means no expiration, so the product is not expired. Otherwise the
    // expiry must be yyyy-MM-dd.
    if (!StringUtils.isEmpty(product.getExpiry())) {
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
      LocalDateTime expirationDate = LocalDateTime
          .fromDateFields(dateFormat.parse(product.getExpiry()));
      // adjust an expiry date that carries no time of day before comparing
      if (expirationDate.getMillisOfDay() == 0) {
        expirationDate = expirationDate.millisOfDay().withMaximumValue();
      }
      if (LocalDateTime.now()
          .isAfter(expirationDate)) {
        //expiration date is less than today's date
        return true;
      }
    }
    return false;
  }
}
