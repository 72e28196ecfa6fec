/*
 * Pins the exact text returned by the formatting helpers: percent, precision, discount, asset size
 * in 万 and 亿, money with grouping, ratio, undelimited date and time, masked account number,
 * weekday and date parsing. Null, unparsable or zero-divisor inputs give "--" in most helpers, but
 * the mask gives an empty string and toDate gives null.
 */
package com.seltadex.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;

public class SeltadexSdkValueFormatorTest {

    @Test
    public void percentAndPrecision() {
        // With the first flag set the value is multiplied by 100 and shown to two decimals:
        // 0.12345 becomes "+12.35%". Without that flag -1.5 is shown as is.
        assertEquals("+12.35%", SeltadexSdkValueFormator.toPercent(0.12345, true, true));
        assertEquals("-1.50%", SeltadexSdkValueFormator.toPercent(-1.5, false, true));
        assertEquals("--", SeltadexSdkValueFormator.toPercent(null, true, true));
        // -1985.0 is treated like null.
        assertEquals("--", SeltadexSdkValueFormator.toPercent(-1985.0, true, true));
        // Rounds to the given number of digits: 1.23456 becomes 1.235; text that is not a number
        // gives "--".
        assertEquals("1.235", SeltadexSdkValueFormator.toPrecious("1.23456", 3));
        assertEquals("--", SeltadexSdkValueFormator.toPrecious("n/a", 3));
        // The sign flag adds "+" to positive values; negatives keep "-".
        assertEquals("+2.0", SeltadexSdkValueFormator.toPrecious(2.0, 1, true));
        assertEquals("-2.0", SeltadexSdkValueFormator.toPrecious("-2", 1, true));
    }

    @Test
    public void discountAssetNumberAndMoney() {
        // 1.0 and null both mean no discount. With the flag set the value is a fraction: 0.85
        // gives 85折 and 0.8 gives 8 with the trailing zero dropped.
        assertEquals("无折扣", SeltadexSdkValueFormator.toDiscount(1.0, true));
        assertEquals("无折扣", SeltadexSdkValueFormator.toDiscount(null, true));
        assertEquals("8折", SeltadexSdkValueFormator.toDiscount(0.8, true));
        assertEquals("85折", SeltadexSdkValueFormator.toDiscount(0.85, true));
        assertEquals("29折", SeltadexSdkValueFormator.toDiscount(0.29, true));
        // With the flag cleared the value is a percent: 60 gives 6折.
        assertEquals("6折", SeltadexSdkValueFormator.toDiscount(60.0, false));
        // At or above 1e8 the value is divided into 亿, at or above 1e4 into 万, and otherwise shown
        // to two decimals, negatives included.
        assertEquals("1.50亿", SeltadexSdkValueFormator.toAssetNumber(150000000.0));
        assertEquals("2.50万", SeltadexSdkValueFormator.toAssetNumber(25000.0));
        assertEquals("-5.00", SeltadexSdkValueFormator.toAssetNumber(-5.0));
        assertEquals("500.00", SeltadexSdkValueFormator.toAssetNumber(500.0));
        assertEquals("--", SeltadexSdkValueFormator.toAssetNumber(null));
        assertEquals("1,234.50", SeltadexSdkValueFormator.toMoney(1234.5));
        assertEquals("--", SeltadexSdkValueFormator.toMoney(null));
        // 5 divided by 2 gives "2.5"; a zero divisor gives "--".
        assertEquals("2.5", SeltadexSdkValueFormator.getMultiple(5.0, 2.0));
        assertEquals("--", SeltadexSdkValueFormator.getMultiple(5.0, 0.0));
    }

    @Test
    public void datesAccountsAndWeekDays() throws Exception {
        assertEquals("2014-01-02 03:04:05", SeltadexSdkValueFormator.toDateTimeFromUndelimed("20140102", "030405"));
        // Input that does not parse is returned as date and time joined by one space.
        assertEquals("bad 1", SeltadexSdkValueFormator.toDateTimeFromUndelimed("bad", "1"));
        assertEquals("2014-01-02", SeltadexSdkValueFormator.toDateFromUndelimed("20140102"));
        // Not every eight-digit input is formatted; this one yields "--".
        assertEquals("--", SeltadexSdkValueFormator.toDateFromUndelimed("99991231"));
        // Keeps the first and last four characters and puts four asterisks in between, however
        // many are hidden. An input no longer than head plus tail comes back unchanged.
        assertEquals("6222****1234", SeltadexSdkValueFormator.toMaskedBankAcco("6222020011111234", 4, 4));
        assertEquals("62221234", SeltadexSdkValueFormator.toMaskedBankAcco("62221234", 4, 4));
        assertEquals("", SeltadexSdkValueFormator.toMaskedBankAcco(null, 4, 4));
        // Takes text or an int: 7 gives Sunday and 1 Monday, and an out-of-range number comes back
        // as its digits.
        assertEquals("周日", SeltadexSdkValueFormator.toWeekDay("7"));
        assertEquals("周一", SeltadexSdkValueFormator.toWeekDay(1));
        assertEquals("8", SeltadexSdkValueFormator.toWeekDay(8));

        // Uses the default time zone, as toDate does for input with no zone, so the local fields
        // read back unchanged; milliseconds are optional.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
        assertEquals("2014-03-20 10:30:00.000", day.format(SeltadexSdkValueFormator.toDate("2014-03-20T10:30:00")));
        assertEquals("2014-03-20 10:30:00.123", day.format(SeltadexSdkValueFormator.toDate("2014-03-20T10:30:00.123")));
        // With an explicit offset the result is compared as epoch milliseconds, so it does not
        // depend on the default zone.
        assertEquals(1395282600123L, SeltadexSdkValueFormator.toDate("2014-03-20T10:30:00.123+0800").getTime());
        assertNull(SeltadexSdkValueFormator.toDate("20 March"));
        assertEquals("2014-03-20", SeltadexSdkValueFormator.reformatDate("2014-03-20T10:30:00"));
        assertEquals("2014-03-20 10:30:00", SeltadexSdkValueFormator.reformatDateTime("2014-03-20T10:30:00"));
        assertEquals("--", SeltadexSdkValueFormator.reformatDateTime("none"));
    }
}
