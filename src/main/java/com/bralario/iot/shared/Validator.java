package com.bralario.iot.shared;

import java.util.regex.Pattern;

/**
 * Utility class for validating user names, passwords and document numbers
 *
 */
public class Validator {
    /**
     * User Name validation Pattern
     */
    private static Pattern userNameRegex = Pattern.compile("^[a-zA-Z0-9.@\\-_]{0,100}$");
    /**
     * Password validation Pattern
     */
    private static Pattern passwordRegex = Pattern.compile(
            "^[a-zA-Z0-9 !\"#$%&\'()*+,.:;<=>?@^_`{|}~\\[\\]\\-\\/\\\\]{0,128}$");
    /**
     * Document Number validation Pattern
     */
    public static Pattern documentNumberRegex =
            Pattern.compile("^[a-zA-Z0-9 `~!@#$%^&*()\\-_=+\\[{\\]}/|;:'\",.?]*$");

    /**
     * Document Number validation Pattern for SEM (additionally allows \, < and >)
     */
    public static Pattern documentNumberRegexForSem =
            Pattern.compile("^[a-zA-Z0-9 `~!@#$%^&*()\\\\<>\\-_=+\\[{\\]}/|;:'\",.?]*$");

    /**
     * Assert whether it is a valid document number
     *
     * @param documentNumber - the document number to check
     * @return - true if the document number is valid
     */
    public static boolean isValidDocumentNumber(String documentNumber) {
        // The ^ and $ anchors make find() cover the whole string, so one disallowed character
        // fails it. Because of *, an empty string passes. A null argument throws
        // NullPointerException.
        boolean isValidDocumentNumber =
                documentNumberRegex.matcher(documentNumber).find();
        return isValidDocumentNumber;
    }

    /**
     * Assert whether it is a valid document number for SEM (additionally allows \, < and >)
     *
     * @param documentNumber - the document number to check
     * @return - true if the document number is valid
     */
    public static boolean isValidDocumentNumberSem(String documentNumber) {
        // This is the same check as isValidDocumentNumber, but it also accepts \, < and >. For
        // example, "A<1>" passes here and fails there.
        boolean isValidDocumentNumber =
                documentNumberRegexForSem.matcher(documentNumber).find();
        return isValidDocumentNumber;
    }

    /**
     * Assert whether it is a valid password
     *
     * @param password - the password to check
     * @return - true if the password is valid
     */
    public static boolean isValidPassword(String password) {
        // Allows 0 to 128 characters from the listed ASCII set, space included, so an empty
        // password passes. A tab or a non-ASCII letter fails.
        boolean isValidPassword = passwordRegex.matcher(password).find();
        return isValidPassword;
    }

    /**
     * Assert whether it is a valid UserName
     *
     * @param userName - the user name to check
     * @return - true if the user name is valid
     */
    public static boolean isValidUserName(String userName) {
        // Only letters, digits, '.', '@', '-' and '_' are allowed, 0 to 100 characters long. For
        // example, "a.b@c" passes and "a b" fails on the space.
        boolean isValidUserName =
                userNameRegex.matcher(userName).find();
        return isValidUserName;
    }
}
