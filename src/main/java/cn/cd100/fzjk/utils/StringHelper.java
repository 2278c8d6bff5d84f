package cn.cd100.fzjk.utils;

public class StringHelper {

    /**
     * True for a plain decimal number such as "12", "12." or "1.5" (no exponent, no NaN or
     * Infinity, no type suffix).
     */
    public static boolean isDouble(String str) {
        return str != null && str.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)");
    }
}
