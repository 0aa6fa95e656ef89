/*
 * Eases a view back to full scale with a decaying cosine wobble: at time 0 it returns 0, and with
 * amplitude 0.2, frequency 20 it returns about 0.997 at time 1.
 */
package com.zalrilia.vacscanner;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    private double mAmplitude = 1;
    private double mFrequency = 7;

    MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
