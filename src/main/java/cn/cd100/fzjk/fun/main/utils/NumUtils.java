package cn.cd100.fzjk.fun.main.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumUtils {

    /**
     * Formats an amount with exactly two decimals, rounding half up: "12.5" gives "12.50",
     * "3.456" gives "3.46", "1.0E7" gives "10000000.00".
     */
    public static String bigDecimalMoney(String amount) {
        return new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Reads a typed amount; text that does not parse, such as a lone ".", counts as 0.
     */
    public static double parseAmount(String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
