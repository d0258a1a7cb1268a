package com.fenberex.musicr.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Toast;

/**
 * Shows a layout as a toast.
 */
public class ToastLottieUtils {

    private final Toast toast;

    public ToastLottieUtils(Context context, int layoutRes) {
        toast = new Toast(context);
        toast.setView(LayoutInflater.from(context).inflate(layoutRes, null));
        toast.setDuration(Toast.LENGTH_LONG);
    }

    public void show() {
        toast.show();
    }

    public void hide() {
        toast.cancel();
    }
}
