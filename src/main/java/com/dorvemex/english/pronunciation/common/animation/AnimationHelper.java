/*
 * A small builder: create picks the animation, setDuration replaces the 1000 ms default, and into
 * starts it on a view.
 */
package com.dorvemex.english.pronunciation.common.animation;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Plays an AnimationType on a view:
 * AnimationHelper.create(AnimationType.Flash).setDuration(1000L).into(view).
 */
public class AnimationHelper {
    private final AnimationType type;
    private long duration = 1000L;

    private AnimationHelper(AnimationType type) {
        this.type = type;
    }

    public static AnimationHelper create(AnimationType type) {
        return new AnimationHelper(type);
    }

    /**
     * Returns this so the calls can chain. Changing the duration after into does not affect an
     * animation already running.
     */
    public AnimationHelper setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void into(View view) {
        switch (type) {
            case Flash:
                // Alpha runs 1, 0, 1, 0, 1 over the whole duration. At 1000 ms each fade takes 250
                // ms, and the view ends fully visible.
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f, 1f, 0f, 1f).setDuration(duration).start();
                break;
        }
    }
}
