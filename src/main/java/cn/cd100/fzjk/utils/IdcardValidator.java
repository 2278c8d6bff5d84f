package cn.cd100.fzjk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a mainland resident identity card number: 18 digits (the last may be X) with a valid
 * province, birth date and check digit (GB 11643), or the old 15-digit form with a valid
 * province and a 19yy birth date.
 */
public class IdcardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

    public static boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        if (idcard.length() == 15) {
            return idcard.matches("\\d{15}") && validProvince(idcard)
                    && validDate("19" + idcard.substring(6, 12));
        }
        if (idcard.length() == 18) {
            String upper = idcard.toUpperCase(Locale.ROOT);
            if (!upper.matches("\\d{17}[\\dX]") || !validProvince(upper) || !validDate(upper.substring(6, 14))) {
                return false;
            }
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (upper.charAt(i) - '0') * WEIGHTS[i];
            }
            return CHECK_CODES[sum % 11] == upper.charAt(17);
        }
        return false;
    }

    private static boolean validProvince(String idcard) {
        return PROVINCES.contains("," + idcard.substring(0, 2) + ",");
    }

    /**
     * A real calendar date (yyyyMMdd) from 1900 up to today.
     */
    private static boolean validDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
