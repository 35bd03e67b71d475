/*
 * Checks phone-number masking and which strings StringUtil counts as empty.
 */
package com.ixvolor.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void aPhoneNumberShowsOnlyItsFirstThreeAndLastFourDigits() {
        assertEquals("138****5678", StringUtil.blurPhoneNumber("13812345678"));
        // 12 characters: the first three and the last four stay, and the five in between, the
        // hyphen among them, become stars.
        assertEquals("010*****5678", StringUtils.blurPhoneNumber("010-12345678"));
        // Seven characters leave nothing between the first three and the last four, so the number
        // comes back unchanged.
        assertEquals("1234567", StringUtil.blurPhoneNumber("1234567"));
    }

    @Test
    public void onlyNullOrNoTextCountsAsEmpty() {
        assertTrue(StringUtil.isNullOrEmpty(null));
        assertTrue(StringUtil.isNullOrEmpty(""));
        // The text "null" and a single space are not empty, and a null input to stringCheckout
        // comes back as "".
        assertFalse(StringUtil.isNullOrEmpty("null"));
        assertFalse(StringUtil.isNullOrEmpty(" "));
        assertEquals("", StringUtil.stringCheckout(null));
    }
}
