package com.fenberex.musicr.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenberex.musicr.App;

/**
 * The user's values, kept in SharedPreferences.
 */
public class UserInfoModel {

    private static final String STORAGE_TIME = "storage_time";
    private static final String LOCK_SCREEN_INFORMATION = "lock_screen_information";
    private static final String LOCK_SCREEN = "lock_screen";
    private static final String INFORMATION_FLOW_TIME = "information_flow_time";
    private static final String TO_DAY_TIME = "to_day_time";
    private static final String TO_DAY_AD_SHOW_TOTAL = "to_day_ad_show_total";
    private static final String IS_DYNAMIC_WALLPAPER = "is_dynamic_wallpaper";
    private static final String IS_DYNAMIC_WALLPAPER_TIME = "is_dynamic_wallpaper_time";

    private static SharedPreferences sp() {
        return App.Companion.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /** The time (ms) of the last start data fetched, empty until the first fetch. */
    public static String getStorageTime() {
        return sp().getString(STORAGE_TIME, "");
    }

    public static void setStorageTime(String time) {
        sp().edit().putString(STORAGE_TIME, time).apply();
    }

    /** "1" when the lock screen is on. */
    public static String getLockScreenInformation() {
        return sp().getString(LOCK_SCREEN_INFORMATION, "");
    }

    public static void setLockScreenInformation(String information) {
        sp().edit().putString(LOCK_SCREEN_INFORMATION, information).apply();
    }

    /** The date of the last lock screen. */
    public static String getLockScreen() {
        return sp().getString(LOCK_SCREEN, "");
    }

    public static String getInformationFlowTime() {
        return sp().getString(INFORMATION_FLOW_TIME, "0");
    }

    public static long getToDayTime() {
        return sp().getLong(TO_DAY_TIME, 0L);
    }

    public static void setToDayTime(long time) {
        sp().edit().putLong(TO_DAY_TIME, time).apply();
    }

    public static long getIsToDayAdShowTotal() {
        return sp().getLong(TO_DAY_AD_SHOW_TOTAL, 0L);
    }

    public static void setIsToDayAdShowTotal(long total) {
        sp().edit().putLong(TO_DAY_AD_SHOW_TOTAL, total).apply();
    }

    public static void setIsDynamicWallpaper(boolean isDynamicWallpaper) {
        sp().edit().putBoolean(IS_DYNAMIC_WALLPAPER, isDynamicWallpaper).apply();
    }

    public static void setIsDynamicWallpaperTime(String time) {
        sp().edit().putString(IS_DYNAMIC_WALLPAPER_TIME, time).apply();
    }
}
