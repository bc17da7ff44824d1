package com.dm.asura.utils;

public class DateUtils2 {

    /**
     * The current time in epoch milliseconds, as a string.
     */
    public static String getTime() {
        // Thirteen digits for any present-day time.
        return String.valueOf(System.currentTimeMillis());
    }
}
