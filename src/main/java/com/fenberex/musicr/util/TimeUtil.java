package com.fenberex.musicr.util;

import android.text.format.DateUtils;

import java.text.ParseException;

public class TimeUtil {

    /** true when the time (ms) falls on today's date. */
    public static Boolean isToday(long time) throws ParseException {
        return DateUtils.isToday(time);
    }
}
