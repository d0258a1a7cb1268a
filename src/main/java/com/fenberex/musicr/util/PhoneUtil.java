package com.fenberex.musicr.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtil {

    /** true while the phone is ringing or off-hook. */
    public static boolean isInCall(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }
}
