package com.fenberex.musicr.util;

public class AnimatorFunction {

    /**
     * Penner-style easing: t is elapsed time, b the start value, c the total change and d the
     * duration. halves runs 0..2, so at t = d/2 the result is b + c/2.
     */
    public static float easeInOutExpo(float t, float b, float c, float d) {
        float halves = t / (d / 2.0f);
        if (halves < 1.0f) {
            return (float) (((c / 2.0f) * Math.pow(2.0d, (halves - 1.0f) * 10.0f)) + b);
        }
        return (float) (((c / 2.0f) * ((-Math.pow(2.0d, (halves - 1.0f) * -10.0f)) + 2.0d)) + b);
    }

    public static float easeInOutQuad(float t, float b, float c, float d) {
        float halves = t / (d / 2.0f);
        if (halves < 1.0f) {
            return ((c / 2.0f) * halves * halves) + b;
        }
        float secondHalf = halves - 1.0f;
        return ((-c) / 2.0f) * ((secondHalf * (secondHalf - 2.0f)) - 1.0f) + b;
    }

    /**
     * Here t becomes a 0..1 fraction; t=1 gives b + c.
     */
    public static float easeOutQuad(float t, float b, float c, float d) {
        t /= d;
        return (-c) * t * (t - 2) + b;
    }

}
