/*
 * Animates a float between two values over time. start records the clock and the endpoints. Each
 * later update call recomputes the current value from elapsed time through an
 * accelerate-decelerate curve until the duration has passed. Nothing runs on its own: the caller
 * must poll update, for example once per frame, and read getValue afterwards. Once the time is up,
 * update snaps the value to the end and returns false.
 */
package com.alexvasilkov.gestures.animation;

import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Simple floating point based animator with Interpolator support.
 */
public class FloatAnimator {

    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    private float startValue;
    private float endValue;
    private float currentValue;
    private long startTime;
    private long duration = 250L;
    /**
     * Starts true, so update returns false until start is called.
     */
    private boolean finished = true;

    private static float interpolate(float start, float end, float fraction) {
        return start + fraction * (end - start);
    }


    public void stop() {
        finished = true;
    }

    public void start(float start, float end) {
        finished = false;
        startTime = SystemClock.elapsedRealtime();
        startValue = start;
        endValue = end;
        currentValue = startValue;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean update() {
        if (finished) {
            return false;
        }

        long timeSinceStart = SystemClock.elapsedRealtime() - startTime;
        if (timeSinceStart >= duration) {
            finished = true;
            currentValue = endValue;
            return false;
        }

        // For example, 125 ms into the default 250 ms gives progress 0.5, which this curve maps to
        // 0.5, so animating from 0 to 100 yields 50.
        float currentProgress = (float) timeSinceStart / duration;
        float interpolation = interpolator.getInterpolation(currentProgress);
        currentValue = interpolate(startValue, endValue, interpolation);
        return true;
    }

    public boolean isFinished() {
        return finished;
    }

    public float getValue() {
        return currentValue;
    }

}
