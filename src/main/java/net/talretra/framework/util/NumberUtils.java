/*
 * Formats numbers as display strings, using 万 and 亿 units, fixed decimal places or thousands
 * grouping, and does exact decimal arithmetic on numeric strings through BigDecimal. Every method
 * is a static helper with no shared state, so calls can come in any order. Input strings are
 * parsed directly, so malformed text throws from the parser, except in the formatBigNum overloads,
 * which catch any exception and return the input unchanged.
 */
package net.talretra.framework.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberUtils {
    /**
     * Counts of 10000 or more are divided by 10000 and shown with at most one fraction digit in
     * the default locale, e.g. 12345 gives 1.2345, shown as "1.2万". Smaller counts, negatives
     * included, are returned as plain digits.
     */
    public static String getNumberFormat(int count) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(1);
        if (count < 10000) {
            return count + "";
        } else {
            double d = count;
            return nf.format(d / 10000) + "万";
        }
    }

    public static String numberRemain2Point(double origin) {
        // The pattern always prints two fraction digits but no integer digit below one, so 0.5
        // gives ".50" and 3.14159 gives "3.14".
        DecimalFormat df = new DecimalFormat("###.00");
        return df.format(origin);
    }

    public static String numberRemain2Point(String origin) {
        double doubleValue = new Double(origin);
        return new DecimalFormat("#.00").format(doubleValue) + "";
    }

    public static String numberRemain1Point(String origin) {
        // Parses with Double, so "0.5" gives ".5" and "3.14" gives "3.1".
        double doubleValue = new Double(origin);
        return new DecimalFormat("#.0").format(doubleValue) + "";
    }

    public static String numberFormatMoney(String origin) {
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(Locale.CHINA);
        // Empty or null input returns "" rather than throwing. Otherwise BigDecimal keeps the
        // exact decimal value before the currency format of Locale.CHINA is applied.
        if (!TextUtils.isEmpty(origin)) {
            return numberFormat.format(new BigDecimal(origin));
        } else {
            return "";
        }
    }

    public static String numberLikeMoney(String origin) {
        // Groups thousands and drops the fraction, so 1234567.8 gives "1,234,568".
        DecimalFormat df = new DecimalFormat(",###");
        return df.format(Double.parseDouble(origin));
    }

    public static double formatDouble2(double d) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675, stored just below itself,
        // rounds to 2.67 here. round(double, int) goes through Double.toString and gives 2.68.
        BigDecimal bd = new BigDecimal(d);
        BigDecimal bd2 = bd.setScale(2, RoundingMode.HALF_UP);
        Loger.i("bd2.doubleValue() " + bd2.doubleValue());
        return bd2.doubleValue();
    }

    public static double formatDouble1(double d) {
        BigDecimal bd = new BigDecimal(d);
        BigDecimal bd2 = bd.setScale(1, RoundingMode.HALF_UP);
        Loger.i("bd2.doubleValue() " + bd2.doubleValue());
        return bd2.doubleValue();
    }

    public static String formatDouble1(String d) {
        // The string is parsed as an exact decimal, so "2.25" becomes 2.3. The result is converted
        // back through a double, so values of 10^7 or more print in exponent form: "12345678.95"
        // gives "1.2345679E7".
        BigDecimal bd2 = new BigDecimal(d).setScale(1, RoundingMode.HALF_UP);
        Loger.i("bd2.doubleValue() " + bd2.doubleValue());
        return bd2.doubleValue() + "";
    }

    /**
     * Empty input or input that StringUtils.isNumeric rejects gives "0". Any exception inside the
     * try returns d unchanged.
     */
    public static String formatBigNum(String d) {
        if (StringUtils.isEmpty(d)) {
            return "0";
        }
        try {
            StringBuffer sb = new StringBuffer();
            if (StringUtils.isNumeric(d)) {
                String wan = "10000";
                String yi = "100000000";
                BigDecimal win = new BigDecimal(wan);
                BigDecimal yin = new BigDecimal(yi);
                BigDecimal dd = new BigDecimal(d);
                String temp = "";
                String unit = "";
                if (dd.compareTo(win) == -1) {
                    unit = "";
                    temp = dd.toString();
                } else if (dd.compareTo(win) == 0 || dd.compareTo(yin) == -1) {
                    unit = "万";
                    BigDecimal bigTemp = dd.divide(win);
                    temp = bigTemp.toString();
                } else if (dd.compareTo(yin) == 0 || dd.compareTo(yin) == 1) {
                    unit = "亿";
                    BigDecimal bigTemp = dd.divide(yin);
                    temp = bigTemp.toString();
                }
                // The quotient is cut to one fraction digit, not rounded. A zero first fraction
                // digit is dropped: "123456" gives 12.3456, shown as "12.3万", while "120500" gives
                // 12.05, shown as "12万". "150000" divides to "15", which has no dot and is
                // appended whole.
                if (!"".equals(temp)) {
                    int index = temp.indexOf(".");
                    if (index == -1) {
                        sb.append(temp);
                        sb.append(unit);
                    } else {
                        String substring = temp.substring(index + 1, index + 2);
                        if (!substring.equals("0")) {
                            sb.append(temp.substring(0, index + 1 + 1));
                            sb.append(unit);
                        } else {
                            sb.append(temp.substring(0, index));
                            sb.append(unit);
                        }
                    }
                }

                if (sb.length() == 0) {
                    return "0";
                } else {
                    return sb.toString();
                }
            } else {
                return "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return d;
        }
    }

    /**
     * Same thresholds and truncation as the String overload, applied to the decimal text of dint.
     * For example, Integer.MAX_VALUE gives 21.47483647, shown as "21.4亿".
     */
    public static String formatBigNum(int dint) {
        String d = "" + dint;
        if (StringUtils.isEmpty(d)) {
            return "0";
        }
        try {
            StringBuffer sb = new StringBuffer();
            if (StringUtils.isNumeric(dint + "")) {
                String wan = "10000";
                String yi = "100000000";
                BigDecimal win = new BigDecimal(wan);
                BigDecimal yin = new BigDecimal(yi);
                BigDecimal dd = new BigDecimal(d);
                String temp = "";
                String unit = "";
                if (dd.compareTo(win) == -1) {
                    unit = "";
                    temp = dd.toString();
                } else if (dd.compareTo(win) == 0 || dd.compareTo(yin) == -1) {
                    unit = "万";
                    BigDecimal bigTemp = dd.divide(win);
                    temp = bigTemp.toString();
                } else if (dd.compareTo(yin) == 0 || dd.compareTo(yin) == 1) {
                    unit = "亿";
                    BigDecimal bigTemp = dd.divide(yin);
                    temp = bigTemp.toString();
                }
                if (!"".equals(temp)) {
                    int index = temp.indexOf(".");
                    if (index == -1) {
                        sb.append(temp);
                        sb.append(unit);
                    } else {
                        String substring = temp.substring(index + 1, index + 2);
                        if (!substring.equals("0")) {
                            sb.append(temp.substring(0, index + 1 + 1));
                            sb.append(unit);
                        } else {
                            sb.append(temp.substring(0, index));
                            sb.append(unit);
                        }
                    }
                }

                if (sb.length() == 0) {
                    return "0";
                } else {
                    return sb.toString();
                }
            } else {
                return "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return dint + "";
        }
    }

    public static double getDouble2(String d) {
        // Exact decimal parsing, so "2.675" rounds to 2.68, unlike formatDouble2(2.675).
        BigDecimal bd = new BigDecimal(d);
        BigDecimal bd2 = bd.setScale(2, RoundingMode.HALF_UP);
        return bd2.doubleValue();
    }

    public static String add(String v1, String v2, int scale) {
        // A scale of zero is accepted. Only negative scales throw.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "保留的小数位数必须大于零");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // The sum is exact before HALF_UP rounding to scale places, e.g. add("0.1", "0.205", 2)
        // gives "0.31".
        return b1.add(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String sub(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "保留的小数位数必须大于零");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.subtract(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String mul(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "保留的小数位数必须大于零");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // mul("1.005", "1", 2) gives "1.01", because the operands stay exact decimals.
        return b1.multiply(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String div(String v1, String v2, int scale) {
        return div(v1, v2, scale, true);
    }

    /**
     * Passing scale and a rounding mode keeps non-terminating quotients such as 1/3 from throwing.
     * A zero divisor still throws ArithmeticException.
     */
    public static String div(String v1, String v2, int scale, boolean needKeepTailZeros) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "保留的小数位数必须大于零");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        if (needKeepTailZeros) {
            // Trailing zeros are kept, so div("1", "4", 3) gives "0.250". toString may use
            // exponent form for tiny results at large scales, e.g. "1E-7".
            return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toString();
        } else {
            // div("1", "4", 3, false) gives "0.25". toPlainString keeps stripped whole numbers
            // readable: 100.00 strips to 1E+2 but prints as "100".
            return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
        }
    }

    public static double round(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "保留的小数位数必须大于零");
        }
        // Double.toString gives the shortest decimal for v, so 2.675 is read as "2.675" and rounds
        // to 2.68.
        BigDecimal b = new BigDecimal(Double.toString(v));
        return b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String round(String v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "保留的小数位数必须大于零");
        }
        BigDecimal b = new BigDecimal(v);
        // The returned text keeps the requested scale, e.g. round("1", 2) gives "1.00" and
        // round("2.5", 0) gives "3".
        return b.setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String remainder(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "保留的小数位数必须大于零");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // The remainder takes the sign of v1, so remainder("-7", "3", 0) gives "-1". A zero v2
        // throws ArithmeticException.
        return b1.remainder(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static boolean compare(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);

        // True only when v1 is strictly greater. compareTo ignores scale, so "2.0" against "2.00"
        // gives false.
        return b1.compareTo(b2) > 0;
    }
}
