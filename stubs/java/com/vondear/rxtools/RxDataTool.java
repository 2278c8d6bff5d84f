/*
 * Stand-in for RxTools 1.x (com.vondear.rxtools, not served): data helpers.
 */
package com.vondear.rxtools;

public class RxDataTool {
    /** Sign that starts in each month (index month - 1), and the day of that month on which it starts. */
    private static final String[] SIGNS = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    private static final int[] START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** The Western zodiac sign (Chinese name) of a birthday, month 1-12; e.g. (5, 21) gives 双子座. */
    public static String getAstro(int month, int day) {
        int index = day >= START_DAYS[month - 1] ? month - 1 : (month + 10) % 12;
        return SIGNS[index];
    }
}
