package com.dordevan.jiale.urd.utils;

import java.util.Locale;

public class ConvertUtil {

    /**
     * The amount with two decimals, for example 12.5 gives "12.50".
     */
    public static String getMoney(double money) {
        return String.format(Locale.US, "%.2f", money);
    }
}
