/*
 * Generates random eight-character alphanumeric plates, and child plates derived from a parent
 * plate.
 */
package com.bralario.core.helper;

import org.apache.commons.lang.RandomStringUtils;

public class LicensePlateHelper {

    private static final int LICENSE_PLATE_SIZE = 8;

    public static String generateChildLicensePlate(String licensePlate) {
        // Parent, hyphen, then eight new random characters: AB12cd34 gives, for example,
        // AB12cd34-Xy98Zt01.
        return licensePlate + "-" + RandomStringUtils.randomAlphanumeric(LICENSE_PLATE_SIZE);
    }

    public static String generateLicensePlate() {
        return RandomStringUtils.randomAlphanumeric(LICENSE_PLATE_SIZE);
    }
}
