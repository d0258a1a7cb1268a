package com.fenberex.musicr.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenberex.musicr.App;

public class SPUtils {

    /** true once the wallpaper-setting event has been sent. */
    public static final String SP_WALLPAPER = "sp_wallpaper";

    private static final SPUtils instance = new SPUtils();

    public static SPUtils getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return App.Companion.getApplication().getSharedPreferences("sp_utils", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
