package com.fenberex.musicr.util

object RepeatClickUtils {
    /** true once an hour has passed since [millisecond]. */
    fun judgmentTimeHour(millisecond: Long) = System.currentTimeMillis() - millisecond >= 60 * 60 * 1000L
}
