package com.ixvolor.app.util;

/**
 * Null-safe text helpers for what the server may leave out.
 */
public class StringUtil {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * The text to show for a value the server may leave out: null becomes "".
     */
    public static String stringCheckout(String text) {
        return text == null ? "" : text;
    }

    /**
     * Hides the middle of a phone number, keeping the first three and the last four characters:
     * 13812345678 shows as 138****5678. Anything shorter than eight characters is shown as it is.
     */
    public static String blurPhoneNumber(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.length() < 8) {
            return phoneNumber;
        }
        StringBuilder blurred = new StringBuilder(phoneNumber.substring(0, 3));
        for (int i = 3; i < phoneNumber.length() - 4; i++) {
            blurred.append('*');
        }
        return blurred.append(phoneNumber.substring(phoneNumber.length() - 4)).toString();
    }
}
