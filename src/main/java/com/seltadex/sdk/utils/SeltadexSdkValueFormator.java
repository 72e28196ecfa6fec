/*
 * Static helpers that turn raw numbers and strings into display text for Chinese-locale screens:
 * percentages, fixed precision, discounts, amounts in 万 and 亿 units, money, masked account
 * numbers, weekday names and dates. Null input, excluded input and parse failures do not throw.
 * Most methods return the placeholder "--" for them, and a few echo the input back, so callers can
 * bind results straight to views. The Double-based toPrecious overloads do the formatting, and the
 * String overloads only parse and delegate to them. toDate tries three ISO-like patterns in turn,
 * and reformatDate and reformatDateTime print its result with shared default patterns.
 */
package com.seltadex.sdk.utils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 值格式化工具类
 *
 */
public class SeltadexSdkValueFormator {
    public final static String STRING_NO_DISCOUNT = "无折扣";
    /**
     * Placeholder returned by most methods for null, unparsable or excluded input.
     */
    private final static String NULL_VALUE = "--";
    /**
     * These two are the divisors behind the 万 and 亿 units in toAssetNumber.
     */
    private final static int TEN_THOUSAND = 10000;
    private final static int HUNDRED_MILLIONS = 100000000;
    
    private static NumberFormat moneyNumberFormat = null;
    static {
    	// Locale.CHINA gives comma grouping and a dot decimal separator. Fixing both the minimum
    	// and maximum fraction digits at 2 makes toMoney always show exactly two decimals, e.g.
    	// 1234.5 becomes "1,234.50".
    	moneyNumberFormat = NumberFormat.getInstance(Locale.CHINA);
    	moneyNumberFormat.setMaximumFractionDigits(2);
    	moneyNumberFormat.setMinimumFractionDigits(2);
    }

    /**
     * 百分比%
     * @param val 值
     * @param multiplyBy100Percent 乘以百分之一百
     * @param positivePlus 正数加正号
     * @return
     */
    public static String toPercent(Double val, boolean multiplyBy100Percent, boolean positivePlus) {
        String r = NULL_VALUE;
        // A value of exactly -1985 is handled like null and yields "--".
        if(val != null && val != -1985) {
            // Example: 0.1234 with multiplyBy100Percent becomes 12.34 and prints "12.34%". Without
            // it the same value prints "0.12%".
            r = String.format(Locale.CHINA, "%.2f%%", val * (multiplyBy100Percent?100:1));
            // Zero and negative values get no added sign; negatives already carry their minus from
            // the format.
            if(positivePlus && val > 0) {
                r = "+" + r;
            }
        }
        return r;
    }

    /**
     * 字符串精确
     * @param valstr
     * @param precision
     * @return
     */
    public static String toPrecious(String valstr, int precision) {
        Double val = null;
        try {
            // A null or non-numeric string throws here. The exception is swallowed, so val stays
            // null and the result is "--".
            val = Double.parseDouble(valstr);
        } catch(Exception e) {
        }
        return toPrecious(val, precision);
    }

    /**
     * 精确
     * @param val
     * @param precision
     * @return
     */
    public static String toPrecious(Double val, int precision) {
        String r = NULL_VALUE;
        if(val != null && val != -1985) {
            // The pattern is built at run time, e.g. precision 3 gives "%.3f", so 2.71828 prints
            // as "2.718".
            String precisionFormat = String.format(Locale.CHINA, "%%.%df", precision);
            r = String.format(Locale.CHINA, precisionFormat, val);
        }
        return r;
    }

    /**
     * 字符串精确
     * @param valstr
     * @param precision
     * @param positivePlus 正数加正号
     * @return
     */
    public static String toPrecious(String valstr, int precision, boolean positivePlus) {
        Double val = null;
        try {
            // Same parsing fallback as the two-argument overload: a failure leaves val null and
            // yields "--".
            val = Double.parseDouble(valstr);
        } catch(Exception e) {
        }
        return toPrecious(val, precision, positivePlus); 
    }

    /**
     * 精确
     * @param val
     * @param precision
     * @param positivePlus 正数加正号
     * @return
     */
    public static String toPrecious(Double val, int precision, boolean positivePlus) {
        // Formats first, then adds "+" only for strictly positive values. For example, 1.5 at
        // precision 2 gives "+1.50", and null gives "--" with no sign.
        String r = toPrecious(val, precision);
        if(positivePlus && val != null && val > 0) {
            r = "+" + r;
        }
        return r;
    }

    @Deprecated
    /**
     * 浮点数格式化
     * @param val
     * @return
     */
    public static String doubleToString(double val) {
        // Uses the default-locale number instance, so grouping separators appear and up to 12
        // fraction digits are kept. For example, 1234.5 prints as "1,234.5" in an English locale.
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits(12);
        String sdouble = formatter.format(val);
        
        return sdouble;
    }

    /**
     * 折扣格式化
     * @param d
     * @param needMultiple100 需要乘以一百
     * @return
     */
    public static String toDiscount(Double d, boolean needMultiple100) {
        String discountStr = STRING_NO_DISCOUNT;
        if (d != null) {
            // movePointRight turns a fraction into a percentage when needMultiple100 is set, and
            // intValue truncates, so 0.855 becomes 85. Any result of 100 or more keeps the 无折扣
            // text.
            int discountInt = BigDecimal.valueOf(d).movePointRight(needMultiple100 ? 2 : 0).intValue();
            if (discountInt < 100) {
            	// Whole tenths drop to one digit: 0.8 gives 80, then 8, then "8折". A value of 0.85
            	// stays "85折".
            	if ( discountInt % 10 == 0) {
            		discountInt /= 10;
            	} 
            	discountStr = new StringBuilder(String.valueOf(discountInt)).append("折").toString();
            }
        }
        return discountStr;
    }

    /**
     * 资产值规格为文字显示
     * @param d
     * @return
     */
    public static String toAssetNumber(Double d) {
        String ret = NULL_VALUE;
        if (d != null) {
            // The truncated quotient only picks the unit; the shown number is the unrounded
            // quotient. Examples: 250000000 gives multiple 2 and "2.50亿", 35000 gives "3.50万", and
            // 500 gives "500.00". Negative amounts never reach either unit branch and print with
            // plain two decimals.
            int multiple = (int) (d / HUNDRED_MILLIONS);
            double val = d / HUNDRED_MILLIONS;
            if (multiple > 0) {
                ret = String.format(Locale.CHINA, "%.2f亿", val);
            } else {
                val = d / TEN_THOUSAND;
                if(val >= 1) {
                    ret = String.format(Locale.CHINA, "%.2f万", val);
                } else {
                    ret = String.format(Locale.CHINA, "%.2f", d);
                }
            }
        }
        return ret;
    }

    /**
     * 获取何种倍数展示
     * @param d
     * @param m
     * @return
     */
    public static String getMultiple(Double d, Double m) {
        String r = NULL_VALUE;
        // A null or zero divisor yields "--" instead of Infinity or NaN. Otherwise the ratio keeps
        // one decimal, e.g. 5 over 2 gives "2.5".
        if (d != null && m != null && !m.equals(0D)) {
            double multiple = d / m;
            r = String.format(Locale.CHINA, "%.1f", multiple);
        }
        return r;
    }

    /**
     * 金额类
     * @param d
     * @return
     */
    public static String toMoney(Double d) {
        if(d == null) {
            return NULL_VALUE;
        }
        return moneyNumberFormat.format(d);
    }
    
    /**
     * 合并基金代码与基金名称
     * @param fundcode 基金代码
     * @param fundname 基金名称
     * @return
     */
    public static String combineCodeAndName(String fundcode, String fundname) {
        // Example: code "000001" gives "[000001] " followed by the name. A null argument prints as
        // the text "null".
        return String.format("[%s] %s", fundcode, fundname);
    }

    /**
     * Parses the date and time joined by a single space, which matches the string built in
     * toDateTimeFromUndelimed.
     */
    private static SimpleDateFormat tradeApplyDateTimeFormat = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.CHINA);

    /**
     * 将交易序号的日期格式 20140101 转成 2014-01-01
     * @param undelimedDate yyyyMMdd
     * @param undelimedTime HHmmss
     * @return 带分隔符的日期时间
     */
    public static String toDateTimeFromUndelimed(String undelimedDate, String undelimedTime) {
        // Example: "20140101" and "093000" become "20140101 093000", then "2014-01-01 09:30:00".
        // Any parse failure returns this joined string unchanged.
        String dts = String.format("%s %s", undelimedDate, undelimedTime);
        Date d;
        try {
            d = tradeApplyDateTimeFormat.parse(dts);
            return defaultSimpleDateTimeFormat.format(d);
        } catch (Exception e) {
            return dts;
        }
    }
    
    private static SimpleDateFormat tradeApplyDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    
    /**
     * 将交易序号的日期格式 20140101 转成 2014-01-01
     * @param undelimedDate yyyyMMdd
     * @return 带分隔符的日期
     */
    public static String toDateFromUndelimed(String undelimedDate) {
        Date d;
        try {
        	// The sentinel "99991231" shows as "--". A null argument throws here and the catch
        	// returns it, so null in gives null out.
        	if (undelimedDate.equals("99991231"))
        	{
        		return NULL_VALUE;
        	}
            // Example: "20140320" becomes "2014-03-20"; an unparsable string is returned as given.
            d = tradeApplyDateFormat.parse(undelimedDate);
            return defaultSimpleDateFormat.format(d);
        } catch (Exception e) {
            return undelimedDate;
        }
    }
    
    /**
    *获取带有保留位的隐藏银行号形式
    *例如银行卡号对foreReserve和tailReserve分别赋值为4和4，则实现银行卡号XXXX****XXXX(保留前四位和后四位，中间星号隐藏)
    @param bankAccount 要格式化的银行卡号或者账号
    @param foreReserve 账号要保留前几位
    @param tailReserve 账号要保留后几位
    @return 带有银行号开头和结尾的账号
    */
    public static String toMaskedBankAcco(String bankAccount, int foreReserve, int tailReserve) {
        if(bankAccount == null) {
            return "";
        }
        // Accounts no longer than the kept digits are returned unmasked. For non-negative reserves
        // this check also keeps both substring calls in range.
        if(bankAccount.length() <= foreReserve + tailReserve) {
            return bankAccount;
        }
        int lastIndex = bankAccount.length();
        String foreStr = bankAccount.substring(0, foreReserve);
        String tailStr = bankAccount.substring(lastIndex - tailReserve, lastIndex);
        // Exactly four stars replace the middle whatever its length, e.g. "1234567890123456" with
        // 4 and 4 gives "1234****3456".
        return String.format("%s****%s", foreStr, tailStr);
    }

    private static SimpleDateFormat defaultSimpleDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private static SimpleDateFormat defaultSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private static SimpleDateFormat defaultSimpleDateTimeWithoutYearFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    /**
     * Index 0 is Monday, so day numbers 1 to 7 map to 周一 through 周日.
     */
    private static final String[] WeekDays = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

    /**
     * 由数字获取星期几的描述
     * @param day
     * @return  周日=7
     */
    public static String toWeekDay(String day) {
        String dateStr = day;
        try {
            int t = Integer.parseInt(day);
            // Non-numeric text or a number outside 1 to 7 throws, and the catch leaves the input
            // as the result, e.g. "8" returns "8".
            dateStr = WeekDays[t-1];
        } catch (Exception e) {
        }
        return dateStr;
    }

    /**
     * 由数字获取星期几的描述
     * @param day
     * @return  周日=7
     */
    public static String toWeekDay(int day) {
        String dateStr = Integer.toString(day);
        try {
            // As in the String overload, day 0 or 8 simply returns the number as text.
            dateStr = WeekDays[day-1];
        } catch (Exception e) {
        }
        return dateStr;
    }

    private static SimpleDateFormat csharpDateFormatS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
    private static SimpleDateFormat csharpDateFormatM = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.CHINA);
    /**
     * Tried first by toDate; the Z suffix takes an RFC 822 offset such as +0800.
     */
    private static SimpleDateFormat csharpDateFormatMZ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.CHINA);

    /**
     * 将SUMDataset的日期格式 2014-03-20T00:00:00 转成日期对象
     * @param dateStr SUMDataSet的日期属性值，例如：2014-03-20T00:00:00
     * @return Date
     */
    public static Date toDate(String dateStr) {
        Date d = null;
        boolean success = false;
        try {
            // DateFormat.parse(String) need not consume the whole text, so a looser pattern could
            // accept the prefix of a longer timestamp and drop its milliseconds or offset. Trying
            // the most specific pattern first avoids that. Example: "2014-03-20T00:00:00" fails
            // the first two patterns and matches the seconds-only one.
            d = csharpDateFormatMZ.parse(dateStr);
            success = true;
        } catch(Exception e) {
        }
        if(! success) {
            try {
                d = csharpDateFormatM.parse(dateStr);
                success = true;
            } catch(Exception e) {
            }
        }
        if(! success) {
            try {
                d = csharpDateFormatS.parse(dateStr);
                success = true;
            } catch(Exception e) {
            }
        }
        // Stays null when none of the three patterns parse, which includes null input.
        return d;
    }

    /**
     * 将SUMDataset的日期格式 2014-03-20T00:00:00 转成 2014-03-20
     * @param dateStr SUMDataSet的日期属性值，例如：2014-03-20T00:00:00
     * @return
     */
    public static String reformatDate(String dateStr) {
        String ret = NULL_VALUE;
        Date d = toDate(dateStr);
        if(d != null) {
            try {
                // Prints only the date part. Unparsable text gives a null Date above, which leaves
                // "--".
                ret = defaultSimpleDateFormat.format(d);
            } catch(Exception e) {
            }
        }
        return ret;
    }

    /**
     * 将SUMDataset的日期格式 2014-03-20T00:00:00 转成 2014-03-20 00:00:00
     * @param dateStr SUMDataSet的日期属性值，例如：2014-03-20T00:00:00
     * @return
     */
    public static String reformatDateTime(String dateStr) {
        String ret = NULL_VALUE;
        Date d = toDate(dateStr);
        if(d != null) {
            try {
                ret = defaultSimpleDateTimeFormat.format(d);
            } catch(Exception e) {
            }
        }
        return ret;
    }

}
