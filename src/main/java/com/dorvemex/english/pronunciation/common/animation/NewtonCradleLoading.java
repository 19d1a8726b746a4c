/*
 * Draws five white balls in a row and shifts an end ball sideways on every animation frame. start
 * makes one endless animator that runs between -1 and 1 and reverses every 600 ms; each update
 * stores the value in swing and redraws. Leaving the window cancels and drops the animator, so
 * start must be called again when the view is shown again.
 */
package com.dorvemex.english.pronunciation.common.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading animation: a row of five balls whose outer balls swing out in turn, like a Newton's
 * cradle. start() starts it; it stops when the view leaves the window.
 */
public class NewtonCradleLoading extends View {
    private static final int BALLS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /** -1..1: below 0 the left ball is out, above 0 the right one. */
    private float swing;

    public NewtonCradleLoading(Context context) {
        this(context, null);
    }

    public NewtonCradleLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /** Starts the swinging. */
    public void start() {
        // A second start while running is ignored, so only one animator drives swing.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(-1f, 1f);
        animator.setDuration(600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                swing = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            // Clearing the field lets a later start build a new animator.
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius fits five balls plus one ball of margin across the width, and a third of the
        // height: 240x60 gives min(240/12, 60/3) = 20.
        float r = Math.min(getWidth() / (BALLS * 2f + 2), getHeight() / 3f);
        float y = getHeight() / 2f;
        // left is the first ball's centre, with the row centred: for width 240 and r 20 the row
        // spans 200, so left = (240 - 200)/2 + 20 = 40.
        float left = (getWidth() - BALLS * 2 * r) / 2f + r;
        for (int i = 0; i < BALLS; i++) {
            float x = left + i * 2 * r;
            // At swing -1 the first ball moves one ball width (2r) to the left; at 1 the last ball
            // moves 2r to the right. The middle three never move.
            if (i == 0 && swing < 0) {
                x += swing * 2 * r;
            } else if (i == BALLS - 1 && swing > 0) {
                x += swing * 2 * r;
            }
            // Drawing at 0.9 of r leaves a small gap between neighbouring balls.
            canvas.drawCircle(x, y, r * 0.9f, paint);
        }
    }
}
