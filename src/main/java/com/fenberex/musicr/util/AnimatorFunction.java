package com.fenberex.musicr.util;

public class AnimatorFunction {

    /**
     * Penner-style easing: f is elapsed time, f2 the start value, f3 the total change and f4 the
     * duration. f5 runs 0..2, so at f = f4/2 the result is f2 + f3/2.
     */
    public static float easeInOutExpo(float f, float f2, float f3, float f4) {
        float f5 = f / (f4 / 2.0f);
        if (f5 < 1.0f) {
            return (float) (((f3 / 2.0f) * Math.pow(2.0d, (f5 - 1.0f) * 10.0f)) + f2);
        }
        return (float) (((f3 / 2.0f) * ((-Math.pow(2.0d, (f5 - 1.0f) * -10.0f)) + 2.0d)) + f2);
    }

    public static float easeInOutQuad(float f, float f2, float f3, float f4) {
        float f5 = f / (f4 / 2.0f);
        if (f5 < 1.0f) {
            return ((f3 / 2.0f) * f5 * f5) + f2;
        }
        float f6 = f5 - 1.0f;
        return ((-f3) / 2.0f) * ((f6 * (f6 - 2.0f)) - 1.0f) + f2;
    }

    /**
     * Here t becomes a 0..1 fraction; t=1 gives b + c.
     */
    public static float easeOutQuad(float t, float b, float c, float d) {
        t /= d;
        return (-c) * t * (t - 2) + b;
    }

}
