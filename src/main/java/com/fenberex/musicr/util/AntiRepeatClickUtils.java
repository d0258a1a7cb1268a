package com.fenberex.musicr.util;

public class AntiRepeatClickUtils {

    private static final long MIN_INTERVAL = 1000L;
    private static long lastClickTime;

    /** true when called again within MIN_INTERVAL ms of the last call; stamps the time. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
