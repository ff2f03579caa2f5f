/*
 * String checks: whitespace-only counts as empty, and "1.", ".5" or "1e3" are not numeric.
 */
package net.talretra.framework.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Digits only, with an optional sign and one decimal point.
     */
    public static boolean isNumeric(String s) {
        return s != null && s.matches("[-+]?\\d+(\\.\\d+)?");
    }
}
