/*
 * Parses a date of day precision with a new SimpleDateFormat on every call, and turns a parse
 * failure into an unchecked IllegalArgumentException that keeps the cause.
 */
package cn.cd100.fzjk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Parses a "yyyy-MM-dd" date, e.g. "1990-05-21".
     */
    public static Date convertTimeToDate(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            throw new IllegalArgumentException("不是日期: " + time, e);
        }
    }
}
